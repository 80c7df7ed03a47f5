/*
 * Stores one home-screen entry as an ActiveAndroid row whose nullable properties each point at a
 * different kind of content. Each secondary constructor fills one content property, and the
 * carousel constructors also fill a navigation property, leaving the rest null. Readers therefore
 * tell an entry's kind by which property is non-null, as toString does. Properties marked @Column
 * are stored as indexed foreign keys. The ad, listened audio, favourite radio and subscription
 * properties have no @Column, so ActiveAndroid does not store them and they only live in memory.
 */
package com.galtetro.app.data.home.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.app.data.ads.model.DisplayAd
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioSuggestion
import com.galtetro.app.model.CarouselPlaylist
import com.galtetro.app.model.CarouselPodcast
import com.galtetro.app.model.CarouselRadio
import com.galtetro.app.model.FeaturedGallery
import com.galtetro.app.model.FeaturedRecommend
import com.galtetro.app.model.OriginalPodcast
import com.galtetro.app.model.Radio
import com.galtetro.app.model.Subscription
import app.listing.DatabaseChange

@Table(id = "_id", name = "HomeItemEntity")
class HomeItemEntity : Model, DatabaseChange {
    companion object {
        val FEATURED_PLAYLIST = "featuredPlaylist"
        val RECOMMENDED_ITEM = "recommendedItem"
    }

    var displayAd: DisplayAd? = null

    var listenedAudio: Audio? = null

    // region main sections.
    @Column(index = true,
            onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE)
    /**
     * SET_NULL clears this reference when the playlist row is deleted, leaving the entry in place;
     * CASCADE carries key changes over from the referenced row. The other annotated properties
     * follow the same rules.
     */
    var featuredPlaylist: AudioPlaylist? = null

    @Column(index = true,
            onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE)
    var audioSuggestion: AudioSuggestion? = null

    @Column(index = true,
            onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE)
    var carouselPlaylist: CarouselPlaylist? = null
    // endregion

    // region Carousel sections.
    @Column(index = true,
            onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE)
    /**
     * Set only by the three carousel constructors; null is accepted there, so a carousel entry may
     * have no navigation.
     */
    var carouselNavigation: CarouselNavigationDto? = null

    @Column(index = true,
            onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE)
    var carouselPodcast: CarouselPodcast? = null

    @Column(index = true,
            onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE)
    var carouselRadio: CarouselRadio? = null
    // endregion

    // region Featured section.
    @Column(index = true,
            onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE)
    var galleryItem: FeaturedGallery? = null

    @Column(index = true,
            onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE)
    var recommendedItem: FeaturedRecommend? = null

    @Column(index = true,
            onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE)
    var originalPodcast: OriginalPodcast? = null

    var favouriteRadio: Radio? = null

    @Column(index = true,
            onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE)
    var featuredRadio: Radio? = null
    // endregion

    var podcastSubscription: Subscription? = null

    /**
     * ActiveAndroid builds instances through this no-argument constructor when it loads rows, and
     * every other constructor delegates to it.
     */
    constructor() {
        // Default constructor required by Active Android.
    }

    constructor(featuredItem: FeaturedGallery) : this() {
        this@HomeItemEntity.galleryItem = featuredItem
    }

    constructor(featuredItem: FeaturedRecommend) : this() {
        this@HomeItemEntity.recommendedItem = featuredItem
    }

    /**
     * Chooses the target property from the flag: Radio r with isFavourite = true sets only
     * favouriteRadio, which is not stored; the default false sets featuredRadio, which is.
     */
    constructor(radio: Radio, isFavourite: Boolean = false) : this() {
        if (isFavourite) favouriteRadio = radio
        else featuredRadio = radio
    }


    constructor(originalPodcast: OriginalPodcast) : this() {
        this@HomeItemEntity.originalPodcast = originalPodcast
    }

    constructor(carouselPodcast: CarouselPodcast, carouselNavigation: CarouselNavigationDto?) : this() {
        this@HomeItemEntity.carouselPodcast = carouselPodcast
        this@HomeItemEntity.carouselNavigation = carouselNavigation
    }

    constructor(carouselRadio: CarouselRadio, carouselNavigation: CarouselNavigationDto?) : this() {
        this@HomeItemEntity.carouselRadio = carouselRadio
        this@HomeItemEntity.carouselNavigation = carouselNavigation
    }

    constructor(carouselPlaylist: CarouselPlaylist, carouselNavigation: CarouselNavigationDto?) : this() {
        this@HomeItemEntity.carouselPlaylist = carouselPlaylist
        this@HomeItemEntity.carouselNavigation = carouselNavigation
    }

    constructor(audioPlaylist: AudioPlaylist) : this() {
        this@HomeItemEntity.featuredPlaylist = audioPlaylist
    }

    constructor(audioSuggestion: AudioSuggestion) : this() {
        this@HomeItemEntity.audioSuggestion = audioSuggestion
    }

    constructor(audio: Audio) : this() {
        listenedAudio = audio
    }

    constructor(subscription: Subscription) : this() {
        this@HomeItemEntity.podcastSubscription = subscription
    }

    constructor(displayAd: DisplayAd) : this() {
        this@HomeItemEntity.displayAd = displayAd
    }

    /**
     * Reads only through audioSuggestion, so an entry built from a plain Audio (listenedAudio)
     * returns null here.
     */
    fun getAudio(): Audio? {
        return audioSuggestion?.audio
    }


    /**
     * Checks properties in a fixed order and describes the first non-null one, so an entry with
     * both a gallery item and a radio prints as a gallery item. Original podcast, ad, listened
     * audio, favourite radio and subscription entries fall through to "unknown".
     */
    override fun toString(): String = if (galleryItem != null) "Gallery Item: $galleryItem"
    else if (recommendedItem != null) "Recommendation Item: $recommendedItem"
    else if (featuredRadio != null) "Radio Item: $featuredRadio"
    else if (featuredPlaylist != null) "Playlist Item: $featuredPlaylist"
    else if (audioSuggestion != null) "Audio Suggestion Item: $audioSuggestion"
    else if (carouselPodcast != null) "CarouselPodcast Item: $carouselPodcast"
    else if (carouselRadio != null) "CarouselRadio Item: $carouselRadio"
    else if (carouselPlaylist != null) "CarouselPlaylist Item: $carouselPlaylist"
    else "unknown"
}
