/*
 * Presents one search campaign item. loadContent converts the SearchCampaign model into a
 * CustomItemDto, stores it and shows its title and image when they are present. onItemClick reuses
 * that stored DTO to report the tap to the view and then navigate, so loadContent must run before
 * any click or the lateinit field throws.
 */
package search3

import adapter.BasePresenter as AdapterPresenter
import android.content.Context
import torvenor.bajoca.lib.ifNotNull
import app.ext.navigateTo
import com.galtetro.app.data.search.api.models.SearchCampaign
import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import com.galtetro.core.navigation.presentation.model.NavigationVo
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

class SearchCampaignPresenter :
        AdapterPresenter<SearchCampaign, SearchCampaignPresenter.SearchCampaignView>() {

    interface SearchCampaignView {
        fun showImage(image: String)
        fun showCampaignItem(
            campaign: SearchCampaign,
            position: Int,
            customItemDto: CustomItemDto
        )

        fun setTitle(title: String)
    }

    @Inject lateinit var userPreferences: UserPreferences
    @Inject lateinit var context: Context
    /**
     * Set only by loadContent; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var customItemDto: CustomItemDto
    override fun loadContent() {
        customItemDto = SearchCampaign.toCustomItemDto(model)
        customItemDto.title?.let {
            view?.setTitle(it)
        }
        customItemDto.image?.let {
            view?.showImage(it)
        }
    }

    fun onItemClick(context: Context, position: Int) {
        // The view is told of the click before navigation starts, with the original model and the
        // DTO.
        view?.showCampaignItem(model, position, customItemDto)
        ifNotNull(
                customItemDto.title,
                customItemDto.navigation?.uri,
                customItemDto.navigation?.navigationType)
        {
            // Navigation uses the context parameter, not the injected field, and passes the values
            // to NavigationVo in the order title, type, uri.
            title, uri, type ->
                navigateTo(
                    NavigationVo(
                        title,
                        type,
                        uri
                    ),
                    context,
                    true
                )
        }
    }

}
