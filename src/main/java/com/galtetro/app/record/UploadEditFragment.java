/*
 * Shows a form for an audio's title, category, subcategory, tags, description and podcast, and
 * either publishes a new upload or saves or deletes an already uploaded audio, depending on the
 * flagEdit argument given to create. Network work is queued as jobs on GaltetroJobManager, and
 * results come back as Otto bus events; the @Subscribe methods apply them to the views by posting
 * to mHandler. The fragment is registered on the bus only between onStart and onStop, so responses
 * that arrive outside that window are not handled here. In upload mode it also loads and toggles
 * the Facebook and Twitter sharing links, gated by socialNetsEnabled so that checkbox changes made
 * while the server state loads start no jobs.
 */
package com.galtetro.app.record;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.galtetro.app.MyGaltetroActivity;
import com.galtetro.app.R;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.data.Category;
import com.galtetro.app.data.Podcast;
import com.galtetro.app.data.UploadAudio;
import com.galtetro.app.dialogs.CreatePodcastDialogFragment;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.record.adapter.CategoriesSpinnerAdapter;
import com.galtetro.app.record.adapter.PodcastSpinnerAdapter;
import com.galtetro.app.record.bus.EditAudioResponseEvent;
import com.galtetro.app.record.bus.ProgramsResponseEvent;
import com.galtetro.app.record.interfaces.AddPodcastDialogListener;
import com.galtetro.app.record.parse.DeleteAudioJob;
import com.galtetro.app.record.parse.ProgramsUserJob;
import com.galtetro.app.record.parse.UploadEditAudioJob;
import com.galtetro.app.record.widget.CustomPodcastSpinner;
import com.galtetro.app.vinculation.FacebookVinculation;
import com.galtetro.app.vinculation.TwitterTokenGetTask;
import com.galtetro.app.vinculation.interfaces.FacebookVinculationListener;
import com.galtetro.app.vinculation.parse.SetUnsetSocialNetWorkJob;
import com.galtetro.app.vinculation.parse.SetUnsetSocialNetWorkJob.SetUnset;
import com.galtetro.app.vinculation.parse.SetUnsetSocialNetWorkJob.SocialNetwork;
import com.galtetro.app.vinculation.parse.SocialNetworkJob;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;

/**
 * Fragment that contains edit audio interface. It has 2 diferent layouts:
 * when you're uploading an audio and when you're editing from "uploaded_audios".
 *
 */

public class UploadEditFragment extends Fragment implements AddPodcastDialogListener, FacebookVinculationListener{

	/**
	 * Shared by both selection listeners: whichever spinner reports a selection first has that
	 * callback ignored, then the flag is cleared, so later selections in either spinner are
	 * handled.
	 */
	private Boolean firstClick;
	
	private SpinnerAdapter adapterCategoriesSpinner;
	
	private PodcastSpinnerAdapter adapterSpinner;
	
	/**
	 * Podcast list behind spinnerPodcast, taken from ProgramsResponseEvent. In upload mode it may
	 * end with a create podcast entry whose id is -10, and onAccept inserts podcasts named by the
	 * user, with id -1, just before that entry.
	 */
	private ArrayList<Podcast> data; 
	
	private ArrayList<Category> arrayCategories;
	
	/**
	 * Subcategories of the chosen category. submitUpload and submitEdit read the chosen item from
	 * spinnerSubCat, whose adapter is built from this list.
	 */
	private ArrayList<Category> arraySubCategories;

	
	private EditText editTitle;
	
	private EditText editDescription;
	
	private EditText editTags;

	private TextView textviewSpinner;
	
	private CustomPodcastSpinner spinnerPodcast;
	
	private CustomPodcastSpinner spinnerCat;
	
	private Spinner spinnerSubCat;
	
	private LinearLayout linearButton;
	
	private LinearLayout hiddenInformationLayout;
	
	private ToggleButton toggleSpanButton;
	
	/** The text and action of both buttons change depending on whether an audio is being uploaded or edited */
	
	private Button publishSaveButton;
	
	private Button cancelDeleteButton;
	
	/**
	 * True when editing an uploaded audio, false when publishing a new one. It is set from the
	 * arguments in onActivityCreated and read in onStart, the bus handlers, the listeners and the
	 * buttons.
	 */
	private Boolean flagEdit;
	
