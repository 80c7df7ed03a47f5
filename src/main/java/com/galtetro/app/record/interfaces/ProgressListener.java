package com.galtetro.app.record.interfaces;

/**
 * Interface to notify the amount of data transferred.
 */
public interface ProgressListener {

	/**
	 * Called with an amount of data transferred, as a long.
	 */
	void transferred(long num);
}
