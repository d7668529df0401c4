/*
 * Value key whose identity is its pushType string; the only constructor always sets
 * push_type_default, so all instances are equal.
 */
package push.core;

import android.text.TextUtils;

import java.util.Arrays;

public final class PushTypeKey {
    public final int hash;
    public final String pushType;

    public PushTypeKey() {
        this.pushType = "push_type_default";
        // The hash is computed once from the same field that equals compares, which keeps hashCode
        // consistent with equals.
        this.hash = Arrays.hashCode(new Object[]{this.pushType});
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PushTypeKey.class != obj.getClass()) {
            return false;
        }
        PushTypeKey that = (PushTypeKey) obj;
        return TextUtils.equals(this.pushType, that.pushType);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
