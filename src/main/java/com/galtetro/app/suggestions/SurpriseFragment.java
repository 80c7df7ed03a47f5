/*
 * Lets the user choose a value on a circular seek bar that snaps down to multiples of 5, keeps a
 * subtitle and a rotating range view in step with it, and opens SurpriseTopicFragment with the
 * chosen value, added on the back stack.
 */
package com.galtetro.app.suggestions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetro.app.R;
import me.tankery.lib.circularseekbar.CircularSeekBar;
import com.galtetro.widget.PortionView;

import java.text.MessageFormat;

public class SurpriseFragment extends Fragment implements CircularSeekBar.OnCircularSeekBarChangeListener {

    private CircularSeekBar mSeekBar;
    private PortionView mRangeView;

    private TextView mSubtitleButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_surprise, container, false);
        mSeekBar = view.findViewById(R.id.picker);
        mSeekBar.setOnSeekBarChangeListener(this);

        mRangeView = view.findViewById(R.id.range);

        view.findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is passed on as the seek bar's current progress cut to an int.
                final SurpriseTopicFragment f = SurpriseTopicFragment.newInstance((int) mSeekBar.getProgress());
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().add(R.id.content_frame, f).addToBackStack(null).commit();
            }
        });
        mSubtitleButton = view.findViewById(R.id.button_subtitle);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A bearing of 90 matches the starting progress of 20 under the formula in
        // onProgressChanged: (20/5 - 1) * 360 / 12 = 90.
        mRangeView.setBearing(90);
        mSeekBar.setProgress(20);

        String fmt = getResources().getString(R.string.surprise_selection_button);
        mSubtitleButton.setText(MessageFormat.format(fmt, 20));
    }

    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, float value, boolean fromUser) {
        int progress = (int) value;

        // Ajustar al múltiplo de 5 inferior
        if (progress%5 > 0) {
            // For example 23 becomes 20 and 7 becomes 5; values already on a multiple of 5 are
            // left as they are.
            progress = (progress/5) * 5 ;
            mSeekBar.setProgress(progress);
        }

        String fmt = getResources().getString(R.string.surprise_selection_button);
        mSubtitleButton.setText(MessageFormat.format(fmt, progress));

        // Each step of 5 turns the range view by 30 degrees, starting at 0 for a progress of 5, so
        // 20 gives 90 and 60 gives 330; a progress of 0 gives -30.
        int angle = (((progress/5)-1) * 360) / 12;
        mRangeView.setBearing(angle);
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {

    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {

    }
}
