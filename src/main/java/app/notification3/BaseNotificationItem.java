package app.notification3;

import android.app.NotificationManager;
import android.content.Context;

import com.galtetro.app.GaltetroApplication;

/**
 * Abstract notification.
 */

public abstract class BaseNotificationItem {
	private NotificationManager manager;
	private int notificationId;
	private int progress;
	private int total;
	private String title;
	private String text;

	/**
	 * Both start at 0, so hasChanged() is false until setState stores a different value.
	 */
	private int state = 0;
	private int acknowledgedState = 0;

	/**
	 * Handle the changes in the current state.
	 *
	 * @param hasChanged If state has changed since the last update.
	 * @param newState The new state.
	 * @param force Should the notification be updated even if state hasn't changed.
	 */
	public abstract void onUpdate(boolean hasChanged, int newState, boolean force);

	public BaseNotificationItem(int notificationId, String title, String text) {
		this.notificationId = notificationId;
		this.title = title;
		this.text = text;
	}

	/**
	 * cancel the notification.
	 */
	public void cancel2() {
		getManager().cancel(notificationId);
	}

	public String getText() {
		return text;
	}

	public int getNotificationId() {
		return notificationId;
	}

	/**
	 * Looked up once on first use from AppContext, then reused.
	 */
	protected NotificationManager getManager() {
		if (manager == null) {
			manager = (NotificationManager) GaltetroApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		}

		return manager;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Marks the current state as acknowledged.
	 *
	 * @return the new acknowledged state.
	 */
	public int acknowledge() {
		return acknowledgedState = state;
	}

	public String getTitle() {
		return title;
	}

	public int getTotal() {
		return total;
	}

	public boolean hasChanged() {
		return acknowledgedState != state;
	}

	/**
	 * @param text To display.
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @param title To display.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Calls onUpdate with the current state.
	 */
	public void refresh(boolean force) {
		// Argument order matters: hasChanged() is read before acknowledge() clears the difference;
		// swapped, onUpdate would always get false.
		onUpdate(hasChanged(), acknowledge(), force);
	}

	/**
	 * Sets the progress and total, then calls refresh(true).
	 */
	public void setProgress(int progress, int total) {
		this.progress = progress;
		this.total = total;
		// Always forced, so onUpdate runs even when the state is unchanged.
		refresh(true);
	}

	/**
	 * Sets the current state of the notification.
	 */
	public void setState(int state) {
		this.state = state;
	}
}
