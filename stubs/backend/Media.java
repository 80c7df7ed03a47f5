/*
 * Part of the backend stand-in (see Backend): the files its answers link to, made on the fly:
 * a short WAV tone for every audio and radio URL (media/audio/...), and a solid-colour PNG for
 * every image URL (media/image/KIND/ID.png; the colour follows the id).
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Media {

    private static final int RATE = 8000;
    private static final int SECONDS = 2;
    /** Bytes of the WAV: 44 header + 8-bit mono samples. */
    public static final int WAV_SIZE = 44 + RATE * SECONDS;
    private static final int SIDE = 64;

    private Media() {
    }

    static Backend.Reply serve(String path) throws IOException {
        if (path.startsWith("audio/")) {
            return new Backend.Reply(200, "audio/wav", wav(440 + Math.abs(path.hashCode()) % 440));
        }
        if (path.startsWith("image/") && path.endsWith(".png")) {
            return new Backend.Reply(200, "image/png", png(colour(path)));
        }
        return Backend.Reply.status(404);
    }

    /** A mid-tone colour per path, so different things look different but text stays readable. */
    private static int colour(String path) {
        int h = path.hashCode();
        int r = 70 + (h & 0x7f), g = 70 + ((h >> 8) & 0x7f), b = 70 + ((h >> 16) & 0x7f);
        return (r << 16) | (g << 8) | b;
    }

    /** A WAV file (PCM 8-bit mono, 8 kHz) holding a sine tone. */
    static byte[] wav(int hertz) {
        int samples = RATE * SECONDS;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hertz * i / RATE)));
        }
        return b.array();
    }

    /** A SIDE x SIDE PNG of one RGB colour. */
    static byte[] png(int rgb) throws IOException {
        byte[] raw = new byte[SIDE * (1 + SIDE * 3)];
        for (int y = 0; y < SIDE; y++) {
            int row = y * (1 + SIDE * 3);
            raw[row] = 0;
            for (int x = 0; x < SIDE; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) idat.write(buffer, 0, deflater.deflate(buffer));
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(SIDE).putInt(SIDE).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
