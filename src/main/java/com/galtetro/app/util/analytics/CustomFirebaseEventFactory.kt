/*
 * Builds analytics events whose names join a context prefix to an action name. Every event method
 * ends up in createBuilder, which puts getPrefix() in front of the action and hands the result to
 * AnalyticEvent.Builder. Some methods add an int position, a search term, an ad location or a
 * price and currency before build(). The nested objects and the two carousel classes each supply
 * their own prefix, and a few add actions of their own, so the same call yields different names
 * depending on which factory the caller holds. Each nested factory is Parcelable. The singleton
 * objects write one marker int and restore themselves as the same instance, while the carousel
 * classes write their id, plus the position for HomeCarousel, and rebuild a new instance.
 */
package com.galtetro.app.util.analytics

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.model.AdsPosition

/**
 * Lint's ParcelCreator check is suppressed because this abstract base declares no CREATOR; each
 * concrete subclass below defines its own. Subclasses must also implement describeContents and
 * writeToParcel, since the base leaves Parcelable's methods abstract.
 */
@SuppressLint("ParcelCreator")
abstract class CustomFirebaseEventFactory : Parcelable {

    // Prepended to every event name built by this factory.
    abstract fun getPrefix(): String

    /**
     * Position events all share one shape: the prefixed action name plus an int parameter
     * "position". For Home, selectItem(3) gives "Home_selectItem" with position = 3.
     */
    fun selectItem(position: Int) = buildPositionEvent("selectItem", position)
    /**
     * stopFollowingList and unfollowList further down emit different strings, "unfollowList" and
     * "unFollowList", so they are recorded as two distinct events. Choose the method by the exact
     * string the reports expect.
     */
    fun stopFollowingList() = createEvent("unfollowList")
    fun unsubscribe() = createEvent("unsuscribe")
    fun createList() = createEvent("createList")
    fun deleteAllDownloads() = createEvent("deleteAllDownloads")
    fun selectList(position: Int) = buildPositionEvent("selectList", position)
    fun viewAllAudios() = createEvent("viewAllAudios")
    fun deleteDownload() = createEvent("deleteDownload")
    fun deleteMultipleDownloads() = createEvent("multipleDeleteDownload")
    fun selectPodcast(position: Int) = buildPositionEvent("selectPodcast", position)
    fun deleteList() = createEvent("deleteList")
    fun viewAllCampaigns() = createEvent("viewAllCampaigns")
    fun newSubscription() = createEvent("newSuscription")
    fun selectPodcastCategory() = createEvent("selectPodcastCategory")
    fun download() = createEvent("download")
    fun selectPodcastSubCategory() = createEvent("selectPodcastSubCategory")
    fun downloadAudio() = createEvent("downloadAudio")
    fun nextAudio() = createEvent("nextAudio")
    fun selectPrograms() = createEvent("selectPrograms")
    fun downloadAudioList() = createEvent("downloadAudioList")
    fun downloadUnlistenedAudios() = createEvent("downloadUnlistenedAudios")
    fun editAudioList() = createEvent("editAudioList")
    fun editDownloads() = createEvent("editDownloads")
    /**
     * The caller's suffix goes straight into the event name after an underscore, so
     * Home.endAudioAd("x", null) yields "Home_endAudioAd_x". A new suffix therefore means a new
     * event name, not a new parameter value. The position is handled by buildAdEvent.
     */
    fun endAudioAd(adsSufix: String, position: AdsPosition?) = buildAdEvent("endAudioAd_$adsSufix", position)
    fun fanSupportFromTordeLia() = createEvent("fanSupportFromTordeLia")
    fun selectRadio(position: Int) = buildPositionEvent("selectRadio", position)
    fun viewAllItems() = createEvent("viewAllItems")
    fun fanSupportFromHeader() = createEvent("fanSupportFromHeader")
    fun viewAllList() = createEvent("viewAllList")
    fun favoriteRadio() = createEvent("favoriteRadio")
    fun viewAllPodcast() = createEvent("viewAllPodcast")
    fun filterAudios() = createEvent("filterAudios")
    fun setTimer() = createEvent("setTimer")
    fun viewAllRadios() = createEvent("viewAllRadios")
    fun filterPodcast() = createEvent("filterPodcast")
    fun viewAudioInfo() = createEvent("viewAudioInfo")
    /**
     * The method name and the action differ here: openSettings() records the action "settings",
     * e.g. "Explore_settings".
     */
    fun openSettings() = createEvent("settings")
    fun viewComments() = createEvent("viewComments")
    fun filterSubscriptions() = createEvent("filterSuscriptions")
    /**
     * Calls createBuilder and then build() directly, which gives the same result as
     * createEvent("openSearch").
     */
    fun openSearch() = createBuilder("openSearch").build()
    fun share() = createEvent("share")
    fun viewPodcast() = createEvent("viewPodcast")
    fun followList() = createEvent("followList")
    fun pauseAudio() = createEvent("pauseAudio")
    fun viewQueue() = createEvent("viewQueue")
    /**
     * Shorthand for an event without parameters: it takes the prefixed builder and builds it at
     * once. It is public and does not check eventName, so any string, including an empty or
     * repeated one, becomes an event under this factory's prefix.
     */
    fun createEvent(eventName: String) = createBuilder(eventName).build()
    /**
     * Every event name in this file passes through here. The prefix is concatenated in front of
     * eventName with no separator, so any separator must already be part of the prefix; every
     * non-empty prefix below ends with "_". getPrefix() is called again on each call. The builder
     * is returned unbuilt so callers can add parameters before build().
     */
    fun createBuilder(eventName: String) = AnalyticEvent.Builder(getPrefix().plus(eventName))
    fun pauseAudioAd(adsSufix: String, position: AdsPosition?) = buildAdEvent("pauseAudioAd_$adsSufix", position)
    fun shareList() = createEvent("shareList")
    /**
     * Shared by the position events in the base and by the ExploreSearch click events. The
     * position is passed through as given, with no range check, so a negative index or one past
     * the end of a list is recorded unchanged.
     */
    fun buildPositionEvent(action: String, position: Int) =
        createBuilder(action)
            .putInt("position", position)
            .build()

