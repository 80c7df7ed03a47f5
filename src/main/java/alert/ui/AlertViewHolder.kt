/*
 * Renders one dynamic alert inside a list row and acts as the view half of DynamicAlertPresenter,
 * which drives it through the AlertView calls. There are three alternative layouts: one with no
 * image, one with a small icon and one with a header image. setHeaderImages decides which layout
 * becomes visible. setTitle and setDescription then write into whichever layout is visible, so
 * they only take effect after it. setImageSizes loads the pictures, and setButtons appends the
 * action buttons. destroy hides every view, restores the header constraints and drops the buttons,
 * so the next bind starts from a blank state.
 */
package alert.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import adapter.BaseViewHolder
import app.di.injector.DynamicAlertPresenter
import app.ext.navigateTo
import app.ext.setOnClickListenerDebounce
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.dynamiccontent.data.model.alertmodels.AlertResponse
import com.galtetro.app.dynamiccontent.data.model.alertmodels.DynamicAlertButtonsDto
import com.galtetro.core.navigation.data.model.NavigationType
import com.galtetro.core.navigation.presentation.model.NavigationVo
import dynamiccontent.DynamicSectionItem
import imageloader.ImageLoader
import javax.inject.Inject

/**
 * Implements AlertView so the injected presenter can push alert content into this row and receive
 * close and endpoint clicks back.
 */
