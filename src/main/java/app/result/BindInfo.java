/*
 * A bind's outcome: status code and detail.
 */
package app.result;

public final class BindInfo {
    public final int status;
    public final String detail;

    public BindInfo(int status, String detail) {
        this.status = status;
        this.detail = detail;
    }
}
