// Stands in for the shared (R8-merged) helpers: ReadableConfig's default look-ups and string concat.
// Robolectric loads kotlin.* outside its sandbox, so the look-ups reach the holder's Config by
// reflection, through the ConfigValues interface of the holder's own class loader.
package kotlin.sequences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * Each look-up gets the holder's Config through ConfigHolder.getConfig, then calls the
 * ConfigValues method with that name and argument count. w only starts a StringBuilder.
 */
public final class a_2 {
    static Object onConfig(Object holder, String name, Object... args) {
        try {
            ClassLoader loader = holder.getClass().getClassLoader();
            Object config = Class.forName("cameraconfig.ConfigHolder", false, loader).getMethod("getConfig").invoke(holder);
            for (Method m : Class.forName("cameraconfig.ConfigValues", false, loader).getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    return m.invoke(config, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (InvocationTargetException e) {
            // Runtime exceptions from the Config reach the caller unchanged, and checked ones are
            // wrapped.
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean a(Object holder, Object option) {
        return (Boolean) onConfig(holder, "containsOption", option);
    }

    public static void b(Object holder, Object visitor) {
        onConfig(holder, "findOptions", visitor);
    }

    public static <T> T e(Object holder, Object option) {
        return (T) onConfig(holder, "getOptionPriority", option);
    }

    public static Set f(Object holder, Object option) {
        return (Set) onConfig(holder, "getPriorities", option);
    }

    public static Set g(Object holder) {
        return (Set) onConfig(holder, "listOptions");
    }

    public static Object h(Object holder, Object option) {
        return onConfig(holder, "retrieveOption", option);
    }

    public static Object i(Object holder, Object option, Object valueIfMissing) {
        return onConfig(holder, "retrieveOption", option, valueIfMissing);
    }

    public static Object j(Object holder, Object option, Object priority) {
        return onConfig(holder, "retrieveOptionWithPriority", option, priority);
    }

    public static StringBuilder w(String s) {
        return new StringBuilder().append(s);
    }
}
