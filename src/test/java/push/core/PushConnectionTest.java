/*
 * Tests PushConnection's binding, binder death and failure handling, and BindMessageHandler with
 * both a bind delegate and a task delegate. Everything the connection reports goes into the got
 * list, so each test checks the reported codes and markers in order. bind() registers a binder
 * with Robolectric's application shadow, binds to it, idles the looper so the connection callback
 * runs, and stores the binding for later unbinding.
 */
package push.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.*;

import com.hihonor.push.framework.aidl.PushInvokeService;
import com.hihonor.push.sdk.b_2;

import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.*;
import app.connect.ConnectionCallback;
import app.push.SdkContext;
import app.task.TaskCompletionSource;

@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {
    /**
     * Collects the values passed to the connection's reporter, plus the link and unlink markers
     * from the test binder.
     */
    private final List<Object> got = new ArrayList<>();
    private final PushConnection connection = new PushConnection(got::add);
    /**
     * Binding results flow from ServiceBindConnection through ConnectionCallback into the
     * connection under test.
     */
    private final ServiceBindConnection bind = new ServiceBindConnection(new ConnectionCallback(connection));
    private final Application app = RuntimeEnvironment.getApplication();

    private void bind(IBinder service) {
        ComponentName name = new ComponentName("com.hihonor.android.pushagent", "PushService");
        // Robolectric hands this binder to any bindService call for that component.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service);
        app.bindService(new Intent().setComponent(name), bind, Context.BIND_AUTO_CREATE);
        // Idling delivers onServiceConnected, after which connection.service is usable.
        shadowOf(Looper.getMainLooper()).idle();
        // Set by hand so that unbind() has a binding to release.
        connection.connection = bind;
    }

    @Test
    public void invokeReachesServiceThroughBinder() throws Exception {
        PushInvokeService service = new PushInvokeService();
        bind(service);
        b_2 request = new b_2();
        request.a = "up_msg_request_push_token";
        request.b = new Bundle();
        request.b.putString("appId", "42");
        InvokeCallback callback = new InvokeCallback();
        // The request and callback cross through the connected binder into the service's recorded
        // lists.
        connection.service.invoke(request, callback);
        assertEquals("up_msg_request_push_token", service.requests.get(0).a);
        assertEquals("42", service.requests.get(0).b.getString("appId"));
        // The service gets the identical callback object, and the request's values arrive
        // unchanged.
        assertSame(callback, service.callbacks.get(0));
    }

    @Test
    public void serviceLinkedForDeathAndFailuresReported() {
        Binder remote = new Binder() {
            // Recording overrides, so the test sees when the connection links to and unlinks from
            // binder death.
            public void linkToDeath(IBinder.DeathRecipient r, int flags) { got.add("link"); }
            public boolean unlinkToDeath(IBinder.DeathRecipient r, int flags) { return got.add("unlink"); }
        };
        bind(remote);
        // Binder death unlinks, drops the service, sets the state to 1 and reports 8002002.
        connection.binderDied();
        assertNull(connection.service);
        assertEquals(1, connection.state.get());
        connection.notifyFailed(8002001);
        // The order shows link at bind, then unlink and 8002002 at death, then the 8002001 passed
        // to notifyFailed.
        assertEquals(List.of("link", "unlink", 8002002, 8002001), got);
    }

    @Test
    public void unbindGoesThroughAppContext() {
        bind(new PushInvokeService());
        PushClient.instance.initState = null;
        // With no initState, unbind still clears the binding, but nothing reaches the application.
        connection.unbind();
        assertNull(connection.connection);
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
        connection.connection = bind;
        PushClient.instance.initState = new SdkContext(app);
        // With initState set, unbind goes through that application, which records this binding as
        // unbound.
        connection.unbind();
        assertNull(connection.connection);
        assertEquals(List.of(bind), shadowOf(app).getUnboundServiceConnections());
    }

    @Test
    public void bindTimeOutReports8002003() {
        // Message 1001 is sent with a 10 s delay; idling 10 s delivers it, and the handler reports
        // 8002003.
        new Handler(Looper.getMainLooper(), new BindMessageHandler(bind, 0)).sendEmptyMessageDelayed(1001, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of(8002003), got);
        // An unknown what, 7, is not handled.
        assertFalse(new BindMessageHandler(bind, 0).handleMessage(Message.obtain(null, 7)));
    }

    @Test
    public void taskMessagesReachHandlerAndDelegate() throws Exception {
        BindMessageHandler callback = new BindMessageHandler(new TaskHandler(got::add), 1);
        ApiRequest ok = new ApiRequest(() -> "done", new TaskCompletionSource());
        // A message with what 1 runs the request's callable and puts its result in the request's
        // task.
        assertTrue(callback.handleMessage(Message.obtain(null, 1, ok)));
        assertEquals("done", ok.source.task.getResult());
        ApiRequest failing = new ApiRequest(() -> { throw new IllegalStateException("x"); }, new TaskCompletionSource());
        // A callable that throws has its exception stored in the task instead of escaping
        // handleMessage.
        callback.handleMessage(Message.obtain(null, 1, failing));
        assertEquals("x", failing.source.task.exception.getMessage());
        // A message with what 2 is not handled; got holds ok once and nothing for the failing
        // request.
        assertFalse(callback.handleMessage(Message.obtain(null, 2, ok)));
        assertEquals(List.of(ok), got);
    }
}
