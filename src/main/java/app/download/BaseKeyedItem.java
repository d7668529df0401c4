/*
 * Record base for keyed items whose equality depends only on the key string. The remaining fields
 * are mutable state, timing, payload and status values.
 */
package app.download;

import java.util.List;

public abstract class BaseKeyedItem extends records.RecordBase {
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof BaseKeyedItem)) {
            return false;
        }
        // Any BaseKeyedItem with an equal key matches, whatever its other fields hold. A null key
        // on this side throws NullPointerException.
        return this.key.equals(((BaseKeyedItem) obj).key);
    }

    public String key;
    public List listeners;
    public int flags;
    public long position;
    public int state = 1;
    public ThreeIntRecord header;
    public boolean ready;
    public byte[] payload;
    public long elapsedTime = 0;
    public boolean finished;
    public boolean cancelled;
    public boolean shouldRetry;
    public int errorCode;
    public long updatedTime = 0;
    public long createdTime = 0;
    public OffsetRecord range;
}
