/*
 * Makes the media route button open AudioMediaRouteControllerDialogFragment as its controller
 * dialog instead of the default fragment.
 */
package com.galtetro.app.dialogs.cast;

import androidx.mediarouter.app.MediaRouteDialogFactory;

public class AudioMediaRouteDialogFactory extends MediaRouteDialogFactory
{
        /**
         * Use our custom controller dialog fragment (i.e., {@link
         * AudioMediaRouteControllerDialogFragment}).
         */
        @Override public AudioMediaRouteControllerDialogFragment onCreateControllerDialogFragment()
        {
                return new AudioMediaRouteControllerDialogFragment();
        }
}
