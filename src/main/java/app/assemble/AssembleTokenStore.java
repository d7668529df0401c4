/*
 * Names the key under which each channel's token is kept in the "mipush_extra" preferences.
 */
package app.assemble;

import android.content.Context;

import app.logging.Logger;

public final class AssembleTokenStore {
    /**
     * Each of the four constants has its own key; the default case is never reached for a non-null
     * type, and a null type throws in the switch.
     */
    public static String getTokenKey(AssemblePushType type) {
        switch (type) {
            case ASSEMBLE_PUSH_HUAWEI:
                return "hms_push_token";
            case ASSEMBLE_PUSH_FCM:
                return "fcm_push_token_v2";
            case ASSEMBLE_PUSH_COS:
                return "cos_push_token";
            case ASSEMBLE_PUSH_FTOS:
                return "ftos_push_token";
            default:
                return null;
        }
    }

    /**
     * Only writes a log line naming the package; nothing is stored here.
     */
    public static void onTokenSaved(Context context) {
        Logger.log("ASSEMBLE_PUSH : token saved for " + context.getPackageName());
    }
}
