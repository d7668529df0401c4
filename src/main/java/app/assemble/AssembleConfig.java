/*
 * The app's own push registration: its token.
 */
package app.assemble;

public final class AssembleConfig {
    public String token;
}
