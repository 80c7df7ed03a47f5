/*
 * Many-to-many link table that pairs a TopicCategory with a Podcast, one row per pairing. The
 * podcast column is indexed for lookups by podcast, and both foreign keys cascade, so deleting or
 * re-keying either side removes or updates its links without extra code.
 */
package com.galtetro.app.model;

import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "TopicPodcast", id = BaseColumns._ID)
public class TopicPodcast extends Model {

    public static final String TOPIC_CATEGORY = "topicCategory";
    public static final String PODCAST = "podcast";

    @Column(name = TOPIC_CATEGORY, onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private TopicCategory topicCategory;

    @Column(index = true, name = PODCAST, onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private Podcast podcast;

    public TopicPodcast() {
    }

    public TopicPodcast(TopicCategory category, Podcast podcast) {
        this.topicCategory = category;
        this.podcast = podcast;
    }

    public Podcast getPodcast() {
        return podcast;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    public TopicCategory getTopicCategory() {
        return topicCategory;
    }

    public void setTopicCategory(TopicCategory category) {
        this.topicCategory = category;
    }

}
