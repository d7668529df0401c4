/*
 * Class lookup by name under the name the push code uses: ReflectionUtils.findClass.
 */
package app.push;

public final class ClassFinder {
    public static Class findClass(ClassLoader loader, String name) throws ClassNotFoundException {
        return ReflectionUtils.findClass(loader, name);
    }
}
