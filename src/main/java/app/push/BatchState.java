package app.push;

/** What a batch has written so far. */
public final class BatchState {
    public LimitedList items;
}
