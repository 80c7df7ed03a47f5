/*
 * Runs the main drawer screen. After a login check, it builds a fixed list of ten menu options,
 * each pairing a label and icons with a fragment (index 0, search, has none), and swaps the chosen
 * fragment into the content frame. A drawer click only checks a list position; the fragment swap
 * happens when the drawer finishes closing, through loadFragmentSelected, which sends every non My
 * Audios choice to My Audios while the cached server status is DOWN. selectedItem records which
 * entry is on screen, and -1 forces the next load to replace the fragment. Incoming intents can
 * ask for a page, the player, a search or a full shutdown.
 */
package com.galtetro.app;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.galtetro.app.data.AppMessage;
import com.galtetro.app.data.MenuOption;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.model.ServerStatus;
import com.galtetro.app.model.ServerStatusResponse;
import com.galtetro.app.dialogs.NewVersionDialogFragment;
import com.galtetro.app.explore.ExploreFragment;
import com.galtetro.app.explore.RankingFragment;
import com.galtetro.app.explore.SearchActivity;
import com.galtetro.app.interfaces.OnBackPressed;
import com.galtetro.app.interfaces.OnMultiManager;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.myaudios.MyAudiosFragment;
import com.galtetro.app.parse.jobs.AnonymousSessionPatchJob;
import com.galtetro.app.parse.jobs.SurpriseCategoriesJob;
import com.galtetro.app.ui.login.activity.LoginMainActivity;
import com.galtetro.app.util.DeepLinkRouter;
import com.galtetro.app.subscriptions.SubscriptionsFragment;
import com.galtetro.app.utils.GaltetroUtils;
import com.galtetro.app.utils.UserPreferences;
import com.galtetro.app.view.MenuAdapter;

import java.util.ArrayList;

/**
 * MyGaltetro activity
 */
public class MyGaltetroActivity extends GaltetroActivity implements OnMultiManager {

    private static final String TAG = "MyIvoxActivity";

	// UI

    // drawer
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ListView mDrawerList;

    public boolean close = false;

    /**
     * Position of the entry whose fragment is showing; -1 means none, so any position differs from
     * it and gets loaded.
     */
    private int selectedItem = -1;
	/**
	 * Fragment taken from the selected MenuOption; configuration changes are forwarded to it.
	 */
	Fragment mCurrentFragment;

	/**
	 * Set through setMultiManager and may stay null, so every use checks it first.
	 */
	private MultiManager multimgr;

	/**
	 * Queue that showMessagesApp consumes from the front.
	 */
	ArrayList<AppMessage> messages = null;
	/**
	 * Latest help popup; each show call replaces it and hideHelp dismisses only this one.
	 */
	private PopupWindow pw;

	public static final String PREFS_NAME = "GaltetroApp";
	public static final String SHOW_FRAGMENT = "show_fragment";
    /**
     * Indexes into the list built by buildMenuOptions, so they hold only while that list keeps its
     * order.
     */
    public static final int MY_AUDIOS_INDEX = 4;
    public static final int SETTINGS_INDEX = 8;
    public static final int SUBSCRIPTIONS_INDEX = 3;
    private static final String ALERT_TYPE_LINK = "link";
    private MenuAdapter menuAdapter;
	/**
	 * Static, so PlayerService is started once per process rather than once per activity instance.
	 */
	static boolean started = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		// Window features must be requested before setContentView, which is why this precedes the
		// layout.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // When not logged in, checkLogged has already opened login and finished this activity;
        // drawer setup is skipped, yet the player and version steps below still run.
        if(checkLogged()) {
			if (!started) {
				startService(new Intent(this, PlayerService.class));
				started = true;
			}

			setContentView(R.layout.myivoox2);

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			// Defaults to 1, the first entry that has a fragment, because 0 is search.
			int page = getIntent().getIntExtra(SHOW_FRAGMENT, 1);
			ArrayList<MenuOption> values = buildMenuOptions();

			menuAdapter = new MenuAdapter(this, values);
			menuAdapter.setMenuPosition(page);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mDrawerList.setItemsCanFocus(true);
			mDrawerList.setAdapter(menuAdapter);
			mDrawerList.setOnItemClickListener(new MenuClickListener());

			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					R.drawable.ic_drawer, /* nav drawer icon to replace 'Up' caret */
					R.string.drawer_open, /* "open drawer" description */
					R.string.drawer_close /* "close drawer" description */
			) {
				// Title and subtitle shown before the drawer opened, kept so closing can restore
				// them over the drawer_open text.
				String currentTitle;
				CharSequence currentSubtitle;

				/** Called when a drawer has settled in a completely closed state. */
				public void onDrawerClosed(View view) {
					// The checked position was set by onSelectedItem, so closing the drawer is
					// what actually loads the chosen fragment.
					int position = mDrawerList.getCheckedItemPosition();
					loadFragmentSelected(position, currentTitle, currentSubtitle);
					currentTitle = null;
				}

				/** Called when a drawer has settled in a completely open state. */
				public void onDrawerOpened(View drawerView) {
					// getTitle may return null, hence the guard before toString.
					currentTitle = getSupportActionBar().getTitle() != null ? getSupportActionBar().getTitle().toString() : null;
					currentSubtitle = getSupportActionBar().getSubtitle();
					getSupportActionBar().setTitle(R.string.drawer_open);
					getSupportActionBar().setSubtitle(null);
					// onPrepareOptionsMenu then hides the action items while the drawer is open.
					supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
				}
			};

