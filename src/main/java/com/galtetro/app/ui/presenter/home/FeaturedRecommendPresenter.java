package com.galtetro.app.ui.presenter.home;

import android.text.TextUtils;

import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.FeaturedRecommend;
import com.galtetro.app.model.Podcast;
import com.vicpin.presenteradapter.ViewHolderPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of a featured recommendation of the older home: a podcast's name and image, or a
 * list's name and the mosaic of its audios' images (its own image, or the default one, without
 * them).
 */
public class FeaturedRecommendPresenter extends ViewHolderPresenter<FeaturedRecommend, FeaturedRecommendPresenter.FeaturedRecommendPresenterView> {

    @Override
    public void onBind() {
        FeaturedRecommend recommend = getData();
        FeaturedRecommendPresenterView view = getView();
        if (recommend == null || view == null) return;
        Podcast podcast = recommend.getPodcast();
        AudioPlaylist list = recommend.getPlayList();
        if (podcast != null) {
            view.showName(podcast.getTitle());
            showImage(view, podcast.getImage());
        } else if (list != null) {
            view.showName(list.getName());
            List<String> mosaic = mosaicImages(list);
            if (!mosaic.isEmpty()) {
                while (mosaic.size() < 4) mosaic.add("");
                view.loadMosaic(mosaic.get(0), mosaic.get(1), mosaic.get(2), mosaic.get(3));
            } else {
                showImage(view, list.getImage());
            }
        } else {
            view.loadDefaultImage();
        }
    }

    private void showImage(FeaturedRecommendPresenterView view, String image) {
        if (TextUtils.isEmpty(image)) view.loadDefaultImage();
        else view.loadImage(image);
    }

    /** The first four images of the list's mosaic (its audios' images, comma separated). */
    private List<String> mosaicImages(AudioPlaylist list) {
        List<String> images = new ArrayList<>();
        if (list.playlistMosaicImages == null) return images;
        for (String image : list.playlistMosaicImages.split(",")) {
            if (!TextUtils.isEmpty(image.trim()) && images.size() < 4) images.add(image.trim());
        }
        return images;
    }

    public interface FeaturedRecommendPresenterView {
        void loadImage(String image);

        void loadDefaultImage();

        void showName(String name);

        void loadMosaic(String image1, String image2, String image3, String image4);
    }
}