	/**
	 * Audio being uploaded or edited. Its file is sent in both modes, and its id is needed for
	 * edit and delete.
	 */
	private UploadAudio audio;
	
	private LinearLayout layoutSpinnerPodcast;
	
	private LinearLayout layout_social_network;
	
	private LinearLayout orangeLine;
	
	private LoginManager mLoginManager;

	/**
	 * Created on the main thread in onCreateView. Bus handlers post through it so that view
	 * changes run on that thread even when the event is delivered from a job's thread.
	 */
	private Handler mHandler;
	
	/**
	 * Progress dialog from the latest showDialog call; the delete and edit response handlers
	 * dismiss it.
	 */
	private ProgressDialog mProgressDialog;
	
	private CheckBox checkFacebook;
	
	private CheckBox checkTwitter;
	
	private ImageView imageFacebook;
	
	private ImageView imageTwitter;
	
	/**
	 * False until the server's sharing state has been applied to the checkboxes. While it is
	 * false, onCheckedChangeListener starts no set or unset job.
	 */
	private Boolean socialNetsEnabled;
	
	private Twitter twitter;
	
	/**
	 * Twitter token request started when the Twitter box is checked.
	 */
	private TwitterTokenGetTask mTwitterTask;
	
	private FacebookVinculation mFbVinculation;
	
    public static final String PREFS_NAME = "GaltetroApp";
    
	/**
	 * Toast duration; 0 is the value of Toast.LENGTH_SHORT.
	 */
	private final int duration = 0;
	
	/**
	 * Builds the fragment with its audio and mode in the argument bundle, under the keys that
	 * onActivityCreated reads back.
	 */
	public static UploadEditFragment create(UploadAudio audio,
			boolean flagEdit) {
		Bundle args = new Bundle();
		args.putParcelable("audio", audio);
		args.putBoolean("flagEdit", flagEdit);
		UploadEditFragment fragment = new UploadEditFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_upload_edit_audio,
				container, false);
		
		editTitle = view.findViewById(R.id.edit_title_audio);
		spinnerCat = view.findViewById(R.id.spinner_cat_audio);
		spinnerSubCat = view.findViewById(R.id.spinner_sub_cat_audio);
		editDescription = view.findViewById(R.id.edit_text_description_audio);
		editTags = view.findViewById(R.id.edit_text_tags_audio);
		spinnerPodcast = view.findViewById(R.id.spinner_podcast);
		textviewSpinner = view.findViewById(R.id.textview_spinner);
		toggleSpanButton = view.findViewById(R.id.toggle_button);
		linearButton = view.findViewById(R.id.more_information_button);
		hiddenInformationLayout = view.findViewById(R.id.hidden_information_layout);
		layout_social_network = view.findViewById(R.id.layout_social_network);
		cancelDeleteButton = view.findViewById(R.id.delete_edit_button_audio);
		publishSaveButton = view.findViewById(R.id.publish_edit_button_audio);
		layoutSpinnerPodcast = view.findViewById(R.id.layout_spinner_podcast);
		checkFacebook = view.findViewById(R.id.check_facebook);
		checkTwitter = view.findViewById(R.id.check_twitter);
		imageFacebook = view.findViewById(R.id.image_facebook);
		imageTwitter = view.findViewById(R.id.image_twitter);
		
		// One click listener serves the buttons, the podcast text view and the social network
		// images, and dispatches on the view id.
		publishSaveButton.setOnClickListener(clickListener);
		cancelDeleteButton.setOnClickListener(clickListener);
		mHandler = new Handler();
		textviewSpinner.setOnClickListener(clickListener);
		linearButton.setOnClickListener(clickListener);
		// The category spinner uses podcastSubCatSelectedListener, which rebuilds the subcategory
		// list. The podcast spinner uses podcastSelectedListener.
		spinnerPodcast.setSelectionListener(podcastSelectedListener);
		spinnerCat.setSelectionListener(podcastSubCatSelectedListener);
		checkFacebook.setOnCheckedChangeListener(onCheckedChangeListener);
		checkTwitter.setOnCheckedChangeListener(onCheckedChangeListener);
		imageFacebook.setOnClickListener(clickListener);
		imageTwitter.setOnClickListener(clickListener);
		
