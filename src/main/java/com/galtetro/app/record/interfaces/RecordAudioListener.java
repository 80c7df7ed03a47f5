package com.galtetro.app.record.interfaces;

/**
 * Interface for everything related with the RecordManager to update the UI status.
 * @see RecordManager
 */
public interface RecordAudioListener {

	public void startSamplingFile();

	public void endSamplingFile();

	/**
	 * Called from the recorder's looper thread with the recorded length in milliseconds.
	 */
	public void onTimeUpdated(long mSecond);

	/**
	 * Called again for every buffer read while free space stays at or below the threshold.
	 */
	public void remainingSpaceInsufficient();

	public void onEndEncoding(String path);

	public void onEncodingProgress(int progress);

	public void onStartEncoding();

	public void onErrorEncoding();
}
