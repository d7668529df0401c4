/*
 * Tests equality and hashing of keyed download items, a component registry's type lookups and the
 * shallow clone of StateBundle. KeyedItem compares its key plus a sequence taken from its range,
 * or from fallbackId when it has no range; the registry matches supertypes when asked whether it
 * has a component but returns only an exact class match.
 */
package app.download;

import static org.junit.Assert.*;

import cameraconfig.DeviceQuirk;

import java.util.*;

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

    static KeyedItem item(String key, long sequence, long fallbackId) {
        KeyedItem item = new KeyedItem();
        item.key = key;
        // A sequence of 0 builds an item with no range, so its fallbackId stands in as the
        // sequence.
        item.range = sequence == 0 ? null : new OffsetRecord(0);
        if (item.range != null) item.range.sequence = sequence;
        item.fallbackId = fallbackId;
        return item;
    }

    @Test
    public void keyedItemsMatchOnKeyAndSequence() {
        KeyedItem withRange = item("k", 5, 9);
        // Range sequence 5 on one side matches fallback id 5 on the other; the fallback 9 on the
        // ranged item plays no part.
        assertEquals(withRange, item("k", 0, 5));
        assertEquals(withRange.hashCode(), item("k", 0, 5).hashCode());
        assertNotEquals(withRange, item("k", 0, 9));
        assertNotEquals(withRange, item("j", 5, 9));
    }

    @Test
    public void otherSubclassesCompareOnKeyOnlyOneWay() {
        OtherItem other = new OtherItem();
        other.key = "k";
        KeyedItem keyed = item("k", 0, 1);
        // KeyedItem rejects another subclass, while OtherItem compares keys only, so equality
        // holds in one direction; with a null key OtherItem throws NullPointerException.
        assertFalse(keyed.equals(other));
        assertTrue(other.equals(keyed));
        other.key = null;
        assertThrows(NullPointerException.class, () -> other.equals(keyed));
    }

    @Test
    public void registryFindsSupertypesButGetsExactClass() {
        ArrayList list = new ArrayList(List.of(new SubQuirk()));
        ComponentRegistry registry = new ComponentRegistry(list);
        // Clearing the source list does not empty the registry, so the registry keeps its own
        // list.
        list.clear();
        assertTrue(registry.hasComponent(Quirk.class));
        // Quirk is found as a supertype of SubQuirk, yet getComponent returns null for it and
        // returns the instance only for SubQuirk.
        assertNull(registry.getComponent(Quirk.class));
        assertSame(registry.components.get(0), registry.getComponent(SubQuirk.class));
    }

    @Test
    public void stateBundleCloneIsShallow() throws Exception {
        StateBundle bundle = new StateBundle();
        StateBundle copy = (StateBundle) bundle.clone();
        // The clone shares the registry and chunk objects, while its paused flag is its own.
        assertSame(bundle.registry, copy.registry);
        assertSame(bundle.chunk, copy.chunk);
        copy.paused = true;
        assertFalse(bundle.paused);
    }
}
