/*
 * The other vendors' push channels whose tokens are assembled with this app's push.
 */
package app.assemble;

public enum AssemblePushType {
    ASSEMBLE_PUSH_HUAWEI,
    ASSEMBLE_PUSH_FCM,
    ASSEMBLE_PUSH_COS,
    ASSEMBLE_PUSH_FTOS
}
