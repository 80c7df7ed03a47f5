/*
 * Wraps a list of AudioProgress entries for Gson, which reads and writes it under the JSON key
 * "audio_listening_tracker"; the list is stored as passed in, with no checks.
 */
package com.galtetro.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AudioListeningTracker {

	@SerializedName("audio_listening_tracker")
	private List<AudioProgress> audioListeningTracker;


	public AudioListeningTracker(List<AudioProgress> audioListeningTracker) {
		this.audioListeningTracker = audioListeningTracker;
	}

	public List<AudioProgress> getAudioListeningTracker() {
		return audioListeningTracker;
	}

	public void setAudioListeningTracker(List<AudioProgress> audioListeningTracker) {
		this.audioListeningTracker = audioListeningTracker;
	}
}
