/*
 * Lets the user pick a duration on a circular seek bar and then moves on to choosing a topic with
 * that value. Each pick is snapped down to a multiple of 5, shown in a subtitle and mirrored as a
 * rotation of a portion indicator. The Next button passes the value to SurpriseTopicFragment
 * through the FragmentChanger that FragmentNavigator finds. onCreateView builds the views and
 * onActivityCreated wires them up, so it depends on them. With a "from_push" argument, the
 * layout's own empty view holds the picker and the list is hidden; otherwise the picker is a
 * separately inflated header, added to the category list and sized to fill the visible area once
 * laid out.
 */
package com.galtetro.app.ui.surpriseme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.adapters.CategoryListAdapter;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.QuickReturnListFragment;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.FragmentNavigator;
import me.tankery.lib.circularseekbar.CircularSeekBar;
import com.galtetro.widget.PortionView;

public class SurpriseFragment extends QuickReturnListFragment implements CircularSeekBar.OnCircularSeekBarChangeListener {

    private CircularSeekBar seekBar;
    private PortionView portionView;
    private TextView subtitleView;
    /**
     * This is either the layout's surprise_empty view or a separately inflated header, and
     * seekBar, portionView and subtitleView are all looked up inside it.
     */
    private View headerView;

    /**
     * onActivityCreated replaces this with the "position" argument, which is 0 when that key is
     * absent, so a value set earlier through setPageIndex is overwritten.
     */
    private int position;

    /**
     * This always stores a "home" key, even when it is false, so onActivityCreated sets the action
     * bar title for every fragment created here.
     */
    public static SurpriseFragment newInstance(boolean isHome, int position) {

        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        arguments.putBoolean("home", isHome);
        SurpriseFragment fragment = new SurpriseFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * onCreateView only checks that "from_push" is present to pick the push layout, and
     * onActivityCreated checks the same to decide whether to add the list header.
     */
    public static SurpriseFragment updateHeaderState(boolean fromPush) {
        Bundle arguments = new Bundle();
        // No "position" or "home" key is stored, so the page index stays 0, and a false value
        // still selects the push layout.
        arguments.putBoolean("from_push", fromPush);
        SurpriseFragment fragment = new SurpriseFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected boolean isMultiChoiceEnabled() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_surpriseme_list, container, false);

        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("from_push")) {
            headerView = v.findViewById(R.id.surprise_empty);
            v.findViewById(android.R.id.list).setVisibility(View.GONE);
        } else {
            // It is inflated without a parent because the list view adopts it later through
            // addHeaderView.
            headerView = inflater.inflate(R.layout.fragment_surprise, null, false);
        }

        seekBar = headerView.findViewById(R.id.picker);
        seekBar.setOnSeekBarChangeListener(this);
        portionView = headerView.findViewById(R.id.range);

        headerView.findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast drops any fraction of the seek bar's float progress.
                SurpriseTopicFragment surpriseTopicFragment = SurpriseTopicFragment.newInstance((int) seekBar.getProgress());
                FragmentNavigator.FragmentChanger fragmentChanger = FragmentNavigator.findListener(SurpriseFragment.this, FragmentNavigator.FragmentChanger.class);
                // Without a FragmentChanger to find, the tap does nothing.
                if (fragmentChanger != null) {
                    fragmentChanger.changeFragment(SurpriseFragment.this, surpriseTopicFragment);
                }
            }
        });

        subtitleView = headerView.findViewById(R.id.button_subtitle);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean fromPush = false;
        if (getArguments() != null) {
            this.position = getArguments().getInt("position");
            fromPush = getArguments().containsKey("from_push");
        }

        // The push layout hides the list, so the header, the adapter and the sizing are all
        // skipped.
        if (!fromPush) {
            getListView().addHeaderView(headerView);
            getListView().setAdapter(new CategoryListAdapter(getActivity()));
            // Heights are zero until layout runs, so the sizing waits for a pass in which both the
            // header and the list's parent have been measured.
            headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (headerView.getMeasuredHeight() > 0 && getListView() != null && getListView().getParent() != null && ((View) getListView().getParent()).getMeasuredHeight() > 0) {
                        int tabsHeight = 0;
                        // If the activity has no tabs view, nothing is subtracted for it.
                        if (getActivity().findViewById(R.id.tabs) != null) {
                            tabsHeight = getActivity().findViewById(R.id.tabs).getMeasuredHeight();
                        }

                        // Header fills the visible list area below the action bar and tabs
                        AppUtils.setViewSize(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ((View) getListView().getParent()).getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material) - tabsHeight);
                        // The listener is removed only after a successful sizing, so earlier
                        // passes keep it registered. For example, a 1200 px parent, a 112 px
                        // action bar and 96 px tabs give a 992 px header.
                        headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

        // The initial state matches a pick of 20, since ((20 / 5) - 1) * 30 = 90.
        portionView.setBearing(90);
        seekBar.setProgress(20);
        String text = getResources().getString(R.string.surprise_selection_button, 20);
        subtitleView.setText(text);

        if (getArguments() != null && (getArguments().containsKey("home") || getArguments().containsKey("from_push"))) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.menu_supriseme));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentNavigator.FragmentChanger fragmentChanger = FragmentNavigator.findListener(this, FragmentNavigator.FragmentChanger.class);
        // The screen start is reported only in these cases, while onStop always calls
        // onScreenStop.
        if (fragmentChanger == null || fragmentChanger.getCurrentSection() == 2) {
            AppUtils.onScreenStart(getActivity(), getString(R.string.surprise_me));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.onScreenStop(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean b) {
        int i = (int) progress;
        // Snap the selection to multiples of 5 minutes
        if (i % 5 > 0) {
            // Integer division rounds down, so 23 becomes (23 / 5) * 5 = 20, and the snapped value
            // is written back to the bar.
            i = (i / 5) * 5;
            seekBar.setProgress(i);
        }

        String text;
        // Zero gets its own string instead of the formatted count.
        if (i == 0)
            text = getResources().getString(R.string.surprise_selection_button_more);
        else
            text = getResources().getString(R.string.surprise_selection_button, i);
        subtitleView.setText(text);
        // Each 5-minute step turns the indicator by 30 degrees: 5 gives 0, 20 gives 90, and 0
        // gives -30.
        portionView.setBearing(((i / 5) - 1) * 30);
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar circularSeekBar) {
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar circularSeekBar) {
    }

    @Override
    public void setPageIndex(int position) {
        this.position = position;
    }

    @Override
    public int getPageIndex() {
        return position;
    }

    @Override
    protected boolean shouldResetQueue() {
        return false;
    }
}
