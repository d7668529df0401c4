/*
 * Covers VariantHolder, whose role depends on its constructor argument and, where one is given, an
 * integer tag. The roles tested here are: zoom reader over camera characteristics, config holder,
 * source-loader factory, content-info wrapper, emoji font loader and plain value holder. Each test
 * builds instances for one role and checks only the members that role exposes.
 */
package app.wrapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.hardware.camera2.*;
import android.util.Range;
import android.view.ContentInfo;

import cameraconfig.*;
import characteristics.CharacteristicsCompat;
import fetch.AssetPathFetcher;
import modelloader.*;
import quirks.*;

import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class VariantHolderTest {
    @Test
    public void zoomRoleReadsRatioRangeAndPinsRequestToOne() {
        CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(cc).set(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE, new Range<>(0.5f, 10f));
        VariantHolder zoom = new VariantHolder(new CharacteristicsCompat(cc));
        assertEquals(0.5f, zoom.getMinZoom(), 0f);
        assertEquals(10f, zoom.getMaxZoom(), 0f);
        requestoptions.OptionsBuilder builder = new requestoptions.OptionsBuilder();
        zoom.addRequestOption(builder);
        // Whatever range the characteristics report, the request option added is a zoom ratio of
        // exactly 1.0.
        assertEquals(1.0f, builder.options.get(CaptureRequest.CONTROL_ZOOM_RATIO));
    }

    @Test
    public void configOnlyFromTagTenOtherwiseEmptyStore() {
        ConfigOption option = new ConfigOption("camerax.option");
        // Tag 3 with a plain object is not the config role, so getConfig returns the shared empty
        // store.
        VariantHolder other = new VariantHolder(new Object(), 3);
        assertSame(OptionsStore.empty, other.getConfig());
        // Reads then act like an empty store: the default comes back, containsOption is false, and
        // asking for a priority throws IllegalArgumentException.
        assertEquals("fallback", other.retrieveOption(option, "fallback"));
        assertFalse(other.containsOption(option));
        assertThrows(IllegalArgumentException.class, () -> other.getOptionPriority(option));
        assertSame(OptionsStore.empty, new VariantHolder(OptionsStore.empty, 10).getConfig());
    }

    @Test
    public void assetAndResourceLoaders() {
        android.content.res.AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // Tag 5 with an AssetManager builds a loader whose fetchers report variant 1. Tag 6 with
        // Resources builds one that keeps those resources and uses the shared default resource
        // loader for URIs. A null build argument is accepted in both cases.
        SourceLoader assetLoader = (SourceLoader) new VariantHolder(assets, 5).build(null);
        AssetPathFetcher fetcher = (AssetPathFetcher) assetLoader.fetcherSource.createFetcher(assets, "a.png");
        assertEquals(1, fetcher.variant);
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        SourceLoader resourceLoader = (SourceLoader) new VariantHolder(res, 6).build(null);
        assertSame(res, resourceLoader.resources);
        assertSame(LoaderDefaults.resourceLoader, resourceLoader.uriLoader);
    }

    @Test
    public void contentInfoRole() {
        ClipData clip = ClipData.newPlainText("l", "text");
        ContentInfo info = new ContentInfo.Builder(clip, ContentInfo.SOURCE_CLIPBOARD).setFlags(1).build();
        // The ContentInfo role exposes the clip and flags unchanged, and its toString wraps the
        // platform object's text.
        VariantHolder holder = new VariantHolder(info);
        assertSame(clip, holder.getClip());
        assertEquals(1, holder.getFlags());
        assertEquals("ContentInfoCompat{" + info + "}", holder.toString());
    }

    @Test
    public void emojiLoaderFailsOnItsOwnThread() throws Exception {
        VariantHolder loader = new VariantHolder(RuntimeEnvironment.getApplication());
        BlockingQueue<String> failures = new LinkedBlockingQueue<>();
        // b starts loading and reports failure through the callback. The failure arrives on a
        // thread named EmojiCompatInitializer rather than the test thread, so the queue poll waits
        // up to five seconds for it.
        loader.b(new loading.LoadCallback() {
            public void onFailed(Throwable t) {
                failures.add(Thread.currentThread().getName() + ": " + t.getMessage());
            }
        });
        assertEquals("EmojiCompatInitializer: EmojiCompat font provider not available on this device.",
                failures.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void providerMapAndTagConstructors() {
        com.google.firebase.inject.Provider provider = () -> "p";
        // A set of provider entries becomes a HashMap; the single entry here is stored under
        // ProviderKey.class.
        VariantHolder providers = new VariantHolder(Set.of(new ProviderEntry(provider)));
        assertSame(provider, ((HashMap) providers.value).get(ProviderKey.class));
        // An integer tag alone picks the held value: 4 gives a latch counting from 1, 12 gives a
        // GuardedState, and 9 gives null.
        assertEquals(1, ((CountDownLatch) new VariantHolder(4).value).getCount());
        assertTrue(new VariantHolder(12).value instanceof GuardedState);
        assertNull(new VariantHolder(9).value);
    }
}
