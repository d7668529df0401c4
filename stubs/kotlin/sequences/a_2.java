// Stands in for the shared (R8-merged) helpers: ReadableConfig's default look-ups and string concat.
package kotlin.sequences;

import cameraconfig.ConfigHolder;
import cameraconfig.ConfigOption;
import cameraconfig.OptionLevel;

import java.util.Set;

public final class a_2 {
    public static boolean a(ConfigHolder holder, ConfigOption option) {
        return holder.getConfig().containsOption(option);
    }

    public static void b(ConfigHolder holder, androidx.camera.lifecycle.d_2 visitor) {
        holder.getConfig().findOptions(visitor);
    }

    public static OptionLevel e(ConfigHolder holder, ConfigOption option) {
        return holder.getConfig().getOptionPriority(option);
    }

    public static Set f(ConfigHolder holder, ConfigOption option) {
        return holder.getConfig().getPriorities(option);
    }

    public static Set g(ConfigHolder holder) {
        return holder.getConfig().listOptions();
    }

    public static Object h(ConfigHolder holder, ConfigOption option) {
        return holder.getConfig().retrieveOption(option);
    }

    public static Object i(ConfigHolder holder, ConfigOption option, Object valueIfMissing) {
        return holder.getConfig().retrieveOption(option, valueIfMissing);
    }

    public static Object j(ConfigHolder holder, ConfigOption option, OptionLevel priority) {
        return holder.getConfig().retrieveOptionWithPriority(option, priority);
    }

    public static StringBuilder w(String s) {
        return new StringBuilder().append(s);
    }
}
