/*
 * A protobuf-style message with six optional string fields, each paired with a has-flag.
 * mergeFields reads tagged fields into the strings and sets their flags. writeFields and
 * computeSize cover only flagged fields, in field order 1 to 6. computeSize stores its result in
 * cachedSize, which getCachedSize reuses.
 */
package app.push;

import androidx.appcompat.widget.a1_2;

import java.io.IOException;

public final class SettingsMessage extends ProtoMessage {
    public boolean hasSummary;
    public String summary;
    public boolean hasBody;
    public String body;
    public boolean hasTag;
    public String tag;
    public boolean hasUrl;
    public String url;
    public boolean hasExtra;
    public String extra;
    public boolean hasChannel;
    public String channel;
    /**
     * -1 means the size has not been computed yet; assigning fields directly does not reset it.
     */
    public int cachedSize = -1;

    @Override
    public final int getCachedSize() {
        if (cachedSize < 0) {
            computeSize();
        }
        return cachedSize;
    }

    @Override
    public final ProtoMessage mergeFields(ProtoReader reader) {
        // Tags combine field number and wire type as number*8+2 for these length-delimited
        // strings, so 10 is field 1 and 50 is field 6. Tag 0 ends input, and an unknown tag is
        // skipped unless skipField returns false, which stops reading.
        while (true) {
            int tag = reader.readTag();
            switch (tag) {
                case 0:
                    return this;
                default:
                    if (reader.skipField(tag)) {
                        break;
                    }
                    return this;
                case 10:
                    // A repeated field overwrites the earlier value.
                    summary = reader.readString();
                    hasSummary = true;
                    break;
                case 18:
                    body = reader.readString();
                    hasBody = true;
                    break;
                case 26:
                    this.tag = reader.readString();
                    hasTag = true;
                    break;
                case 34:
                    url = reader.readString();
                    hasUrl = true;
                    break;
                case 42:
                    extra = reader.readString();
                    hasExtra = true;
                    break;
                case 50:
                    channel = reader.readString();
                    hasChannel = true;
                    break;
            }
        }
    }

    /**
     * The field numbers and has-flag checks must stay in step with computeSize so the reported
     * size matches what is written.
     */
    @Override
    public final void writeFields(a1_2 writer) throws IOException {
        if (hasSummary) {
            writer.f(1, summary);
        }
        if (hasBody) {
            writer.f(2, body);
        }
        if (hasTag) {
            writer.f(3, tag);
        }
        if (hasUrl) {
            writer.f(4, url);
        }
        if (hasExtra) {
            writer.f(5, extra);
        }
        if (hasChannel) {
            writer.f(6, channel);
        }
    }

    @Override
    public final int computeSize() {
        int size = 0;

        if (hasSummary) {
            size += a1_2.b(1, summary);
        }
        if (hasBody) {
            size += a1_2.b(2, body);
        }
        if (hasTag) {
            size += a1_2.b(3, tag);
        }
        if (hasUrl) {
            size += a1_2.b(4, url);
        }
        if (hasExtra) {
            size += a1_2.b(5, extra);
        }
        if (hasChannel) {
            size += a1_2.b(6, channel);
        }
        cachedSize = size;
        return size;
    }
}
