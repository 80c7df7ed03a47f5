/*
 * Turns audio broadcasts into command intents started on PlayerService. When audio is becoming
 * noisy, such as when headphones are unplugged, playback is paused; media buttons map previous,
 * next, play and pause to matching commands, stop to pause, and play/pause or headset hook to a
 * toggle. Other keys are ignored.
 */
package com.galtetro.app.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.galtetro.app.PlayerService;

public class MusicIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
    	if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)){
    		Intent i = new Intent(ctx, PlayerService.class);
			i.setAction(PlayerService.CMD_PAUSE);
			ctx.startService(i);
			
    	} else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)){
			KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
			// Only key-down is handled, so one press sends one command rather than one for down
			// and another for up.
			if (event.getAction() != KeyEvent.ACTION_DOWN)
				return;
			
			Intent i = new Intent(ctx, PlayerService.class);
			
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					i.setAction(PlayerService.CMD_PREVIOUS);
					ctx.startService(i);
					break;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					i.setAction(PlayerService.CMD_NEXT);
					ctx.startService(i);
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					i.setAction(PlayerService.CMD_PLAY);
					ctx.startService(i);
					break;
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					i.setAction(PlayerService.CMD_PAUSE);
					ctx.startService(i);
					break;
				case KeyEvent.KEYCODE_MEDIA_STOP:
					i.setAction(PlayerService.CMD_PAUSE);
					ctx.startService(i);
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				case KeyEvent.KEYCODE_HEADSETHOOK:
					i.setAction(PlayerService.CMD_TOGGLE_PLAY_PAUSE);
					ctx.startService(i);
					break;
			}
    	}
    }
}
