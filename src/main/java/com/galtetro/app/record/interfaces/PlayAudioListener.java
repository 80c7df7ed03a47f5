package com.galtetro.app.record.interfaces;

import com.galtetro.app.record.manager.PlayerRecordManager;

/**
 * Interface for listen everything related to the audio track player 
 * @see PlayerRecordManager 
 */
public interface PlayAudioListener {

	/**
	 * Progress is in milliseconds and may arrive on the player, timer or AudioTrack callback
	 * thread.
	 */
	void onPlayProgressUpdated(int progress);

	void onPlayStatusChanged(PlayerRecordManager.Status status);
}
