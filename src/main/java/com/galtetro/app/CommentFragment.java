/*
 * Shows the comments on one audio and lets the user post one. Each start asks the server whether
 * this session may comment; the answer shows either the post button or a reason for denial, and
 * then triggers the first page load. Further pages load in background tasks as the list nears its
 * end and are appended to the shared comments list that the adapter wraps, while thisPage and
 * lastItem track which page to request next. With no audio in the arguments, every task uses the
 * current audio of the hosting PlayerActivity. Posting a comment resets paging and reloads from
 * page 1.
 */
package com.galtetro.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtetro.app.data.Audio;
import com.galtetro.app.data.Comment;
import com.galtetro.app.model.ServerStatus;
import com.galtetro.app.model.ServerStatusResponse;
import com.galtetro.app.interfaces.OnMultiManager;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.utils.FragmentUtils;
import com.galtetro.app.view.CommentAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CommentFragment extends ListFragment implements
		AbsListView.OnScrollListener, ViewPager.OnPageChangeListener {

	private static final String TAG = "PlayerFragment";

	public static final String EXTRA_SHOW_ADS = "extra_show_ads";
	public static final String EXTRA_AUDIO = "extra_audio";
	public static final String EXTRA_ACTION_BAR = "action_bar";

	/**
	 * The one page load in flight: refreshData cancels any earlier load before starting a new one,
	 * and onStop cancels it.
	 */
	private RefreshDataTask task;
	private DataManager dataManager;
	private LoginManager loginManager;
	private CommentAdapter commentAdapter;
	private ArrayList<Comment> comments;
	/**
	 * lastItem is the list size at which the last page request was made, so one scroll position
	 * requests a page only once. thisPage is the 1-based page to fetch next.
	 */
	private int lastItem = 0, thisPage = 1;
	private CheckPremium checkPremium;
	private ServerStatusResponse mServerStatus;
	private CheckPermission permissionTask;
	private View addComment, commentPermission;
	private TextView permissionText;
	private Button btnAddComment;
	/**
	 * Set when the server answers "5", so that a posted comment is followed by a notice that it
	 * awaits approval.
	 */
	private boolean showModerationMessage = false;
	/**
	 * Null when the fragment was built by the showAds factory; the tasks and sendCommentPopup then
	 * use the PlayerActivity's current audio instead.
	 */
	private Audio mAudio;

	/**
	 * Stores no audio, so the comments follow whatever the host PlayerActivity reports as current.
	 * EXTRA_ACTION_BAR is absent, so onCreateView hides top_view.
	 */
	public static CommentFragment newInstance(boolean showAds) {
		Bundle b = new Bundle();
		b.putBoolean(EXTRA_SHOW_ADS, showAds);
		CommentFragment f = new CommentFragment();
		f.setArguments(b);
		return f;
	}

	/**
	 * Binds the fragment to one audio; showActionBar decides whether onCreateView shows the
	 * top_view row.
	 */
	public static CommentFragment newInstance(Audio audio,
			boolean showActionBar) {
		Bundle b = new Bundle();
		b.putSerializable(EXTRA_AUDIO, audio);
		b.putBoolean(EXTRA_ACTION_BAR, showActionBar);
		CommentFragment f = new CommentFragment();
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comments, container,
				false);
		addComment = view.findViewById(R.id.addComment);
		btnAddComment = view.findViewById(R.id.btn_addComment);
		commentPermission = view.findViewById(R.id.commentPermission);
		permissionText = view.findViewById(R.id.commentPermission);
		view.findViewById(R.id.btn_addComment).setOnClickListener(
				clickListener);
		if (getArguments().getBoolean(EXTRA_ACTION_BAR, false)) {
			view.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.top_view).setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A single snapshot of the server status, used by onStart to decide whether to check
		// permission and by the post button to detect a server that is down.
		mServerStatus = GaltetroApplication.getServerStatusResponse();
		mAudio = (Audio) getArguments().getSerializable(EXTRA_AUDIO);
		if (comments == null) {
			comments = new ArrayList<Comment>();
		} else {
			comments.clear();
		}
		// Paging restarts at page 1 each time the activity is created or recreated.
		lastItem = 0;
		thisPage = 1;
		dataManager = new DataManager(getActivity());
		loginManager = new LoginManager(getActivity());
		// The fragment is its own list's scroll listener, so onScroll drives paging.
		getListView().setOnScrollListener(this);
		// An adapter kept from an earlier view wraps the list cleared above and is set on the new
		// list view already: it learns that the list is empty and is dropped, so the first page
		// builds a new adapter around the new list below.
		if (commentAdapter != null)
			commentAdapter.notifyDataSetChanged();
		commentAdapter = null;
		comments = new ArrayList<Comment>();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Permission is checked, and through it the list is loaded, unless the server is known to
		// be down. A null response and a null status both count as up.
		if (mServerStatus == null
				|| mServerStatus.getStatus() == ServerStatus.UP
				|| mServerStatus.getStatus() == null) {
			// Only one permission check runs at a time; a check still running from an earlier
			// start is cancelled.
			if (permissionTask != null)
				permissionTask.cancel(true);
			permissionTask = new CheckPermission();
			permissionTask.execute();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// All background work is cancelled so that no callback updates views after the fragment
		// stops. onStart runs the permission check again.
		if (permissionTask != null) {
			permissionTask.cancel(true);
			permissionTask = null;
		}
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		if (checkPremium != null) {
			checkPremium.cancel(true);
			checkPremium = null;
		}

	}

	/**
	 * Shows the activity's progress spinner and starts a load of page thisPage, replacing any load
	 * still running. It does nothing while detached. On Honeycomb and later the task goes to the
	 * thread pool, so it is not queued behind other AsyncTasks on the default serial executor.
	 */
	private void refreshData() {
		Log.d(TAG, "Refresh data");
		Activity mActivity = getActivity();
		if (mActivity != null) {
			((ActionBarActivity) mActivity)
					.setSupportProgressBarIndeterminateVisibility(true);
			if (task != null)
				task.cancel(true);
			task = new RefreshDataTask();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						(Void[]) null);
			} else {
				task.execute();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Load the next page when within two screens of the end
		if (totalItemCount != 0
				&& firstVisibleItem + 2 * visibleItemCount >= totalItemCount
				&& lastItem < totalItemCount) {
			// The lastItem check keeps repeated scroll events from requesting the same page.
			// Example: 20 items, 5 visible, first visible at 10: 10 + 10 >= 20 and 0 < 20, so
			// lastItem becomes 20 and page 2 is requested. Later events at 20 items do nothing
			// until the list grows.
			lastItem = totalItemCount;
			thisPage++;
			refreshData();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// nothing to do
	}

	/**
	 * Asks the server, off the main thread, for the session's comment permission code on the
	 * current audio. onPostExecute turns the code into visible controls and then starts the page
	 * load.
	 */
	class CheckPermission extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Thread.currentThread().setName("CommentFragment:CheckPermission");

			String permission = null;
			Activity mActivity = getActivity();
			if (mActivity != null) {
				Audio mAudio = CommentFragment.this.mAudio;
				if (mAudio == null) {
					mAudio = ((PlayerActivity) getActivity())
							.getCurrentAudio();
				}
				if (mAudio != null)
					permission = dataManager.getCommentPermission(
							loginManager.getSessionID(), mAudio.getId());
			}
			// Null when the fragment is detached or no audio is known; onPostExecute then leaves
			// the views as they are.
			return permission;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {

				Log.d(TAG, "permission");

				// The comment area is shown for any code; the code only decides which of its
				// children is visible.
				addComment.setVisibility(View.VISIBLE);

				/*
				 * "0" and "5" allow commenting ("5" requires moderation);
				 * any other value denies it.
				 */
				if (result.equals("0") || result.equals("5")) {
					Log.d(TAG, "permission: PUEDE COMENTAR");
					btnAddComment.setVisibility(View.VISIBLE);
					commentPermission.setVisibility(View.GONE);
					if (result.equals("5")) {
						showModerationMessage = true;
					}
				} else {
					Log.d(TAG, "permission: NO PUEDE COMENTAR");
					btnAddComment.setVisibility(View.GONE);
					commentPermission.setVisibility(View.VISIBLE);
					// Codes 1 to 4 each set their own denial text. Any other code shows the
					// permission view with its text left unchanged.
					if (result.equals("1"))
						permissionText
								.setText("El propietario del audio te ha bloqueado");
					else if (result.equals("2"))
						permissionText
								.setText("Este audio no permite comentarios anónimos");
					else if (result.equals("3"))
						permissionText
								.setText("Este audio no permite comentarios");
					else if (result.equals("4"))
						permissionText
								.setText("El propietario sólo permite comentarios de los usuarios a los que sigue");
				}
				// The list loads only after permission is known, so comments and the post button
				// appear together. A repeated check (restart, pager page 1) loads the current page
				// only while it is not in the list yet, i.e. the list still ends at lastItem.
				if (getActivity() != null && comments.size() <= lastItem)
					refreshData();
			} else {
				if (!dataManager.isOnline()) {
				}
			}
		}
	}

	/**
	 * Fetches page thisPage of the current audio's comments and appends it to the shared list. The
	 * adapter is created on the first page that arrives.
	 */
	private class RefreshDataTask extends
			AsyncTask<Void, Void, ArrayList<Comment>> {

		public RefreshDataTask() {

		}

		@Override
		protected ArrayList<Comment> doInBackground(Void... params) {
			Thread.currentThread().setName("CommentFragment:RefreshDataTask");
			ArrayList<Comment> result = null;

			Log.d(TAG, "request section " + 1);

			Activity mActivity = getActivity();
			if (mActivity != null) {
				Audio mAudio = CommentFragment.this.mAudio;
				if (mAudio == null) {
					mAudio = ((PlayerActivity) getActivity())
							.getCurrentAudio();
				}
				if (mAudio != null)
					result = dataManager.getComments(mAudio.getId(), thisPage);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Comment> newComments) {
			Activity activity = getActivity();
			if (activity != null) {
				// Refreshes the offline bar of the nearest parent that supplies a MultiManager,
				// whether or not the page arrived.
				OnMultiManager host = FragmentUtils.getParent(
						CommentFragment.this, OnMultiManager.class);
				if (host != null) {
					MultiManager multimgr = host.obtainMultiManager();
					if (multimgr != null)
						multimgr.updateOfflineBar();
				}

				((ActionBarActivity) activity)
						.setSupportProgressBarIndeterminateVisibility(false);
				// A null page (the request failed) keeps the pages already shown; a later page
				// steps paging back, so the next scroll near the end asks for it again.
				if (newComments == null) {
					if (thisPage > 1) {
						thisPage--;
						lastItem = 0;
					}
				} else {
					if (comments != null) {
						comments.addAll(newComments);
					} else {
						comments = newComments;
					}

					Log.d(TAG, "Finish Load");
					Log.d(TAG, "response section: " + 1);

					// The adapter wraps the comments list itself, so each later page only needs a
					// change notification.
					if (commentAdapter == null) {
						if (comments != null) {
							commentAdapter = new CommentAdapter(activity,
									comments);
							setListAdapter(commentAdapter);
						}
					} else {
						commentAdapter.notifyDataSetChanged();
					}
				}
			}
		}

	}

	/******************************************************************************
	 * Popup para añadir comentarios
	 ******************************************************************************/
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_addComment:
				// When the server is reported down, the host activity shows the server's message
				// instead of the post dialog.
				if (mServerStatus != null
						&& mServerStatus.getStatus() == ServerStatus.DOWN) {
					((GaltetroActivity) getActivity()).serverDown(
							mServerStatus.getMessage(), false);
				} else {
					showCommentPopup(v);
				}
				break;
			}
		}
	};

	/**
	 * Builds a dialog from popup_comment. Enviar passes the inflated view to sendCommentPopup,
	 * which reads the typed text from it; Cancelar only closes the dialog.
	 */
	public void showCommentPopup(final View v) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.popup_comment, null, false);
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();
		alertDialog.setView(view);
		alertDialog.setTitle("Publicar Comentario");
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Enviar",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendCommentPopup(view);
					}
				});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancelar",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.show();
	}

	/**
	 * Posts the text only when the user is logged in and an audio is known, then shows the
	 * moderation notice if the permission code was "5". Whether or not it posted, it clears the
	 * list, drops the adapter and reloads from page 1.
	 */
	public void sendCommentPopup(View v) {
		Audio currentAudio;
		if (mAudio == null) {
			currentAudio = ((PlayerActivity) getActivity()).getCurrentAudio();
		} else {
			currentAudio = mAudio;
		}
		if (loginManager.isLogged() && currentAudio != null) {
			EditText text = v.findViewById(R.id.editText1);
			this.dataManager.commentAudio(loginManager.getSessionID(),
					currentAudio.getId(), text.getText().toString());
			if (showModerationMessage) {
				AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
						.create();
				alertDialog.setTitle("Moderación requerida");
				alertDialog
						.setMessage("Comentario enviado correctamente. En espera de su aprobación por el autor del audio.");
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				alertDialog.setIcon(R.drawable.icon);
				alertDialog.show();
			}

		}
		commentAdapter = null;
		comments.clear();
		lastItem = 0;
		thisPage = 1;
		refreshData();
	}

	/**
	 * Refreshes the stored premium flag from the server at most once every 24 hours, and only
	 * while online.
	 */
	private class CheckPremium extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			Thread.currentThread().setName("CommentFragment:CheckPremium");
			Boolean isPremium;
			// Comprobamos la validez de la versión premium.
			// Comprobamos la última vez que se comprobó y, como muy
			// pronto, se vuelve a comprobar a las 24 horas.
			Date lastPremiumCheck = loginManager.getLastPremiumCheck();
			Calendar calendar = Calendar.getInstance();
			// expire is now minus 24 hours. If it is 10:00 now, a last check at 08:00 the day
			// before falls before expire, so a new check runs; a last check at 11:00 that day does
			// not.
			calendar.add(Calendar.HOUR, -24);
			Date expire = calendar.getTime();
			if (dataManager.isOnline() && lastPremiumCheck.before(expire)) {
				Log.d(TAG, "Pre-premium");
				try {
					isPremium = dataManager.isPremium(loginManager
							.getSessionID());
					loginManager.setIsPremium(isPremium);
					loginManager.setLastPremiumCheck();
				} catch (Exception e) {
					Log.d(TAG, "Premium check failed", e);
				}
				Log.d(TAG, "Post-premium");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Checks permission again when the pager selects page 1. This also loads the current page if
	 * it is not in the list yet.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 1) {
			if (permissionTask != null)
				permissionTask.cancel(true);
			permissionTask = new CheckPermission();
			permissionTask.execute();
		}
	}
}
