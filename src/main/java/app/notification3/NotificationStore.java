package app.notification3;

import android.util.SparseArray;

/**
 * Keeps track of notifications by their id.
 */

public class NotificationStore<T extends BaseNotificationItem> {
	private final SparseArray<T> notifications = new SparseArray<>();

	/**
	 * Stores the given notification under its id, replacing any previous one.
	 */
	public void store(T notification) {
		// A replaced notification is dropped from the store but not cancelled.
		notifications.remove(notification.getNotificationId());
		notifications.put(notification.getNotificationId(), notification);
	}

	/**
	 * Removes the notification if exists, and cancels the notification.
	 */
	public void cancel(int notificationId) {
		BaseNotificationItem notification = remove(notificationId);
		if (notification == null) return;
		notification.cancel2();
	}

	/**
	 * Cleanup.
	 */
	public void cancelAll() {
		// The store is emptied before any cancel2 call, so it ends up empty even if a cancel
		// throws partway.
		SparseArray<T> localArray = this.notifications.clone();
		this.notifications.clear();

		for (int i = 0; i < localArray.size(); i++) {
			localArray.get(localArray.keyAt(i)).cancel2();
		}
	}

	/**
	 * Gets the notification. Returns null if it doesn't exist.
	 *
	 * @return The {@link BaseNotificationItem} if it exists. Null if it doesn't exist.
	 */
	public T get(int notificationId) {
		return notifications.get(notificationId);
	}

	/**
	 * Removes the notification.
	 *
	 * @return The {@link BaseNotificationItem} that was removed, or null if it didn't exist.
	 */
	public T remove(int notificationId) {
		T notification = get(notificationId);
		if (notification == null) return null;
		notifications.remove(notificationId);
		return notification;
	}

	/**
	 * Unknown ids are ignored. The update is not forced, so subclasses may skip it when the state
	 * is unchanged.
	 */
	public void refresh(int notificationId, int state) {
		T notification = get(notificationId);
		if (notification == null) return;
		notification.setState(state);
		notification.refresh(false);
	}

	public void updateProgress(int notificationId, int progress, int total) {
		T notification = get(notificationId);
		if (notification == null) return;
		// State 3 is set first so that the refresh inside setProgress reports it and acknowledges
		// it.
		notification.setState(3);
		notification.setProgress(progress, total);
	}
}
