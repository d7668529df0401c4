// Stands in for an obfuscated androidx.appcompat interface that PushHost implements (no members called).
package androidx.appcompat.widget;

public interface k4_2 {
}