    fun pauseRadio() = createEvent("pauseRadio")
    fun showLiveRadioCategories() = createEvent("showLiveRadioCategories")
    fun addAudioListToQueue() = createEvent("addAudioListToQueue")
    fun sortAudioList() = createEvent("sortAudioList")
    /**
     * The raw search term becomes the string parameter "term", with no trimming or length check,
     * so an empty term still produces an event. ExploreSearch.showNoResultsPage records its term
     * under a different key.
     */
    fun performSearch(term: String) = createBuilder("performSearch")
        .putString("term", term)
        .build()

    fun markAllAudiosAsRead() = createEvent("markAllAudiosAsRead")
    fun playAudio() = createEvent("playAudio")
    fun addToFavorites() = createEvent("addToFavorites")
    /**
     * minus10 and plus30 carry no amount parameter; the step exists only in the event name, e.g.
     * "PlayerPodcast_minus10" and "PlayerPodcast_plus30".
     */
    fun minus10() = createEvent("minus10")
    /**
     * startAudioAd, pauseAudioAd, resumeAudioAd and endAudioAd follow one pattern. With the same
     * suffix and the same factory, their names differ only in the verb at the start of the action,
     * e.g. "Home_startAudioAd_x" versus "Home_resumeAudioAd_x".
     */
    fun startAudioAd(adsSufix: String, position: AdsPosition?) = buildAdEvent("startAudioAd_$adsSufix", position)
    fun playAudioList() = createEvent("playAudioList")
    fun addToList() = createEvent("addToList")
    fun cancelDownloadAudio() = createEvent("cancelDownloadAudio")
    fun playRadio() = createEvent("playRadio")
    fun carMode() = createEvent("carMode")
    fun multipleAddToList() = createEvent("multipleAddToList")
    fun surpriseMe() = createEvent("surpriseMe")
    fun multipleAddToQueue() = createEvent("multipleAddToQueue")
    fun plus30() = createEvent("plus30")
    fun subscribe() = createEvent("suscribe")
    fun multipleAudioDelete() = createEvent("multipleAudioDelete")
    fun prevAudio() = createEvent("prevAudio")
    fun subscribeFromSuggestion() = createEvent("suscribeFromSuggestion")
    fun removeFromFavorites() = createEvent("removeFromFavorites")
    fun resumeAudioAd(adsSufix: String, position: AdsPosition?) = buildAdEvent("resumeAudioAd_$adsSufix", position)
    fun unfollowList() = createEvent("unFollowList")
    fun multipleAudioDownload() = createEvent("multipleAudioDownload")
    fun selectAudio(position: Int) = buildPositionEvent("selectAudio", position)
    fun changeSpeed() = createEvent("changeSpeed")
    fun multipleAudioPlay() = createEvent("multipleAudioPlay")
    fun unfavoriteRadio() = createEvent("unfavoriteRadio")

    /**
     * The "location" string, taken from position.key, is added only when position is non-null. A
     * null position therefore yields an event with no location parameter at all, rather than an
     * empty one. apply returns the builder itself, so the chain to build() stays intact. Example:
     * Home.startAudioAd("a", null) builds "Home_startAudioAd_a" with no "location".
     */
    private fun buildAdEvent(eventName: String, position: AdsPosition?): AnalyticEvent =
        createBuilder(eventName).apply { position?.let { putString("location", position.key) } }.build()

