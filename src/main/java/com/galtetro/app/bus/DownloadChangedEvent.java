package com.galtetro.app.bus;

/**
 * {@link DownloadChangedEvent} notifies that the download state of an item changed.
 */
public class DownloadChangedEvent {
	
	/**
	 * Both fields are final, so a receiver cannot alter the event.
	 */
	public final long id;
	public final int state;
	
	public DownloadChangedEvent(long id, int state) {
		this.id = id;
		this.state = state;
	}

}
