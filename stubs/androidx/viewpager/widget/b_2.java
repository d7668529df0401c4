// Stands in for an obfuscated helper whose role 3 is thrift's nested-structure comparator.
package androidx.viewpager.widget;

import app.push.ProtoMessage;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class b_2 implements Comparator {
    public final int role;

    public b_2(int role) {
        this.role = role;
    }

    @Override
    public int compare(Object first, Object second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        if (first instanceof List) {
            return ProtoMessage.compareLists((List) first, (List) second);
        }
        if (first instanceof Map) {
            return ProtoMessage.compareMaps((Map) first, (Map) second);
        }
        // Sets and byte arrays land here, whereas thrift's comparator compares them element-wise.
        return ((Comparable) first).compareTo(second);
    }
}
