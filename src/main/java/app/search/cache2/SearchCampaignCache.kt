/*
 * Caches search campaigns locally and streams them. saveData can delete all campaigns before it
 * saves each new one in a transaction. getData re-queries on every SearchCampaign table change
 * after a 0 or 200 ms debounce, and reverses the rows. Unlike the other search caches, ending the
 * stream deletes nothing.
 */
package app.search.cache2

import com.activeandroid.query.Select
import app.data.audio.deleteAll
import datasource.DataSource
import com.galtetro.app.data.search.api.models.SearchCampaign
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import com.galtetro.core.user.UserPreferences
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class SearchCampaignCache(private val userPreferences: UserPreferences) : DataSource<SearchCampaign> {

    fun clearCampaigns() {
        SearchCampaign::class.java.deleteAll()
    }

    /**
     * A null result becomes an empty list.
     */
    private fun queryCampaigns(): List<SearchCampaign> = Select().from(SearchCampaign::class.java).execute<SearchCampaign>() ?: emptyList()

    override fun saveData(clear: Boolean, data: List<SearchCampaign>) {
        runInTransaction {
            if(clear) {
                clearCampaigns()
            }
            data.forEach { it.save() }
        }
    }

    /**
     * The flag is read once, here; rows A, B, C are emitted as C, B, A.
     */
    override fun getData(): Flowable<List<SearchCampaign>> =
            observeTables(SearchCampaign::class)
                    .debounce(if (userPreferences.isNewSearchFlowAbTest) 0 else 200, TimeUnit.MILLISECONDS)
                    .map { queryCampaigns().reversed() }
}
