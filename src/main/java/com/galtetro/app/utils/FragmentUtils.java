package com.galtetro.app.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class FragmentUtils {
    /**
     * Helper used to get a reference to the nearest parent (or its activity)
     * which implements the callback interface given
     * @param frag fragment
     * @param callbackInterface interface to check for
     * @param <T> type checked
     * @return a reference to it, null if fragment doesn't have this parent
     */
    public static <T> T getParent(Fragment frag, Class<T> callbackInterface) {
        //ask nearest parent
        Object parent = frag.getParentFragment();
        // The parent fragment wins when it implements the interface. The activity is checked only
        // as a fallback.
        if (parent == null || !callbackInterface.isInstance(parent)) {
            //we didn't find it at parent level, check in activity.
            FragmentActivity activity = frag.getActivity();
            if (activity != null && callbackInterface.isInstance(activity)) {
                parent = activity;
            } else {
                parent = null;
            }
        }
        // This unchecked cast holds because isInstance passed. When neither parent nor activity
        // matches, null is returned.
        return (T) parent;
    }
}
