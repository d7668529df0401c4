/*
 * Loads a class by name through the context's class loader, or this class's when there is none.
 */
package app.push;

import android.content.Context;

public final class ClassFinder {
    public static Class<?> findClass(Context context, String name) throws ClassNotFoundException {
        ClassLoader loader = context != null ? context.getClassLoader() : ClassFinder.class.getClassLoader();
        return Class.forName(name, true, loader);
    }
}
