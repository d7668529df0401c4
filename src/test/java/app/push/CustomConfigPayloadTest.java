package app.push;

import static org.junit.Assert.*;

import java.io.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomConfigPayloadTest {
    private static CustomConfigPayload payload(CustomConfig... configs) {
        CustomConfigPayload p = new CustomConfigPayload();
        p.customConfigs = new ArrayList(Arrays.asList(configs));
        return p;
    }

    private static ThriftProtocol reader(byte[] bytes) {
        return new ThriftProtocol(new ByteArrayInputStream(bytes), null);
    }

    @Test
    public void writeReadCompareAndPrint() throws Exception {
        CustomConfigPayload p = payload(new CustomConfig(1, "a"), new CustomConfig(2, "b"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ThriftProtocol w = new ThriftProtocol(null, out);
        w.writeFieldBegin(new ThriftField((byte) 11, (short) 7)); // unknown field, skipped
        w.writeString("skip");
        p.write(w);
        CustomConfigPayload back = new CustomConfigPayload();
        back.read(reader(out.toByteArray()));
        assertEquals(p, back);
        assertEquals(0, p.compareTo(back));
        assertTrue(payload(new CustomConfig(1, "a")).compareTo(p) < 0);
        assertTrue(payload(new CustomConfig(3, "a"), new CustomConfig(2, "b")).compareTo(p) > 0);
        assertNotEquals(p, new CustomConfigPayload());
        assertEquals("XmPushActionCustomConfig(customConfigs:[CustomConfig(key:1, value:a), CustomConfig(key:2, value:b)])", p.toString());
    }

    @Test
    public void requiredFieldMissing() {
        ThriftProtocolException e = assertThrows(ThriftProtocolException.class,
                () -> new CustomConfigPayload().write(new ThriftProtocol(null, new ByteArrayOutputStream())));
        assertEquals("Required field 'customConfigs' was not present! Struct: XmPushActionCustomConfig(customConfigs:null)", e.getMessage());
        assertThrows(ThriftProtocolException.class, () -> new CustomConfigPayload().read(reader(new byte[]{0})));
    }
}
