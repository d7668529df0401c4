// Stands in for a library's session factory.
package factory;

public interface SessionFactory {
    Object newSession();
}
