package com.galtetro.app.model;

import json.JsonKey;

import java.util.List;

public class AudioListeningTracker {

	/**
	 * Serialized under this key, wrapping the list in one JSON object.
	 */
	@JsonKey("audio_listening_tracker")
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
