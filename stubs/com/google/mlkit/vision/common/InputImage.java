// Stands in for ML Kit's InputImage: a media image with its rotation.
package com.google.mlkit.vision.common;

import android.media.Image;

public final class InputImage {
    public final Image image;
    public final int rotationDegrees;

    private InputImage(Image image, int rotationDegrees) {
        this.image = image;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        return new InputImage(image, rotationDegrees);
    }
}
