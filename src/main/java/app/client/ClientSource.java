/*
 * The client a received push message comes through.
 */
package app.client;

public class ClientSource {
}
