// Stands in for androidx.lifecycle's LifecycleOwner under its renamed name.
package androidx.lifecycle;

public interface u_2 extends LifecycleOwner {
}
