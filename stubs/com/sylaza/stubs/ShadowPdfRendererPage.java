// Stand-in for android.graphics.pdf.PdfRenderer.Page (see ShadowPdfRenderer): PDFBox gives the
// page's size in points (its crop box, turned by its /Rotate) and draws the page into a
// BufferedImage, whose pixels go over the Bitmap's with setPixels. As with the framework, only
// the page's content is drawn, not a white sheet: pixels the page leaves empty keep the Bitmap's
// colour. A null transform stretches the page over the clip (or the whole Bitmap).
package com.sylaza.stubs;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.RenderDestination;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {
    private ShadowPdfRenderer document;
    private int index;
    private int width;
    private int height;
    private boolean closed;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        this.document = Shadow.extract(renderer);
        this.index = index;
        PDPage page = document.document.getPage(index);
        PDRectangle box = page.getCropBox();
        boolean turned = page.getRotation() == 90 || page.getRotation() == 270;
        width = (int) (turned ? box.getHeight() : box.getWidth());
        height = (int) (turned ? box.getWidth() : box.getHeight());
    }

    @Implementation
    protected int getIndex() {
        return index;
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        throwIfClosed();
        if (destination == null) throw new NullPointerException("Destination bitmap cannot be null");
        if (destination.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("Unsupported pixel format");
        }
        if (transform != null && !transform.isAffine()) throw new IllegalArgumentException("Transform not affine");
        if (renderMode != PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                && renderMode != PdfRenderer.Page.RENDER_MODE_FOR_PRINT) {
            throw new IllegalArgumentException("Unsupported render mode");
        }
        int bitmapWidth = destination.getWidth();
        int bitmapHeight = destination.getHeight();
        Rect clip = destClip != null ? destClip : new Rect(0, 0, bitmapWidth, bitmapHeight);
        if (clip.left < 0 || clip.top < 0 || clip.right > bitmapWidth || clip.bottom > bitmapHeight) {
            throw new IllegalArgumentException("destClip not in bounds");
        }
        if (clip.isEmpty()) return;

        // Page points to Bitmap pixels: the given transform, or the page stretched over the clip.
        AffineTransform toPixels;
        if (transform != null) {
            float[] v = new float[9];
            transform.getValues(v);
            toPixels = new AffineTransform(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y], v[Matrix.MSKEW_X],
                    v[Matrix.MSCALE_Y], v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]);
        } else {
            toPixels = new AffineTransform(clip.width() / (double) width, 0, 0, clip.height() / (double) height,
                    clip.left, clip.top);
        }

        // The page alone on a transparent image the size of the clip.
        BufferedImage image = new BufferedImage(clip.width(), clip.height(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setBackground(new Color(0, 0, 0, 0));
            graphics.translate(-clip.left, -clip.top);
            graphics.transform(toPixels);
            document.renderer.renderPageToGraphics(index, graphics, 1f, 1f,
                    renderMode == PdfRenderer.Page.RENDER_MODE_FOR_PRINT ? RenderDestination.PRINT : RenderDestination.VIEW);
        } catch (IOException e) {
            // The framework's render has no checked failure; a page PDFBox can't draw stays as it is.
            return;
        } finally {
            graphics.dispose();
        }

        // Source-over onto the Bitmap's pixels in the clip.
        int w = clip.width();
        int h = clip.height();
        int[] page = image.getRGB(0, 0, w, h, null, 0, w);
        int[] pixels = new int[w * h];
        destination.getPixels(pixels, 0, w, clip.left, clip.top, w, h);
        for (int i = 0; i < pixels.length; i++) pixels[i] = over(page[i], pixels[i]);
        destination.setPixels(pixels, 0, w, clip.left, clip.top, w, h);
    }

    /** src over dst, both non-premultiplied ARGB. */
    private static int over(int src, int dst) {
        int sa = src >>> 24;
        if (sa == 255) return src;
        if (sa == 0) return dst;
        int da = dst >>> 24;
        int keep = da * (255 - sa) / 255;
        int a = sa + keep;
        if (a == 0) return 0;
        int r = (((src >> 16) & 0xff) * sa + ((dst >> 16) & 0xff) * keep) / a;
        int g = (((src >> 8) & 0xff) * sa + ((dst >> 8) & 0xff) * keep) / a;
        int b = ((src & 0xff) * sa + (dst & 0xff) * keep) / a;
        return a << 24 | r << 16 | g << 8 | b;
    }

    @Implementation
    protected void close() {
        if (closed) throw new IllegalStateException("Already closed");
        closed = true;
        if (document.openPage != null && Shadow.extract(document.openPage) == this) document.openPage = null;
    }

    /** The real finalizer reaches for native state that this stand-in never made. */
    @Implementation
    protected void finalize() {
    }

    private void throwIfClosed() {
        if (closed) throw new IllegalStateException("Already closed");
        document.throwIfClosed();
    }
}
