// Stands in for CameraX's preview use case, the target class of PushHost's options.
package capture;

public class CaptureUseCase {
}
