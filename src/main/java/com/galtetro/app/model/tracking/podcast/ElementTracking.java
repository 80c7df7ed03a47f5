/*
 * Describes one element shown in a podcast gallery for tracking: its gallery type, its id, the
 * algorithm that placed it and its position within that algorithm. It is a plain value holder; the
 * constructor sets every field and setters can change them later.
 */
package com.galtetro.app.model.tracking.podcast;

import com.galtetro.app.model.FeaturedGalleryType;

import com.google.gson.annotations.SerializedName;

public class ElementTracking {

    private FeaturedGalleryType type;
    /**
     * Gson writes and reads this field under the JSON key "id", so renaming the field does not
     * change the wire name.
     */
    @SerializedName("id")
    private long podcastId;
    private String algorithm;

    private int algorithmPosition;


    public ElementTracking(FeaturedGalleryType type, long podcastId, String algorithm, int algorithmPosition) {
        this.type = type;
        this.podcastId = podcastId;
        this.algorithm = algorithm;
        this.algorithmPosition = algorithmPosition;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public int getAlgorithmPosition() {
        return algorithmPosition;
    }

    public long getPodcastId() {
        return podcastId;
    }

    public FeaturedGalleryType getType() {
        return type;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setAlgorithmPosition(int algorithmPosition) {
        this.algorithmPosition = algorithmPosition;
    }

    public void setPodcastId(long podcastId) {
        this.podcastId = podcastId;
    }

    public void setType(FeaturedGalleryType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Formats the fields like a PHP array dump, one per line, with the id shown under "id" to
        // match its JSON name.
        return "Array(" +
                "[type]=>"
                + type + "\n" +
                "[id]=>"
                + podcastId + "\n" +
                "[algorithm]=>"
                + algorithm + "\n" +
                "[algorithmPosition]=>"
                + algorithmPosition + ")";
    }
}
