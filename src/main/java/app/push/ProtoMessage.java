/*
 * Gives protocol-buffer messages a common base: subclasses supply computeSize, writeFields and
 * mergeFields, and toByteArray, writeTo and mergeFrom wrap them with byte-array framing and
 * consistency checks. Static helpers order primitives, lists and maps, hash text to hex MD5, read
 * Android system properties and normalise ByteBuffers. The static netId holds the current network
 * id; refreshNetId recomputes it from the active network and setNetId writes it under the class
 * lock.
 */
package app.push;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.appcompat.widget.a1_2;
import androidx.viewpager.widget.b_2;

import logging.PushLogger;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class ProtoMessage {
    /**
     * Shared ordering that compareLists and compareMaps apply to list items, map keys and map
     * values.
     */
    public static final b_2 comparator;
    public static NetworkInfo netInfo;
    public static int netType;
    public static String netId;
    public static boolean netIdChecked;
    static {
        comparator = new b_2(3);
        netType = -1;
    }

    public abstract int computeSize();

    public static int compareInts(int first, int second) {
        return first < second ? -1 : (second < first ? 1 : 0);
    }

    public static int compareLongs(long first, long second) {
        return first < second ? -1 : (second < first ? 1 : 0);
    }

    /**
     * Orders by size before content, so [9] sorts before [1, 2]; at equal sizes items are compared
     * in turn and the first nonzero result wins.
     */
    public static int compareLists(List first, List second) {
        int result = compareInts(first.size(), second.size());
        if (result != 0) {
            return result;
        } else {
            for(int index = 0; index < first.size(); ++index) {
                Object firstItem = first.get(index);
                Object secondItem = second.get(index);
                result = comparator.compare(firstItem, secondItem);
                if (result != 0) {
                    return result;
                }
            }

            return 0;
        }
    }

    public static int compareMaps(Map first, Map second) {
        int result = compareInts(first.size(), second.size());
        if (result != 0) {
            return result;
        } else {
            // Both maps are copied into TreeMaps sorted by the shared comparator, so entries line
            // up by key whatever each map's own iteration order; a key difference is returned
            // before the values are looked at.
            TreeMap sortedFirst = new TreeMap(comparator);
            sortedFirst.putAll(first);
            Iterator firstIterator = sortedFirst.entrySet().iterator();
            TreeMap sortedSecond = new TreeMap(comparator);
            sortedSecond.putAll(second);
            Iterator secondIterator = sortedSecond.entrySet().iterator();

            do {
                // Equal sizes mean both iterators run out together, so reaching the end means
                // every key and value matched.
                if (!firstIterator.hasNext() || !secondIterator.hasNext()) {
                    return 0;
                }

                Map.Entry firstEntry = (Map.Entry)firstIterator.next();
                Map.Entry secondEntry = (Map.Entry)secondIterator.next();
                result = comparator.compare(firstEntry.getKey(), secondEntry.getKey());
                if (result != 0) {
                    return result;
                }

                result = comparator.compare(firstEntry.getValue(), secondEntry.getValue());
            } while(result == 0);

            return result;
        }
    }

    public static int compareBooleans(boolean first, boolean second) {
        // Boolean.compareTo ranks false below true, so (false, true) gives a negative result.
        return Boolean.valueOf(first).compareTo(second);
    }

    public static String md5(String text) {
        MessageDigest digest;
        try {
            // Returns null instead of a hash when the runtime has no MD5 provider.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        StringBuffer hex = new StringBuffer();
        digest.update(text.getBytes(StandardCharsets.UTF_8));
        byte[] hash = digest.digest();

        // Each of the 16 digest bytes becomes two lowercase hex digits, 32 characters in all; a
        // byte of -1 is shifted to 255 and printed as ff, while 10 is padded to 0a.
        for(int index = 0; index < hash.length; ++index) {
            int value = hash[index];
            if (value < 0) {
                value += 256;
            }

            String padding = value < 16 ? "0" : "";
            hex.append(padding + Integer.toHexString(value).toLowerCase());
        }

        return hex.toString();
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // SystemProperties is reached through reflection; any failure, from a missing class to
            // an invocation error, is logged at debug level and yields defaultValue.
            Class propertiesClass = ReflectionUtils.findClass(null, "android.os.SystemProperties");
            Method getMethod = propertiesClass.getMethod("get", String.class, String.class);
            return (String)getMethod.invoke(null, key, defaultValue);
        } catch (Exception e) {
            PushLogger.debug("SystemProperties.get: " + e);
            return defaultValue;
        }
    }

    /**
     * Returns the same instance when isArrayBacked accepts it; otherwise the remaining bytes from
     * the current position, shifted by the array offset (a direct buffer through a duplicate), are
     * copied into a new wrapped array, leaving the input's position untouched.
     */
    public static ByteBuffer toHeapBuffer(ByteBuffer buffer) {
        if (isArrayBacked(buffer)) {
            return buffer;
        } else {
            byte[] bytes;
            if (!buffer.hasArray()) {
                bytes = new byte[buffer.remaining()];
                buffer.duplicate().get(bytes);
            } else {
                bytes = new byte[buffer.remaining()];
                int remaining = buffer.remaining();
                byte[] source = buffer.array();
                int arrayOffset = buffer.arrayOffset();
                System.arraycopy(source, arrayOffset + buffer.position(), bytes, 0, remaining);
            }

            return ByteBuffer.wrap(bytes);
        }
    }

    public static boolean isArrayBacked(ByteBuffer buffer) {
        // Accepts only a heap buffer whose whole backing array is the readable content: no offset,
        // position 0 and limit at capacity; a 16-byte buffer read up to position 4 fails.
        return buffer.hasArray() && buffer.position() == 0 && buffer.arrayOffset() == 0 && buffer.remaining() == buffer.capacity();
    }

    /**
     * Returns 0 and stores an M- prefixed id for a mobile network, returns 1 for Wi-Fi and WiMAX,
     * and returns -1 with netId cleared when there is no active network, another type or an
     * exception.
     */
    public static int refreshNetId() {
        try {
            NetworkInfo network = NetUtils.getActiveNetwork();
            if (network != null) {
                if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String name = network.getSubtypeName();
                    if (!TextUtils.isEmpty(name) && !"UNKNOWN".equalsIgnoreCase(name)) {
                        setNetId("M-" + name);
                    } else {
                        setNetId(null);
                    }

                    return 0;
                }

                if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                    setNetId("WIFI-ID-UNKNOWN");
                    return 1;
                }

                if (network.getType() == ConnectivityManager.TYPE_WIMAX) {
                    setNetId("WIFI-ID-UNKNOWN");
                    return 1;
                }

                setNetId(null);
                return -1;
            }

            setNetId(null);
        } catch (Exception e) {
            PushLogger.error("DisconnectStatsHelper getNetType occurred error: " + e.getMessage());
            setNetId(null);
            return -1;
        }

        return -1;
    }

    /**
     * Synchronized on the class, so concurrent refreshes update netId one at a time; with netId
     * W-home the unknown Wi-Fi marker leaves it as is, while M-LTE becomes null.
     */
    public static synchronized void setNetId(String id) {
        // An unknown Wi-Fi id keeps a previously known Wi-Fi id
        if ("WIFI-ID-UNKNOWN".equals(id)) {
            if (netId == null || !netId.startsWith("W-")) {
                netId = null;
            }
        } else {
            netId = id;
        }
    }

    /**
     * Serializes writeFields into buffer from offset for length bytes; afterwards the output's a
     * and b must be equal or IllegalStateException is thrown, and an IOException is replaced by a
     * RuntimeException.
     */
    public void writeTo(int offset, int length, byte[] buffer) {
        try {
            a1_2 output = new a1_2(buffer, offset, length);
            writeFields(output);
            if (output.a - output.b != 0) {
                throw new IllegalStateException("Did not write as much data as expected.");
            }
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).");
        }
    }

    public abstract void writeFields(a1_2 output) throws IOException;

    public byte[] toByteArray() {
        // The array is sized by computeSize, so subclasses must count exactly the fields
        // writeFields emits or the check in writeTo throws.
        byte[] bytes = new byte[computeSize()];
        writeTo(0, bytes.length, bytes);
        return bytes;
    }

    public void mergeFrom(int offset, int length, byte[] data) {
        try {
            ProtoReader reader = new ProtoReader(data, offset, length);
            mergeFields(reader);
            // Parsing must end with the reader's lastTag at 0; anything else is reported as a
            // ProtoException.
            if (reader.lastTag != 0) {
                throw new ProtoException("Protocol message end-group tag did not match expected tag.");
            }
        } catch (ProtoException e) {
            // The ProtoException escapes with its own type though mergeFrom declares no checked
            // exception; the throw only satisfies the compiler, since rethrowUnchecked never
            // returns.
            throw ProtoMessage.<RuntimeException>rethrowUnchecked(e);
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).");
        }
    }

    public abstract ProtoMessage mergeFields(ProtoReader reader);

    public abstract int getCachedSize();

    // Rethrows the exception as is, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
