/*
 * Stand-in for Google Nearby's messages.IBeaconId (not served by any registry; own code): the
 * proximity UUID, major and minor read from an iBeacon message's 20 content bytes.
 */
package com.google.android.gms.nearby.messages;

import java.nio.ByteBuffer;
import java.util.UUID;

public class IBeaconId {
    private final UUID proximityUuid;
    private final short major;
    private final short minor;

    public IBeaconId(UUID proximityUuid, short major, short minor) {
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
    }

    public static IBeaconId from(Message message) {
        ByteBuffer b = ByteBuffer.wrap(message.getContent());
        return new IBeaconId(new UUID(b.getLong(), b.getLong()), b.getShort(), b.getShort());
    }

    public UUID getProximityUuid() {
        return proximityUuid;
    }

    public short getMajor() {
        return major;
    }

    public short getMinor() {
        return minor;
    }
}
