/*
 * Callback fired when a list entry is removed, identified by which.
 */
package com.galtetro.app;

public interface RemoveListener {
		public void onRemove(int which);
}