		// Twitter client kept for the life of the view; setUnsetResponse clears its access token
		// after a Twitter unset.
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
		
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reset here and in onStop, so checkbox changes made before the server answer cannot start
		// jobs.
		socialNetsEnabled = false;
		mFbVinculation = new FacebookVinculation(UploadEditFragment.this);
		// The options menu is enabled so the home button reaches onOptionsItemSelected, which
		// treats it as back because the drawer indicator is turned off below.
		setHasOptionsMenu(true);
		((ActionBarActivity) getActivity())
				.setSupportProgressBarIndeterminateVisibility(false);
		// deactivate Navigation Drawer Button of the ActionBar
		((MyGaltetroActivity) getActivity()).getDrawerToggle().setDrawerIndicatorEnabled(false);
		
		mLoginManager = new LoginManager(getActivity());
		
		// create always supplies both keys. flagEdit is a Boolean that is unboxed below, so the
		// arguments must be present.
		Bundle bundle = getArguments();
		if (bundle != null) {
			audio = (UploadAudio) bundle.getParcelable("audio");
			flagEdit = bundle.getBoolean("flagEdit");
		}
		
		arrayCategories = Category.buildCategories(false);
		// Set before the adapters and selections are applied, so the first selection callback they
		// produce is ignored and does not replace the preset subcategory list.
		firstClick = true;
		adapterCategoriesSpinner = new CategoriesSpinnerAdapter(getActivity(), arrayCategories);
		spinnerCat.setAdapter(adapterCategoriesSpinner);
		
		// Upload defaults are category position 3 and the subcategories of category 5, which
		// matches what the category listener builds for position 3, with subcategory position 3
		// preselected. Only this mode shows the social network row.
		if(!flagEdit)
		{
			arraySubCategories = Category.buildSubCategories(5);
			adapterCategoriesSpinner = new CategoriesSpinnerAdapter(getActivity(), arraySubCategories);
			spinnerSubCat.setAdapter(adapterCategoriesSpinner);
			spinnerCat.setSelection(3);
			spinnerSubCat.setSelection(3);
			layout_social_network.setVisibility(View.VISIBLE);
			cancelDeleteButton.setText(getResources().getString(R.string.cancel_button_upload_audio));
			publishSaveButton.setText(getResources().getString(R.string.publish));
		}
		
		else
		{
			// Edit mode fills the form from the audio. The subcategory list comes from the audio's
			// parent category, and the two loops select the entries whose ids match; if none
			// matches, the spinner keeps its adapter's default position.
			editTitle.setText(audio.getTitle());
			arraySubCategories = Category.buildSubCategories(Category.getCategoryFromSubcategory(audio.getSubcategoryid()));
			spinnerSubCat.setAdapter(new CategoriesSpinnerAdapter(getActivity(), arraySubCategories));
			for(int i = 0; i < arraySubCategories.size(); i++)
			{
				if(arraySubCategories.get(i).getId() == audio.getSubcategoryid())
				spinnerSubCat.setSelection(i);
			}
			
			for(int i = 0; i < arrayCategories.size(); i++)
			{
				if(arrayCategories.get(i).getId() == Category.getCategoryFromSubcategory(audio.getSubcategoryid()))
					spinnerCat.setSelection(i);
			}
			
			
			// The podcast is shown as text, and tapping textviewSpinner opens the podcast spinner.
			textviewSpinner.setText(audio.getPodcasttitle());
			editDescription.setText(audio.getDescription());
			editTags.setText(audio.getTags());
		}
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The fragment receives Facebook results only while it is started; onStop clears the
		// listener.
		mFbVinculation.setFacebookVinculationListener(this);
		// Registers on the bus before queuing the jobs, so their responses can reach this
		// fragment's subscribers. The podcast list is always requested, but the sharing state is
		// requested only when uploading.
		BusProvider.getInstance().register(this);
		ProgramsUserJob job = new ProgramsUserJob(getActivity(), mLoginManager.getSessionID());
		GaltetroJobManager.getInstance(getActivity().getApplication())
				.addJob(job);
		
