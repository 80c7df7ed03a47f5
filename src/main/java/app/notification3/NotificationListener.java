package app.notification3;

import download.DownloadItem;
import download.Listener;

/**
 * Routes download callbacks to the subclass hooks. Completed, error and paused all go to
 * updateNotification.
 */
public abstract class NotificationListener extends Listener {
	private final NotificationStore store;

	public NotificationListener(NotificationStore store) {
		if (store == null) {
			throw new IllegalArgumentException("helper must not be null!");
		}

		this.store = store;
	}

	@Override
	protected void blockComplete(DownloadItem item) {

	}

	@Override
	protected void completed(DownloadItem item) {
		updateNotification(item);
	}

	@Override
	protected void error(DownloadItem item, Throwable throwable) {
		updateNotification(item);
	}

	@Override
	protected void paused(
			DownloadItem item,
			int deliveredBytes,
			int totalBytes
	) {
		updateNotification(item);
	}

	@Override
	protected void pending(DownloadItem item, int x, int y) {
		// A new notification is stored first, then cancelNotification is called for the same item.
		notify(item);
		cancelNotification(item);
	}

	@Override
	protected void progress(DownloadItem item, int deliveredBytes, int totalBytes) {
		onProgress(item, deliveredBytes, totalBytes);
	}

	@Override
	protected void retry(
			DownloadItem item,
			Throwable throwable,
			int deliveredBytes,
			int totalBytes
	) {
		super.retry(item, throwable, deliveredBytes, totalBytes);
		cancelNotification(item);
	}

	@Override
	protected void started(DownloadItem item) {
		super.started(item);
		cancelNotification(item);
	}

	@Override
	protected void warn(DownloadItem item) {

	}

	public void notify(DownloadItem item) {
		if (isIgnored(item)) {
			return;
		}

		// A null result is allowed and stores nothing.
		Notification2 notification = createNotification(item);
		if (notification != null) {
			store.store(notification);
		}
	}

	/**
	 * By default no item is ignored.
	 */
	protected boolean isIgnored(DownloadItem item) {
		return false;
	}

	protected abstract Notification2 createNotification(DownloadItem item);

	public abstract void updateNotification(DownloadItem item);

	public abstract void cancelNotification(DownloadItem item);

	public abstract void onProgress(
			DownloadItem item,
			int deliveredBytes,
			int totalBytes
	);

}
