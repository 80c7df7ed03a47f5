/*
 * Holds featured recommendations, original podcasts and radios together. Wrappers are unwrapped on
 * the way in: FeaturedRadio to its Radio and OriginalPodcast to its Podcast. The podcasts are
 * wrapped again on each read, as OriginalPodcast or as FeaturedRecommend.
 */
package com.galtetro.app.model;

import java.util.ArrayList;
import java.util.List;

public class RecommendsServerResponse {

    private List<FeaturedRecommend> recommends;
    private List<Podcast> originals;
    private List<Radio> radios;

    /**
     * Copies the inputs into new lists, so later changes to the passed lists are not seen.
     * featuredRecommends and podcasts must be non-null because addAll throws on null, while a null
     * featuredRadios leaves radios empty.
     */
    public RecommendsServerResponse(List<FeaturedRecommend> featuredRecommends, List<FeaturedRadio> featuredRadios, List<Podcast> podcasts) {
        recommends = new ArrayList<>();
        recommends.addAll(featuredRecommends);
        originals = new ArrayList<>();
        originals.addAll(podcasts);
        radios = new ArrayList<>();
        if (featuredRadios != null)
            for (FeaturedRadio featuredRadio : featuredRadios)
                radios.add(featuredRadio.getRadio());
    }

    public static RecommendsServerResponse create(List<FeaturedRecommend> featuredRecommends, List<FeaturedRadio> featuredRadios, List<OriginalPodcast> originalPodcasts) {
        List<Podcast> podcasts = new ArrayList<>();
        if (originalPodcasts != null)
            for (OriginalPodcast originalPodcast : originalPodcasts)
                podcasts.add(originalPodcast.getPodcast());

        return new RecommendsServerResponse(featuredRecommends, featuredRadios, podcasts);
    }

    public List<FeaturedRecommend> getRecommends() {
        return recommends;
    }

    public List<Radio> getRadios() {
        return radios;
    }

    public void setRadios(List<Radio> radios) {
        this.radios = radios;
    }

    public void setRecommends(List<FeaturedRecommend> recommends) {
        this.recommends = recommends;
    }

    /**
     * Each call builds a new list of new wrappers, so changes to it do not reach the stored
     * podcasts.
     */
    public List<OriginalPodcast> getOriginals() {
        List<OriginalPodcast> originals = new ArrayList<>();
        if (this.originals != null)
            for (Podcast podcast : this.originals)
                originals.add(new OriginalPodcast(podcast));

        return originals;
    }

    public List<FeaturedRecommend> getOriginalsAsFeatured() {
        List<FeaturedRecommend> originals = new ArrayList<>();
        for (Podcast podcast : this.originals)
            originals.add(new FeaturedRecommend(podcast));

        return originals;
    }
}
