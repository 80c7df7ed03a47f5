/*
 * Stand-in for QuickReturn's QuickReturnRecyclerViewOnScrollListener (not served by any registry;
 * own code): slides the header up (to at most minHeaderTranslation, a negative offset) as the
 * list scrolls down and back as it scrolls up; with snapping, an idle list shows or hides it
 * fully, whichever is nearer.
 */
package com.etiennelawlor.quickreturn.library.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;

public class QuickReturnRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {
    private final View header;
    private final int minHeaderTranslation;
    private final boolean snappable;
    private float translation;

    private QuickReturnRecyclerViewOnScrollListener(Builder builder) {
        header = builder.header;
        minHeaderTranslation = builder.minHeaderTranslation;
        snappable = builder.snappable;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (header == null) return;
        translation = Math.max(minHeaderTranslation, Math.min(0, translation - dy));
        header.setTranslationY(translation);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (header == null || !snappable || newState != RecyclerView.SCROLL_STATE_IDLE) return;
        translation = translation < minHeaderTranslation / 2f ? minHeaderTranslation : 0;
        header.animate().translationY(translation).setDuration(150).start();
    }

    public static class Builder {
        private final QuickReturnViewType type;
        private View header;
        private int minHeaderTranslation;
        private boolean snappable;

        public Builder(QuickReturnViewType type) {
            this.type = type;
        }

        public Builder header(View header) {
            this.header = header;
            return this;
        }

        public Builder minHeaderTranslation(int minHeaderTranslation) {
            this.minHeaderTranslation = minHeaderTranslation;
            return this;
        }

        public Builder isSnappable(boolean snappable) {
            this.snappable = snappable;
            return this;
        }

        public QuickReturnRecyclerViewOnScrollListener build() {
            return new QuickReturnRecyclerViewOnScrollListener(this);
        }
    }
}
