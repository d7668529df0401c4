package app.push;

/** Kinds of reported push errors; PushUtils.getEnumCode numbers them from 3001. */
public enum ErrorCategory {
    Network,
    Server,
    Client
}
