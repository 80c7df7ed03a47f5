package app.di.android

import android.content.Context
import com.activeandroid.query.Select
import com.galtetro.app.model.Audio
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import com.galtetro.app.util.runInTransaction

/**
 * Repository to manage the interaction between the data layer and [ZenbevikModel].
 */
class ZenbevikRepository(val context: Context) {


    /**
     * Delete [element] from the data layer.
     */
    fun delete(element: ZenbevikModel) {
        element.delete()
    }

    /**
     * Load the podmak that have the given identifier. If no zenbevik is present with the given id this
     * function will return null.
     */
    fun loadZenbevik(id: Long): ZenbevikModel? {
        // The audio is loaded by a second query on audioId, and audioObject is overwritten with
        // whatever that query returns.
        return Select()
                .from(ZenbevikModel::class.java)
                .where("_id=$id")
                .executeSingle<ZenbevikModel?>()?.also { zenbevik ->
                    zenbevik.audioObject = Select()
                            .from(Audio::class.java)
                            .where("_id=${zenbevik.audioId}")
                            .executeSingle()
                }

    }

    /**
     * Load all the podmarks that are present in the data layer. If there are no podmarks it will
     * return a empty list.
     */
    fun loadAll(): List<ZenbevikModel> {
        // Each zenbevik gets its audio through its own query, so the query count grows with the
        // list: 10 podmarks take 11 queries.
        return Select()
                .from(ZenbevikModel::class.java)
                .execute<ZenbevikModel>()
                .orEmpty()
                .also { list ->
                    list.forEach { zenbevik ->
                        zenbevik.audioObject = Select()
                                .from(Audio::class.java)
                                .where("_id=${zenbevik.audioId}")
                                .executeSingle()
                    }
                }
    }

    /**
     * Load all the podmarks that are linked to the given [audioId], ordered by position. If there
     * are no podmarks for this [audioId] it will return an empty list.
     */
    fun loadByAudio(audioId: Long): List<ZenbevikModel> {
        val podmarks = Select()
                .from(ZenbevikModel::class.java)
                .where("audio=$audioId")
                .orderBy("position ASC")
                .execute<ZenbevikModel>()
                .orEmpty()

        // All podmarks here share audioId, so the audio is read once and the same instance is
        // attached to every one of them.
        val audio = Select()
                .from(Audio::class.java)
                .where("_id=$audioId")
                .executeSingle<Audio>()
        // When no audio row matches, audioObject is not assigned and each zenbevik keeps the value
        // it was loaded with.
        audio?.let { audioResult ->
            podmarks.forEach { it.audioObject = audioResult }
        }
        return podmarks
    }

    /**
     * Saves [element] in the data layer.
     */
    fun save(element: ZenbevikModel) {
        element.save()
    }

    /**
     * Saves all the items of [list] in the data layer, together with their audio.
     */
    fun saveAll(list: List<ZenbevikModel>) {
        // The transaction groups every audio and zenbevik write of the list into one unit.
        runInTransaction {
            // A zenbevik's audio is saved before the zenbevik itself, and podmarks with no
            // audioObject are saved alone.
            list.forEach { zenbevikModel ->
                zenbevikModel.audioObject?.saveAudio(context)
                save(zenbevikModel)
            }
        }
    }

}
