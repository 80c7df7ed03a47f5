/*
 * Grid of square radio cover images whose content is driven by an injected RadioMosaicPresenter.
 * Once attached, the view binds itself to the presenter and starts it. The presenter-view callback
 * addRadio builds one clickable cell per radio. The public methods only pass likes, reload and
 * show-all requests on to the presenter.
 */
package com.galtetro.app.ui.view.radio;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.RadioLike;
import com.galtetro.app.ui.presenter.radio.RadioMosaicPresenter;
import com.galtetro.app.util.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

public class RadioMosaicView extends GridLayout implements RadioMosaicPresenter.RadioMosaicPresenterView {

    @Inject RadioMosaicPresenter presenter;

    public RadioMosaicView(Context context) {
        this(context, null);
    }

    public RadioMosaicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here, so the presenter is injected whichever one inflation uses,
     * before onAttachedToWindow reads it.
     */
    public RadioMosaicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GaltetroApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // bindView comes before start, so the presenter already holds this view when start runs.
        presenter.initialize();
        presenter.bindView(this);
        presenter.start();
    }

    public void showLikes(List<RadioLike> radioLikes) {
        presenter.setRadioLikes(radioLikes);
    }

    public void reload() {
        presenter.reload();
    }

    /** Draws a cell for every radio the presenter holds (the older home's "view more" under the mosaic). */
    public void showAllRows() {
        presenter.start();
    }

    @Override
    public void addRadio(Radio radio) {
        int size = getWidth();
        // Not measured yet: estimate from the screen width
        if (size == 0)
            size = (int) (AppUtils.getScreenWidth(getContext()) * 0.91);
        // If the screen width also reads as 0, the radio is dropped and no cell is added.
        if (size == 0)
            return;
        // Example: width 1000, left padding 10 and 4 columns give (1000 - 20 - 80) / 4 = 225
        // pixels per square cell. The left padding stands in for both sides and for a margin
        // around each column, and integer division drops any remainder.
        size = (size - getPaddingLeft() * 2 - getColumnCount() * 2 * getPaddingLeft()) / getColumnCount();

        ImageView image = new ImageView(getContext());
        // Integer.MIN_VALUE is GridLayout's UNDEFINED, so each cell takes the next free position
        // and spans one row and one column.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(Integer.MIN_VALUE, 1), GridLayout.spec(Integer.MIN_VALUE, 1));
        params.width = size;
        params.height = size;
        image.setLayoutParams(params);
        // resize decodes the bitmap at the cell's size rather than at full size.
        Picasso.with(getContext()).load(radio.getImage()).placeholder(R.drawable.ic_avatar).resize(size, size).into(image);
        image.setOnClickListener(v -> onRadioClicked(radio, v));
        addView(image);
    }

    private void onRadioClicked(Radio radio, View view) {
        AppUtils.trackEvent(getContext(), Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_radio);
        presenter.onRadioClicked(radio);
    }
}
