/*
 * A Task completed once, with a result, an exception or a cancel; listeners added before that run
 * when it completes, later ones run at once. Fields are guarded by lock.
 */
package push.core;

import java.util.ArrayList;
import java.util.List;

import app.task.Task;

public class PushTask extends Task {
    public final Object lock = new Object();
    public boolean complete;
    public boolean canceled;
    public Object result;
    public Exception exception;
    public final List<OnCompleteListener> listeners = new ArrayList<>();

    @Override
    public boolean isSuccessful() {
        // False until the task completes, and stays false after a cancel or an exception.
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public Object getResult() {
        // Completion is not checked: before completion and after a cancel this returns null, and
        // after an exception it throws that exception wrapped in a RuntimeException.
        synchronized (lock) {
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public void addOnCompleteListener(OnCompleteListener listener) {
        // The check and the add share the lock, so a concurrent finish cannot miss this listener;
        // if the task is already complete, the listener runs at once on the caller's thread,
        // outside the lock.
        synchronized (lock) {
            if (!complete) {
                listeners.add(listener);
                return;
            }
        }
        listener.onComplete(this);
    }

    public void setResult(Object result) {
        finish(result, null, false);
    }

    public void setException(Exception exception) {
        finish(null, exception, false);
    }

    public void cancelTask() {
        finish(null, null, true);
    }

    private void finish(Object result, Exception exception, boolean canceled) {
        synchronized (lock) {
            // Only the first of setResult, setException and cancelTask takes effect; later calls
            // return here unchanged.
            if (complete) {
                return;
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
        }
        // Listeners run on the completing thread after the lock is released, so listener code
        // never runs while holding it.
        for (OnCompleteListener listener : listeners) {
            listener.onComplete(this);
        }
    }
}
