/*
 * Two values kept together, with the tag it was made with.
 */
package app.push;

public final class ValuePair {
    public final int type;
    public Object first;
    public Object second;

    public ValuePair(int type) {
        this.type = type;
    }
}
