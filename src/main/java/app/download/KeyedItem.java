/*
 * A keyed item is identified by its key plus a sequence number. The sequence comes from range when
 * it is set and from fallbackId otherwise.
 */
package app.download;

import java.util.Objects;

public final class KeyedItem extends BaseKeyedItem {
    public byte[] extra;
    public long fallbackId;
    public int quality;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // This exact-class check means another BaseKeyedItem subclass never equals a KeyedItem,
        // even when the keys match.
        if (KeyedItem.class != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        KeyedItem keyedItem = (KeyedItem) obj;
        // Example: an item whose range has sequence 5 equals an item with the same key, no range
        // and fallbackId 5.
        long thisSequence = this.range != null ? this.range.sequence : this.fallbackId;
        OffsetRecord otherRange = keyedItem.range;
        long otherSequence = otherRange != null ? otherRange.sequence : keyedItem.fallbackId;
        return thisSequence == otherSequence;
    }


    @Override
    public final int hashCode() {
        // Hashes the same key and the same choice of sequence that equals compares, so equal items
        // get equal hashes.
        return Objects.hash(this.key, this.range != null ? this.range.sequence : this.fallbackId);
    }

    @Override
    public final String toString() {
        return this.key;
    }
}
