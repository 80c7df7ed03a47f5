/*
 * Part of the backend stand-in (see Backend): the files its answers link to, made on the fly:
 * a WAV tone for every audio and radio URL (media/audio/ID.wav lasts as long as the catalogue's
 * episode says, media/audio/radio-ID.wav an hour, as a live radio goes on; any other a few
 * seconds), and a solid-colour PNG for every image URL (media/image/KIND/ID.png; the colour
 * follows the id).
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Media {

    /** Samples a second: the lowest rate a device's audio output takes, so long audios stay small. */
    private static final int RATE = 4000;
    /** Seconds of an audio that the catalogue doesn't time. */
    private static final int SECONDS = 2;
    /** Seconds of a radio's audio. */
    private static final int RADIO_SECONDS = 3600;
    private static final Pattern AUDIO = Pattern.compile("audio/(radio-)?(\\d+)\\.wav");
    private static final int SIDE = 64;

    private Media() {
    }

    /** Bytes of the WAV of an audio of that many seconds: 44 header + 8-bit mono samples. */
    public static long wavSize(int seconds) {
        return 44L + (long) RATE * seconds;
    }

    static Backend.Reply serve(String path, Catalogue catalogue) throws IOException {
        if (path.startsWith("audio/")) {
            return new Backend.Reply(200, "audio/wav", wav(440 + Math.abs(path.hashCode()) % 440, seconds(path, catalogue)));
        }
        if (path.startsWith("image/") && path.endsWith(".png")) {
            return new Backend.Reply(200, "image/png", png(colour(path)));
        }
        return Backend.Reply.status(404);
    }

    /** How long the audio of a path lasts: its episode's duration, a radio's hour, else a few seconds. */
    private static int seconds(String path, Catalogue catalogue) {
        Matcher m = AUDIO.matcher(path);
        if (!m.matches()) return SECONDS;
        if (m.group(1) != null) return RADIO_SECONDS;
        long id = Long.parseLong(m.group(2));
        for (Catalogue.Episode e : catalogue.episodes) {
            if (e.id == id && e.duration > 0) return e.duration;
        }
        return SECONDS;
    }

    /** A mid-tone colour per path, so different things look different but text stays readable. */
    private static int colour(String path) {
        int h = path.hashCode();
        int r = 70 + (h & 0x7f), g = 70 + ((h >> 8) & 0x7f), b = 70 + ((h >> 16) & 0x7f);
        return (r << 16) | (g << 8) | b;
    }

    /** A WAV file (PCM 8-bit mono, 4 kHz) holding a sine tone of that many seconds. */
    static byte[] wav(int hertz, int seconds) {
        // a whole number of hertz fills one second with whole periods: that second repeats
        byte[] second = new byte[RATE];
        for (int i = 0; i < RATE; i++) {
            second[i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * hertz * i / RATE));
        }
        int samples = RATE * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < seconds; i++) {
            b.put(second);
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
