/*
 * Download listener that turns FileDownloader callbacks into notification work handled by
 * subclasses. When a task becomes pending, notify asks the subclass for a notification item
 * (unless isIgnored returns true) and puts it in the NotificationStore; cancelNotification is then
 * called. started and retry also call cancelNotification after the base behavior. Progress
 * callbacks go to onProgress, while completed, error and paused all go to updateNotification.
 * blockComplete and warn do nothing.
 */
package app.notification3;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

public abstract class NotificationListener extends FileDownloadListener {
	private final NotificationStore store;

	public NotificationListener(NotificationStore store) {
		// A store is required; construction fails with IllegalArgumentException when none is
		// given.
		if (store == null) {
			throw new IllegalArgumentException("helper must not be null!");
		}

		this.store = store;
	}

	@Override
	protected void blockComplete(BaseDownloadTask item) {

	}

	@Override
	protected void completed(BaseDownloadTask item) {
		updateNotification(item);
	}

	@Override
	protected void error(BaseDownloadTask item, Throwable throwable) {
		updateNotification(item);
	}

	@Override
	protected void paused(
			BaseDownloadTask item,
			int deliveredBytes,
			int totalBytes
	) {
		updateNotification(item);
	}

	@Override
	protected void pending(BaseDownloadTask item, int x, int y) {
		notify(item);
		cancelNotification(item);
	}

	@Override
	protected void progress(BaseDownloadTask item, int deliveredBytes, int totalBytes) {
		onProgress(item, deliveredBytes, totalBytes);
	}

	@Override
	protected void retry(
			BaseDownloadTask item,
			Throwable throwable,
			int deliveredBytes,
			int totalBytes
	) {
		super.retry(item, throwable, deliveredBytes, totalBytes);
		cancelNotification(item);
	}

	@Override
	protected void started(BaseDownloadTask item) {
		super.started(item);
		cancelNotification(item);
	}

	@Override
	protected void warn(BaseDownloadTask item) {

	}

	public void notify(BaseDownloadTask item) {
		if (isIgnored(item)) {
			return;
		}

		BaseNotificationItem notification = createNotification(item);
		if (notification != null) {
			store.store(notification);
		}
	}

	protected boolean isIgnored(BaseDownloadTask item) {
		return false;
	}

	protected abstract BaseNotificationItem createNotification(BaseDownloadTask item);

	public abstract void updateNotification(BaseDownloadTask item);

	public abstract void cancelNotification(BaseDownloadTask item);

	public abstract void onProgress(
			BaseDownloadTask item,
			int deliveredBytes,
			int totalBytes
	);

}
