/*
 * Reads fields by reflection; found fields are cached by class and name.
 */
package app.push;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class ReflectUtils {
    public static final HashMap<String, Field> cache = new HashMap<>();

    /** Reads field name of target, or the static field of cls when target is null. */
    public static Object getStaticField(Class<?> cls, Object target, String name) throws Exception {
        String key = cls.getName() + "#" + name;
        Field field;
        synchronized (cache) {
            field = cache.get(key);
            if (field == null) {
                field = cls.getDeclaredField(name);
                field.setAccessible(true);
                cache.put(key, field);
            }
        }
        return field.get(target);
    }
}
