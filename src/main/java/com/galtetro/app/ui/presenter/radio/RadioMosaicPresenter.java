package com.galtetro.app.ui.presenter.radio;

import android.content.Context;

import com.activeandroid.query.Select;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.RadioLike;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.playback3.PlayerManager;

/**
 * The mosaic of the user's favourite radios on the older home: one cell per liked radio (the
 * likes the home hands it, or those stored on the device), a tap plays that radio.
 */
public class RadioMosaicPresenter {

    /** Source name of the plays started here. */
    private static final String SOURCE = "radio_mosaic";

    private final Context context;
    private RadioMosaicPresenterView view;
    private final List<Radio> radios = new ArrayList<>();

    @Inject
    public RadioMosaicPresenter(Context context) {
        this.context = context;
    }

    /** Starts from the liked radios stored on the device. */
    public void initialize() {
        if (radios.isEmpty()) readStoredLikes();
    }

    public void bindView(RadioMosaicPresenterView view) {
        this.view = view;
    }

    public void start() {
        show();
    }

    public void setRadioLikes(List<RadioLike> radioLikes) {
        radios.clear();
        if (radioLikes != null) {
            for (RadioLike like : radioLikes) {
                if (like != null && like.getRadio() != null) radios.add(like.getRadio());
            }
        }
        show();
    }

    /** The likes may have changed: reads them again and redraws the cells. */
    public void reload() {
        readStoredLikes();
        show();
    }

    public void onRadioClicked(Radio radio) {
        PlayerManager.getInstance(context).playRadio(radio, SOURCE);
    }

    private void readStoredLikes() {
        List<RadioLike> likes = new Select().from(RadioLike.class).execute();
        radios.clear();
        if (likes != null) {
            for (RadioLike like : likes) {
                if (like.getRadio() != null) radios.add(like.getRadio());
            }
        }
    }

    private void show() {
        if (view == null) return;
        view.removeAllViews();
        for (Radio radio : radios) view.addRadio(radio);
    }

    public interface RadioMosaicPresenterView {
        void addRadio(Radio radio);

        /** Drops the cells shown (a view group's own removeAllViews). */
        void removeAllViews();
    }
}
