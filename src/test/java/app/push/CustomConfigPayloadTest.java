package app.push;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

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

    @Test
    public void writeReadCompareAndPrint() throws Exception {
        CustomConfigPayload p = payload(new CustomConfig(1, "a"), new CustomConfig(2, "b"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.write(new ThriftProtocol(null, out));
        CustomConfigPayload back = new CustomConfigPayload();
        back.read(new ThriftProtocol(new ByteArrayInputStream(out.toByteArray()), null));
        assertEquals(p, back);
        assertEquals(0, p.compareTo(back));
        assertTrue(payload(new CustomConfig(1, "a")).compareTo(p) < 0);
        assertTrue(payload(new CustomConfig(3, "a"), new CustomConfig(2, "b")).compareTo(p) > 0);
        assertNotEquals(p, new CustomConfigPayload());
        assertEquals(new CustomConfigPayload(), new CustomConfigPayload());
        assertEquals("XmPushActionCustomConfig(customConfigs:[CustomConfig(key:1, value:a), CustomConfig(key:2, value:b)])", p.toString());
    }

    @Test
    public void unknownFieldsAreSkipped() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ThriftProtocol w = new ThriftProtocol(null, out);
        w.writeFieldBegin(new ThriftField((byte) 11, (short) 7));
        w.writeString("skip me");
        payload(new CustomConfig(5, "x")).write(w);
        CustomConfigPayload back = new CustomConfigPayload();
        back.read(new ThriftProtocol(new ByteArrayInputStream(out.toByteArray()), null));
        assertEquals(payload(new CustomConfig(5, "x")), back);
    }

    @Test
    public void requiredFieldMissing() {
        try {
            new CustomConfigPayload().write(new ThriftProtocol(null, new ByteArrayOutputStream()));
            fail();
        } catch (ThriftProtocolException e) {
            assertEquals("Required field 'customConfigs' was not present! Struct: XmPushActionCustomConfig(customConfigs:null)", e.getMessage());
        }
        try {
            new CustomConfigPayload().read(new ThriftProtocol(new ByteArrayInputStream(new byte[]{0}), null));
            fail();
        } catch (WriteException e) {
            assertTrue(e instanceof ThriftProtocolException);
        }
    }
}
