/*
 * Supplies the route controller fragment with an AudioMediaRouteControllerDialog and turns off its
 * volume control before returning it.
 */
package com.galtetro.app.dialogs.cast;

import android.content.Context;
import android.os.Bundle;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

public class AudioMediaRouteControllerDialogFragment extends
        MediaRouteControllerDialogFragment
{
	private AudioMediaRouteControllerDialog mCustomControllerDialog;
	@Override public AudioMediaRouteControllerDialog onCreateControllerDialog(
			Context context, Bundle savedInstanceState)
	{
		// The one-argument constructor applies the CastDialog style and registers the cast
		// consumer.
		mCustomControllerDialog = new AudioMediaRouteControllerDialog(context);
		mCustomControllerDialog.setVolumeControlEnabled(false);
		return mCustomControllerDialog;
	}
}
