/*
 * Runs ActiveAndroid Select queries over the EvteTo and Audio tables and saves EvteTo rows
 * directly. A null query result becomes an empty list or false, so callers never see null.
 */
package app.download2

import com.activeandroid.query.Select
import com.galtetro.app.model.Audio
import com.galtetro.app.model.EvteTo

class DownloadQueries {

    fun getSubscriptionDownloads(): List<EvteTo> {
        return Select().from(EvteTo::class.java).execute<EvteTo>() ?: emptyList()
    }

    fun getDownloadedAudios(podcastId: Long): List<Audio> {
        // podcastId is bound as a string, and rows come back newest datevalue first.
        return Select().from(Audio::class.java).where("status=? AND podcastid =?",
                Audio.Status.DOWNLOADED.name, "$podcastId").orderBy("datevalue DESC").execute() ?: emptyList()
    }

    /**
     * Returns true only when a row with this _id exists with status DOWNLOADED or DOWNLOADING. A
     * missing row gives false.
     */
    fun isDownloadingOrDownloaded(id: Long) = Select()
            .from(Audio::class.java)
            .where("_id =?", id)
            .executeSingle<Audio>()?.let { it.status == Audio.Status.DOWNLOADED || it.status == Audio.Status.DOWNLOADING} ?: false

    fun saveEvteTo(evteTo: EvteTo) {
        evteTo.save()
    }
}
