/*
 * Pages the surprise-me audios: each page's fragment is built from the audio at its position, and
 * the page count is the list size.
 */
package com.galtetro.app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galtetro.app.model.Audio;
import com.galtetro.app.ui.surpriseme.SurpriseAudioFragment;

import java.util.ArrayList;
import java.util.List;

/** The "surprise me" pager: one {@link SurpriseAudioFragment} page per audio. */
public class AudioPagerAdapter extends FragmentStatePagerAdapter {

    private List<Audio> audios;

    public AudioPagerAdapter(FragmentManager fm, List<Audio> audios) {
        super(fm);
        // A null list becomes an empty one, so getCount gives 0 instead of failing.
        this.audios = audios != null ? audios : new ArrayList<>();
    }

    /** Replaces the pages; the caller then notifies the change. */
    public void setAudios(List<Audio> audios) {
        this.audios = audios != null ? audios : new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        return SurpriseAudioFragment.newInstance(audios.get(position));
    }

    @Override
    public int getCount() {
        return audios.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild its pages on notifyDataSetChanged, so
        // setAudios followed by a notify shows pages for the new list rather than fragments kept
        // from the old one.
        return POSITION_NONE;
    }
}
