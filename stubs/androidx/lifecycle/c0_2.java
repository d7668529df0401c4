// Stands in for androidx.lifecycle's MutableLiveData: d reads the value.
package androidx.lifecycle;

public final class c0_2 {
    private volatile Object value;

    public c0_2(Object value) {
        this.value = value;
    }

    public Object d() { return value; }

    public void setValue(Object value) { this.value = value; }
}
