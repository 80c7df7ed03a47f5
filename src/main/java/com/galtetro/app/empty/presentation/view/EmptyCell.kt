/*
 * Shows a compact empty-state row: init reads one styled flag and inflates one of two layouts, and
 * bind fills that layout from an EmptyCellVoEnum. bind first hides the progress bar, emoji and
 * icon, so binding again does not keep parts of an earlier value showing. It puts the click
 * listener on the whole cell rather than on the action label.
 */
package com.galtetro.app.empty.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.ext.getAttrColor
import com.galtetro.app.R
import com.galtetro.app.empty.presentation.model.EmptyCellVoEnum
import imageloader.ImageLoader
import imageloader.ImageLoaderConfig

class EmptyCell @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    /**
     * Read from the styled attributes during init to pick the layout; setting it later changes
     * only the subtitle color chosen in bind, not the layout already inflated.
     */
    var alwaysDarkMode = false

    private val imageLoader: ImageLoader by lazy {
        ImageLoader(this.context, ImageLoaderConfig(this.context))
    }

    init {
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.EmptyCell)
        // Index 0 is the first attribute of the EmptyCell styleable; when it is absent the flag
        // stays false and the default layout is used.
        alwaysDarkMode = styledAttrs.getBoolean(0, false)
        styledAttrs.recycle()
        val layout = when {
            alwaysDarkMode -> R.layout.empty_cell_always_dark
            else -> R.layout.empty_cell
        }
        val inflater = getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(layout, this, true)
    }

    fun bind(emptyCellEnum: EmptyCellVoEnum) {
        val emptyCellProgressBar: ProgressBar = findViewById(R.id.emptyCellProgressBar)
        val emojiTextView: TextView = findViewById(R.id.emojiTextView)
        val messageTextView: TextView = findViewById(R.id.messageTextView)
        val actionTextView: TextView = findViewById(R.id.actionTextView)
        val iconImageView: ImageView = findViewById(R.id.iconImageView)
        // The cell's id follows the bound description string resource.
        this.id = emptyCellEnum.descriptionId
        emptyCellProgressBar.visibility = View.GONE
        emojiTextView.visibility = View.GONE
        iconImageView.visibility = View.GONE

        emptyCellEnum.emojiCode?.let {
            // toChars turns one Unicode code point into one char, or into a surrogate pair of two
            // chars when it is above 0xFFFF; an invalid code point throws
            // IllegalArgumentException.
            emojiTextView.text = String(Character.toChars(it))
            emojiTextView.visibility = View.VISIBLE
        }
        emptyCellEnum.iconId?.let { iconId ->
            iconImageView.visibility = View.VISIBLE
            // The image loader is created lazily on this first use, so cells bound only to values
            // without icons never build one.
            imageLoader.resource { drawable { iconId } }.into(iconImageView)
        }
        if (emptyCellEnum.showProgress) {
            emptyCellProgressBar.visibility = View.VISIBLE
            if (alwaysDarkMode) {
                messageTextView.setTextColor(
                    context.getAttrColor(
                        R.attr.colorComEmptyZenbevikTextSubtitleDarkMode
                    )
                )
            } else {
                messageTextView.setTextColor(
                    context.getAttrColor(
                        R.attr.colorComEmptyZenbevikTextSubtitleDefault
                    )
                )
            }
        } else {
            if (alwaysDarkMode) {
                messageTextView.setTextColor(
                    context.getAttrColor(
                        R.attr.colorComEmptyZenbevikTextSubtitleDarkMode
                    )
                )
            } else {
                messageTextView.setTextColor(
                    context.getAttrColor(
                        R.attr.colorComEmptyZenbevikTextSubtitleDefault
                    )
                )
            }
        }
        messageTextView.text = context.getString(emptyCellEnum.descriptionId)

        // setOnClickListener returns Unit, so actionTextResult is null only when actionText is
        // null, which sends control into the reset branch below.
        val actionTextResult = emptyCellEnum.actionText?.let {
            actionTextView.text = context.getString(it)
            actionTextView.visibility = View.VISIBLE
            setOnClickListener { view -> emptyCellEnum.actionCallback?.invoke() }
        }
        if (actionTextResult == null) {
            actionTextView.visibility = View.GONE
            setOnClickListener(null)
            // Clearing the listener alone does not turn clickability off, so it is reset here as
            // well.
            isClickable = false
        }
    }
}
