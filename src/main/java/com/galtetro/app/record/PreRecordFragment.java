/*
 * Shows the screen that leads into recording: its layout's record button replaces the content
 * frame with a new AudioRecordFragment built by newInstance(true, null). Once the activity exists,
 * it turns on this fragment's options menu, hides the indeterminate progress spinner and turns off
 * the drawer indicator, so the action bar home item is handled here as a back press.
 */
package com.galtetro.app.record;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.galtetro.app.MyGaltetroActivity;
import com.galtetro.app.R;

public class PreRecordFragment extends Fragment {

	/**
	 * Only the record button id does anything; clicks on any other view fall into the empty
	 * default branch.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.record_button:
				AudioRecordFragment f = AudioRecordFragment
						.newInstance(true, null);
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				// The replace is not added to the back stack, so pressing Back from the recorder
				// does not bring this screen back.
				ft.replace(R.id.content_frame, f);
				ft.commit();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater
				.inflate(R.layout.fragment_pre_record, container, false);
		view.findViewById(R.id.record_button).setOnClickListener(clickListener);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		((ActionBarActivity) getActivity())
				.setSupportProgressBarIndeterminateVisibility(false);
		((MyGaltetroActivity) getActivity()).getDrawerToggle()
				.setDrawerIndicatorEnabled(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;
		switch (item.getItemId()) {

		// Home goes through the activity's own back handling, so it behaves exactly like the
		// hardware Back key.
		case android.R.id.home:
			getActivity().onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);

		}
		return result;
	}
}
