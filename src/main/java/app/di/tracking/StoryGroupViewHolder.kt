/*
 * Shows a story group as an image cell and passes taps to an injected presenter, implementing that
 * presenter's view interface so it can update this holder. Construction injects the presenter and
 * image loader, binds the layout and attaches a debounced click listener that reports the
 * selection to the presenter. The view methods then set the cell image, choose the seen or unseen
 * background, report the item to an analytics listener and open the story viewer.
 */
package app.di.tracking

import android.view.View
import androidx.core.content.ContextCompat
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import adapter.BaseViewHolder
import app.binding.ShapeableImageBinding
import dynamiccontent.StoryGroup
import app.ext.setOnClickListenerDebounce
import app.injection.DynamicSectionHolder
import app.stories.groups.StoryGroupPresenter
import com.galtetro.app.stories.presentation.model.StoryGroupVo
import com.galtetro.app.stories.presentation.view.activity.StoryViewerActivity
import com.galtetro.app.util.getPlaceholderImage
import imageloader.ImageLoader
import javax.inject.Inject

open class StoryGroupViewHolder(override val containerView: View) :
    BaseViewHolder<StoryGroup>(containerView), StoryGroupPresenter.StoryGroupView {

    // region presenter and component injection declaration

    @Inject
    open lateinit var mPresenter: StoryGroupPresenter<StoryGroupPresenter.StoryGroupView>
    @Inject
    lateinit var imageLoader: ImageLoader

    // endregion

    lateinit var binding: ShapeableImageBinding

    override fun getBasePresenter() = mPresenter

    /**
     * Injection runs first in init, so mPresenter and imageLoader are set before anything in this
     * holder reads them; reading a lateinit field earlier throws.
     */
    init {
        GaltetroApplication.getInstance()
            .getComponent(context)
            .inject(this)
        binding = ShapeableImageBinding.bind(itemView)
        binding.cell.setOnClickListenerDebounce {
            mPresenter.onStoryGroupSelected()
        }
    }

    override fun showStoryGroup(data: StoryGroup) {
        with(customListener) {
            // Tracking happens only when the holder's listener is a SectionAnalyticsListener; any
            // other listener, or null, fails the check and nothing is tracked.
            if (this is DynamicSectionHolder.SectionAnalyticsListener) trackItem(
                data
            )
        }
    }

    override fun setStoryGroupFlag(isUnseen: Boolean) {
        // True selects the unseen drawable and false the seen one, so each call replaces the whole
        // cell background.
        if (isUnseen) binding.cell.background =
            ContextCompat.getDrawable(context, R.drawable.story_group_unseen_elipse)
        else binding.cell.background =
            ContextCompat.getDrawable(context, R.drawable.story_group_elipse_seen)
    }

    override fun showTitle(image: String?) {
        // The same placeholder is used while loading and when loading fails.
        imageLoader.network {
            url { image }
            placeholder { getPlaceholderImage() }
            error { getPlaceholderImage() }
            size { R.dimen.big_padding }
        }.into(binding.image)
    }

    override fun showStoryGroups(storyGroupList: List<StoryGroupVo>, position: Int) {
        // The viewer gets the whole list plus the position, so it can open at the selected group
        // and still move to the other groups.
        context.startActivity(
            StoryViewerActivity.createIntent(context, storyGroupList, position)
        )
    }

}