		if(!flagEdit)
		{
			SocialNetworkJob jobSocialNetwork = new SocialNetworkJob(getActivity(), mLoginManager.getSessionID());
			GaltetroJobManager.getInstance(getActivity().getApplication())
					.addJob(jobSocialNetwork);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Blocks social jobs until the next server answer, which onStart requests again in upload
		// mode.
		socialNetsEnabled = false;
		BusProvider.getInstance().unregister(this);
		// Hides the soft keyboard, which may still be open for one of the text fields.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		if (mTwitterTask != null)
			mTwitterTask.cancel(true);
		mFbVinculation.setFacebookVinculationListener(null);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
	
	private void onTwitterClicked(boolean checked) {
		// If now checked, obtain the access_token, otherwise unset
		if (!checked) {
			// The unset job needs only the session, the operation and the network, so both token
			// arguments are null.
			SetUnset operation = SetUnset.UNSET;
			SocialNetwork socialNetwork = SocialNetwork.TWITTER;
			SetUnsetSocialNetWorkJob jobUnsetSocialNetwork = new SetUnsetSocialNetWorkJob(
					mLoginManager.getSessionID(), operation, socialNetwork,
					null, null);
			GaltetroJobManager.getInstance(getActivity().getApplication())
					.addJob(jobUnsetSocialNetwork);
		} else {
			// Kept in mTwitterTask so that onStop can cancel it if it is still running.
			mTwitterTask = new TwitterTokenGetTask(getActivity());
			mTwitterTask.execute();
		}
	}
	
	private void onFbClicked(boolean checked) {
		// If now checked, the Facebook login asks for the permission (its token reaches
		// onPermissionGranted, which sends the SET), otherwise unset
		if (!checked) {
			SetUnset operation = SetUnset.UNSET;
			SocialNetwork socialNetwork = SocialNetwork.FACEBOOK;
			SetUnsetSocialNetWorkJob jobUnsetSocialNetwork = new SetUnsetSocialNetWorkJob(
					mLoginManager.getSessionID(), operation, socialNetwork,
					null, null);
			GaltetroJobManager.getInstance(getActivity().getApplication())
					.addJob(jobUnsetSocialNetwork);
		} else {
			// Asks Facebook for the publish_actions permission, with this fragment as the caller
			// whose onActivityResult receives the result.
			com.facebook.login.LoginManager.getInstance().logInWithPublishPermissions(this,
					java.util.Collections.singletonList("publish_actions"));
		}
	}
	
	/**
	 * Runs on the thread that posts the event, so data is changed here but the adapter is built
	 * inside mHandler.post. In upload mode, a non-empty list gets a trailing create entry with id
	 * -10, while an empty list gets none and the podcast row is hidden. Example: [A, B] becomes
	 * [A, B, create], and A at position 0 is selected.
	 */
	@Subscribe
	public void onProgramsReceived(final ProgramsResponseEvent response) {
		data = response.getItems();
		if (!flagEdit) {
			if (data.size() > 0) {
				Podcast podcast = new Podcast();
				podcast.setName(getResources().getString(R.string.crear_podcast));
				podcast.setId(-10);
				data.add(podcast);				
			}
		}
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (response.getItems() != null) {
					adapterSpinner = new PodcastSpinnerAdapter(getActivity(),
							data);
					spinnerPodcast.setAdapter(adapterSpinner);
					if (data.size() == 0)
						layoutSpinnerPodcast.setVisibility(View.GONE);
					else if (!flagEdit)
						spinnerPodcast.setSelection(0);
				}
			}

		});
	}
	
	/**
	 * Titles of 5 or fewer characters are refused with an error on the field: "Hello" is rejected
	 * and "Hello!" passes. Otherwise upload mode works out which optional fields are filled and
	 * whether the podcast is new (id -1 for one named in the dialog, -10 when the create entry is
	 * still selected) before calling submitUpload, while edit mode saves directly.
	 */
	public void checkFields() {

		if (editTitle.getText().length() <= 5) {
			editTitle.requestFocus();
			editTitle.setError(getResources().getString(R.string.min_length));
		}

		else {
			if (!flagEdit) {

				boolean hasTags = !TextUtils.isEmpty(editTags.getText());
				boolean hasNewPodcast = getIdPodcast() == -1
						|| getIdPodcast() == -10;
				boolean hasDescription = !TextUtils.isEmpty(editDescription
						.getText());

				submitUpload(hasTags, hasDescription, hasNewPodcast);
			}

			else
				submitEdit();
		}

	}
	
	/**
	 * Queues one upload job and leaves the fragment at once, without waiting for a response. A new
	 * podcast is sent by name with no id, and an existing one by id with no name. Example: after
	 * "Morning" is named in the dialog, the selection has id -1, so the name "Morning" and a null
	 * id are sent; with the create entry still selected, both are null. Empty tags or description
	 * are sent as null.
	 */
	public void submitUpload(boolean hasTags, boolean hasDescription,
			boolean hasNewPodcast) {
		Long idAudio = null;

		if (audio != null)
			idAudio = audio.getId();
		
		Category category = (Category) spinnerSubCat
				.getItemAtPosition(spinnerSubCat.getSelectedItemPosition());
		
		// The bounds check leaves podcast null when the selected position lies outside data.
		int podcastPosition = spinnerPodcast.getSelectedItemPosition();
		Podcast podcast = null;
		if(data != null)
		{
			if(podcastPosition < data.size())
			{
				if(data.size() > 0)
				podcast = data.get(podcastPosition);
			}
		
		}

		UploadEditAudioJob job = new UploadEditAudioJob(getActivity(),
				mLoginManager.getSessionID(), audio.getFile(),
				hasNewPodcast ? (podcast != null && podcast.getId() != -10 ? podcast.getName() : null) : null, editTitle
						.getText().toString(), category.getId(), hasTags ? editTags
						.getText().toString() : null,
				hasDescription ? editDescription.getText().toString() : null,
				hasNewPodcast ? null
						: getIdPodcast(),
				UploadEditAudioJob.Operation.UPLOAD,
				idAudio);
		GaltetroJobManager.getInstance(getActivity().getApplication())
				.addJob(job);
		getActivity().onBackPressed();
	}
	
	/**
	 * Edit keeps the audio's podcast id and title, and sends the tags and description as they
	 * stand, empty strings included. It then blocks with a progress dialog.
	 */
	public void submitEdit() {
		UploadEditAudioJob job = new UploadEditAudioJob(getActivity(),
				mLoginManager.getSessionID(), audio.getFile(), audio.getPodcasttitle(), editTitle
						.getText().toString(), ((Category)spinnerSubCat.getItemAtPosition(spinnerSubCat.getSelectedItemPosition())).getId(), editTags.getText()
						.toString(), editDescription.getText().toString(),
						audio.getPodcastid(), UploadEditAudioJob.Operation.EDIT,
				audio.getId());
		GaltetroJobManager.getInstance(getActivity().getApplication()).addJob(job);
		// Edit mode waits for onEditStatReceived, which dismisses this dialog when the response
		// arrives.
		showDialog(getString(R.string.edit_process_audio));
	}
	
	/**
	 * Returns the selected podcast's id, or -1 when the spinner has no selected item. checkFields
	 * counts that -1 as a new podcast, the same as the -1 id of a podcast created in the dialog.
	 */
	public long getIdPodcast() {
		long result = -1;
		Podcast podcast = (Podcast) spinnerPodcast.getItemAtPosition(spinnerPodcast.getSelectedItemPosition());
		if(podcast != null){
			result = podcast.getId();
		}
		return result;
	}
	
	/**
	 * Adds the named podcast with id -1 just before the last entry, which is the create entry,
	 * then rebuilds the adapter and selects the new podcast. Example: [A, B, create] becomes [A,
	 * B, Morning, create]; the size is 4, so position 2, Morning, is selected.
	 */
	@Override
	public void onAccept(String podcastTitle) {
		Podcast podcast = new Podcast();
		podcast.setName(podcastTitle);
		podcast.setId(-1);
		
		data.add(data.size() - 1, podcast);
		
		adapterSpinner = new PodcastSpinnerAdapter(getActivity(), data);
		spinnerPodcast.setAdapter(adapterSpinner);
		spinnerPodcast.setSelection(data.size() - 2);

	}
	
	/**
	 * Cancelling the dialog leaves the list and the selection as they were.
	 */
	@Override
	public void onCancel() {

	}
	
	public void deleteAudio()
	{
		// Queues deletion of the audio by its id and blocks with a progress dialog until
		// onDeleteStatReceived answers.
		DeleteAudioJob job = new DeleteAudioJob(getActivity(), audio.getId(), mLoginManager.getSessionID(), true, true);
		GaltetroJobManager.getInstance(getActivity().getApplication())
		.addJob(job);
		showDialog(getString(R.string.delete_process_audio));
	}
	
	public void showDialog(String mssg)
	{
        // Replaces mProgressDialog with a new non-cancelable dialog, so the user waits for the
        // job's response. Any exception from show is printed rather than thrown.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(mssg);
        mProgressDialog.setCancelable(false);
        try
        {
        	mProgressDialog.show();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
	}
	
	
	/**
	 * On OK the fragment leaves via back; on any other stat it stays open and shows an error
	 * toast.
	 */
	@Subscribe
	public void onDeleteStatReceived(final DeleteAudioJob.Stat response) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// The progress dialog is dismissed on every response.
				if(response == DeleteAudioJob.Stat.OK) {
					mProgressDialog.dismiss();
					getActivity().onBackPressed();
				}
				else{
					mProgressDialog.dismiss();
					Toast toast = Toast.makeText(getActivity(), getResources()
							.getString(R.string.uploaded_audio_delete_error),
							duration);
					toast.show();	
				}
			}
		});
	}
	
	/**
	 * On OK the whole back stack is popped, its first entry included, and UploadedAudioFragment
	 * replaces the content frame, so back does not return to this form. On any other stat an error
	 * toast is shown and the form stays.
	 */
	@Subscribe
	public void onEditStatReceived(final EditAudioResponseEvent event) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				UploadEditAudioJob.Response response = event.getResponse();
				if(response.stat == UploadEditAudioJob.Stat.OK)
				{
					mProgressDialog.dismiss();
					UploadedAudioFragment uploadedFragment = new UploadedAudioFragment();
					getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.content_frame, uploadedFragment);
					ft.commit();
				}
				else
				{
					mProgressDialog.dismiss();
					Toast toast = Toast.makeText(getActivity(), getResources()
							.getString(R.string.edit_audio_delete_error),
							duration);
					toast.show();
				}
			}
		});
	}
	
	/**
	 * Both boxes are cleared, then each is checked only where the network is linked with upload
	 * on, meaning status and upload are both 1. socialNetsEnabled is still false while this runs,
	 * so these setChecked calls start no jobs; it is set to true last.
	 */
	@Subscribe
	public void onSocialNetworkVinculationReceived(final SocialNetworkJob.ResponseSocialNetworkVinculation response) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				checkFacebook.setEnabled(true);
				checkTwitter.setEnabled(true);
				checkTwitter.setChecked(false);
				checkFacebook.setChecked(false);
				
				if (response.getTwitterReference().getStatus() == 1 && response.getTwitterReference().getUpload() == 1){
					checkTwitter.setChecked(true);
				}

				if (response.getFacebookReference().getStatus() == 1 && response.getFacebookReference().getUpload() == 1){
					checkFacebook.setChecked(true);
				}
				
				socialNetsEnabled = true;
			}
		});
	}
	
	/**
	 * After a Twitter unset, the client's access token is cleared at once on the delivering
	 * thread. On the main thread, the matching box is checked for SET and unchecked for UNSET, and
	 * both boxes are re-enabled, undoing the disable done by the click listener. A null response
	 * only re-enables them.
	 */
	@Subscribe
	public void setUnsetResponse(final SetUnsetSocialNetWorkJob.Response response) {
		if (response != null) {
			if (response.getSetUnset() == SetUnset.UNSET
					&& response.getSocialNetwork() == SocialNetwork.TWITTER) {
				twitter.setOAuthAccessToken(null);
			}
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (response != null) {
					if (response.getSocialNetwork() == SocialNetwork.TWITTER)
						checkTwitter.setChecked(response.getSetUnset() == SetUnset.SET ? true : false);
					else
						checkFacebook.setChecked(response.getSetUnset() == SetUnset.SET ? true : false);
				}
				checkTwitter.setEnabled(true);
				checkFacebook.setEnabled(true);
			}

		});
	}
	
	/**
	 * Maps each category spinner position to a category id and rebuilds the subcategory spinner:
	 * position 0 gives 1, 1 gives 3, 2 gives 6, 3 gives 5, 4 gives 7, 5 gives 11, 6 gives 9 and 7
	 * gives 8. Any other position keeps the previous list. In upload mode, choosing position 3
	 * preselects subcategory 3, the same default as onActivityCreated.
	 */
	AdapterView.OnItemSelectedListener podcastSubCatSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			if(!firstClick)
			{
				switch(position){
					case 0:
						arraySubCategories = Category.buildSubCategories(1);
						break;
					case 1:
						arraySubCategories = Category.buildSubCategories(3);
						break;
					case 2:
						arraySubCategories = Category.buildSubCategories(6);
						break;
					case 3:
						arraySubCategories = Category.buildSubCategories(5);
						break;
					case 4:
						arraySubCategories = Category.buildSubCategories(7);
						break;
					case 5:
						arraySubCategories = Category.buildSubCategories(11);
						break;
					case 6:
						arraySubCategories = Category.buildSubCategories(9);
						break;
					case 7:
						arraySubCategories = Category.buildSubCategories(8);
						break;
				}
				spinnerSubCat.setAdapter(new CategoriesSpinnerAdapter(getActivity(), arraySubCategories));
				if(!flagEdit)
				{
					if(position == 3)
						spinnerSubCat.setSelection(3);
				}
			}
			firstClick = false;

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};
	
	/**
	 * After the first ignored callback, choosing the create entry (id -10) opens the podcast
	 * dialog, whose onAccept adds the new podcast. Any other entry copies its name into
	 * textviewSpinner, which is what the form shows for the podcast.
	 */
	AdapterView.OnItemSelectedListener podcastSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			if(!firstClick)
			{

				if(position < data.size())
				{
					// The "create podcast" entry opens the creation dialog
					if (data.get(position).getId() == -10) {
						CreatePodcastDialogFragment dialog = CreatePodcastDialogFragment
								.create("");
						dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
						dialog.show(getChildFragmentManager(), "error");
	
					} else if (position < data.size())
						textviewSpinner.setText(data.get(position).getName());
				}
			}
			firstClick = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.publish_edit_button_audio:
				checkFields();

				break;
			// The second button cancels an upload by going back, but deletes the audio when
			// editing.
			case R.id.delete_edit_button_audio:
				if(flagEdit)
					deleteAudio();
				else
					getActivity().onBackPressed();
				break;
			// Opens the podcast spinner's dropdown from the text view.
			case R.id.textview_spinner:
				spinnerPodcast.performClick();
				break;
			// Toggles the extra fields and keeps the toggle button in step with their visibility.
			case R.id.more_information_button:
				if (toggleSpanButton.isChecked()) {
					toggleSpanButton.setChecked(false);
					hiddenInformationLayout.setVisibility(View.GONE);
				} else {
					toggleSpanButton.setChecked(true);
					hiddenInformationLayout.setVisibility(View.VISIBLE);
				}
				break;
			// Toggling the box here fires onCheckedChangeListener, which starts a job when
			// socialNetsEnabled is true. The box stays disabled until a set or unset response or
			// the loaded server state re-enables it.
			case R.id.check_facebook:
			case R.id.image_facebook:
				if (checkFacebook.isChecked())
					checkFacebook.setChecked(false);
				else
					checkFacebook.setChecked(true);
				checkFacebook.setEnabled(false);
				break;
			case R.id.check_twitter:
			case R.id.image_twitter:
				if (checkTwitter.isChecked())
					checkTwitter.setChecked(false);
				else
					checkTwitter.setChecked(true);
				checkTwitter.setEnabled(false);
				break;
			}

		}
	};
	
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Jobs are started only after the server state has loaded (socialNetsEnabled).
			// Checking Facebook starts its login. Its SET is sent from onPermissionGranted, and
			// unchecking sends UNSET.
			switch (buttonView.getId()) {
			case R.id.check_facebook:
				if (socialNetsEnabled)
					onFbClicked(isChecked);
				break;
			case R.id.check_twitter:
				if (socialNetsEnabled)
					onTwitterClicked(isChecked);
				break;

			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to mFbVinculation, which exists once onActivityCreated has run.
		if (mFbVinculation != null)
			mFbVinculation.onActivityResult(getActivity(), requestCode,
					resultCode, data);

	}
	
	/**
	 * Queues a Facebook SET job carrying the granted access token; the expiration and email are
	 * not passed to it.
	 */
	@Override
	public void onPermissionGranted(String accessToken, long expiration,
			String email) {
		SetUnset operation = SetUnset.SET;
		SocialNetwork socialNetwork = SocialNetwork.FACEBOOK;
		SetUnsetSocialNetWorkJob jobUnsetSocialNetwork = new SetUnsetSocialNetWorkJob(
				mLoginManager.getSessionID(), operation, socialNetwork,
				accessToken, null);
		GaltetroJobManager.getInstance(getActivity().getApplication()).addJob(
				jobUnsetSocialNetwork);

	}

}