class AlertViewHolder(containerView: View) : BaseViewHolder<DynamicSectionItem.AlertItem>(containerView),
    DynamicAlertPresenter.AlertView {

    /**
     * The close buttons call markAlertClosed on it, and buttons of action type ENDPOINT_ACTION
     * call executeEndpoint on it.
     */
    @Inject
    override lateinit var presenter: DynamicAlertPresenter

    /**
     * Used by loadImage and setImageSizes to fetch header and icon pictures from the network.
     */
    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Each view is looked up once, on first use, and then cached. They form three groups: icon*,
     * headImage* and noIcon*, one group per alternative layout. The methods choose among these
     * groups by checking which layout is currently VISIBLE.
     */
    private val iconLayout: ConstraintLayout by lazy { itemView.findViewById<ConstraintLayout>(R.id.alert_small_icon_inc) }
    private val iconTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.small_icon_title_tv) }
    private val iconDescription: TextView by lazy { itemView.findViewById<TextView>(R.id.small_icon_description_tv) }
    private val iconIv: ImageView by lazy { itemView.findViewById<ImageView>(R.id.icon_iv) }
    private val iconCloseButton: ImageView by lazy { itemView.findViewById<ImageView>(R.id.small_icon_close_button_iv) }
    private val headImageLayout: ConstraintLayout by lazy { itemView.findViewById<ConstraintLayout>(R.id.alert_header_image_inc) }
    private val headImageTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.header_image_title_tv) }
    private val headImageDescription: TextView by lazy { itemView.findViewById<TextView>(R.id.header_icon_description_tv) }
    private val headImageContainer: RelativeLayout by lazy { itemView.findViewById<RelativeLayout>(R.id.header_image_container) }
    private val headImageSmallIv: ImageView by lazy { itemView.findViewById<ImageView>(R.id.header_image_small_iv) }
    private val headImageLargeIv: ImageView by lazy { itemView.findViewById<ImageView>(R.id.header_image_large_iv) }
    private val headImageIconIv: ImageView by lazy { itemView.findViewById<ImageView>(R.id.header_image_icon_iv) }
    private val headImageCloseButton: ImageView by lazy { itemView.findViewById<ImageView>(R.id.header_image_close_button_iv) }
    private val noIconLayout: ConstraintLayout by lazy { itemView.findViewById<ConstraintLayout>(R.id.alert_no_icon_inc) }
    private val noIconTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.no_icon_title_tv) }
    private val noIconDescription: TextView by lazy { itemView.findViewById<TextView>(R.id.no_icon_description_tv) }
    private val noIconCloseButton: ImageView by lazy { itemView.findViewById<ImageView>(R.id.no_icon_close_button_iv) }
    private val buttonsContainer: LinearLayoutCompat by lazy { itemView.findViewById<LinearLayoutCompat>(R.id.buttons_container) }

    /**
     * Injection runs in the constructor so that presenter and imageLoader are set before any
     * AlertView method runs; reading a lateinit property before injection throws
     * UninitializedPropertyAccessException.
     */
    init {
        GaltetroApplication.component
            .context(context)
            .inject(this)
    }

    /**
     * Restores the layout used when there is no icon. The title sits 16dp below the header image
     * container, with start and end margins. The description sits under the title and is bounded
     * by the title's edges. destroy calls it to undo applyHeadIconConstraints.
     */
    private fun applyHeadTitleConstraints() {
        val constraintSet = ConstraintSet().apply {
            clear(R.id.header_image_title_tv)
            clear(R.id.header_icon_description_tv)
        }
        // Cloning copies the current constraints of headImageLayout, so only the connections set
        // below are changed and all other children keep their layout.
        constraintSet.clone(headImageLayout)
        // applyHeadIconConstraints pins the title's bottom to the icon. Without clearing it, the
        // title would stay stretched between the container and the icon.
        constraintSet.clear(R.id.header_image_title_tv, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.header_image_title_tv, ConstraintSet.TOP, R.id.header_image_container,
            ConstraintSet.BOTTOM, context.resources.getDimensionPixelSize(R.dimen.size_16dp))
        constraintSet.connect(R.id.header_image_title_tv, ConstraintSet.START, R.id.header_image_container,
            ConstraintSet.START, context.resources.getDimensionPixelSize(R.dimen.normal_padding))
        constraintSet.connect(R.id.header_image_title_tv, ConstraintSet.END, R.id.header_image_container,
            ConstraintSet.END, context.resources.getDimensionPixelSize(R.dimen.content_padding))
        constraintSet.connect(R.id.header_icon_description_tv, ConstraintSet.TOP, R.id.header_image_title_tv,
            ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.header_icon_description_tv, ConstraintSet.START, R.id.header_image_title_tv,
            ConstraintSet.START)
        constraintSet.connect(R.id.header_icon_description_tv, ConstraintSet.END, R.id.header_image_title_tv,
            ConstraintSet.END)
        // applyTo only affects direct children of headImageLayout that have the ids used above.
        constraintSet.applyTo(headImageLayout)
    }

    /**
     * Lays out the header with an icon. The icon sits under the image container at its left edge.
     * The title sits to the right of the icon and is centred on it, because both its top and
     * bottom are tied to the icon. The description goes below the icon, from the icon's start to
     * the title's end.
     */
    private fun applyHeadIconConstraints() {
        val constraintSet = ConstraintSet().apply {
            clear(R.id.header_image_title_tv)
            clear(R.id.header_icon_description_tv)
        }
        // As in applyHeadTitleConstraints, cloning keeps every constraint not named below.
        constraintSet.clone(headImageLayout)
        constraintSet.connect(R.id.header_image_icon_iv, ConstraintSet.TOP, R.id.header_image_container,
            ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.header_image_icon_iv, ConstraintSet.LEFT, R.id.header_image_container,
            ConstraintSet.LEFT)
        constraintSet.connect(R.id.header_image_title_tv, ConstraintSet.START, R.id.header_image_icon_iv,
            ConstraintSet.END)
        constraintSet.connect(R.id.header_image_title_tv, ConstraintSet.TOP, R.id.header_image_icon_iv,
            ConstraintSet.TOP, 0)
        constraintSet.connect(R.id.header_image_title_tv, ConstraintSet.BOTTOM, R.id.header_image_icon_iv,
            ConstraintSet.BOTTOM, 0)
        constraintSet.connect(R.id.header_icon_description_tv, ConstraintSet.TOP, R.id.header_image_icon_iv,
            ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.header_icon_description_tv, ConstraintSet.START, R.id.header_image_icon_iv,
            ConstraintSet.START, 0)
        constraintSet.connect(R.id.header_icon_description_tv, ConstraintSet.END, R.id.header_image_title_tv,
            ConstraintSet.END)
        constraintSet.applyTo(headImageLayout)
    }

    /**
     * Does nothing when url is null. The SMALL, LARGE and null size branches all build the same
     * request with the same placeholder, so size does not change what is loaded here. Unlike
     * setImageSizes, no error drawable is set.
     */
    private fun loadImage(url: String?, size: AlertResponse.ImageSize?, view: ImageView) {
        url?.let {
            when (size) {
                AlertResponse.ImageSize.SMALL -> imageLoader.network {
                    url { url }
                    placeholder { R.drawable.ic_dinamic_alert_placeholder }
                }.into(view)
                AlertResponse.ImageSize.LARGE -> imageLoader.network {
                    url { url }
                    placeholder { R.drawable.ic_dinamic_alert_placeholder }
                }.into(view)
                null -> {
                    imageLoader.network {
                        url { url }
                        placeholder { R.drawable.ic_dinamic_alert_placeholder }
                    }.into(view)
                }
            }
        }
    }

    /**
     * Picks the layout from which URLs are present. If both are null, the no-icon layout is used.
     * If there is a header URL, the header layout is used and the icon is optional. If there is
     * only an icon URL, the icon layout is used. For example, headImageUrl = null with iconUrl =
     * "x" takes the else branch. The method only ever makes views visible and relies on destroy
     * having hidden the others first.
     */
    override fun setHeaderImages(headImageUrl: String?, iconUrl: String?, showCloseButton: Boolean) {
        with(itemView) {
            when {
                headImageUrl == null && iconUrl == null -> {
                    noIconLayout.visibility = View.VISIBLE
                    noIconTitle.visibility = View.VISIBLE
                    noIconDescription.visibility = View.VISIBLE
                    // The close listener is attached only when the button is shown. A button left
                    // GONE keeps whatever listener it had before.
                    if (showCloseButton) {
                        noIconCloseButton.visibility = View.VISIBLE
                        noIconCloseButton.setOnClickListenerDebounce {
                            presenter.markAlertClosed()
                        }
                    }
                }
                headImageUrl != null -> {
                    headImageLayout.visibility = View.VISIBLE
                    headImageTitle.visibility = View.VISIBLE
                    headImageContainer.visibility = View.VISIBLE
                    headImageDescription.visibility = View.VISIBLE
                    if (showCloseButton) {
                        headImageCloseButton.visibility = View.VISIBLE
                        headImageCloseButton.setOnClickListenerDebounce {
                            presenter.markAlertClosed()
                        }
                    }

                    // This is the only place the header icon becomes visible. destroy leaves it
                    // INVISIBLE rather than GONE, so it still takes up its space in the layout.
                    if (iconUrl != null) {
                        headImageIconIv.visibility = View.VISIBLE
                    }
                }
                else -> {
                    if (showCloseButton) {
                        iconCloseButton.visibility = View.VISIBLE
                        iconCloseButton.setOnClickListenerDebounce {
                            presenter.markAlertClosed()
                        }
                    }

                    iconLayout.visibility = View.VISIBLE
                    iconTitle.visibility = View.VISIBLE
                    iconIv.visibility = View.VISIBLE
                    iconDescription.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Resets every view that setHeaderImages, setImageSizes and setButtons can show. The three
     * alert layouts can then be chosen afresh on the next bind.
     */
    override fun destroy() {
        with(itemView) {
            iconLayout.visibility = View.GONE
            iconTitle.visibility = View.GONE
            iconDescription.visibility = View.GONE
            iconCloseButton.visibility = View.GONE
            iconIv.visibility = View.GONE

            headImageLayout.visibility = View.GONE
            headImageTitle.visibility = View.GONE
            headImageDescription.visibility = View.GONE
            headImageContainer.visibility = View.GONE
            headImageSmallIv.visibility = View.GONE
            headImageLargeIv.visibility = View.GONE
            headImageIconIv.visibility = View.INVISIBLE
            headImageCloseButton.visibility = View.GONE

            // Runs after the views are hidden so that a header alert without an icon, bound next,
            // gets the title-under-image arrangement again.
            applyHeadTitleConstraints()

            noIconLayout.visibility = View.GONE
            noIconTitle.visibility = View.GONE
            noIconDescription.visibility = View.GONE
            noIconCloseButton.visibility = View.GONE

            buttonsContainer.visibility = View.GONE
            // setButtons only appends, so the old buttons must be removed here or they would pile
            // up across binds.
            buttonsContainer.removeAllViews()
        }
    }

    /**
     * Shows a long toast with the row's context.
     */
    override fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * A null or blank description hides the description in all three layouts. Otherwise the text
     * goes to the first description that is VISIBLE, checked in the order no-icon, icon, header.
     * If none is visible, nothing happens, so this must run after setHeaderImages.
     */
    override fun setDescription(description: String?) {
        when {
            description == null || description.isBlank() -> {
                noIconDescription.visibility = View.GONE
                iconDescription.visibility = View.GONE
                headImageDescription.visibility = View.GONE
            }
            noIconDescription.visibility == View.VISIBLE -> noIconDescription.text = description
            iconDescription.visibility == View.VISIBLE -> iconDescription.text = description
            headImageDescription.visibility == View.VISIBLE -> headImageDescription.text = description
        }
    }

    /**
     * A blank title hides the whole no-icon and header layouts, but only the title view of the
     * icon layout. A non-blank title is chosen by the visibility of the layout, not of the title
     * view, and is written to the first visible layout in the order no-icon, icon, header.
     */
    override fun setTitle(title: String?) {
        when {
            title == null || title.isBlank() -> {
                noIconLayout.visibility = View.GONE
                iconTitle.visibility = View.GONE
                headImageLayout.visibility = View.GONE
            }
            noIconLayout.visibility == View.VISIBLE -> noIconTitle.text = title
            iconLayout.visibility == View.VISIBLE -> iconTitle.text = title
            headImageLayout.visibility == View.VISIBLE -> headImageTitle.text = title
        }
    }

    /**
     * Appends the buttons to buttonsContainer in list order. Each button is inflated by type:
     * PRIMARY, SECONDARY or TERTIARY. Any other type hits continue, which skips the button
     * entirely, including the update of previousDisplay, so an open inline run carries on past it.
     */
    override fun setButtons(buttons: List<DynamicAlertButtonsDto>?) {

        if (buttons.isNullOrEmpty()) {
            buttonsContainer.visibility = View.GONE
        } else {
            // previousDisplay tracks whether an inline run is open. The run is closed when a
            // button that is not INLINE follows it or when the loop ends.
            var previousDisplay = AlertResponse.ButtonDisplay.NONE
            // These first objects are only placeholders. Each inline run replaces them before any
            // button is added.
            var referencedIds = mutableListOf<Int>()
            var constraintLayout = ConstraintLayout(context)
            var flowInlineButtons = Flow(context)

            for (button in buttons) {
                val buttonView = LayoutInflater.from(context).inflate(
                    when (button.type) {
                        AlertResponse.ButtonType.PRIMARY -> R.layout.alert_item_primary_button
                        AlertResponse.ButtonType.SECONDARY -> R.layout.alert_item_secondary_button
                        AlertResponse.ButtonType.TERTIARY -> R.layout.alert_item_tertiary_button
                        else -> continue
                    }, null
                ) as Button
                buttonView.text = button.text

                // Flow refers to its buttons by id, so each button needs an id that is unique
                // within its row.
                buttonView.id = View.generateViewId()
                // DEEPLINK and WEBVIEW map to navigation types. Every other action, including
                // ENDPOINT_ACTION, maps to NONE and is handled separately in the click listener.
                val displayAction = when (button.actionType) {
                    AlertResponse.ActionType.DEEPLINK -> NavigationType.DEEPLINK
                    AlertResponse.ActionType.WEBVIEW -> NavigationType.WEBVIEW
                    else -> NavigationType.NONE
                }
                // A missing actionUri becomes an empty uri, so navigateTo always receives a
                // non-null value.
                val navigationVo = NavigationVo(title = "", type = displayAction,
                    uri = button.actionUri ?: "")
                buttonView.setOnClickListenerDebounce {
                    // Endpoint buttons call the presenter instead of navigating. If such a button
                    // has a null actionUri, a click does nothing.
                    if (button.actionType == AlertResponse.ActionType.ENDPOINT_ACTION) {
                        button.actionUri?.let { endpoint ->
                            presenter.executeEndpoint(endpoint)
                        }
                    } else {
                        navigationVo.navigateTo(context)
                    }
                }
                when {
                    // A block button first closes any open inline run. It then adds a full-width
                    // button followed by a spacer that is normal_padding tall.
                    button.display == AlertResponse.ButtonDisplay.BLOCK -> {
                        if (previousDisplay == AlertResponse.ButtonDisplay.INLINE) {
                            flowInlineButtons.referencedIds = referencedIds.toIntArray()
                        }
                        buttonView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                        val separatorView = View(context)
                        separatorView.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            separatorView.context.resources.getDimensionPixelSize(R.dimen.normal_padding)
                        )
                        buttonsContainer.addView(buttonView)
                        buttonsContainer.addView(separatorView)
                    }
                    // Example: INLINE, INLINE, BLOCK, INLINE produces a row holding two buttons, a
                    // spacer, the block button, a spacer, and then a second row holding one
                    // button. Because the first row and its spacer are added before the block
                    // button, it still comes out above it.
                    button.display == AlertResponse.ButtonDisplay.INLINE -> {
                        // Consecutive inline buttons share one row laid out by a Flow helper
                        if (previousDisplay != AlertResponse.ButtonDisplay.INLINE) {
                            referencedIds = mutableListOf<Int>()
                            constraintLayout = ConstraintLayout(context)
                            val separatorView = View(context)
                            separatorView.layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                separatorView.context.resources.getDimensionPixelSize(R.dimen.normal_padding)
                            )
                            buttonsContainer.addView(constraintLayout)
                            buttonsContainer.addView(separatorView)

                            flowInlineButtons = Flow(context)
                            flowInlineButtons.layoutParams = ConstraintLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.MATCH_PARENT,
                                ConstraintLayout.LayoutParams.WRAP_CONTENT)
                            // WRAP_CHAIN moves buttons onto a new line when the row is full.
                            // Packed chains with a bias of 0 keep them at the start and top, with
                            // normal_padding gaps in both directions.
                            flowInlineButtons.setWrapMode(Flow.WRAP_CHAIN)
                            flowInlineButtons.setHorizontalStyle(Flow.CHAIN_PACKED)
                            flowInlineButtons.setVerticalStyle(Flow.CHAIN_PACKED)
                            flowInlineButtons.setHorizontalBias(0F)
                            flowInlineButtons.setVerticalBias(0F)
                            flowInlineButtons.setHorizontalGap(flowInlineButtons.context.resources
                                .getDimensionPixelSize(R.dimen.normal_padding))
                            flowInlineButtons.setVerticalGap(flowInlineButtons.context.resources
                                .getDimensionPixelSize(R.dimen.normal_padding))

                            constraintLayout.addView(flowInlineButtons)
                        }
                        buttonView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                        // The collected ids reach the Flow only when the run closes, which happens
                        // when a block button, a button of another display or the end of the loop
                        // follows.
                        referencedIds.add(buttonView.id)
                        constraintLayout.addView(buttonView)
                    }
                    else -> if (previousDisplay == AlertResponse.ButtonDisplay.INLINE) {
                        flowInlineButtons.referencedIds = referencedIds.toIntArray()
                    }
                }
                // A null display counts as NONE, so it also ends an inline run.
                previousDisplay = button.display ?: AlertResponse.ButtonDisplay.NONE
            }
            // Closes a run that is still open when the list ends. Without this, the last row's
            // Flow would have no referenced buttons.
            if (previousDisplay == AlertResponse.ButtonDisplay.INLINE) {
                flowInlineButtons.referencedIds = referencedIds.toIntArray()
            }
            // The container is shown only if at least one row or button was added. Otherwise it
            // keeps its current visibility, which is GONE after destroy.
            if (buttonsContainer.childCount > 0) {
                buttonsContainer.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The parameter order here is iconUrl, then headImageUrl, which is the reverse of
     * setHeaderImages. When there is a header image, SMALL and null sizes load into the small view
     * and LARGE loads into the large view, all with the same placeholder and error drawable.
     */
    override fun setImageSizes(iconUrl: String?, headImageUrl: String?, headImageSize: AlertResponse.ImageSize?,
        iconSize: AlertResponse.ImageSize?) {

        if (headImageUrl != null) {
            with(headImageSmallIv) {
                when (headImageSize) {
                    AlertResponse.ImageSize.SMALL -> {
                        visibility = View.VISIBLE
                        imageLoader.network {
                            url { headImageUrl }
                            placeholder { R.drawable.dinamic_alert_placeholder }
                            error { R.drawable.dinamic_alert_placeholder }
                        }.into(this)
                    }
                    AlertResponse.ImageSize.LARGE -> {
                        // Inside this nested scope, this and visibility refer to the large view
                        // rather than the small one.
                        with(headImageLargeIv) {
                            visibility = View.VISIBLE
                            imageLoader.network {
                                url { headImageUrl }
                                placeholder { R.drawable.dinamic_alert_placeholder }
                                error { R.drawable.dinamic_alert_placeholder }
                            }.into(this)
                        }
                    }
                    null -> {
                        visibility = View.VISIBLE
                        imageLoader.network {
                            url { headImageUrl }
                            placeholder { R.drawable.dinamic_alert_placeholder }
                            error { R.drawable.dinamic_alert_placeholder }
                        }.into(this)
                    }
                }
            }
            // An icon shown together with a header image is loaded into the header's icon view.
            // The constraints are then switched so that the title and description line up with
            // that icon.
            iconUrl?.let {
                loadImage(iconUrl, iconSize, headImageIconIv)
                applyHeadIconConstraints()
            }
        } else {
            // With no header image, the icon goes to the icon layout. If iconUrl is also null,
            // loadImage does nothing.
            loadImage(iconUrl, iconSize, iconIv)
        }
    }
}
