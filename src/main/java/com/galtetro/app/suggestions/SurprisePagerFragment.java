package com.galtetro.app.suggestions;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.galtetro.app.R;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.SurpriseAudiosEvent;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.ConnectionStatus;
import com.galtetro.app.data.Topic;
import com.galtetro.app.dialogs.InformationDialogFragment;
import com.galtetro.app.interfaces.InformationDialogListener;
import com.galtetro.app.interfaces.OnMultiManager;
import com.galtetro.app.interfaces.SurpriseLoader;
import com.galtetro.app.interfaces.SurpriseLoaderListener;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.parse.jobs.SurpriseAudiosJob;
import com.galtetro.app.view.SurpriseAudioPagerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Implementación de la página de sorpresas.
 *
 */
public class SurprisePagerFragment extends Fragment implements ViewPager.OnPageChangeListener, OnMultiManager,
	SurpriseLoader, InformationDialogListener {

    private ViewPager mPager;
    private PagerSlidingTabStrip mTabs;
    private SurpriseAudioPagerAdapter mAdapter;
    /**
     * Set while a page request is in flight so that onPageSelected does not start a second one. It
     * is cleared when the result event arrives and in onStop.
     */
    private boolean mItemsQueried;
    /**
     * Set in onStop when a page request was still in flight, so onStart can request it again.
     */
    private boolean mRequeryOnStart;
    private int mMinutes;
    /**
     * Next page number to request. It starts at 1 and only advances on a SUCCESS event, so a
     * failed page is requested again with the same number.
     */
    private int mPage;
    private MultiManager multimgr;
    private ArrayList<SurpriseLoaderListener> mSurpriseListeners;
    private Topic mTopic;

    /**
     * A Handler built without a Looper posts to the thread that constructs the fragment. The bus
     * callbacks rely on that being the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Página de inicio.
     */
    private static final int HOMEPAGE = 3;

    /**
     * Factoría de fragmentos.
     */
    public static SurprisePagerFragment newInstance(int minutes, Topic topic) {
	// The keys "min" and "topic" must match the reads in onActivityCreated.
	Bundle args = new Bundle();
	args.putInt("min", minutes);
	args.putParcelable("topic", topic);
	SurprisePagerFragment fragment = new SurprisePagerFragment();
	fragment.setArguments(args);
	return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	super.onCreateView(inflater, container, savedInstanceState);
	View view = inflater.inflate(R.layout.fragment_surprise_audio, container,
		false);
	mPager = view.findViewById(R.id.pager);
	multimgr = new MultiManager(getActivity(),view);
	multimgr.setListpage(HOMEPAGE);
	multimgr.setResizableView(view.findViewById(R.id.pager));
	mTabs = view.findViewById(R.id.tabs);
	return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

	setHasOptionsMenu(true);

	Bundle args = getArguments();
	// This falls back to 0 minutes if the argument is missing.
	mMinutes = args.getInt("min", 0);
	mTopic = args.getParcelable("topic");
	mPage = 1;

	// esto es opcional, pero pone las transiciones del viewpager mas flipis
	mPager.setPageTransformer(true, new ZoomOutPageTransformer());

	// The adapter starts empty. The title check in surpriseAudiosEvent uses getCount() == 0 to
	// recognise the first batch.
	mAdapter = new SurpriseAudioPagerAdapter(getChildFragmentManager(),
		null);
	mPager.setAdapter(mAdapter);

	// sin premilinares, a trabajar
	refresh(mPage);
    }

    @Override
    public void onStart() {
	super.onStart();
	if (multimgr != null)
	    multimgr.onStart();
	
	multimgr.updateOfflineBar();
	// Registration is paired with the unregister in onStop, so result events are only delivered
	// while the fragment is started.
	BusProvider.getInstance().register(this);
	if (mRequeryOnStart) {
	    mRequeryOnStart = false;
	    refresh(mPage);
	}
    }

    @Override
    public void onStop() {
	super.onStop();
	if (multimgr != null)
	    multimgr.onStop();
	BusProvider.getInstance().unregister(this);
	// A request still pending at stop will not deliver its event here, so the flag is cleared to
	// let loading resume after a restart.
	mRequeryOnStart = mItemsQueried;
	mItemsQueried = false;
    }
    
    @Override
    public void onDestroyView(){
    	// Podcast titles replace the action bar title while the pager is shown, so the topic
    	// screen title is put back.
    	super.onDestroyView();
    	((ActionBarActivity)getActivity()).getSupportActionBar()
    		.setTitle(getActivity().getString(R.string.surprise_topic_title));
    }

    /**
     * Evento que indica que se han recibido sorpresas.
     */
    @Subscribe
    public void surpriseAudiosEvent(final SurpriseAudiosEvent event) {
	// reseteamos el flag que indica que se está haciendo una consulta para
	// poder hacer otras en el futuro
	mItemsQueried = false;

	// todo lo que se muestre en la interfaz debe ejecutarse en el hilo de
	// la interfaz de usuario
	mHandler.post(new Runnable() {
	    @Override
	    public void run() {
		// dejamos de mostrar el snipet de carga de datos en la action
		// bar, esté funcione o no
		((ActionBarActivity) getActivity())
			.setSupportProgressBarIndeterminateVisibility(false);

		// On any other status mPage is left as it is, so the retry in onAccept asks for the same
		// page.
		if (event.getStatus() == ConnectionStatus.SUCCESS) {
		    // actualizamos el número de página para consultas futuras
		    mPage++;
		    // nos aseguramos que hay audios
		    if (event.getItems() != null && event.getItems().size() > 0) {

			// si es el primer item, actualizo el titulo con el
			// podcast del primer item
			if (mAdapter.getCount() == 0) {
			    // The first item sets the title only for the very first batch. After that,
			    // onPageSelected keeps the title in step with the visible page.
			    Audio audio = event.getItems().get(0);
			    // actualizamos el titulo
			    ((ActionBarActivity) getActivity())
				    .getSupportActionBar().setTitle(
					    audio.getPodcasttitle());
			}

			// añadimos los audios al adaptador y enlazamos las
			// pestañas con el pager
			mAdapter.addAudios(event.getItems());
			// The strip is rebound after each batch so it picks up the new page count. Page
			// changes then reach onPageSelected through the listener set after binding.
			mTabs.setViewPager(mPager);
			mTabs.setOnPageChangeListener(SurprisePagerFragment.this);
			mAdapter.notifyDataSetChanged();

			// indicamos que hay más sorpresas
			if (mSurpriseListeners != null){
				// Listeners are only told about non-empty batches. An empty successful batch still
				// advances mPage but notifies nobody.
				for (SurpriseLoaderListener listener : mSurpriseListeners) {
				    listener.onSurpriseLoaded();
				}
			}
		    }
		} else {
		    // Creacion y muestra del dialogo de información.
		    InformationDialogFragment dialog = InformationDialogFragment
			    .create(getString(R.string.error_dialog_title),
				    getString(R.string.error_dialog_body),
				    getString(R.string.error_dialog_retry),
				    getString(android.R.string.cancel));
		    dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		    // The retry button comes back through onAccept, which repeats the request for mPage.
		    dialog.show(getChildFragmentManager(), "error");
		}
	    }
	});
    }

    /**
     * Refresca el pager con más items y página.
     */
    private void refresh(int page) {
	// marcamos el flag de que vamos a hacer una consulta
	mItemsQueried = true;
	// actualizamos el titulo de la action bar con el snipet de carga
	((ActionBarActivity) getActivity())
		.setSupportProgressBarIndeterminateVisibility(true);
	// lanzamos el job para consultar sorpresas
	SurpriseAudiosJob job = new SurpriseAudiosJob(getActivity()
		.getApplicationContext(), mMinutes, mTopic.getId(), page);
	// The result comes back later as a SurpriseAudiosEvent on the bus, not as a return value.
	GaltetroJobManager.getInstance(getActivity().getApplicationContext())
		.addJobInBackground(job);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
	// actualizamos el título de la página actual
	Audio audio = mAdapter.getAudio(position);
	if (audio != null) {
	    ((ActionBarActivity) getActivity()).getSupportActionBar()
		    .setTitle(audio.getPodcasttitle());
	}

	// nos quedan poquitas sorpresas, cogemos nuevas
	if ((position + 2 == mAdapter.getCount() || position + 1 == mAdapter.getCount())
		&& !mItemsQueried) {
	    refresh(mPage);
	}
    }

    @Override
    public void onPageScrollStateChanged(int state) {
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
	if (multimgr != null) {
		multimgr.playOneAudio(false);
	    multimgr.clearSelection();
	}
    }
    
	@Override
	public void addSurpriseListener(SurpriseLoaderListener listener) {
		// The list is created on first use and allows duplicates. A listener added twice is
		// notified twice, and each remove drops only one occurrence.
		if(mSurpriseListeners == null)
			mSurpriseListeners = new ArrayList<SurpriseLoaderListener>();
		
		mSurpriseListeners.add(listener);
	}

	@Override
	public void removeSurpriseListener(SurpriseLoaderListener listener) {
		if(mSurpriseListeners != null)
			mSurpriseListeners.remove(listener);
	}

	@Override
	public int getSurpriseSize() {
		return mAdapter.getCount();
	}

	@Override
	public void nextSurprise() {
		// The bounds check keeps setCurrentItem within 0 to getCount() - 1.
		if((mPager.getCurrentItem() + 1) < mAdapter.getCount())
			mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
	}

	@Override
	public void previousSurprise() {
		if(mPager.getCurrentItem() > 0)
			mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
	}

	@Override
	public void onAccept(String tag) {
		// A retry reloads the page that failed, since mPage only advances on success.
		refresh(mPage);
	}

	@Override
	public void onCancel(String tag) {
	}

	/**
     * Transformador de página que reduce y desvanece las páginas laterales del pager.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        /**
         * Scale never drops below 0.85 and alpha never below 0.5. Both reach their minimum once
         * the page is 0.15 of a width off centre.
         */
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            // On API 11 and later the View property setters are used. Older devices go through
            // ViewHelper for the same effect.
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
            	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            		view.setAlpha(0);
            	}
            	else {
            		ViewHelper.setAlpha(view, 0);
            	}
            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // For example, with position 0.1 on a 1000x1600 page, the scale is max(0.85, 0.9)
                // = 0.9. That gives a horizontal margin of 1000*0.1/2 = 50 and a vertical margin
                // of 80.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Left pages shift right and right pages shift left, pulling both toward the
                // centre. With the numbers above the shift is 50 - 80/2 = 10 px.
                if (position < 0) {
                	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                		view.setTranslationX(horzMargin - vertMargin / 2);
                	}
                	else {
                		ViewHelper.setTranslationX(view, horzMargin - vertMargin / 2);
                	}
                } else {
                	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                		view.setTranslationX(-horzMargin + vertMargin / 2);
                	}
                	else {
                		ViewHelper.setTranslationX(view, (-horzMargin + vertMargin / 2));
                	}
                }

                // Scale the page down (between MIN_SCALE and 1)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                	view.setScaleX(scaleFactor);
                	view.setScaleY(scaleFactor);
                }
                else {
                	ViewHelper.setScaleX(view, scaleFactor);
                	ViewHelper.setScaleY(view, scaleFactor);
                }

                // Fade the page relative to its size.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                	// Alpha maps scale linearly from [0.85, 1] onto [0.5, 1]. Scale 0.9 gives 0.5
                	// + (0.05/0.15)*0.5 ≈ 0.67.
                	view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                        (1 - MIN_SCALE) * (1 - MIN_ALPHA));
                }
                else {
                	ViewHelper.setAlpha(view, (MIN_ALPHA +
                            (scaleFactor - MIN_SCALE) /
                            (1 - MIN_SCALE) * (1 - MIN_ALPHA)));
                }

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                	view.setAlpha(0);
                }
                else {
                	ViewHelper.setAlpha(view, 0);
                }
            }
        }
    }
    
    /**
     * Transformador de página con efecto de profundidad.
     *
     */
    public static class DepthPageTransformer implements ViewPager.PageTransformer {
        /**
         * Unlike ZoomOutPageTransformer, this always uses ViewHelper regardless of API level.
         */
        public static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                ViewHelper.setAlpha(view, 0);

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                ViewHelper.setAlpha(view, 1);
                // Page views are reused across positions, so values left by the (0,1] branch are
                // reset to identity here.
                ViewHelper.setTranslationX(view, 0);
                ViewHelper.setScaleX(view, 1);
                ViewHelper.setScaleY(view, 1);

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                ViewHelper.setAlpha(view, 1 - position);

                // Counteract the default slide transition
                ViewHelper.setTranslationX(view, pageWidth * -position);

                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
                // The -pageWidth*position shift cancels the slide so the page fades in place. At
                // position 0.5 on a 1000 px page that is -500 px, with scale 0.75 + 0.25*0.5 =
                // 0.875 and alpha 0.5.
                ViewHelper.setScaleX(view, scaleFactor);
                ViewHelper.setScaleY(view, scaleFactor);
                
                view.invalidate();

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                ViewHelper.setAlpha(view, 0);
            }
        }
    }
    
}
