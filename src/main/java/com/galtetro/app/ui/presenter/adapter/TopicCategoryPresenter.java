package com.galtetro.app.ui.presenter.adapter;

import com.galtetro.app.model.TopicCategory;
import com.vicpin.presenteradapter.ViewHolderPresenter;

import java.util.List;

/**
 * A topic category tile: its title, and its first three thumbs as the small, medium and big
 * images (an image without a thumb is left as it is).
 */
public class TopicCategoryPresenter extends ViewHolderPresenter<TopicCategory, TopicCategoryPresenter.TopicCategoryContract> {

    public interface TopicCategoryContract {
        void setTopicName(String name);

        void loadSmallImage(String image);

        void loadMediumImage(String image);

        void loadBigImage(String image);
    }

    @Override
    public void onCreate() {
        TopicCategory category = getData();
        TopicCategoryContract view = getView();
        if (category == null || view == null) return;
        view.setTopicName(category.getTitle());
        List<String> thumbs = category.getThumbs();
        if (thumbs == null) return;
        if (thumbs.size() > 0) view.loadSmallImage(thumbs.get(0));
        if (thumbs.size() > 1) view.loadMediumImage(thumbs.get(1));
        if (thumbs.size() > 2) view.loadBigImage(thumbs.get(2));
    }
}
