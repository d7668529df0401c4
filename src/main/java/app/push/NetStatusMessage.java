/*
 * Carries a connection status record with four optional int-encoded fields, each paired with a has
 * flag that decides whether it is read, written or counted. mergeFields, writeFields and
 * computeSize must agree on the same field numbers so the length check in ProtoMessage passes.
 */
package app.push;

import androidx.appcompat.widget.a1_2;

import java.io.IOException;

public final class NetStatusMessage extends ProtoMessage {
    public boolean hasConnected;
    public boolean connected = false;
    public boolean hasCode;
    public int code = 0;
    public boolean hasDuration;
    public int duration = 0;
    public boolean hasRetries;
    public int retries = 0;
    /**
     * Stays -1 until computeSize runs, and is not refreshed when fields change afterwards.
     */
    public int cachedSize = -1;

    @Override
    public final int getCachedSize() {
        if (this.cachedSize < 0) {
            this.computeSize();
        }

        return this.cachedSize;
    }

    @Override
    public final ProtoMessage mergeFields(ProtoReader reader) {
        while(true) {
            int tag = reader.readTag();
            if (tag == 0) {
                return this;
            }

            int value;
            // Tags 8, 24, 32 and 40 are fields 1, 3, 4 and 5 shifted left by three with wire type
            // 0, matching the numbers writeFields uses; a repeated field keeps its last value.
            if (tag == 8) {
                value = reader.readInt32();
                boolean flag = value != 0;
                this.hasConnected = true;
                this.connected = flag;
            } else if (tag == 24) {
                value = reader.readInt32();
                this.hasCode = true;
                this.code = value;
            } else if (tag == 32) {
                value = reader.readInt32();
                this.hasDuration = true;
                this.duration = value;
            } else if (tag == 40) {
                value = reader.readInt32();
                this.hasRetries = true;
                this.retries = value;
            } else if (!reader.skipField(tag)) {
                return this;
            }
        }
    }

    @Override
    public final void writeFields(a1_2 output) throws IOException {
        if (this.hasConnected) {
            int value = this.connected ? 1 : 0;
            output.n(1, 0);
            output.m(value);
        }

        if (this.hasCode) {
            output.e(3, this.code);
        }

        if (this.hasDuration) {
            output.e(4, this.duration);
        }

        if (this.hasRetries) {
            output.e(5, this.retries);
        }

    }

    @Override
    public final int computeSize() {
        int size = 0;
        if (this.hasConnected) {
            size += a1_2.j(1) + 1;
        }

        if (this.hasCode) {
            size += a1_2.a(3, this.code);
        }

        if (this.hasDuration) {
            size += a1_2.a(4, this.duration);
        }

        if (this.hasRetries) {
            size += a1_2.a(5, this.retries);
        }

        this.cachedSize = size;
        return size;
    }
}
