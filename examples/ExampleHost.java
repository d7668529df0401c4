// The example host: plays the uni-app host program for the plug-ins under Robolectric.
// Run: mvn test -Dtest=ExampleHost -Dcalls=examples/calls.json
// The calls file is a JSON array; each entry is one of
//   {"module": "<class>", "method": "<name>", "options": {...}}        a module method call
//   {"component": "<class>", "ref": "<name>", "props": {...}}          mount a component, set props
//   {"ref": "<name>", "props": {...}} / {"ref": "<name>", "method": "destroy"}
//   {"lifecycle": "pause"|"resume"}                                   activity hooks to every module and component
//   {"grant": "<permission>"}                                          the user allows a permission
//   {"tree": true}                                                    print the page's view tree now
// Optional "settleMs" (default 500) on any entry: how long the host waits for no new callbacks.
// Device settings of the stand-ins: {"set": {"<name>": "<value>", ...}} sets those system properties.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.ui.component.WXComponentProp;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under Robolectric, so the activity, the main looper and the application's permissions are
 * all simulated inside the JVM with no device.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /** The host page: an activity whose content holds the page's WebView. */
    public static class HostActivity extends Activity implements LifecycleOwner {
        /**
         * The container that mounted component views are added to, on top of the WebView; it is
         * set in onCreate, so it is null until the activity has been set up.
         */
        FrameLayout page;
        /**
         * A minimal Lifecycle: observers are dropped, and the state reads DESTROYED once the
         * activity is destroyed and RESUMED at every other time, even before the activity has
         * actually resumed.
         */
        private final Lifecycle lifecycle = new Lifecycle() {
            @Override public void addObserver(LifecycleObserver observer) {}
            @Override public void removeObserver(LifecycleObserver observer) {}
            @Override public State getCurrentState() { return isDestroyed() ? State.DESTROYED : State.RESUMED; }
        };

        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            page = new FrameLayout(this);
            // A size of -1 is MATCH_PARENT in both directions, so the WebView fills the page, and
            // component views added later stack over it in the FrameLayout.
            page.addView(new WebView(this), new FrameLayout.LayoutParams(-1, -1));
            setContentView(page);
        }
    }

    /**
     * Modules keyed by class name: each is created on its first call and reused after that, and
     * insertion order fixes the order in which pause and resume reach them.
     */
    private final Map<String, UniModule> modules = new LinkedHashMap<>();
    /**
     * Components keyed by ref; destroy removes the entry, so a later entry with the same ref
     * mounts a fresh component.
     */
    private final Map<String, UniComponent<?>> components = new LinkedHashMap<>();
    /**
     * Wall-clock time of the last printed callback, which settle reads to tell when things have
     * gone quiet; it is atomic so a print from any thread is visible to settle.
     */
    private final AtomicLong lastCallback = new AtomicLong();
    private Activity activity;
    private UniSDKInstance instance;

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls", "");
        if (calls.isEmpty()) throw new IllegalArgumentException("name a calls file: -Dcalls=FILE");
        // setup() drives the activity through create, start and resume, so page exists before the
        // first entry runs.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        instance = new UniSDKInstance(activity);
        JSONArray entries = JSON.parseArray(new String(Files.readAllBytes(Paths.get(calls)), "UTF-8"));
        for (int i = 0; i < entries.size(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            call(entry);
            // getIntValue gives 0 for a missing key, so a missing, zero or negative settleMs falls
            // back to 500; with settleMs 2000 the host waits until 2 seconds pass with no
            // callback.
            settle(entry.getIntValue("settleMs") > 0 ? entry.getIntValue("settleMs") : 500);
        }
        printTree(activity.getWindow().getDecorView(), "");
    }

    private void call(JSONObject entry) throws Exception {
        // Module entries are labelled "class.method", for example {"module":"a.B","method":"open"}
        // gives "a.B.open"; ref entries use the ref, and every other entry uses its whole JSON
        // text.
        String label = entry.containsKey("module")
                ? entry.getString("module") + "." + entry.getString("method")
                : entry.containsKey("ref") ? entry.getString("ref") : String.valueOf(entry);
        // The first matching key wins, so an entry with both "grant" and "module" only grants;
        // anything that matches no key falls through to the component branch.
        if (entry.containsKey("grant")) {
            shadowOf(activity.getApplication()).grantPermissions(entry.getString("grant"));
        } else if (entry.containsKey("tree")) {
            printTree(activity.getWindow().getDecorView(), "");
        } else if (entry.containsKey("lifecycle")) {
            // Any lifecycle value other than "pause" is treated as resume.
            boolean pause = "pause".equals(entry.getString("lifecycle"));
            for (UniModule module : modules.values()) {
                if (pause) module.onActivityPause(); else module.onActivityResume();
            }
            for (UniComponent<?> component : components.values()) {
                if (pause) component.onActivityPause(); else component.onActivityResume();
            }
        } else if (entry.containsKey("set")) {
            for (Map.Entry<String, Object> setting : entry.getJSONObject("set").entrySet()) {
                // Each value is stored as its string form in the JVM's system properties, where
                // code running later in the same process can read it.
                System.setProperty(setting.getKey(), String.valueOf(setting.getValue()));
            }
        } else if (entry.containsKey("module")) {
            UniModule module = modules.get(entry.getString("module"));
            if (module == null) {
                // The module class needs a public no-argument constructor; the SDK instance is set
                // on the module before its first method call.
                module = (UniModule) Class.forName(entry.getString("module")).getConstructor().newInstance();
                module.mUniSDKInstance = instance;
                modules.put(entry.getString("module"), module);
            }
            // The method must be public and take exactly (JSONObject, UniJSCallback), or getMethod
            // throws and the run stops; an entry with no "options" passes null.
            Method method = module.getClass().getMethod(entry.getString("method"), JSONObject.class, UniJSCallback.class);
            method.invoke(module, entry.getJSONObject("options"), callback(label));
        } else {
            UniComponent<?> component = components.get(entry.getString("ref"));
            if (component == null) {
                // The first public constructor found is called with the SDK instance and two
                // nulls, so it must accept those three arguments.
                component = (UniComponent<?>) Class.forName(entry.getString("component")).getConstructors()[0]
                        .newInstance(instance, null, null);
                ((HostActivity) activity).page.addView(component.createView());
                components.put(entry.getString("ref"), component);
            }
            JSONObject props = entry.getJSONObject("props");
            // Props are applied on every entry that carries them: on mount, on later updates, and
            // even just before a destroy.
            if (props != null) setProps(component, props);
            if ("destroy".equals(entry.getString("method"))) {
                component.destroy();
                // Removing the component from the map stops lifecycle hooks from reaching the
                // destroyed component.
                components.remove(entry.getString("ref"));
                print(label, "destroyed");
            }
        }
    }

    private void setProps(UniComponent<?> component, JSONObject props) throws Exception {
        // Only public methods annotated with WXComponentProp are considered; fastjson converts
        // each matching prop to the method's first parameter type, and props that name no
        // annotated method are ignored.
        for (Method method : component.getClass().getMethods()) {
            WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
            if (prop != null && props.containsKey(prop.name())) {
                method.invoke(component, props.getObject(prop.name(), method.getParameterTypes()[0]));
            }
        }
    }

    private UniJSCallback callback(String label) {
        // The host treats one-shot and kept-alive callbacks alike: both print a line and restart
        // the quiet window.
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                print(label, data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                print(label, data);
            }
        };
    }

    private void print(String label, Object data) {
        lastCallback.set(System.currentTimeMillis());
        // An ordered JSONObject keeps "call" before "payload" in every printed line.
        JSONObject line = new JSONObject(true);
        line.put("call", label);
        line.put("payload", data);
        System.out.println(line.toJSONString());
    }

    /** Runs the main looper, its clock moving with real time, until no callback has arrived for quietMs. */
    private void settle(int quietMs) throws InterruptedException {
        // Starting the window now makes settle wait at least quietMs even when no callback
        // arrives.
        lastCallback.set(System.currentTimeMillis());
        while (System.currentTimeMillis() - lastCallback.get() < quietMs) {
            // idleFor moves the simulated clock 20 ms ahead and runs any tasks that have come due,
            // and the sleep keeps wall time in step; with quietMs 500 and no callbacks this takes
            // about 25 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private void printTree(View view, String indent) {
        // Each line gives the class, position and size, a GONE or INVISIBLE flag only when the
        // view is not visible, and the content description in quotes when there is one; each child
        // is indented two spaces deeper.
        System.out.println(indent + view.getClass().getName() + " x=" + view.getLeft() + " y=" + view.getTop()
                + " w=" + view.getWidth() + " h=" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE")
                + (view.getContentDescription() == null ? "" : " \"" + view.getContentDescription() + "\""));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTree(group.getChildAt(i), indent + "  ");
        }
    }
}
