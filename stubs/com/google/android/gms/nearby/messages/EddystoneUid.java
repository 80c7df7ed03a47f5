/*
 * Stand-in for Google Nearby's messages.EddystoneUid (not served by any registry; own code): the
 * namespace (10 bytes) and instance (6 bytes) of an Eddystone UID message, as hex text.
 */
package com.google.android.gms.nearby.messages;

public class EddystoneUid {
    private final String namespace;
    private final String instance;

    public EddystoneUid(String namespace, String instance) {
        this.namespace = namespace;
        this.instance = instance;
    }

    public static EddystoneUid from(Message message) {
        byte[] c = message.getContent();
        return new EddystoneUid(hex(c, 0, 10), hex(c, 10, 16));
    }

    private static String hex(byte[] bytes, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to && i < bytes.length; i++) sb.append(String.format("%02x", bytes[i]));
        return sb.toString();
    }

    public String getNamespace() {
        return namespace;
    }

    public String getInstance() {
        return instance;
    }
}
