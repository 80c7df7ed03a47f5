/*
 * Hosts a ViewPager of list pages under a header container that slides up and down as the selected
 * page scrolls. On activity creation it moves the activity's toolbar into its own header
 * container, and onDestroyView hands it back to activityHeader. mMinHeaderTranslation is minus the
 * toolbar height, so the header can rise by exactly that much. Pages call translationHeader with
 * their scroll offset, which is compared with scrollYPrevious to choose a direction and move the
 * container by the difference, directly or by a 150 ms animation. On a page change onPageSelected
 * gives the new page the header's bottom edge through setListPosition and posts Action.TAB_CHANGED
 * on EventBus.
 */
package com.galtetro.app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtetro.app.R;
import com.galtetro.app.player.Action;
import com.galtetro.app.util.FragmentNavigator;
import com.galtetro.app.util.FragmentRefreshHelper;
import com.nineoldandroids.animation.ObjectAnimator;

public abstract class QuickReturnPagerFragment extends Fragment implements ViewPager.OnPageChangeListener, FragmentNavigator.FragmentChanger, FragmentRefreshHelper.HeaderTranslationListener {
    /**
     * True from start to end of a header animation. While it is set, translationHeader ignores
     * input and applyTranslation starts no new animation.
     */
    private boolean mAnimationInProgress;
    private String mSectionTitle;

    protected LinearLayout mHeaderContainer;
    /**
     * Lowest translation allowed for the header. It stays 0 until the toolbar height is known.
     */
    protected int mMinHeaderTranslation;
    public RelativeLayout activityHeader;
    protected Toolbar toolbar;

    /**
     * Offset from the previous translationHeader call; reset to 0 on each page change.
     */
    private int scrollYPrevious;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityHeader = getActivity().findViewById(R.id.activityHeader);
        mHeaderContainer = getView().findViewById(R.id.header_container);
        toolbar = getActivity().findViewById(R.id.toolbar);
        // A view can have only one parent, so the toolbar is detached before it is inserted at the
        // top of the header container.
        ViewGroup parent = (ViewGroup)toolbar.getParent();
        if(parent != null) parent.removeView(toolbar);
        mHeaderContainer.addView(toolbar, 0);
        // Before the first layout the height reads 0. The layout listener then fills it in on the
        // first layout with a non-zero height and removes itself.
        mMinHeaderTranslation = -getActivity().findViewById(R.id.toolbar).getHeight();
        if (mMinHeaderTranslation == 0) {
            final Toolbar bar = toolbar;
            bar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (bar.getHeight() == 0) return;
                    mMinHeaderTranslation = -bar.getHeight();
                    bar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Returns the toolbar to the activity header, so the activity keeps it after this
        // fragment's view is gone.
        ViewGroup parent = (ViewGroup)toolbar.getParent();
        if(parent != null) parent.removeView(toolbar);
        activityHeader.addView(toolbar);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden) {
            // Saves the title while hidden and restores it when shown again.
            mSectionTitle = FragmentNavigator.getSectionTitle((AppCompatActivity) getActivity());
        } else {
            FragmentNavigator.setSectionTitle((AppCompatActivity) getActivity(), getView(), mSectionTitle);
        }

        //Propagamos la visibilidad del Fragment.
        final Fragment currentFragment = getCurrentFragment();
        // Passes the hidden state on to the selected child page.
        if(currentFragment != null && currentFragment.isAdded())
            currentFragment.onHiddenChanged(hidden);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void translationHeader(int scrollY, int pageIndex, boolean isScrolling) {
        if(mAnimationInProgress || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) return;
        if(getViewPager().getCurrentItem() != pageIndex) return;
        // A repeated non-zero offset is ignored. A repeated 0 still passes, so the header can be
        // reset at the top.
        if(scrollY == scrollYPrevious && scrollY != 0) return;
        // A falling offset while flagged as scrolling, or a rising one while not flagged, only
        // records the offset and leaves the header where it is.
        if(scrollYPrevious > scrollY && isScrolling) {
            scrollYPrevious = scrollY;
            return;
        } else if(scrollYPrevious < scrollY && !isScrolling) {
            scrollYPrevious = scrollY;
            return;
        }
        // Jumps of more than 500 px, such as 800 to 100, are animated rather than applied
        // directly.
        boolean shouldAnimate = !mAnimationInProgress && Math.abs(scrollYPrevious-scrollY) > 500;

        // Falling offset: the header moves down by the difference and snaps to 0 when it would
        // leave the range. Translation -40 with the offset going from 300 to 280 gives -20.
        if (scrollYPrevious > scrollY) {
            if (mHeaderContainer.getTranslationY() < 0) {
                float translation = mHeaderContainer.getTranslationY() + (scrollYPrevious - scrollY);
                if (translation < mMinHeaderTranslation || translation > 0) {
                    translation = 0;
                }
                applyTranslation(shouldAnimate, translation);
            } else {
                applyTranslation(shouldAnimate, 0);
            }
        } else {
            // Rising offset: the target is -scrollY, floored at mMinHeaderTranslation. With min
            // -56 and translation -10, offset 100 to 130 gives target -56 and new translation -40,
            // applied directly because the jump is only 30.
            int toTranslate = Math.max(-scrollY, mMinHeaderTranslation);
            if (mHeaderContainer.getTranslationY() != toTranslate) {
                float translation = mHeaderContainer.getTranslationY() + (scrollYPrevious - scrollY);
                // Out-of-range results fall to fully hidden.
                if (translation < mMinHeaderTranslation || translation > 0) {
                    translation = mMinHeaderTranslation;
                }
                // At offset 0, or when fully hidden is computed while the target is still 0, the
                // header is animated back to fully shown.
                if ((translation == mMinHeaderTranslation && toTranslate == 0) || scrollY == 0){
                    applyTranslation(true, 0);
                } else {
                    applyTranslation(shouldAnimate, translation);
                }
            }

        }
        scrollYPrevious = scrollY;
    }