			// Set the drawer toggle as the DrawerListener
			mDrawerToggle.setDrawerIndicatorEnabled(true);
			mDrawerLayout.setDrawerListener(mDrawerToggle);

			// The first page is loaded directly here, not through a drawer close.
			mDrawerList.setItemChecked(page, true);
			loadFragmentSelected(page);
			handleIntent(getIntent());
		}
		boolean showPlayer = getIntent().getBooleanExtra(
				"extra_show_player", false);
		if (showPlayer) {

			Intent playerIntent;
			// With a current radio the player is opened through a radio deep link; otherwise
			// PlayerActivity is asked to show the player.
			if (PlayList.getInstance().getCurrentRadio() != null) {
				playerIntent = DeepLinkRouter.radioIntent(this, PlayList
						.getInstance().getCurrentRadio().getId(), false);
			} else {
				playerIntent = new Intent(this, PlayerActivity.class);
				playerIntent.putExtra("extra_show_player", true);
			}

			startActivity(playerIntent);
			// Clears the flag on the stored intent so later reads of getIntent no longer ask for
			// the player.
			getIntent().putExtra("extra_show_player", false);
		}

		final UserPreferences prefs = new UserPreferences(this);

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			int version = pInfo.versionCode;
			// Shows the dialog when the installed versionCode exceeds the stored one: stored 40
			// and installed 41 shows it and stores 41, so the next launch shows nothing.
			if (prefs.getNewVersion() < version) {
				DialogFragment newFragment = new NewVersionDialogFragment();
				newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
				newFragment.show(getSupportFragmentManager(),
						"newVersionDialog");
			}
			prefs.setNewVersion(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Queued on every creation while the preference still reports the download missing.
		if (!prefs.isSurpriseDownloaded()) {
			SurpriseCategoriesJob job = new SurpriseCategoriesJob(getApplicationContext());
			GaltetroJobManager.getInstance(getApplicationContext()).addJob(job);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
        LoginManager lm = new LoginManager(getApplicationContext());
        // Only anonymous sessions whose id is exactly six characters get the patch job; the null
        // test must come first so length is never read on null.
        if(lm.getSessionID() != null && lm.isAnonymous() && lm.getSessionID().length() == 6){
			AnonymousSessionPatchJob job = new AnonymousSessionPatchJob(getApplicationContext());
            GaltetroJobManager.getInstance(getApplicationContext()).addJob(job);
        }
		EasyTracker.getInstance(this).activityStart(this);
		// selectedItem above 0 excludes both "none" (-1) and search (0), which have no title of
		// their own to restore.
		if(menuAdapter != null && selectedItem > 0){
			MenuOption option = menuAdapter.getItem(selectedItem);
			getSupportActionBar().setTitle(option.getName());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}


	/**
	 * remove current fragment from container and transaction
	 */
	public void removeCurrentFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
		// If the frame is empty, an empty transaction is still committed.
		Fragment currentFrag = getSupportFragmentManager().findFragmentById(
				R.id.content_frame);
		if (currentFrag != null) {
			transaction.remove(currentFrag);
		}

		transaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment currentFrag = getSupportFragmentManager().findFragmentById(
				R.id.content_frame);
		// Passes the result on so the fragment in the content frame receives it as well.
		if(currentFrag != null) {
            currentFrag.onActivityResult(requestCode, resultCode, data);
        }
	}

	/*
	 * When using the ActionBarDrawerToggle, you must call it during onPostCreate() and
	 * onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
		if (mCurrentFragment != null) {
			mCurrentFragment.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onServerStatus(ServerStatusResponse status) {
		/*
		 * no alert dialog show if status come and current position is the
		 * Mis audios menu item
		 */
		if (selectedItem != MY_AUDIOS_INDEX) {
			super.onServerStatus(status);
		}
	}

	public ActionBarDrawerToggle getDrawerToggle() {
		return mDrawerToggle;
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout.isDrawerOpen(mDrawerList);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Every action item except menu_more is hidden while the drawer is open and shown again
		// once it closes.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getItemId() == R.id.menu_more)
				continue;
			item.setVisible(!isDrawerOpen());
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// With the drawer indicator on, a home tap counts as handled even if the toggle did not
		// consume it; with it off, as on a pushed sub-screen, home falls through to the parent
		// class.
		if (mDrawerToggle.isDrawerIndicatorEnabled()
				&& (mDrawerToggle.onOptionsItemSelected(item) || item
						.getItemId() == android.R.id.home)) {
			return true;
		}

		boolean result = true;
		switch (item.getItemId()) {

		case R.id.mnu_feedback:
			String[] to = { "contact@app.example" };
			Intent gmail = new Intent(Intent.ACTION_SEND);
			gmail.putExtra(Intent.EXTRA_EMAIL, to);
			gmail.setData(Uri.parse("contact@app.example"));
			String subject = "Contacto desde la aplicaci\ufffdn para Android";
			gmail.putExtra(Intent.EXTRA_SUBJECT, subject);
			gmail.setType("text/plain");
			// ActivityNotFoundException is caught for devices with no app that accepts
			// ACTION_SEND.
			try {
				startActivity(gmail);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// With one entry left, the pop below returns to the top-level screen, so the drawer
		// indicator and the selected entry's title come back.
		if (fragmentManager.getBackStackEntryCount() == 1) {
			mDrawerToggle.setDrawerIndicatorEnabled(true);
			// change action bar title with menu item title
			if (selectedItem > -1 && selectedItem < mDrawerList.getCount()) {
				MenuOption option = (MenuOption) mDrawerList
						.getItemAtPosition(selectedItem);
				if (option != null) {
					getSupportActionBar().setTitle(option.getName());
				}
			}
		}
		// check if active fragment need onbackpressed
		Fragment currentFrag = getSupportFragmentManager().findFragmentById(
				R.id.content_frame);
		// The fragment is notified, but this does not stop the default handling that follows.
		if (currentFrag instanceof OnBackPressed) {
			((OnBackPressed) currentFrag).onBackPressed();
		}

		// An empty back stack closes the activity; otherwise the top entry is popped and the
		// content frame cleared.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			finish();
		} else {
			getSupportFragmentManager().popBackStack();
			removeCurrentFragment();
		}
	}

	@Override
	public MultiManager obtainMultiManager() {
		return multimgr;
	}

	@Override
	public void setMultiManager(MultiManager multimgr) {
		this.multimgr = multimgr;
	}

	@Override
	public void playOneAudio() {
		// Does nothing until a manager has been registered through setMultiManager.
		if (multimgr != null) {
			multimgr.playOneAudio(false);
			multimgr.clearSelection();
		}
	}

	/**
	 * Check if should show login or myivox screen
	 */
	private boolean checkLogged() {
		LoginManager lm = new LoginManager(this);
		// Returns false after starting login and finishing; callers must then skip all drawer
		// setup.
		if (!lm.isLogged()) {
			Log.d(TAG, "no credentials :(");
			Intent intent = new Intent(this, LoginMainActivity.class);
			startActivity(intent);
			finish();

			return false;
		} else {
			// Marks the menu help as shown on the first logged-in start.
			if (!lm.menuHelpShown()) {
				lm.setMenuHelpShown(true);
			}
			Log.d(TAG, "sessionID present: " + (lm.getSessionID() != null));
		}

		return true;
	}

	/**
	 * Perform action when user click in drawer menu
	 *
	 * @param position
	 */
	private void onSelectedItem(int position) {
		ServerStatusResponse status = GaltetroApplication.getServerStatusResponse();
		boolean serverDown = false;
		// A DOWN status blocks every position except My Audios.
		if (status != null && status.getStatus() == ServerStatus.DOWN
				&& position != MY_AUDIOS_INDEX) {
			serverDown = true;
		}
		// When blocked, or on a repeat tap, only the drawer closes; the close callback then
		// reloads the still-checked old position, which only restores its title.
		if (position != selectedItem && !serverDown) {
			// Search is not checked, so after the drawer closes the previous entry stays selected
			// and keeps its title.
			if(position == 0){
				onSearchRequested();
                mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerList.setItemChecked(position, true);
				menuAdapter.setMenuPosition(position);
				mDrawerLayout.closeDrawer(mDrawerList);
			}
		} else {
            mDrawerLayout.closeDrawer(mDrawerList);
		}

	}

    protected void loadFragmentSelected(int position){
        // Null title and subtitle mean the option name is used and the subtitle cleared.
        loadFragmentSelected(position, null, null);
    }

	/**
	 * Change current fragment when click in drawer menu
	 *
	 * @param position
	 *            menu selected item
	 */
	@SuppressWarnings("deprecation")
	protected void loadFragmentSelected(int position, String title, CharSequence subtitle) {
		MenuOption option;

		ServerStatusResponse status = GaltetroApplication.getServerStatusResponse();
		// Server-down branch: showing Ranking (5) and picking Explore (2) gives wasOther true,
		// selectedItem -1, then a recursive load of index 4 that replaces the fragment; already on
		// My Audios, selectedItem stays 4 and nothing reloads.
		if (status != null && status.getStatus() == ServerStatus.DOWN
				&& position != MY_AUDIOS_INDEX) {
            getSupportActionBar().setTitle(title);
			boolean wasOther = selectedItem != MY_AUDIOS_INDEX;
			serverDown(status.getMessage(), wasOther);
			// A rebuilt adapter makes new fragment instances for every entry.
			menuAdapter = new MenuAdapter(this, buildMenuOptions());
			menuAdapter.setMenuPosition(MY_AUDIOS_INDEX);
			selectedItem = wasOther ? -1 : MY_AUDIOS_INDEX;
			mDrawerList.setAdapter(menuAdapter);
			mDrawerList.setItemChecked(MY_AUDIOS_INDEX, true);
			if (wasOther) {
				// Position 4 skips this branch in the recursive call and differs from -1, so the
				// fragment is replaced.
				loadFragmentSelected(MY_AUDIOS_INDEX);
			}

            supportInvalidateOptionsMenu();
		} else if (position < mDrawerList.getCount()) {

			option = (MenuOption) mDrawerList.getItemAtPosition(position);
			if (option != null && option.getFragment() != null) {
				if (position != selectedItem) {
					mCurrentFragment = option.getFragment();
					if (mCurrentFragment != null) {
						// remove back stack and add new fragment
						FragmentManager fragmentManager = getSupportFragmentManager();
						// The whole back stack is cleared first, so a top-level entry always
						// starts with no pushed screens.
						fragmentManager.popBackStack(
								null,
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
						FragmentTransaction transaction = fragmentManager
								.beginTransaction();
						transaction.replace(R.id.content_frame,
								mCurrentFragment);
						transaction.commit();
					}

					getSupportActionBar().setTitle(option.getName());
					mDrawerToggle.setDrawerIndicatorEnabled(true);
				} else{
                    // Same entry again, as after a drawer close: the title saved when the drawer
                    // opened wins over the option name, and the indicator is left as it was.
                    if (title != null){
                        getSupportActionBar().setTitle(title);
                        mDrawerToggle.setDrawerIndicatorEnabled(mDrawerToggle.isDrawerIndicatorEnabled());
                    } else {
                        getSupportActionBar().setTitle(option.getName());
                        mDrawerToggle.setDrawerIndicatorEnabled(mDrawerToggle.isDrawerIndicatorEnabled());
                    }
                }
				menuAdapter.setMenuPosition(position);
				// Recorded after the swap so the same-position test above sees the previous entry.
				selectedItem = position;
				mDrawerList.setItemChecked(selectedItem, true);
			} else if (title != null){
                getSupportActionBar().setTitle(title);
                mDrawerToggle.setDrawerIndicatorEnabled(true);
            }
            // A null subtitle, as from the one-argument overload, clears it.
            getSupportActionBar().setSubtitle(subtitle);
            supportInvalidateOptionsMenu();
		}
	}

	public void resetActionBarTitle() {
		MenuOption option = (MenuOption) mDrawerList
				.getItemAtPosition(selectedItem);
		getSupportActionBar().setTitle(option.getName());
	}

	public void showMessagesApp() {
		// Each call shows the first message only if its type is "link", drops it whatever its
		// type, then recurses until the list is empty, so several link dialogs can stack.
		Log.d(TAG, "entro en show messages: " + messages.size());
		if (messages.size() > 0) {
			final AppMessage appMessage = messages.get(0);
			Log.d(TAG, "messages size: " + messages.size() + " tipo:"
					+ appMessage.getType());
			if (appMessage.getType().equals(ALERT_TYPE_LINK)) {
				Log.d(TAG, "entro en type link");
				new AlertDialog.Builder(this)
						.setTitle("galteTro informa")
						.setMessage(appMessage.getMessage())
						.setPositiveButton("Ir",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										String url = appMessage.getExtra1();
										if (!url.startsWith("http://")
												&& !url.startsWith("https://"))
											url = "http://" + url;
										// Catches failures such as no app able to view the URI.
										try {
											Intent browse = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse(url));
											startActivity(browse);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								})
						.setNegativeButton("Cancelar",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();

			}
			messages.remove(0);
			showMessagesApp();
		}

	}

	protected void showConnectionError() {
		// A dialog shown on a finishing activity can fail to attach its window, so none is shown
		// then.
		if (!isFinishing()) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Error de conexi\ufffdn");
			alertDialog
					.setMessage("No hemos podido conectar con el servidor. Comprueba tu conexi\ufffdn a internet.");
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDialog.setIcon(R.drawable.icon);
			alertDialog.show();
		}

	}

	public void showHomeHelp() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The popup is sized to the full display and focusable, so it covers the screen until
		// hideHelp dismisses it.
		pw = new PopupWindow(inflater.inflate(R.layout.popup_help_home, null,
				false), getWindowManager().getDefaultDisplay().getWidth(),
				getWindowManager().getDefaultDisplay().getHeight(), true);
		GaltetroUtils.fixPopupWindow(pw);
		pw.showAtLocation(findViewById(android.R.id.content), Gravity.CENTER,
				0, 0);
	}

	public void showMenuHelp() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		pw = new PopupWindow(inflater.inflate(R.layout.popup_help_menu, null,
				false), getWindowManager().getDefaultDisplay().getWidth(),
				getWindowManager().getDefaultDisplay().getHeight(), true);
		GaltetroUtils.fixPopupWindow(pw);
		pw.showAtLocation(findViewById(android.R.id.content), Gravity.CENTER,
				0, 0);

	}

	public void hideHelp(View v) {
		pw.dismiss();
	}

	/**
	 * The click listener for ListView in the navigation drawer
	 */
	private class MenuClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			onSelectedItem(position);
		}
	}

	/**
	 * List order defines the drawer indexes that MY_AUDIOS_INDEX, SUBSCRIPTIONS_INDEX and
	 * SETTINGS_INDEX rely on; each call creates fresh fragment instances.
	 */
	public ArrayList<MenuOption> buildMenuOptions(){
		ArrayList<MenuOption> values = new ArrayList<>();
		values.add(new MenuOption(" Buscar", R.drawable.ic_action_search,
				R.drawable.ic_action_search, null));
		values.add(new MenuOption(" Te Sugerimos", R.drawable.home_menu,
				R.drawable.home_menu_w, new HomeFragment()));
		values.add(new MenuOption(" Explorar Categor\u00edas",
				R.drawable.explorar_menu, R.drawable.explorar_menu_w,
				new ExploreFragment()));
		values.add(new MenuOption(" Suscripciones", R.drawable.rss_menu,
				R.drawable.rss_menu_w, new SubscriptionsFragment()));
		values.add(new MenuOption(" Mis Audios", R.drawable.misaudios_menu,
				R.drawable.misaudios_menu_w, new MyAudiosFragment()));
		values.add(new MenuOption(" Ranking Podcasts", R.drawable.top_menu,
				R.drawable.top_menu_w, new RankingFragment()));
		values.add(new MenuOption(" Historial de escuchas",
				R.drawable.historial_menu, R.drawable.historial_menu_w,
				new HistoryFragment()));
		values.add(new MenuOption(" Audios que me gustan", R.drawable.like_menu,
				R.drawable.like_menu_w, new FavouriteFragment()));
		values.add(new MenuOption(" Ajustes", R.drawable.ajustes_menu,
				R.drawable.ajustes_menu_w, new AdjustmentsFragment()));
		values.add(new MenuOption(" Ayuda", R.drawable.ayuda_menu,
                R.drawable.ayuda_menu_w, new HelpFragment()));
        return values;
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored first so later getIntent calls, including the extra reset below, act on the new
        // intent.
        setIntent(intent);
        handleIntent(intent);
        Bundle b = intent.getExtras();
        if(b != null){
			Log.d(TAG, "b != null");
            // A true "close" extra cancels the player notification, stops PlayerService, finishes
            // and ends the whole process.
            if(b.containsKey("close") && b.getBoolean("close")) {
				String ns = Context.NOTIFICATION_SERVICE;
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
				mNotificationManager.cancel(R.id.notificationId);
                stopService(new Intent(this, PlayerService.class));
                finish();
				System.exit(0);
            } else if(b.containsKey(SHOW_FRAGMENT)){
				// Goes through the one-argument overload, so the page's own name becomes the
				// title.
				int page = b.getInt(SHOW_FRAGMENT);
                loadFragmentSelected(page);
            } else if(b.containsKey("extra_show_player")){
				// Sets the title of entry 1 before the player opens, so that name shows after
				// returning; without an adapter the list is built just to read it.
				if(menuAdapter != null){
					MenuOption option = menuAdapter.getItem(1);
					getSupportActionBar().setTitle(option.getName());
				} else {
					MenuOption option = buildMenuOptions().get(1);
					getSupportActionBar().setTitle(option.getName());
				}
				Intent playerIntent;
				if (PlayList.getInstance().getCurrentRadio() != null) {
					playerIntent = DeepLinkRouter.radioIntent(this, PlayList
							.getInstance().getCurrentRadio().getId(), false);
				} else {
					playerIntent = new Intent(this, PlayerActivity.class);
					playerIntent.putExtra("extra_show_player", true);
				}

				startActivity(playerIntent);
				getIntent().putExtra("extra_show_player", false);
            }
        } else if(multimgr != null){
            multimgr.clearSelection();
        }

    }

    private void handleIntent(Intent intent) {
        // Only ACTION_SEARCH intents are handled; the query is forwarded unchanged to
        // SearchActivity.
        if(Intent.ACTION_SEARCH.equals(intent.getAction())){
            String query = intent.getStringExtra(SearchManager.QUERY);
            Intent toSearchIntent = new Intent(this, SearchActivity.class);
            toSearchIntent.putExtra(SearchManager.QUERY, query);
            startActivity(toSearchIntent);
        }
    }
}
