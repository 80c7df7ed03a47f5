package com.evritix.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream of 16-bit samples. The single-value read() delegates to the abstract short[] read, one
 * sample at a time.
 */
public abstract class AudioInputStream extends InputStream implements Closeable
{
	public abstract int read(short[] buffer, int offset, int length)
			throws IOException;

	public int read(short[] pcmBuffer) throws IOException {
		return read(pcmBuffer, 0, pcmBuffer.length);
	}

	@Override
	public int read() throws IOException {

		// TODO preallocation
		short[] buf = new short[1];

		if (read(buf, 0, 1) != -1) {
			// The short is returned as an unsigned value, so values range from 0 to 65535.
			return buf[0] & 0xFFFF;

		} else {
			return -1;
		}
	}

	@Override
	public abstract void close() throws IOException;

}
