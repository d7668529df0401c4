/*
 * A protobuf-style message with one boolean and three string fields, each with a has-flag telling
 * whether it was read or should be written. Defaults are false and empty strings, so unset fields
 * still read back as usable values.
 */
package app.push;

import androidx.appcompat.widget.a1_2;

import java.io.IOException;

public final class StatsMessage extends ProtoMessage {
    public boolean hasEnabled;
    public boolean hasHost;
    public boolean hasRegion;
    public boolean hasToken;
    public boolean enabled = false;
    public String host = "";
    public String region = "";
    public String token = "";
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
        // Tag 8 is field 1 as a varint, and any nonzero value counts as true; tags 18, 26 and 34
        // are fields 2 to 4 as length-delimited strings.
        while (true) {
            int tag = reader.readTag();
            switch (tag) {
                case 0: {
                    return this;
                }
                default: {
                    if (!reader.skipField(tag)) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    enabled = reader.readVarint() != 0;
                    hasEnabled = true;
                    break;
                }
                case 18: {
                    host = reader.readString();
                    hasHost = true;
                    break;
                }
                case 26: {
                    region = reader.readString();
                    hasRegion = true;
                    break;
                }
                case 34: {
                    token = reader.readString();
                    hasToken = true;
                    break;
                }
            }
        }
    }

    @Override
    public final void writeFields(a1_2 writer) throws IOException {
        if (hasEnabled) {
            // The boolean is encoded as the integer 1 or 0.
            int value = enabled ? 1 : 0;
            writer.n(1, 0);
            writer.m(value);
        }

        if (hasHost) {
            writer.f(2, host);
        }

        if (hasRegion) {
            writer.f(3, region);
        }

        if (hasToken) {
            writer.f(4, token);
        }

    }

    @Override
    public final int computeSize() {
        int size = 0;
        if (hasEnabled) {
            // The added 1 is the single byte that a 0 or 1 varint occupies.
            size += a1_2.j(1) + 1;
        }

        if (hasHost) {
            size += a1_2.b(2, host);
        }

        if (hasRegion) {
            size += a1_2.b(3, region);
        }

        if (hasToken) {
            size += a1_2.b(4, token);
        }

        // Caching here lets getCachedSize return without recomputing; the cached value is not
        // updated when fields change later.
        cachedSize = size;
        return size;
    }
}
