// Stand-in for android.graphics.pdf.PdfRenderer, whose native PDF engine does not run under
// Robolectric: a Robolectric shadow that hands the work on to Apache PDFBox. It reads the whole
// file behind the descriptor, counts its pages and opens them (ShadowPdfRendererPage sizes and
// draws them). As the framework does, a file that needs a password throws SecurityException, a
// file that is not a PDF throws IOException, and close() closes the descriptor too. Registered
// in src/test/resources/robolectric.properties (shadows=), for the tests and the example host.
package com.sylaza.stubs;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.lang.reflect.Constructor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer realObject;
    private ParcelFileDescriptor input;
    PDDocument document;
    PDFRenderer renderer;
    /** The page that is open, or null: one at a time, as PdfRenderer before Android 15 allows. */
    PdfRenderer.Page openPage;
    private boolean closed;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        if (input == null) throw new NullPointerException("File descriptor cannot be null!");
        this.input = input;
        // As in the framework, a document that fails to open closes the descriptor.
        try {
            document = Loader.loadPDF(readAll(input));
        } catch (InvalidPasswordException e) {
            closeQuietly(input);
            throw new SecurityException("Password required to access document");
        } catch (IOException | RuntimeException e) {
            // PDFBox may fail on damaged input with runtime exceptions too; the framework says IOException.
            closeQuietly(input);
            throw new IOException("Unable to load the document!", e);
        }
        renderer = new PDFRenderer(document);
    }

    /** The whole file from its start, whatever the descriptor's position; the descriptor stays open. */
    private static byte[] readAll(ParcelFileDescriptor input) throws IOException {
        // Not closed here: closing the channel would close the descriptor, which close() owns.
        FileChannel channel = new FileInputStream(input.getFileDescriptor()).getChannel();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteBuffer buffer = ByteBuffer.allocate(64 * 1024);
        long position = 0;
        int n;
        while ((n = channel.read(buffer, position)) > 0) {
            out.write(buffer.array(), 0, n);
            position += n;
            buffer.clear();
        }
        return out.toByteArray();
    }

    @Implementation
    protected int getPageCount() {
        throwIfClosed();
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        throwIfClosed();
        if (openPage != null) throw new IllegalStateException("Current page not closed");
        if (index < 0 || index >= document.getNumberOfPages()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        try {
            // The private Page(PdfRenderer, int); ShadowPdfRendererPage stands in for its body.
            Constructor<PdfRenderer.Page> constructor =
                    PdfRenderer.Page.class.getDeclaredConstructor(PdfRenderer.class, int.class);
            constructor.setAccessible(true);
            openPage = constructor.newInstance(realObject, index);
            return openPage;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void close() {
        throwIfClosed();
        if (openPage != null) openPage.close();
        closed = true;
        try {
            document.close();
        } catch (IOException ignored) {
            // Nothing was written; the bytes were read into memory.
        }
        closeQuietly(input);
    }

    private static void closeQuietly(ParcelFileDescriptor input) {
        try {
            input.close();
        } catch (IOException ignored) {
            // The framework logs and goes on.
        }
    }

    /** The real finalizer reaches for native state that this stand-in never made. */
    @Implementation
    protected void finalize() {
    }

    void throwIfClosed() {
        if (closed) throw new IllegalStateException("Document already closed");
    }
}
