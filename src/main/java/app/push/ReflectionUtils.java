/*
 * Reflection helpers: class lookup, static field reads and method calls by name, matching boxed
 * arguments to primitive parameters.
 */
package app.push;

import java.lang.reflect.Method;

public final class ReflectionUtils {

    public static Class findClass(ClassLoader loader, String name) throws ClassNotFoundException {
        return loader == null ? Class.forName(name) : Class.forName(name, true, loader);
    }

    /** ReflectUtils' cached read of a static field; any failure gives null. */
    public static Object getStaticField(Class cls, String name) {
        try {
            return ReflectUtils.getStaticField(cls, null, name);
        } catch (Exception e) {
            return null;
        }
    }

    /** Calls the named method of target's class or a superclass; failures are thrown. */
    public static Object invokeMethod(Object target, String name, Object... args) throws Exception {
        for (Class cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Same as invokeMethod, but any failure gives null. */
    public static Object invokeWithArgs(Object target, String name, Object... args) {
        try {
            return invokeMethod(target, name, args);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean accepts(Class[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class box(Class type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