    /**
     * Moves the header container to finalTranslation, animated over 150 ms or set at once. A
     * request to animate is dropped while another animation runs.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void applyTranslation(boolean shouldAnimate, float finalTranslation) {
        if(shouldAnimate && mAnimationInProgress)
            return;

        if (shouldAnimate) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ObjectAnimator translation = ObjectAnimator.ofFloat(mHeaderContainer, "translationY", new float[]{mHeaderContainer.getTranslationY(), finalTranslation}).setDuration(150L);
                translation.addListener(animationListener);
                translation.start();
            } else {
                ObjectAnimator translation = ObjectAnimator.ofFloat(mHeaderContainer, "translationY", new float[]{com.nineoldandroids.view.ViewHelper.getTranslationY(mHeaderContainer), finalTranslation}).setDuration(150L);
                translation.addListener(animationListener);
                translation.start();
            }
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mHeaderContainer.setTranslationY(finalTranslation);
            } else {
                com.nineoldandroids.view.ViewHelper.setTranslationY(mHeaderContainer, finalTranslation);
            }
        }
    }

    /**
     * Finds the selected page by its pager tag. Returns null when there is no pager, no fragment
     * has the tag, or any exception is thrown.
     */
    public Fragment getCurrentFragment() {
        try {
            if(getViewPager() != null) {
                int currentItem = getViewPager().getCurrentItem();
                String tag = getFragmentTag(getViewPager().getId(), currentItem);
                return getChildFragmentManager().findFragmentByTag(tag);
            }
            return null;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Animates the header back to fully shown; dropped if an animation is already running.
     */
    public void showHeader() {
        applyTranslation(true, 0);
    }

    /**
     * Matches the tag FragmentPagerAdapter gives its pages when item ids equal positions; other
     * ids would make lookups return null.
     */
    public String getFragmentTag(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPageSelected(int position) {
        // Resets the offset so the first report from the new page is measured from 0.
        scrollYPrevious = 0;
        int currentTranslation = (int)(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB? mHeaderContainer.getTranslationY(): com.nineoldandroids.view.ViewHelper.getTranslationY(mHeaderContainer));
        int headerHeight = mHeaderContainer.getHeight();
        // The header's bottom edge on screen: height 150 at translation -56 gives 94, which
        // becomes the new page's offset for its first row.
        int middlePosition = currentTranslation + headerHeight;

        final String tag = getFragmentTag(getViewPager().getId(), position);
        // The cast expects every page to implement ListPositionListener.
        FragmentRefreshHelper.ListPositionListener listPositionListener = (FragmentRefreshHelper.ListPositionListener)getChildFragmentManager().findFragmentByTag(tag);

        if(listPositionListener != null) {
            listPositionListener.setListPosition(middlePosition);
        }

        // Posted on each selection, after the new page has been positioned.
        de.greenrobot.event.EventBus.getDefault().post(Action.TAB_CHANGED);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void changeFragment(Fragment oldFragment, Fragment newFragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Hides this fragment instead of removing it and records the change on the back stack, so
        // going back shows it again. commitAllowingStateLoss lets the commit run even after state
        // is saved.
        ft.hide(this);
        ft.add(R.id.content_frame, newFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /** The selected tab: the pager's current page (0 before the pager exists). */
    @Override
    public int getCurrentTab() {
        ViewPager pager = getViewPager();
        return pager != null ? pager.getCurrentItem() : 0;
    }

    public abstract int getHeaderHeight();

    public TabLayout getTabLayout() {
        if(getActivity() != null)
            return getActivity().findViewById(R.id.tabs);
        return null;
    }

    public void setupTabLayout() {
        setupTabLayout(true);
    }

    /**
     * Does nothing until both the activity's tabs view and the pager exist. With makePageChanger,
     * all earlier page listeners are cleared before the tab listener is added; this fragment is
     * then added as a listener.
     */
    public void setupTabLayout(boolean makePageChanger) {
        if(getTabLayout() != null && getViewPager() != null){
            TabLayout tabLayout = getTabLayout();
            tabLayout.setupWithViewPager(getViewPager());
            if(makePageChanger) {
                getViewPager().clearOnPageChangeListeners();
                getViewPager().addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            }

            getViewPager().addOnPageChangeListener(this);
            // Unselected tabs use white_tabs and the selected tab uses white.
            tabLayout.setTabTextColors(getResources().getColor(R.color.white_tabs), getResources().getColor(R.color.white));
        }
    }

    /**
     * Sets and clears mAnimationInProgress around each header animation.
     */
    com.nineoldandroids.animation.Animator.AnimatorListener animationListener = new com.nineoldandroids.animation.AnimatorListenerAdapter(){

        @Override
        public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
            mAnimationInProgress = true;
        }

        @Override
        public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
            mAnimationInProgress = false;

        }

        @Override
        public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

        }
    };

    public abstract ViewPager getViewPager();
    public abstract FragmentPagerAdapter getTabsAdapter();
}
