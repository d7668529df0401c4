// Stands in for a library session opened from a source with options.
package session;

public class Session {
    public final SessionSource source;
    public final Object options;

    public Session(SessionSource source, Object options) {
        this.source = source;
        this.options = options;
    }
}
