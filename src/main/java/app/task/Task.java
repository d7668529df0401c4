/*
 * The read side of an asynchronous result: whether it succeeded, the result, and listeners told
 * once it completes. push.core.PushTask is the implementation.
 */
package app.task;

public abstract class Task {
    public abstract boolean isSuccessful();

    public abstract Object getResult();

    public abstract void addOnCompleteListener(OnCompleteListener listener);

    public interface OnCompleteListener {
        void onComplete(Task task);
    }
}
