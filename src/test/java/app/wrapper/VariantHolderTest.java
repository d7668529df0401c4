package app.wrapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.util.Range;
import android.view.ContentInfo;

import cameraconfig.ConfigOption;
import cameraconfig.GuardedState;
import cameraconfig.OptionsStore;
import characteristics.CharacteristicsCompat;
import fetch.AssetPathFetcher;
import loading.LoadCallback;
import modelloader.LoaderDefaults;
import modelloader.SourceLoader;
import quirks.CaptureQuirk;
import quirks.KnownQuirks;
import requestoptions.OptionsBuilder;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class VariantHolderTest {
    @Test
    public void zoomRoleReadsRatioRangeAndPinsRequestToOne() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE, new Range<>(0.5f, 10f));
        VariantHolder zoom = new VariantHolder(new CharacteristicsCompat(characteristics));
        assertEquals(0.5f, zoom.getMinZoom(), 0f);
        assertEquals(10f, zoom.getMaxZoom(), 0f);
        OptionsBuilder builder = new OptionsBuilder();
        zoom.addRequestOption(builder);
        assertEquals(1.0f, builder.options.get(CaptureRequest.CONTROL_ZOOM_RATIO));
    }

    @Test
    public void configOnlyFromTagTenOtherwiseEmptyStore() {
        ConfigOption option = new ConfigOption("camerax.option");
        VariantHolder other = new VariantHolder(new Object(), 3);
        assertSame(OptionsStore.empty, other.getConfig());
        assertEquals("fallback", other.retrieveOption(option, "fallback"));
        assertFalse(other.containsOption(option));
        assertTrue(other.listOptions().isEmpty());
        assertThrows(IllegalArgumentException.class, () -> other.retrieveOption(option));
        assertThrows(IllegalArgumentException.class, () -> other.getOptionPriority(option));
        assertSame(OptionsStore.empty, new VariantHolder(OptionsStore.empty, 10).getConfig());
        assertThrows(ClassCastException.class, () -> new VariantHolder("x", 10).getConfig());
    }

    @Test
    public void assetAndResourceLoaders() {
        android.content.res.AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        VariantHolder assetRole = new VariantHolder(assets, 5);
        SourceLoader assetLoader = (SourceLoader) assetRole.build(null);
        assertSame(assets, assetLoader.assetManager);
        AssetPathFetcher fetcher = (AssetPathFetcher) assetLoader.fetcherSource.createFetcher(assets, "a/b.png");
        assertEquals("a/b.png", fetcher.assetPath);
        assertEquals(1, fetcher.variant);
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        SourceLoader resourceLoader = (SourceLoader) new VariantHolder(res, 6).build(null);
        assertSame(res, resourceLoader.resources);
        assertSame(LoaderDefaults.resourceLoader, resourceLoader.uriLoader);
    }

    @Test
    public void contentInfoRole() {
        ClipData clip = ClipData.newPlainText("l", "text");
        ContentInfo info = new ContentInfo.Builder(clip, ContentInfo.SOURCE_CLIPBOARD).setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT).build();
        VariantHolder holder = new VariantHolder(info);
        assertSame(clip, holder.getClip());
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, holder.getSource());
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, holder.getFlags());
        assertEquals("ContentInfoCompat{" + info + "}", holder.toString());
        assertThrows(NullPointerException.class, () -> new VariantHolder((ContentInfo) null));
    }

    @Test
    public void emojiLoaderFailsOnItsOwnThread() throws Exception {
        VariantHolder loader = new VariantHolder(RuntimeEnvironment.getApplication());
        assertSame(RuntimeEnvironment.getApplication(), loader.value);
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> thread = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        loader.b(new LoadCallback() {
            public void onLoaded(Object repo) {
            }

            public void onFailed(Throwable t) {
                thread.set(Thread.currentThread().getName());
                failure.set(t);
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("EmojiCompatInitializer", thread.get());
        assertTrue(failure.get().getMessage().contains("font provider"));
    }

    @Test
    public void providerMapAndTagConstructors() {
        com.google.firebase.inject.Provider provider = () -> "p";
        VariantHolder providers = new VariantHolder(Set.of(new ProviderEntry(provider)));
        assertSame(provider, ((HashMap) providers.value).get(ProviderKey.class));
        assertTrue(((HashMap) new VariantHolder(Set.of()).value).isEmpty());
        assertEquals(1, ((CountDownLatch) new VariantHolder(4).value).getCount());
        assertTrue(new VariantHolder(12).value instanceof GuardedState);
        assertNull(new VariantHolder(9).value);
        CaptureQuirk quirk = new CaptureQuirk();
        KnownQuirks.all.put(CaptureQuirk.class, quirk);
        try {
            assertSame(quirk, new VariantHolder(9).value);
        } finally {
            KnownQuirks.all.clear();
        }
        assertNull(new VariantHolder(1).value);
    }
}
