/*
 * One class fills several unrelated roles: the type tag says which role applies, and value holds
 * the object that role reads, set by whichever constructor ran. Zoom methods read a Range of zoom
 * ratios, and content methods read a wrapped ContentInfo. Config methods use a ConfigValues only
 * when the tag is 10. build picks an asset-based or resource-based loader. Accessors cast value
 * without checking the tag, so calling a method that belongs to another role throws
 * ClassCastException.
 */
package app.wrapper;

import android.content.ClipData;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Range;
import android.view.ContentInfo;

import androidx.emoji2.text.i_2;

import cameraconfig.ConfigHolder;
import cameraconfig.ConfigOption;
import cameraconfig.ConfigReader;
import cameraconfig.ConfigValues;
import cameraconfig.GuardedState;
import cameraconfig.OptionLevel;
import cameraconfig.OptionsStore;

import characteristics.CharacteristicsCompat;

import contentinfo.ContentInfoSource;

import fetch.AssetPathFetcher;
import fetch.Fetcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import loading.LoadCallback;

import modelloader.AssetFetcherSource;
import modelloader.FactoryRegistry;
import modelloader.Loader;
import modelloader.LoaderDefaults;
import modelloader.LoaderFactory;
import modelloader.SourceLoader;

import quirks.CaptureQuirk;
import quirks.KnownQuirks;

import requestoptions.OptionsBuilder;

import zoom.ZoomHandler;

public class VariantHolder implements i_2, LoaderFactory, AssetFetcherSource, ZoomHandler, ConfigHolder, ContentInfoSource, ConfigReader {
    /**
     * Set once by a constructor. The switch statements branch on it, testing 5, 10 and 11
     * explicitly.
     */
    public final int type;
    /**
     * Its runtime type must match the role chosen by type, because accessors cast it directly. It
     * stays null when VariantHolder(int) gets a tag other than 4, 9 or 12.
     */
    public Object value;

    public VariantHolder(Object value, int type) {
        this.type = type;
        this.value = value;
    }

    public VariantHolder(CharacteristicsCompat characteristics) {
        this.type = 7;
        // Tag 7: getMinZoom and getMaxZoom read the lower and upper ends of this range.
        this.value = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
    }

    @Override
    public float getMaxZoom() {
        // Unboxes the upper bound; for a range of [1.0, 10.0] this returns 10.0.
        return (Float) ((Range) this.value).getUpper();
    }

    @Override
    public Object retrieveOption(ConfigOption option, Object valueIfMissing) {
        return kotlin.sequences.a_2.i(this, option, valueIfMissing);
    }

    @Override
    public OptionLevel getOptionPriority(ConfigOption option) {
        return kotlin.sequences.a_2.e(this, option);
    }

    @Override
    public Fetcher createFetcher(AssetManager assetManager, String assetPath) {
        // Called for the tag-5 loader, which build gives this object as its fetcher source.
        return new AssetPathFetcher(assetManager, assetPath, 1);
    }