    /**
     * Singleton factory whose events start with "Lockscreen_", e.g. playAudio() gives
     * "Lockscreen_playAudio". The prefix has a lowercase "s", unlike the object name, and event
     * strings are matched by that exact spelling.
     */
    object LockScreen : CustomFirebaseEventFactory() {
        // Android finds a Parcelable's creator through a static field named CREATOR. @JvmField
        // makes this object property compile to such a field instead of a getter, which is why it
        // appears on every CREATOR in the file.
        @JvmField
        val CREATOR = object : Parcelable.Creator<LockScreen> {
            override fun createFromParcel(parcel: Parcel): LockScreen {
                // Reads the marker int written by writeToParcel so the parcel's read position
                // lines up with whatever follows. The value itself is ignored, and the existing
                // singleton is returned, so comparisons with LockScreen by identity still hold
                // after a round trip.
                parcel.readInt()
                return LockScreen
            }
            // Arrays are created filled with nulls, which is why the element type is nullable.
            override fun newArray(size: Int): Array<LockScreen?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "Lockscreen_"
        // Zero means the written data contains no file descriptors.
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            // A singleton has no state, so it writes a single placeholder int. The creator reads
            // back exactly one int, so these two methods must change together.
            out.writeInt(1)
        }
    }

    /**
     * Adds close and maximize on top of the inherited actions, giving "Miniplayer_close" and
     * "Miniplayer_maximize".
     */
    object Miniplayer : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Miniplayer> {
            override fun createFromParcel(parcel: Parcel): Miniplayer {
                parcel.readInt()
                return Miniplayer
            }
            override fun newArray(size: Int): Array<Miniplayer?> = arrayOfNulls(size)
        }

        fun close() = createEvent("close")
        fun maximize() = createEvent("maximize")

        override fun getPrefix(): String = "Miniplayer_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Events start with "AudioQ_". AudioQWeSuggest further down has its own prefix,
     * "AudioQWeSuggest_", which does not begin with "AudioQ_", so a filter on "AudioQ_" does not
     * pick up its events.
     */
    object AudioQ : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioQ> {
            override fun createFromParcel(parcel: Parcel): AudioQ {
                parcel.readInt()
                return AudioQ
            }
            override fun newArray(size: Int): Array<AudioQ?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "AudioQ_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Events start with "Home_", e.g. "Home_selectItem". The other home sections use prefixes such
     * as "HomeCarousel_" or "HomeGallery_". In those, the character after "Home" is not "_", so a
     * filter on "Home_" covers only this object's events.
     */
    object Home : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Home> {
            override fun createFromParcel(parcel: Parcel): Home {
                parcel.readInt()
                return Home
            }
            override fun newArray(size: Int): Array<Home?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "Home_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Unlike the singletons, each instance carries a carouselId that becomes part of the prefix.
     * AudioBookCarousel("x").viewAllItems() therefore yields "AudioBookCarousel_x_viewAllItems".
     * The id is inserted unchanged, with no escaping of underscores or other characters.
     */
    class AudioBookCarousel(private val carouselId: String) : CustomFirebaseEventFactory() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AudioBookCarousel> {
                // Reads back the id written by writeToParcel. The !! holds for parcels this class
                // wrote, because carouselId is a non-null String; a parcel holding null at this
                // spot would throw here. Each read creates a new instance, and neither this class
                // nor the base overrides equals, so round-tripped copies are not == to the
                // original.
                override fun createFromParcel(parcel: Parcel): AudioBookCarousel =
                    AudioBookCarousel(parcel.readString()!!)

                override fun newArray(size: Int): Array<AudioBookCarousel?> = arrayOfNulls(size)
            }
        }

