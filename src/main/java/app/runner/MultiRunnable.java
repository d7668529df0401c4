/*
 * Hands a value to a consumer on the thread it runs on; type 18 gives a request's reply to its
 * ReplyConsumer.
 */
package app.runner;

import app.reply.ReplyConsumer;

public final class MultiRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object value;

    public MultiRunnable(int type, Object target, Object value, boolean ignored) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        ((ReplyConsumer) target).accept(value);
    }
}