    @Override
    public void findOptions(androidx.camera.lifecycle.d_2 visitor) {
        // Tag 10 forwards the visitor straight to the wrapped ConfigValues; every other tag passes
        // this object and the visitor to a_2.b.
        switch (this.type) {
            case 10:
                getConfig().findOptions(visitor);
                return;
            default:
                kotlin.sequences.a_2.b(this, visitor);
                return;
        }
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) this.value).getFlags();
    }

    @Override
    public void addRequestOption(OptionsBuilder builder) {
        // Always pins the request's zoom ratio to 1.0 and ignores the stored range. resetZoom and
        // onCaptureResult do nothing, so no other zoom state is kept.
        builder.setOption(CaptureRequest.CONTROL_ZOOM_RATIO, 1.0F);
    }

    @Override
    public void onCaptureResult(TotalCaptureResult totalCaptureResult) {
    }

    @Override
    public void b(LoadCallback callback) {
        androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
        // Zero core threads and a maximum of one give at most one worker. It starts on the first
        // execute and, because core timeout is allowed, ends after 15 idle seconds. Further tasks
        // wait in the unbounded deque. The task receives the executor together with the callback.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new androidx.emoji2.text.k_2(this, callback, threadPoolExecutor, 0));
    }

    @Override
    public boolean containsOption(ConfigOption option) {
        switch (this.type) {
            case 10:
                return getConfig().containsOption(option);
            default:
                return kotlin.sequences.a_2.a(this, option);
        }
    }

    @Override
    public ConfigValues getConfig() {
        // Tags other than 10 return the shared empty store instead of null, so callers always get
        // a ConfigValues to query.
        switch (this.type) {
            case 10:
                return (ConfigValues) this.value;
            default:
                return OptionsStore.empty;
        }
    }


    @Override
    public int getSource() {
        return ((ContentInfo) this.value).getSource();
    }

    @Override
    public Set listOptions() {
        switch (this.type) {
            case 10:
                return kotlin.sequences.a_2.g(this);
            default:
                return kotlin.sequences.a_2.g(this);
        }
    }

    @Override
    public float getMinZoom() {
        return (Float) ((Range) this.value).getLower();
    }

    @Override
    public Object retrieveOption(ConfigOption option) {
        return kotlin.sequences.a_2.h(this, option);
    }

    @Override
    public Loader build(FactoryRegistry registry) {
        // Tag 5 needs value to be an AssetManager and passes this as the fetcher source, so
        // fetches go through createFetcher. Any other tag treats value as Resources and uses the
        // shared resourceLoader default.
        switch (this.type) {
            case 5:
                return new SourceLoader(0, (AssetManager) this.value, this);
            default:
                return new SourceLoader((Resources) this.value, LoaderDefaults.resourceLoader);
        }
    }

    @Override
    public Object retrieveOptionWithPriority(ConfigOption option, OptionLevel priority) {
        return kotlin.sequences.a_2.j(this, option, priority);
    }

    @Override
    public ContentInfo getWrapped() {
        return (ContentInfo) this.value;
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 11:
                // Only the ContentInfo role has a custom form, "ContentInfoCompat{" plus the
                // wrapped object's own string plus "}". Other tags fall back to Object's identity
                // string.
                return "ContentInfoCompat{" + ((ContentInfo) this.value) + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public Set getPriorities(ConfigOption option) {
        return kotlin.sequences.a_2.f(this, option);
    }

    @Override
    public void resetZoom() {
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) this.value).getClip();
    }

    /**
     * Tag-only constructor: 4 stores a latch with count 1, 9 stores the CaptureQuirk entry from
     * KnownQuirks.all, and 12 stores a GuardedState built around a fresh Object.
     */
    public VariantHolder(int type) {
        this.type = type;
        switch (type) {
            case 4:
                this.value = new CountDownLatch(1);
                return;
            case 9:
                this.value = (CaptureQuirk) KnownQuirks.all.get(CaptureQuirk.class);
                return;
            case 12:
                this.value = new GuardedState(new Object());
                return;
            default:
                return;
        }
    }

    public VariantHolder(Context context) {
        this.type = 2;
        // Keeps the application context, not the one passed in, so the stored reference follows
        // the application's lifetime rather than the caller's.
        this.value = context.getApplicationContext();
    }

    public VariantHolder(Set set) {
        // Tag 0 fills a new HashMap from the providers in the set; an empty set leaves the map
        // empty.
        this.type = 0;
        this.value = new HashMap();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ProviderEntry providerEntry = (ProviderEntry) it.next();
            ((HashMap) this.value).put(ProviderKey.class, providerEntry.provider);
        }
    }

    public VariantHolder(ContentInfo info) {
        this.type = 11;
        // Rejects null up front with NullPointerException, so the ContentInfo getters never cast a
        // null value.
        Objects.requireNonNull(info);
        this.value = info;
    }
}
