// Stands in for an obfuscated HMS helper: z moves the "push" preferences into the target context.
package com.huawei.hms.framework.common;

import android.content.Context;

public final class c_2 {
    public static boolean z(Context target, Context source) {
        return target.moveSharedPreferencesFrom(source, "push");
    }
}