        /**
         * Evaluated on every event, so carouselId "42" gives the prefix "AudioBookCarousel_42_"
         * and playAudio() becomes "AudioBookCarousel_42_playAudio".
         */
        override fun getPrefix(): String = "AudioBookCarousel_${carouselId}_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Only the id is written, matching the single readString in createFromParcel.
            out.writeString(carouselId)
        }
    }

    /**
     * The prefix is plural, "HomeOriginals_", while the object name is singular. Reports are
     * searched by the prefix string, e.g. "HomeOriginals_selectPodcast".
     */
    object HomeOriginal : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeOriginal> {
            override fun createFromParcel(parcel: Parcel): HomeOriginal {
                parcel.readInt()
                return HomeOriginal
            }
            override fun newArray(size: Int): Array<HomeOriginal?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "HomeOriginals_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Events use the shortened prefix "DailyMAudioList_", e.g. "DailyMAudioList_playAudioList",
     * not the full object name.
     */
    object DailyMixAudioList : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DailyMixAudioList> {
            override fun createFromParcel(parcel: Parcel): DailyMixAudioList {
                parcel.readInt()
                return DailyMixAudioList
            }
            override fun newArray(size: Int): Array<DailyMixAudioList?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "DailyMAudioList_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Both the carousel id and the carousel's position go into the prefix, while an item's
     * position stays a parameter. HomeCarousel("news", 2).selectItem(5) yields
     * "HomeCarousel_news_2_selectItem" with position = 5. So one carousel shown at different rows
     * produces different event names.
     */
    class HomeCarousel(private val carouselId: String, private val position: Int) : CustomFirebaseEventFactory() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<HomeCarousel> {
                // Kotlin evaluates arguments left to right, so readString runs before readInt,
                // matching the order writeToParcel writes them. Changing the order on one side
                // without the other shifts the reads and corrupts the values.
                override fun createFromParcel(parcel: Parcel): HomeCarousel =
                    HomeCarousel(parcel.readString()!!, parcel.readInt())

                override fun newArray(size: Int): Array<HomeCarousel?> = arrayOfNulls(size)
            }
        }

        /**
         * With carouselId "news" and position 2, this returns "HomeCarousel_news_2_".
         */
        override fun getPrefix(): String = "HomeCarousel_${carouselId}_${position}_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(carouselId)
            out.writeInt(position)
        }
    }

    /**
     * Uses only the inherited actions, e.g. playAudio() gives "HomeContinueListening_playAudio".
     */
    object HomeContinueListening : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeContinueListening> {
            override fun createFromParcel(parcel: Parcel): HomeContinueListening {
                parcel.readInt()
                return HomeContinueListening
            }
            override fun newArray(size: Int): Array<HomeContinueListening?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "HomeContinueListening_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Player actions from the base pick up this prefix, e.g. changeSpeed() gives
     * "PlayerPodcast_changeSpeed" and nextAudio() gives "PlayerPodcast_nextAudio".
     */
    object PlayerPodcast : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlayerPodcast> {
            override fun createFromParcel(parcel: Parcel): PlayerPodcast {
                parcel.readInt()
                return PlayerPodcast
            }
            override fun newArray(size: Int): Array<PlayerPodcast?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "PlayerPodcast_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * List actions from the base are recorded here as, for example, "UserList_deleteList" or
     * "UserList_shareList".
     */
    object UserList : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserList> {
            override fun createFromParcel(parcel: Parcel): UserList {
                parcel.readInt()
                return UserList
            }
            override fun newArray(size: Int): Array<UserList?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "UserList_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Adds fanSupport(), which yields "FanSupportBillingInfo_fanSupport". The inherited
     * fanSupportFromHeader and fanSupportFromTordeLia also work on this object and produce their
     * own names under the same prefix.
     */
    object FanSupportBillingInfo : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FanSupportBillingInfo> {
            override fun createFromParcel(parcel: Parcel): FanSupportBillingInfo {
                parcel.readInt()
                return FanSupportBillingInfo
            }
            override fun newArray(size: Int): Array<FanSupportBillingInfo?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "FanSupportBillingInfo_"
        fun fanSupport() = createEvent("fanSupport")

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Uses only inherited actions, e.g. share() gives "Stories_share".
     */
    object Stories : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Stories> {
            override fun createFromParcel(parcel: Parcel): Stories {
                parcel.readInt()
                return Stories
            }
            override fun newArray(size: Int): Array<Stories?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "Stories_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * selectRadio(0) here gives "SearchResultsAllRadios_selectRadio" with position = 0; the first
     * item is recorded as 0 only if the caller passes a zero-based index.
     */
    object SearchResultsAllRadios : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchResultsAllRadios> {
            override fun createFromParcel(parcel: Parcel): SearchResultsAllRadios {
                parcel.readInt()
                return SearchResultsAllRadios
            }
            override fun newArray(size: Int): Array<SearchResultsAllRadios?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "SearchResultsAllRadios_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Inherited actions only, e.g. filterPodcast() gives "Explore_filterPodcast". ExploreSearch
     * below has a separate prefix.
     */
    object Explore : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Explore> {
            override fun createFromParcel(parcel: Parcel): Explore {
                parcel.readInt()
                return Explore
            }
            override fun newArray(size: Int): Array<Explore?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "Explore_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * This prefix uses "SearchRes", unlike the "SearchResults" prefixes of the radio, list and
     * program factories, so a filter on "SearchResults" misses these events.
     */
    object SearchResAllAudios : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchResAllAudios> {
            override fun createFromParcel(parcel: Parcel): SearchResAllAudios {
                parcel.readInt()
                return SearchResAllAudios
            }
            override fun newArray(size: Int): Array<SearchResAllAudios?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "SearchResAllAudios_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

    }

    /**
     * Adds five actions. postReply and supportCommunity use snake_case action strings, giving
     * "PodcastAudioList_post_reply" and "PodcastAudioList_support_community", so report filters
     * must match those exact forms.
     */
    object PodcastAudioList : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PodcastAudioList> {
            override fun createFromParcel(parcel: Parcel): PodcastAudioList {
                parcel.readInt()
                return PodcastAudioList
            }
            override fun newArray(size: Int): Array<PodcastAudioList?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "PodcastAudioList_"

        fun markAsRead() = createEvent("markAsRead")
        fun openDownloads() = createEvent("openDownloads")
        /**
         * shareClicked records "PodcastAudioList_shareClicked", which is separate from the
         * inherited share() that gives "PodcastAudioList_share".
         */
        fun shareClicked() = createEvent("shareClicked")
        fun postReply() = createEvent("post_reply")
        fun supportCommunity() = createEvent("support_community")

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Adds showRadioInfo and showSimilarRadios, e.g. "PlayerRadio_showSimilarRadios", alongside
     * the inherited radio actions such as playRadio().
     */
    object PlayerRadio : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlayerRadio> {
            override fun createFromParcel(parcel: Parcel): PlayerRadio {
                parcel.readInt()
                return PlayerRadio
            }
            override fun newArray(size: Int): Array<PlayerRadio?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "PlayerRadio_"

        fun showRadioInfo() = createEvent("showRadioInfo")
        fun showSimilarRadios() = createEvent("showSimilarRadios")

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Inherited actions only, e.g. selectList(4) gives "SearchResultsAllLists_selectList" with
     * position = 4.
     */
    object SearchResultsAllLists : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchResultsAllLists> {
            override fun createFromParcel(parcel: Parcel): SearchResultsAllLists {
                parcel.readInt()
                return SearchResultsAllLists
            }
            override fun newArray(size: Int): Array<SearchResultsAllLists?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "SearchResultsAllLists_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * The object name uses "Favourites" but the prefix is "FavoritesAudioList_", so recorded names
     * follow the prefix spelling.
     */
    object FavouritesAudioList : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FavouritesAudioList> {
            override fun createFromParcel(parcel: Parcel): FavouritesAudioList {
                parcel.readInt()
                return FavouritesAudioList
            }
            override fun newArray(size: Int): Array<FavouritesAudioList?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "FavoritesAudioList_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    object PodMarks : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PodMarks> {
            override fun createFromParcel(parcel: Parcel): PodMarks {
                parcel.readInt()
                return PodMarks
            }
            override fun newArray(size: Int): Array<PodMarks?> = arrayOfNulls(size)
        }

        /**
         * The prefix is singular ("Zenbevik_"); every event here starts with it.
         */
        override fun getPrefix(): String = "Zenbevik_"

        /**
         * Builds "Zenbevik_add" with the string parameter "screen".
         */
        fun addZenbevik(screen: String) =
            createBuilder("add")
                .putString("screen", screen)
                .build()

        /**
         * Builds "Zenbevik_share", the same name as the inherited share(). The two differ only in
         * that this one adds "screen".
         */
        fun shareZenbevik(screen: String) =
            createBuilder("share")
                .putString("screen", screen)
                .build()

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

    }

    /**
     * Kept apart from AllDownloads: deleteDownload() here yields "LatestDownloads_deleteDownload",
     * while on AllDownloads it yields "AllDownloads_deleteDownload".
     */
    object LatestDownloads : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LatestDownloads> {
            override fun createFromParcel(parcel: Parcel): LatestDownloads {
                parcel.readInt()
                return LatestDownloads
            }
            override fun newArray(size: Int): Array<LatestDownloads?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "LatestDownloads_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Adds click events for five suggestion lists, each recording the tapped index through
     * buildPositionEvent, plus several actions without parameters. For example,
     * clickPopularSearches(1) gives "ExploreSearch_clickPopularSearches" with position = 1.
     */
    object ExploreSearch : CustomFirebaseEventFactory() {
        @JvmField val CREATOR = object : Parcelable.Creator<ExploreSearch> {
            override fun createFromParcel(parcel: Parcel): ExploreSearch {
                parcel.readInt()
                return ExploreSearch
            }
            override fun newArray(size: Int): Array<ExploreSearch?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "ExploreSearch_"

        fun clickLastSearches(position: Int) = buildPositionEvent("clickLastSearches", position)

        fun clickPopularSearches(position: Int) = buildPositionEvent("clickPopularSearches", position)

        fun clickPodcastSuggestions(position: Int) = buildPositionEvent("clickPodcastSuggestions", position)

        fun clickListSuggestions(position: Int) = buildPositionEvent("clickListSuggestions", position)

        fun clickRadioSuggestions(position: Int) = buildPositionEvent("clickRadioSuggestions", position)

        fun deleteLastSearches() = createEvent("deleteLastSearches")

        /**
         * The method is addRssFeed, but the recorded action is "addRSSFeed" with uppercase RSS,
         * i.e. "ExploreSearch_addRSSFeed".
         */
        fun addRssFeed() = createEvent("addRSSFeed")

        fun showExploreSearchTab() = createEvent("showExploreSearchTab")

        fun startTypingSearchKeyboard() = createEvent("startTypingSearchKeyboard")

        /**
         * The typed text is stored under "term_without_results", not under "term" as in
         * performSearch, so the two values appear as different parameters. The string is passed on
         * unchanged, even if empty.
         */
        fun showNoResultsPage(searchUser: String) = createBuilder("showNoResultsPage")
            .putString("term_without_results", searchUser)
            .build()

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Inherited actions only, e.g. selectPrograms() gives
     * "SearchResultsAllPrograms_selectPrograms".
     */
    object SearchResultsAllPrograms : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchResultsAllPrograms> {
            override fun createFromParcel(parcel: Parcel): SearchResultsAllPrograms {
                parcel.readInt()
                return SearchResultsAllPrograms
            }
            override fun newArray(size: Int): Array<SearchResultsAllPrograms?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "SearchResultsAllPrograms_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * opened and delivered give "PushStatus_opened" and "PushStatus_delivered"; neither attaches
     * any parameters.
     */
    object PushStatus : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PushStatus> {
            override fun createFromParcel(parcel: Parcel): PushStatus {
                parcel.readInt()
                return PushStatus
            }
            override fun newArray(size: Int): Array<PushStatus?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "PushStatus_"

        fun opened() = createEvent("opened")
        fun delivered() = createEvent("delivered")

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Declares no actions of its own; only the inherited ones are available, under "TorlaNor_".
     */
    object TorlaNor : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TorlaNor> {
            override fun createFromParcel(parcel: Parcel): TorlaNor {
                parcel.readInt()
                return TorlaNor
            }
            override fun newArray(size: Int): Array<TorlaNor?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "TorlaNor_"


        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * The object name says "Episodes" but the prefix is singular, "SearchEpisodeInPod_", so names
     * look like "SearchEpisodeInPod_selectAudio".
     */
    object SearchEpisodesInPod : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchEpisodesInPod> {
            override fun createFromParcel(parcel: Parcel): SearchEpisodesInPod {
                parcel.readInt()
                return SearchEpisodesInPod
            }
            override fun newArray(size: Int): Array<SearchEpisodesInPod?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "SearchEpisodeInPod_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Inherited actions only, e.g. selectPodcast(2) gives "SearchPodcastInSub_selectPodcast" with
     * position = 2.
     */
    object SearchPodcastInSub : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchPodcastInSub> {
            override fun createFromParcel(parcel: Parcel): SearchPodcastInSub {
                parcel.readInt()
                return SearchPodcastInSub
            }
            override fun newArray(size: Int): Array<SearchPodcastInSub?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "SearchPodcastInSub_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Inherited actions only, e.g. playAudio() gives "SearchEpisodeInSub_playAudio".
     */
    object SearchEpisodeInSub : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchEpisodeInSub> {
            override fun createFromParcel(parcel: Parcel): SearchEpisodeInSub {
                parcel.readInt()
                return SearchEpisodeInSub
            }
            override fun newArray(size: Int): Array<SearchEpisodeInSub?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "SearchEpisodeInSub_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Inherited actions only, e.g. playAudioList() gives "LLaterAudioList_playAudioList".
     */
    object LLaterAudioList : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LLaterAudioList> {
            override fun createFromParcel(parcel: Parcel): LLaterAudioList {
                parcel.readInt()
                return LLaterAudioList
            }
            override fun newArray(size: Int): Array<LLaterAudioList?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "LLaterAudioList_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * deleteAllDownloads() here gives "AllDownloads_deleteAllDownloads", and editDownloads() gives
     * "AllDownloads_editDownloads".
     */
    object AllDownloads : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AllDownloads> {
            override fun createFromParcel(parcel: Parcel): AllDownloads {
                parcel.readInt()
                return AllDownloads
            }
            override fun newArray(size: Int): Array<AllDownloads?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "AllDownloads_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Inherited actions only, under the prefix "SRS_", e.g. "SRS_playRadio".
     */
    object SRS : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SRS> {
            override fun createFromParcel(parcel: Parcel): SRS {
                parcel.readInt()
                return SRS
            }
            override fun newArray(size: Int): Array<SRS?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "SRS_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Each settings method records only an event name, with no parameter; the chosen option is
     * carried by the action string itself, e.g. "Settings_activateDataSavingMode".
     */
    object Settings : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Settings> {
            override fun createFromParcel(parcel: Parcel): Settings {
                parcel.readInt()
                return Settings
            }
            override fun newArray(size: Int): Array<Settings?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "Settings_"

        fun activateDeleteAfterListen() = createEvent("activateDeleteAfterListen")
        fun deactivateOngoingPlaying() = createEvent("deactivateOngoingPlaying")
        fun activateListenWifiOnly() = createEvent("activateListenWifiOnly")
        fun activateDownloadWifiOnly() = createEvent("activateDownloadWifiOnly")
        fun activateDataSavingMode() = createEvent("activateDataSavingMode")
        /**
         * The two sort choices are two distinct event names, not one event with a filter
         * parameter.
         */
        fun setMoreRecentFilter() = createEvent("setMoreRecentFilter")
        fun setMorePopularFilter() = createEvent("setMorePopularFilter")

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * The prefix is "Suscriptions_", matching the object name, so filterSubscriptions() here
     * records "Suscriptions_filterSuscriptions".
     */
    object Suscriptions : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Suscriptions> {
            override fun createFromParcel(parcel: Parcel): Suscriptions {
                parcel.readInt()
                return Suscriptions
            }
            override fun newArray(size: Int): Array<Suscriptions?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "Suscriptions_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Inherited actions only, e.g. selectItem(0) gives "HomeWeSuggest_selectItem" with position =
     * 0.
     */
    object HomeWeSuggest : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeWeSuggest> {
            override fun createFromParcel(parcel: Parcel): HomeWeSuggest {
                parcel.readInt()
                return HomeWeSuggest
            }
            override fun newArray(size: Int): Array<HomeWeSuggest?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "HomeWeSuggest_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Inherited actions only, e.g. selectAudio(1) gives "HomeRecommendAudios_selectAudio" with
     * position = 1.
     */
    object HomeRecommendAudios : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeRecommendAudios> {
            override fun createFromParcel(parcel: Parcel): HomeRecommendAudios {
                parcel.readInt()
                return HomeRecommendAudios
            }
            override fun newArray(size: Int): Array<HomeRecommendAudios?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "HomeRecommendAudios_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Inherited actions only, e.g. selectRadio(2) gives "HomeRadiosYourLike_selectRadio" with
     * position = 2.
     */
    object HomeRadiosYourLike : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeRadiosYourLike> {
            override fun createFromParcel(parcel: Parcel): HomeRadiosYourLike {
                parcel.readInt()
                return HomeRadiosYourLike
            }
            override fun newArray(size: Int): Array<HomeRadiosYourLike?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "HomeRadiosYourLike_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Inherited actions only, e.g. viewAllItems() gives "HomePromotedToday_viewAllItems".
     */
    object HomePromotedToday : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomePromotedToday> {
            override fun createFromParcel(parcel: Parcel): HomePromotedToday {
                parcel.readInt()
                return HomePromotedToday
            }
            override fun newArray(size: Int): Array<HomePromotedToday?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "HomePromotedToday_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Inherited actions only, e.g. share() gives "AudioInfo_share" and addToList() gives
     * "AudioInfo_addToList".
     */
    object AudioInfo : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioInfo> {
            override fun createFromParcel(parcel: Parcel): AudioInfo {
                parcel.readInt()
                return AudioInfo
            }
            override fun newArray(size: Int): Array<AudioInfo?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "AudioInfo_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Inherited actions only, e.g. addToList() gives "AudioQWeSuggest_addToList"; see the note on
     * AudioQ about prefix filters.
     */
    object AudioQWeSuggest : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioQWeSuggest> {
            override fun createFromParcel(parcel: Parcel): AudioQWeSuggest {
                parcel.readInt()
                return AudioQWeSuggest
            }
            override fun newArray(size: Int): Array<AudioQWeSuggest?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "AudioQWeSuggest_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Adds chooseTopic and a setTimer overload. The inherited surpriseMe() would record
     * "SurpriseMe_surpriseMe" on this object.
     */
    object SurpriseMe : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SurpriseMe> {
            override fun createFromParcel(parcel: Parcel): SurpriseMe {
                parcel.readInt()
                return SurpriseMe
            }
            override fun newArray(size: Int): Array<SurpriseMe?> = arrayOfNulls(size)
        }

        /**
         * Overloads the inherited setTimer(). Both record "SurpriseMe_setTimer", but only this one
         * adds "time_in_minutes", so the presence of that parameter is the only way to tell the
         * two apart. The minutes are passed through unchecked, so 0 or negative values are
         * recorded as given.
         */
        fun setTimer(minutes: Int) = createBuilder("setTimer")
            .putInt("time_in_minutes", minutes)
            .build()

        fun chooseTopic() = createEvent("chooseTopic")

        override fun getPrefix(): String = "SurpriseMe_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Inherited actions only, e.g. selectItem(2) gives "HomeGallery_selectItem" with position = 2.
     */
    object HomeGallery : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeGallery> {
            override fun createFromParcel(parcel: Parcel): HomeGallery {
                parcel.readInt()
                return HomeGallery
            }
            override fun newArray(size: Int): Array<HomeGallery?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "HomeGallery_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Inherited actions only, e.g. selectPodcast(0) gives "HomeYouCantMiss_selectPodcast" with
     * position = 0.
     */
    object HomeYouCantMiss : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeYouCantMiss> {
            override fun createFromParcel(parcel: Parcel): HomeYouCantMiss {
                parcel.readInt()
                return HomeYouCantMiss
            }
            override fun newArray(size: Int): Array<HomeYouCantMiss?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "HomeYouCantMiss_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Inherited actions only; the prefix keeps the object's spelling, "HomeSpecialyforYou_".
     */
    object HomeSpecialyforYou : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeSpecialyforYou> {
            override fun createFromParcel(parcel: Parcel): HomeSpecialyforYou {
                parcel.readInt()
                return HomeSpecialyforYou
            }
            override fun newArray(size: Int): Array<HomeSpecialyforYou?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "HomeSpecialyforYou_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Inherited actions only, e.g. selectList(3) gives "HomePopularList_selectList" with position
     * = 3.
     */
    object HomePopularList : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomePopularList> {
            override fun createFromParcel(parcel: Parcel): HomePopularList {
                parcel.readInt()
                return HomePopularList
            }
            override fun newArray(size: Int): Array<HomePopularList?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = "HomePopularList_"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Purchase factory whose prefix is an empty string, so createBuilder passes the action name
     * through unchanged. trackPurchase therefore records the fixed name
     * "APP_PURCHASE_PREMIUM_MONTHLY", and any inherited action called here gets a bare name such
     * as "playAudio".
     */
    object AppPurchasePremiumMonthly : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppPurchasePremiumMonthly> {
            override fun createFromParcel(parcel: Parcel): AppPurchasePremiumMonthly {
                parcel.readInt()
                return AppPurchasePremiumMonthly
            }
            override fun newArray(size: Int): Array<AppPurchasePremiumMonthly?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = ""

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        /**
         * Price and currency are separate parameters whose keys repeat the plan name, so each plan
         * has its own parameter keys. The Float price is passed on as given, with no rounding, and
         * the currency string is not validated.
         */
        fun trackPurchase(price: Float, currency: String) =
            createBuilder("APP_PURCHASE_PREMIUM_MONTHLY")
                .putFloat("App_Purchase_Premium_Monthly_price", price)
                .putString("App_Purchase_Premium_Monthly_currency", currency)
                .build()
    }

    /**
     * Same empty-prefix scheme as the monthly premium factory, but for the yearly plan.
     */
    object AppPurchasePremiumYearly : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppPurchasePremiumYearly> {
            override fun createFromParcel(parcel: Parcel): AppPurchasePremiumYearly {
                parcel.readInt()
                return AppPurchasePremiumYearly
            }
            override fun newArray(size: Int): Array<AppPurchasePremiumYearly?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = ""

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        /**
         * Records "APP_PURCHASE_PREMIUM_YEARLY" with parameter keys that contain "Premium_Yearly",
         * keeping them apart from the monthly keys.
         */
        fun trackPurchase(price: Float, currency: String) =
            createBuilder("APP_PURCHASE_PREMIUM_YEARLY")
                .putFloat("App_Purchase_Premium_Yearly_price", price)
                .putString("App_Purchase_Premium_Yearly_currency", currency)
                .build()
    }

    /**
     * Same empty-prefix scheme as the premium factories, but for the monthly plus plan.
     */
    object AppPurchasePlusMonthly : CustomFirebaseEventFactory() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppPurchasePlusMonthly> {
            override fun createFromParcel(parcel: Parcel): AppPurchasePlusMonthly {
                parcel.readInt()
                return AppPurchasePlusMonthly
            }
            override fun newArray(size: Int): Array<AppPurchasePlusMonthly?> = arrayOfNulls(size)
        }

        override fun getPrefix(): String = ""

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        /**
         * Records "APP_PURCHASE_PLUS_MONTHLY" with price and currency keys that contain
         * "Plus_Monthly".
         */
        fun trackPurchase(price: Float, currency: String) =
            createBuilder("APP_PURCHASE_PLUS_MONTHLY")
                .putFloat("App_Purchase_Plus_Monthly_price", price)
                .putString("App_Purchase_Plus_Monthly_currency", currency)
                .build()
    }
}
