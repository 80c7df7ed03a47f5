/*
 * Enumerates five recording states; no values or behavior are attached to them.
 */
package com.galtetro.app.data;

public enum RecordStatus {

	INITIALIZING,
	READY,
	RECORDING,
	ERROR,
	STOPPED;

}
