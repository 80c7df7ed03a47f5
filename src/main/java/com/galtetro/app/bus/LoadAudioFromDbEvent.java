/*
 * Carries a single Audio in a final field set at construction.
 */
package com.galtetro.app.bus;

import com.galtetro.app.data.Audio;

public class LoadAudioFromDbEvent {
	
	public final Audio audio;

	public LoadAudioFromDbEvent(Audio audio){
		this.audio = audio;
	}
	
}
