package app.push;

import java.io.IOException;

/** Invalid protocol-buffer data met while merging a message. */
public class ProtoException extends IOException {
    public ProtoException(String message) {
        super(message);
    }
}
