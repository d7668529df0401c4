// Stands in for a library session source.
package session;

public class SessionSource {
}
