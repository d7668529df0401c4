/*
 * Drives each TaskRunnable constructor, and each one selects a different job. The jobs pass an
 * ApiCall outcome to a ResultCallback, save a push token in shared preferences, post a request
 * reply through a Handler, deliver a reg id and bind status, run a Continuation into an
 * ObjectWrapper, and handle or revoke a push message. Where work is posted to the main thread, a
 * test first asserts that nothing has arrived and then idles the Robolectric main looper. The got
 * list records every delivered value in arrival order.
 */
package push.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;

import com.hihonor.push.sdk.h_2;

import java.util.*;
import java.util.concurrent.CancellationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.assemble.AssemblePushType;
import app.bind.BindResultTask;
import app.message.PushMessage;
import app.push.ObjectWrapper;
import app.receiver.RegIdReceiver;
import app.reply.ReplyConsumer;
import app.request.RequestCallable;
import app.result.BindInfo;
import app.task.Continuation;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> got = new ArrayList<>();

    /**
     * Successes are recorded as the value and failures as "code message", so each outcome fits in
     * one list entry.
     */
    private void call(ApiCall call) {
        ResultCallback callback = new ResultCallback() {
            public void onFailure(int error, String message) { got.add(error + " " + message); }
            public void onSuccess(Object result) { got.add(result); }
        };
        new TaskRunnable(call, callback, PushClient.instance.executorPool, 0, false).run();
    }

    @Test
    public void apiCallOutcomeReachesCallbackOnExecutor() {
        call(() -> "token");
        // A thrown h_2 keeps its own code and message.
        call(() -> { throw new h_2(8002002, "gone"); });
        // An h_2 that is only the cause of another exception is still unwrapped to its own code
        // and message.
        call(() -> { throw new RuntimeException(new h_2(8001001, "init")); });
        // Any other exception becomes code 8003003 with the exception's message.
        call(() -> { throw new IllegalStateException("boom"); });
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Outcomes arrive in the order the calls were run.
        assertEquals(List.of("token", "8002002 gone", "8001001 init", "8003003 boom"), got);
    }

    @Test
    public void tokenSavedUnderPushTypeKey() {
        // The token in the "mipush" file is copied to last_check_token when the FCM token is
        // saved.
        app.getSharedPreferences("mipush", 0).edit().putString("token", "mi").commit();
        SharedPreferences sp = app.getSharedPreferences("mipush_extra", 0);
        // The input is split on "~", and the field "token:x:y" yields "x:y", keeping the later
        // colon; the version 1 is stored under the key plus "_version".
        new TaskRunnable("a~token:x:y~b", app, AssemblePushType.ASSEMBLE_PUSH_FCM, 1, false).run();
        assertEquals("x:y", sp.getString("fcm_push_token_v2", null));
        assertEquals(1, sp.getInt("fcm_push_token_v2_version", -1));
        assertEquals("mi", sp.getString("last_check_token", null));
        // The Huawei token goes to hms_push_token, and no version key is written for it.
        new TaskRunnable("token:h", app, AssemblePushType.ASSEMBLE_PUSH_HUAWEI, 1, false).run();
        // With no "token:" field nothing is stored, so no cos_push_token key appears.
        new TaskRunnable("a~b", app, AssemblePushType.ASSEMBLE_PUSH_COS, 1, false).run();
        assertEquals("h", sp.getString("hms_push_token", null));
        assertFalse(sp.contains("hms_push_token_version") || sp.contains("cos_push_token"));
    }

    @Test
    public void requestReplyPosted() {
        // One request returns a reply and the other throws; the throwing request is delivered as a
        // null reply, not skipped.
        for (RequestCallable request : List.<RequestCallable>of(() -> "reply", () -> { throw new Exception(); })) {
            TaskRunnable runnable = new TaskRunnable();
            runnable.data = request;
            runnable.extra = (ReplyConsumer) got::add;
            // The payload Handler chooses the thread that receives the reply; here it is the main
            // looper, so nothing arrives until idle.
            runnable.payload = new Handler(Looper.getMainLooper());
            runnable.run();
        }
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("reply", null), got);
    }

    @Test
    public void regIdAndBindDelivered() {
        RegIdReceiver receiver = new RegIdReceiver() {
            public void onReceiveRegId(Context c, String regId) { got.add(regId); }
            public void onBind(Context c, int status, String detail) { got.add(status + detail); }
        };
        BindResultTask task = new BindResultTask(receiver, app);
        // A non-empty reg id reaches onReceiveRegId before onBind runs.
        new TaskRunnable(task, "reg", new BindInfo(0, "ok"), 3).run();
        // With an empty reg id only onBind runs, which gives "1no" and no reg entry.
        new TaskRunnable(task, "", new BindInfo(1, "no"), 3).run();
        assertEquals(List.of("reg", "0ok", "1no"), got);
    }

    @Test
    public void continuationOutcomeReachesWrapper() {
        PushTask task = new PushTask();
        task.setResult(2);
        ObjectWrapper result = new ObjectWrapper(), cancelled = new ObjectWrapper(), failed = new ObjectWrapper();
        Exception error = new Exception("no");
        // The continuation reads the finished task, so a result of 2 times 3 gives 6 in the
        // wrapper.
        new TaskRunnable(task, result, (Continuation) t -> (Integer) t.getResult() * 3, 4).run();
        // A CancellationException marks the wrapper cancelled and not successful, instead of
        // storing an exception.
        new TaskRunnable(task, cancelled, (Continuation) t -> { throw new CancellationException(); }, 4).run();
        // Any other exception is stored in the wrapper as the same object.
        new TaskRunnable(task, failed, (Continuation) t -> { throw error; }, 4).run();
        assertEquals(6, result.getResult());
        assertTrue(cancelled.canceled && !cancelled.isSuccessful());
        assertSame(error, failed.exception);
    }

    @Test
    public void pushMessageHandledOrRevoked() {
        PushMessage message = new PushMessage();
        message.messageId = "m1";
        message.notifyId = 5;
        message.groupKey = "g";
        // With messageType left at its default, the message is handed to the consumer.
        new TaskRunnable(null, message, app, got::add).run();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.notify(5, new Notification());
        // Type 1 revokes the message: it cancels notification 5 and broadcasts a "records" JSON
        // with the message id and package name, and it does not call the consumer.
        message.messageType = 1;
        new TaskRunnable(null, message, app, got::add).run();
        assertEquals(List.of(message), got);
        assertEquals(0, shadowOf(manager).size());
        String records = shadowOf(app).getBroadcastIntents().get(0).getStringExtra("records");
        assertTrue(records, records.contains("\"messageId\":\"m1\"") && records.contains("\"packageName\":\"org.robolectric.default\""));
    }
}
