// Stands in for an obfuscated library helper: B tells whether a statistics packet can be sent.
package androidtranscoder;

import app.push.PacketRecord;

public final class a_2 {
    public static boolean B(PacketRecord packet) {
        return packet != null && packet.packetId != null;
    }
}
