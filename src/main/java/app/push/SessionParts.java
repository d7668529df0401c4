package app.push;

/** The source and options that PushHost.newSession builds a session from. */
public final class SessionParts {
    public Object source;
    public Object options;

    public SessionParts(Object source, Object options) {
        this.source = source;
        this.options = options;
    }
}
