package app.push;

/** Kinds of reported push events; PushUtils.getEnumCode numbers them from 1001. */
public enum EventType {
    Connect,
    Disconnect,
    Receive,
    Click
}
