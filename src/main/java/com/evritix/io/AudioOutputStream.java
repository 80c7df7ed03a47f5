/*
 * Abstract sink for 16-bit PCM samples; subclasses supply the array write, close and sample rate,
 * and both convenience writes forward to that array write.
 */
package com.evritix.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public abstract class AudioOutputStream extends OutputStream implements Closeable
{
	@Override
	public void write(int buf) throws IOException
	{
		// TODO preallocation
		short[] buffer = {(short)buf};
		write(buffer, 0, buffer.length);
	}
	
	public abstract void write(short[] buffer, int offset, int length) throws IOException;
	
	public void write(short[] buffer) throws IOException
	{
		write(buffer, 0, buffer.length);
	}

	@Override
	public abstract void close() throws IOException;
	
	public abstract int getSampleRate();
}
