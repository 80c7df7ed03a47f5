/*
 * Feeds a ViewPager with one fragment per featured gallery, repeated loopFactor times, so that
 * paging seems endless. setGalleries replaces the list and refreshes the pager. getItem maps any
 * page position back onto a gallery and builds an ItemViewHolder fragment for it. The fragment
 * gets the gallery from its arguments Bundle when its view is created. It binds the views, loads
 * the wide image with Picasso, and sets an accessibility description chosen from the gallery's
 * content. The one click listener given to the adapter is handed on to each new fragment.
 */
package com.galtetro.app.adapters;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtetro.app.R;
import com.galtetro.app.model.Category;
import com.galtetro.app.model.FeaturedGallery;
import com.galtetro.app.model.FeaturedGalleryType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Multiplies the page count. For example, 3 galleries give 3000 pages.
     */
    public static int loopFactor = 1000;
    private Context context;
    private List<FeaturedGallery> galleries;
    private View.OnClickListener clickListener;

    public HomePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        galleries = new ArrayList<>();
    }

    /**
     * The list is kept by reference, not copied. A null list makes getCount return 0, so getItem
     * is then never called.
     */
    public void setGalleries(List<FeaturedGallery> galleries) {
        this.galleries = galleries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return galleries != null ? galleries.size() * loopFactor : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // The modulo folds the repeated positions back onto the real list. With 3 galleries,
        // position 1004 gives 1004 % 3 = 2, the third gallery.
        ItemViewHolder fragment = ItemViewHolder.newInstance(galleries.get(position % galleries.size()));
        // Only fragments built after setClickListener receive the listener.
        if (clickListener != null) fragment.setClickListener(clickListener);
        return fragment;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class ItemViewHolder extends Fragment {
        @BindView(R.id.image_featured)
        ImageView image;
        @BindView(R.id.progressBar)
        ProgressBar mProgressBar;
        private View.OnClickListener clickListener;

        public static ItemViewHolder newInstance(FeaturedGallery item) {
            Bundle b = new Bundle();
            // The gallery travels in the arguments under the key "item", so the fragment can read
            // it again when the system recreates it.
            b.putParcelable("item", item);

            ItemViewHolder f = new ItemViewHolder();
            f.setArguments(b);
            return f;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.adapter_recycler_suggestion, container, false);
            // Binding must come before bindGallery, which uses image and mProgressBar.
            ButterKnife.bind(this, view);
            FeaturedGallery item = getArguments().getParcelable("item");
            bindGallery(item);
            return view;
        }

        public void bindGallery(FeaturedGallery gallery) {
            // The same listener is set on every page, so this tag is what tells one page's image
            // from another.
            image.setTag(gallery);
            describeGallery(gallery, this);
            // The bar is hidden only in onSuccess. In the placeholder branch and on a load error
            // it stays visible.
            mProgressBar.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(gallery.getImagewide())) {
                // Tagging the request with the context lets Picasso pause or cancel all requests
                // made under that context together.
                Picasso.with(getContext())
                        .load(gallery.getImagewide())
                        .tag(getContext()).noFade().fit().centerCrop()
                        .into(image, new Callback() {
                            @Override
                            public void onSuccess() {
                                mProgressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                            }
                        });
            } else {
                // Used when imagewide is null or empty, since TextUtils.isEmpty treats both the
                // same way.
                Picasso.with(getContext())
                        .load(R.drawable.image_placeholder_home)
                        .tag(getContext()).into(image);
            }
            if (clickListener != null) image.setOnClickListener(clickListener);
        }

        /**
         * The checks run in a fixed order and the first match wins. For example, a gallery with
         * both audio and a podcast is described by its audio title. A subcategory counts only when
         * Category can resolve its id. If nothing matches, the content description is left
         * unchanged.
         */
        public void describeGallery(FeaturedGallery featured, ItemViewHolder holder) {
            if (featured.getAudio() != null)
                holder.image.setContentDescription(getString(R.string.featured_audio_description, featured.getAudio().getTitle()));
            else if (featured.getPodcast() != null)
                holder.image.setContentDescription(getString(R.string.featured_podcast_description, featured.getPodcast().getName()));
            else if (featured.getPlaylist() != null)
                holder.image.setContentDescription(getString(R.string.featured_playlistt_description, featured.getPlaylist().getName()));
            else if (featured.getRadio() != null)
                holder.image.setContentDescription(getString(R.string.featured_radio_description, featured.getRadio().getName()));
            else if (featured.getSearch() != null)
                holder.image.setContentDescription(getString(R.string.featured_search_description, featured.getSearch()));
            else if (featured.getIdSubcategory() != null && Category.getSubcategory(getContext(), featured.getIdSubcategory()) != null)
                holder.image.setContentDescription(getString(R.string.featured_category_description, Category.getSubcategory(getContext(), featured.getIdSubcategory().longValue()).getTitle()));
            else if (featured.getType() == FeaturedGalleryType.RANKING)
                holder.image.setContentDescription(getString(R.string.podcast_ranking));
            else if (featured.getType() == FeaturedGalleryType.MAGAZINE)
                holder.image.setContentDescription(getString(R.string.magazine_title));
        }
    }
}
