/*
 * Mutable holder that pairs a token string with a long timestamp.
 */
package push.core;

public final class TokenRecord {
    public long timestamp;
    public String token;

    public TokenRecord() {
    }
}
