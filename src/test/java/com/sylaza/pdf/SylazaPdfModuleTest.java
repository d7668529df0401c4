/*
 * Tests SylazaPdfModule's pageCount and render calls on PDFs built at run time with PDFBox. pdf
 * writes 200×100-point pages, optionally password-protected. call passes JSON options with a
 * callback that keeps the last result, and idles the main looper before returning so a result
 * posted there is delivered. The tests cover error codes, page order and file names, blank-page
 * detection, pixel content, scale limits, and stopping at an out-of-range page.
 */
package com.sylaza.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BiConsumer;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SylazaPdfModuleTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final SylazaPdfModule module = new SylazaPdfModule();

    /** A PDF of 200×100-point pages: "text" (a word and a black box in the left half), "empty". */
    private File pdf(String password, String... pages) throws Exception {
        File file = tmp.newFile();
        try (PDDocument doc = new PDDocument()) {
            for (String kind : pages) {
                PDPage page = new PDPage(new PDRectangle(200, 100));
                doc.addPage(page);
                if (kind.equals("empty")) continue;
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    // PDF coordinates start at the bottom left, so this box spans 10–90 in both
                    // axes in the left half, and the text starts at x 110 in the right half.
                    content.addRect(10, 10, 80, 80);
                    content.fill();
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 20);
                    content.newLineAtOffset(110, 40);
                    content.showText("Hi");
                    content.endText();
                }
            }
            // Only the user password is set from the argument, so opening without it fails, and
            // pageCount reports that as code password.
            if (password != null) doc.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
            doc.save(file);
        }
        return file;
    }

    private JSONObject call(BiConsumer<JSONObject, UniJSCallback> method, String options) {
        JSONObject[] result = new JSONObject[1];
        method.accept(JSON.parseObject(options), new UniJSCallback() {
            @Override public void invoke(Object data) { result[0] = (JSONObject) data; }
            @Override public void invokeAndKeepAlive(Object data) { invoke(data); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    private JSONObject render(String options) {
        return call(module::render, options);
    }

    private JSONObject options(File pdf, File outDir) {
        JSONObject options = new JSONObject();
        options.put("path", pdf.getPath());
        options.put("outDir", outDir.getPath());
        return options;
    }

    @Test
    public void pageCountCountsPagesOrSaysWhyNot() throws Exception {
        JSONObject path = new JSONObject();
        path.put("path", pdf(null, "text", "empty", "text").getPath());
        assertEquals(JSON.parseObject("{ok:true,pages:3}"), call(module::pageCount, path.toJSONString()));
        // An empty path and a missing file are both invalid, and a file that exists but is not a
        // PDF gives io.
        assertEquals("invalid", call(module::pageCount, "{\"path\":\"\"}").getString("code"));
        assertEquals("invalid", call(module::pageCount, "{\"path\":\"/no/such.pdf\"}").getString("code"));
        path.put("path", pdf("secret", "text").getPath());
        assertEquals("password", call(module::pageCount, path.toJSONString()).getString("code"));
        File notPdf = tmp.newFile("notes.txt");
        Files.writeString(notPdf.toPath(), "not a PDF");
        path.put("path", notPdf.getPath());
        assertEquals("io", call(module::pageCount, path.toJSONString()).getString("code"));
    }

    @Test
    public void renderWritesTheAskedPagesAsPngsUnderACreatedOutDir() throws Exception {
        File outDir = new File(tmp.getRoot(), "out/nested");
        JSONObject options = options(pdf(null, "text", "empty"), outDir);
        options.put("prefix", "doc");
        // Page numbers are 1-based and rendered in the given order, so result entry 0 is the empty
        // page 2 and entry 1 is page 1.
        options.put("pages", new int[] {2, 1});
        JSONObject result = render(options.toJSONString());
        assertTrue(result.getBooleanValue("ok"));
        JSONObject empty = result.getJSONArray("pages").getJSONObject(0);
        JSONObject text = result.getJSONArray("pages").getJSONObject(1);
        // Files are named prefix-page-N.png, and the nested outDir, which did not exist before,
        // was created.
        assertEquals(new File(outDir, "doc-page-2.png").getAbsolutePath(), empty.getString("path"));
        assertTrue(empty.getBooleanValue("blank"));
        assertFalse(text.getBooleanValue("blank"));
        BufferedImage png = ImageIO.read(new File(text.getString("path")));
        assertEquals(800, png.getWidth());
        // At 4× the box maps to pixels 40–360 on both axes once y is flipped to run downward, so
        // (200,200) lies inside it. (780,20) is near the top right, beyond the text.
        assertEquals(0xff000000, png.getRGB(200, 200)); // inside the box
        assertEquals(0xffffffff, png.getRGB(780, 20)); // page margin
        assertEquals(0xffffffff, ImageIO.read(new File(empty.getString("path"))).getRGB(400, 200));
    }

    @Test
    public void renderIsInvalidWithoutPathOutDirOrPages() throws Exception {
        File pdf = pdf(null, "text");
        JSONObject full = options(pdf, tmp.getRoot());
        full.put("pages", new int[] {1});
        for (String key : new String[] {"path", "outDir", "pages"}) {
            // Each round removes one required key from a complete option set; null options are
            // invalid as well.
            JSONObject options = (JSONObject) full.clone();
            options.remove(key);
            assertEquals(key, "invalid", render(options.toJSONString()).getString("code"));
        }
        assertEquals("invalid", render(null).getString("code"));
    }

    @Test
    public void renderScalesTheLongEdgeToMaxEdgeButAtMostFourTimes() throws Exception {
        File pdf = pdf(null, "text");
        JSONObject options = options(pdf, tmp.getRoot());
        options.put("pages", new int[] {1});
        JSONObject capped = render(options.toJSONString()).getJSONArray("pages").getJSONObject(0);
        assertEquals(800, capped.getIntValue("width")); // 2048 / 200 > 4, so 4×
        assertEquals(400, capped.getIntValue("height"));
        // With maxEdge 300 the scale is 300 / 200 = 1.5, giving 300×150, and the PNG written has
        // that width.
        options.put("maxEdge", 300);
        JSONObject fitted = render(options.toJSONString()).getJSONArray("pages").getJSONObject(0);
        assertEquals(300, fitted.getIntValue("width"));
        assertEquals(150, fitted.getIntValue("height"));
        assertEquals(300, ImageIO.read(new File(fitted.getString("path"))).getWidth());
    }

    @Test
    public void renderStopsAtAPageOutOfRangeKeepingThePagesBefore() throws Exception {
        JSONObject options = options(pdf(null, "text", "text"), tmp.getRoot());
        options.put("pages", new int[] {1, 3, 2});
        // Rendering stops at page 3 of a two-page file. Page 1, before it, was written with the
        // default prefix page, and page 2, after it, never was.
        assertEquals(JSON.parseObject("{ok:false,code:'page_out_of_range',page:3}"), render(options.toJSONString()));
        assertTrue(new File(tmp.getRoot(), "page-page-1.png").isFile());
        assertFalse(new File(tmp.getRoot(), "page-page-2.png").exists());
        // Page 0 is out of range as well, and the error reports the page number exactly as given.
        options.put("pages", new int[] {0});
        assertEquals(0, render(options.toJSONString()).getIntValue("page"));
    }
}
