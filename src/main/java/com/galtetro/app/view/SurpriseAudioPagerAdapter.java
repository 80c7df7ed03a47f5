/*
 * Pages through a growing list of audios, creating one SurpriseAudioFragment per audio along with
 * its index; addAudios appends more, creating the list if it was null.
 */
package com.galtetro.app.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galtetro.app.data.Audio;
import com.galtetro.app.suggestions.SurpriseAudioFragment;

import java.util.ArrayList;

public class SurpriseAudioPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Audio> mAudios;

    public SurpriseAudioPagerAdapter(FragmentManager fm, ArrayList<Audio> audios) {
        super(fm);
        mAudios = audios;
    }

    public void addAudios (ArrayList<Audio> audios) {
        if (mAudios == null)
            mAudios = new ArrayList<Audio>();
        mAudios.addAll(audios);
    }

    @Override
    public Fragment getItem(int i) {
        // A null entry in the list yields a null fragment instead of a page.
        Audio audio = mAudios.get(i);
        return (audio != null) ? SurpriseAudioFragment.newInstance(audio, i) : null;
    }

    @Override
    public int getCount() {
        return (mAudios != null) ? mAudios.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    public Audio getAudio(int i) {
        // Checks bounds, unlike getItem, so an index past the end returns null.
        return (mAudios != null && mAudios.size() > i) ? mAudios.get(i) : null;
    }
}
