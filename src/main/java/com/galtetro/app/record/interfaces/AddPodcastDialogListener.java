/*
 * Callbacks for a dialog that either accepts a given name or is cancelled.
 */
package com.galtetro.app.record.interfaces;

public interface AddPodcastDialogListener {

	void onAccept(String name);

	void onCancel();
}
