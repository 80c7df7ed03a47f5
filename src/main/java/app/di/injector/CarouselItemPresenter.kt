/*
 * Binds one carousel entry to its view. On creation it pushes the title and a sized image URL, and
 * on click it navigates to the entry's target. The image URL's size placeholders are filled from a
 * dimension resource. Navigation happens only when the title, URI and navigation type are all
 * present.
 */
package app.di.injector

import adapter.BasePresenter
import android.content.Context
import com.galtetro.app.R
import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import com.galtetro.core.navigation.presentation.model.NavigationVo
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.ifNotNull
import app.ext.navigateTo
import app.util.dimenToString
import app.util.replaceSize
import javax.inject.Inject

class CarouselItemPresenter : BasePresenter<CustomItemDto, CarouselItemPresenter.CarouselView>() {

    @Inject lateinit var userPrefs: UserPreferences
    @Inject lateinit var context: Context

    override fun onCreate() {
        getData().title?.let { getView()?.setTitle(it) }
        // The same dimension is passed for width and height, so the requested image is square.
        getView()?.setImage(buildImageUrl(dimenToString(R.dimen.featured_home_item, context),
            dimenToString(R.dimen.featured_home_item, context)))
    }

    // Fills in the size placeholders only when the image URL contains them
    fun buildImageUrl(width: String, height: String): String {
        // If the item has no image, an empty string is returned rather than null.
        return getData().image?.let {
            if (it.contains("w=[w]&h=[h]")) {
                // The user's WebP preference is passed through, so the same placeholder URL can
                // yield different formats.
                it.replaceSize(width, height, userPrefs.isUseWebpImages)
            } else it
        } ?: ""
    }

    fun onItemClick(context: Context) {
        // The view receives the item even when navigation is skipped below.
        getView()?.setItem(getData())

        // If any of title, uri or type is null, the click does nothing beyond setItem.
        ifNotNull(getData().title, getData().navigation?.uri, getData().navigation?.navigationType) { title, uri, type ->
            navigateTo(NavigationVo(title, type, uri), context, true)
        }
    }

    interface CarouselView {
        fun setTitle(title: String)
        fun setImage(url: String)
        fun setItem(item: CustomItemDto)
    }
}
