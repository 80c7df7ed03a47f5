package com.galtetro.app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class FragmentHelper {
  /**
   * Checks the direct parent fragment first, then the result of L5(). Returns null if neither
   * matches the type.
   */
  public static <T> T findParentOfType(Fragment fragment, Class<T> type) {
      Fragment parentFragment = fragment.getParentFragment();
      T parentOfType = null;
      if (parentFragment != null && type.isInstance(parentFragment)) {
          parentOfType = (T) parentFragment;
      }
      // if the parent fragment is not an instance of the given type, go ahead and check the activity
      if (parentOfType == null) {
          FragmentActivity activity = fragment.getActivity();
          if (activity != null && type.isInstance(activity)) {
              parentOfType = (T) activity;
          }
      }
      return parentOfType;
  }
}
