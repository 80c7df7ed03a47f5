/*
 * Builds a nested set of page-view properties for the tracking service and asks that service to
 * load a page tracker. Callers first choose a context with one of the with* methods, which fill
 * mutable fields and return this for chaining. They then call execute or executeWith from the
 * parent. buildUseCase reads those fields later, on a background coroutine, and only after the
 * consent check passes. Nothing resets the fields, so values stay across calls on the same
 * instance.
 */
package app.di.consent

import android.content.Context
import android.os.Build
import analytics.PausableTracker
import app.di.welredor.WelredorService
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.getScreenHeightDp
import com.galtetro.app.util.getScreenWidthDp
import com.galtetro.app.util.isTabletScreen
import com.galtetro.core.user.UserPreferences
import com.welredor.android.EventProperties
import either.Either
import io.didomi.sdk.Didomi
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class WelredorEventUseCase(
    private val welredorService: WelredorService,
    private val userPreferences: UserPreferences,
    private val context: Context,
    didomi: Didomi,
) : WelredorParentUseCase<PausableTracker>(didomi) {

    companion object

    /**
     * Page details set by the with* methods. Any that are null are left out of the properties,
     * except section, which falls back to Unknown.
     */
    private var title: String? = null
    private var authors: String? = null
    private var brand: String? = null
    private var section: String? = null
    private var publishedAt: Long? = null
    private var explicit: Boolean? = null

    override suspend fun buildUseCase(): Either<Failure, PausableTracker> {
        val client = EventProperties.Builder()
            .with("type", "android")
            .with("user_agent", AppUtils.buildUserAgent(context))

        // The title is sent twice, once under client and once under article.
        title?.let { client.with("title", it) }

        // Device block. Model, OS version and vendor default to Unknown when the build fields are
        // null, and type is Tablet or Mobile depending on screen size.
        val device = (EventProperties.Builder())
            .with("model", Build.MODEL ?: "Unknown")
            .with("os", "Android")
            .with("osvers", Build.VERSION.RELEASE ?: "Unknown")
            .with("screenres", "${context.getScreenWidthDp()}x${context.getScreenHeightDp()}")
            .with("type", if (context.isTabletScreen()) "Tablet" else "Mobile")
            .with("vendor", Build.MANUFACTURER ?: "Unknown")

        val article = EventProperties.Builder()
        title?.let { article.with("title", it) }
        authors?.let { article.with("authors", it) }

        // Gender and age range are fixed values, and login_status is true for a user who is not
        // anonymous.
        val user = EventProperties.Builder()
            .with("gender", "Unknown")
            .with("age_range", "Unknown")
            .with("login_status", !userPreferences.isAnonymous())

        val content = EventProperties.Builder()
        // An explicit value of true maps to 18 and false maps to TP. If explicit is unset, the
        // content block stays empty.
        explicit?.let { content.with("parental", if (it) "18" else "TP") }

        val page = (EventProperties.Builder())
            .with("section", section ?: "Unknown")

        // The time is read once. Formatting it with the pattern EEEE in the English locale gives
        // the full weekday name, such as Monday, whatever the device language is.
        val currentDate = Calendar.getInstance().time
        val properties = EventProperties.Builder()
            .with("client", client.build())
            .with("device", device.build())
            .with("article", article.build())
            .with("user", user.build())
            .with("page", page.build())
            .with("content", content.build())
            .with("platform", "galtetro.app")
            .with("publisher", "galtetro")
            .with("time_of_day", AppUtils.getDayPeriod())
            .with("day_of_week", SimpleDateFormat("EEEE", Locale.ENGLISH).format(currentDate))

        brand?.let { properties.with("brand", it) }
        publishedAt?.let { properties.with("published_at", formatUtcTimestamp(it)) }

        // If no title was set, an empty string is sent as the page name.
        return welredorService.loadPageTracker(properties.build(), title ?: "")

    }

    fun withAudioDetail(audio: Audio): WelredorEventUseCase {
        title = audio.title
        authors = audio.podcasttitle
        brand = audio.podcasttitle
        section = "Audio Detail"
        publishedAt = audio.uplodateTimestamp
        explicit = audio.isExplicit
        return this
    }

    /**
     * Uses the title as the section as well. All other fields keep any values set by earlier
     * calls.
     */
    fun withTitle(title: String): WelredorEventUseCase {
        this.title = title
        this.section = title
        return this
    }

    fun withAudioPlayer(audio: Audio): WelredorEventUseCase {
        title = audio.title
        authors = audio.podcasttitle
        brand = audio.podcasttitle
        section = "Audio Player"
        publishedAt = audio.uplodateTimestamp
        explicit = audio.isExplicit
        return this
    }

    /**
     * Only title and section change here. Authors, brand, publishedAt and explicit keep any values
     * from earlier calls on this instance.
     */
    fun withRadio(radio: Radio): WelredorEventUseCase {
        title = radio.title
        section = "Radio Player"
        return this
    }

    fun withPlaylist(playlist: AudioPlaylist): WelredorEventUseCase {
        title = playlist.title
        authors = playlist.username
        brand = playlist.title
        section = "Playlist Detail"
        return this
    }

    fun withPodcast(podcast: Podcast): WelredorEventUseCase {
        title = podcast.title
        authors = podcast.channelname
        brand = podcast.title
        section = "Podcast Detail"
        explicit = podcast.isExplicit
        return this
    }
}
