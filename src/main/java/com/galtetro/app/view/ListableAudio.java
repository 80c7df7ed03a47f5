package com.galtetro.app.view;

import com.galtetro.app.data.Audio;

/**
 * A row of the old audio lists (AudioAdapter): an audio, or the "more" row at the end, and whether the row is
 * picked. Two rows are equal when they hold the same audio id, so a list can remove a row by its audio.
 */
public class ListableAudio {
    public static final int TYPE_FEAT_AUDIO = 0;
    public static final int TYPE_FEAT_MORE = 1;

    private int type = TYPE_FEAT_AUDIO;
    private Audio audio;
    private boolean selected;

    public ListableAudio() {
    }

    public ListableAudio(Audio audio) {
        this.audio = audio;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ListableAudio)) return false;
        ListableAudio other = (ListableAudio) o;
        if (audio == null || other.audio == null) return audio == other.audio && type == other.type;
        return audio.getId() == other.audio.getId();
    }

    @Override
    public int hashCode() {
        return audio != null ? (int) (audio.getId() ^ (audio.getId() >>> 32)) : type;
    }
}
