/*
 * A fragment with no behaviour of its own: its view is only the fragment_empty layout, inflated
 * with attachToRoot false because the fragment manager attaches it.
 */
package com.galtetro.app.ui.surpriseme;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtetro.app.R;

public class EmptyFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty, container, false);
    }
}
