// Stands in for CameraX's capture request options builder.
package options;

public class RequestOptionsBuilder {
}
