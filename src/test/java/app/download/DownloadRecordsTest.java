package app.download;

import static org.junit.Assert.*;

import cameraconfig.DeviceQuirk;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadRecordsTest {
    static class Quirk implements DeviceQuirk {
    }

    static final class SubQuirk extends Quirk {
    }

    static final class OtherItem extends BaseKeyedItem {
    }

    static KeyedItem item(String key, OffsetRecord range, long fallbackId) {
        KeyedItem item = new KeyedItem();
        item.key = key;
        item.range = range;
        item.fallbackId = fallbackId;
        return item;
    }

    @Test
    public void keyedItemsMatchOnKeyAndSequence() {
        OffsetRecord range = new OffsetRecord(0);
        range.sequence = 5;
        KeyedItem withRange = item("k", range, 9);
        KeyedItem withId = item("k", null, 5);
        assertEquals(withRange, withId);
        assertEquals(withRange.hashCode(), withId.hashCode());
        assertNotEquals(withRange, item("k", null, 9));
        assertNotEquals(withId, item("j", null, 5));
        assertEquals(item("k", new OffsetRecord(), 3), item("k", null, -1));
    }

    @Test
    public void otherSubclassesCompareOnKeyOnlyOneWay() {
        OtherItem other = new OtherItem();
        other.key = "k";
        KeyedItem keyed = item("k", null, 1);
        assertFalse(keyed.equals(other));
        assertTrue(other.equals(keyed));
        assertFalse(other.equals(null));
        other.key = null;
        assertThrows(NullPointerException.class, () -> other.equals(keyed));
    }

    @Test
    public void registryFindsSupertypesButGetsExactClass() {
        ArrayList list = new ArrayList(Arrays.asList(new SubQuirk()));
        ComponentRegistry registry = new ComponentRegistry(list);
        list.clear();
        assertTrue(registry.hasComponent(Quirk.class));
        assertTrue(registry.hasComponent(DeviceQuirk.class));
        assertNull(registry.getComponent(Quirk.class));
        assertSame(registry.components.get(0), registry.getComponent(SubQuirk.class));
        assertFalse(new ComponentRegistry().hasComponent(Quirk.class));
    }

    @Test
    public void stateBundleCloneIsShallow() throws Exception {
        StateBundle bundle = new StateBundle();
        StateBundle copy = (StateBundle) bundle.clone();
        assertNotSame(bundle, copy);
        assertSame(bundle.registry, copy.registry);
        assertSame(bundle.chunk, copy.chunk);
        assertEquals(-1, copy.chunk.sequence);
        copy.paused = true;
        assertFalse(bundle.paused);
        assertFalse(copy.debugEnabled);
    }
}
