package com.galtetro.app.record.converter;

/** Conversions between bytes and 16/32-bit numbers, in little or big endian order. */
public final class Bytes {

    private Bytes() {
    }

    /** The first length bytes read as 16-bit samples (an odd last byte is left out). */
    public static short[] toShortArray(byte[] bytes, int length, boolean bigEndian) {
        short[] shorts = new short[length / 2];
        for (int i = 0; i < shorts.length; i++) {
            int b0 = bytes[2 * i] & 0xff;
            int b1 = bytes[2 * i + 1] & 0xff;
            shorts[i] = (short) (bigEndian ? (b0 << 8) | b1 : (b1 << 8) | b0);
        }
        return shorts;
    }

    /** The four bytes of the number. */
    public static byte[] toByteArray(int value, boolean bigEndian) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            byte v = (byte) (value >>> (8 * i));
            if (bigEndian) b[3 - i] = v;
            else b[i] = v;
        }
        return b;
    }

    static byte[] toByteArray(short value, boolean bigEndian) {
        byte lo = (byte) value;
        byte hi = (byte) (value >>> 8);
        return bigEndian ? new byte[]{hi, lo} : new byte[]{lo, hi};
    }
}
