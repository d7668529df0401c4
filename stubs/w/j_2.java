// Stands in for CameraX's Camera, a device: its frames are the picture in the file that the system
// property camera.image names (a grey picture when unset), camera.frames of them (default 90), 30 a
// second; camera.flash=false makes it a camera without a flash unit.
package w;

import android.graphics.Bitmap;

import camera2.Camera2CameraControl;
import camera2.Camera2CameraInfo;
import camera2.TorchControl;

import core.FrameImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class j_2 {
    private final ScheduledExecutorService device = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "camera");
        thread.setDaemon(true);
        return thread;
    });
    private final TorchControl torch = new TorchControl(!"false".equals(System.getProperty("camera.flash")), device);
    private final Camera2CameraInfo info = new Camera2CameraInfo(torch);
    private final Camera2CameraControl control = new Camera2CameraControl(torch);
    private ScheduledFuture<?> frames;

    public Camera2CameraInfo i() { return info; }

    public Camera2CameraControl b() { return control; }

    public void open(Object... useCases) {
        String file = System.getProperty("camera.image");
        int width = 640, height = 480;
        int[] argb = new int[width * height];
        java.util.Arrays.fill(argb, 0xff808080);
        if (file != null) {
            BufferedImage picture;
            try {
                picture = ImageIO.read(new File(file));
            } catch (IOException e) {
                picture = null;
            }
            if (picture == null) throw new IllegalStateException("camera cannot read " + file);
            width = picture.getWidth();
            height = picture.getHeight();
            argb = picture.getRGB(0, 0, width, height, null, 0, width);
        }
        // Unlike a real camera's YUV frames, each frame here holds only this luminance plane,
        // weighted (R+2G+B)/4, so an unset grey pixel gives (128+256+128)/4 = 128.
        byte[] luminance = new byte[argb.length];
        for (int p = 0; p < argb.length; p++) {
            int c = argb[p];
            luminance[p] = (byte) ((((c >> 16) & 0xff) + 2 * ((c >> 8) & 0xff) + (c & 0xff)) / 4);
        }
        y_2 analysis = null;
        for (Object useCase : useCases) {
            if (useCase instanceof s0_2) ((s0_2) useCase).show(Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888));
            if (useCase instanceof y_2) analysis = (y_2) useCase;
        }
        torch.isActive = true;
        int count = Integer.getInteger("camera.frames", 90);
        AtomicInteger made = new AtomicInteger();
        y_2 target = analysis;
        int w = width, h = height;
        frames = device.scheduleAtFixedRate(() -> {
            // Throwing ends the schedule once the frames are all made.
            if (made.incrementAndGet() > count) throw new IllegalStateException("end of frames");
            if (target != null) target.offer(new FrameImage(luminance, w, h, System.nanoTime()));
        }, 0, 33, TimeUnit.MILLISECONDS);
    }

    public void close() {
        if (frames != null) frames.cancel(false);
        device.execute(() -> {
            torch.isActive = false;
            TorchControl.setTorchState(torch.torchState, 0);
            control.enableTorchInternal(false);
        });
    }
}
