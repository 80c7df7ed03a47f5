/*
 * A MediaController that never hides: its hide override does nothing. Pressing Back finishes the
 * host activity and consumes the key, while every other key goes to the standard controller.
 */
package com.galtetro.app.mgmt;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

public class ShowingMediaController extends MediaController{
	Context context;
	
	public ShowingMediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
		this.context = context;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent key){
		boolean res;
		
		if(key.getKeyCode() == KeyEvent.KEYCODE_BACK){
			Context activityContext = getContext();
			// getContext() must be an Activity, or this cast throws ClassCastException.
			Activity activity = (Activity) activityContext;
			activity.finish();
			res = true;
		}else{
			res = super.dispatchKeyEvent(key);
		}
		
		
		return res;
	}
	
	@Override
	public void hide(){
		
	}
	
}
