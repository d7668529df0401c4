/*
 * Listens for the push token a token request delivers.
 */
package app.token;

public interface TokenListener {
}
