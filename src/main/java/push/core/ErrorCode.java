/*
 * The push SDK's error codes; toException makes the h_2 error that carries one.
 */
package push.core;

public enum ErrorCode {
    ERROR_NO_APPID(8001002, "no appid"),
    ERROR_NOT_INITIALIZED(8001001, "sdk not initialized"),
    ERROR_INTERNAL_ERROR(8003003, "internal error");

    public final int code;
    public final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public com.hihonor.push.sdk.h_2 toException() {
        return new com.hihonor.push.sdk.h_2(code, message);
    }
}
