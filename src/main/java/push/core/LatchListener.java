/*
 * Counts down the latch held in a VariantHolder (tag 4) when the task completes.
 */
package push.core;

import java.util.concurrent.CountDownLatch;

import app.task.Task;
import app.wrapper.VariantHolder;

public final class LatchListener implements Task.OnCompleteListener {
    public final VariantHolder holder;

    public LatchListener(VariantHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onComplete(Task task) {
        ((CountDownLatch) holder.value).countDown();
    }
}
