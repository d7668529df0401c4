package app.push;

/** Options a session is opened with. */
public class SessionOptions {
}
