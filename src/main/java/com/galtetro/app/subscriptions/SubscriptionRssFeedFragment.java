/*
 * Adds an external feed URL to the user's subscriptions. Tapping subscribe with non-empty text
 * hides the keyboard, queues a SaveExternalFeedJob carrying the session id and the URL, and shows
 * a progress dialog tagged "loading". The job's result reaches onFeedLoaded through the event bus,
 * which this fragment is registered on only between onStart and onStop. onFeedLoaded dismisses the
 * dialog and either swaps in the subscriptions list or shows an error toast.
 */
package com.galtetro.app.subscriptions;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.galtetro.app.MyGaltetroActivity;
import com.galtetro.app.R;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.dialogs.ProgressDialogFragment;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.parse.jobs.SaveExternalFeedJob;
import com.squareup.otto.Subscribe;

/**
 * Fragment used to add a feed from an external link to your subscriptions.
 */
public class SubscriptionRssFeedFragment extends Fragment implements View.OnClickListener {

    private EditText mUrlRss;
    /**
     * Created with the fragment, so onFeedLoaded's work runs on that thread instead of the bus
     * posting thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set on subscribe, or recovered by tag in onActivityCreated so a recreated fragment can still
     * dismiss a dialog that was already showing.
     */
    private ProgressDialogFragment mProgressDialog;
    private MultiManager multimgr;


    /**
     * 
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     *      android.view.ViewGroup, android.os.Bundle)
     */

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_subscription_add_feed, container, false);

        mUrlRss = view.findViewById(R.id.url_rss);
        // The subscribe button is handled in onClick.
        view.findViewById(R.id.subscribe).setOnClickListener(this);
        multimgr = new MultiManager(getActivity(), view);

        return view;
    }
    

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        ((MyGaltetroActivity) getActivity()).getDrawerToggle().setDrawerIndicatorEnabled(false);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.subscription_feed_rss_title);
        // Stays null when no "loading" dialog is showing; onFeedLoaded checks for this.
        mProgressDialog = (ProgressDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("loading");

	}

    @Override
    public void onStart() {
        super.onStart();
        // Bus events are delivered only while registered, so a result posted after onStop does not
        // reach this fragment.
        BusProvider.getInstance().register(this);
        if (multimgr != null) {
            multimgr.onStart();
            multimgr.updateOfflineBar();
        }   
        
    }

    
    @Override
    public void onStop() {
		super.onStop();
        BusProvider.getInstance().unregister(this);
		if (multimgr != null) {multimgr.onStop();}
    }

    @Subscribe
    public void onFeedLoaded(final SaveExternalFeedJob.Stat response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // On success the content frame is replaced with a new subscriptions list, without
                // adding a back stack entry.
                if (response == SaveExternalFeedJob.Stat.OK) {

                    //Returns to subscriptions fragment
                    Toast.makeText(getActivity(), R.string.subscription_feed_ok, Toast.LENGTH_LONG).show();
                    SubscriptionsFragment f = new SubscriptionsFragment();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.content_frame, f).commit();
                }else {
                    Toast.makeText(getActivity(), R.string.subscription_feed_error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes existing items, so this screen shows no options menu items of its own.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Same as clicking Back ;-)
                getActivity().onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.subscribe:
                // Empty text does nothing; any non-empty text, including surrounding spaces, is
                // sent as typed.
                if(!TextUtils.isEmpty(mUrlRss.getText())) {
                    // Hides keypad
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mUrlRss.getWindowToken(), 0);

                    LoginManager lm = new LoginManager(getActivity().getApplicationContext());
                    SaveExternalFeedJob job = new SaveExternalFeedJob(lm.getSessionID(), mUrlRss.getText().toString());
                    // The job runs through the job manager, and its result comes back only through
                    // onFeedLoaded.
                    GaltetroJobManager.getInstance(getActivity().getApplicationContext()).addJob(job);

                    // Shown under the "loading" tag that onActivityCreated uses to find it again.
                    mProgressDialog = ProgressDialogFragment.newInstance();
                    mProgressDialog.show(getActivity().getSupportFragmentManager(), "loading");
                }
                break;
        }
    }


}
