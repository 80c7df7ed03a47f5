/*
 * Shows a full empty-state screen from an EmptyVoEnum: init reads one styled flag, reads the
 * dark-mode feature flag once and inflates one of two layouts. bind then sets the title, an
 * optional image, the description and an optional action label. The image is chosen by priority:
 * the always-dark attribute first, then the feature flag, then the light image.
 */
package com.galtetro.app.empty.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galtetro.app.R
import com.galtetro.app.empty.presentation.model.EmptyVoEnum
import com.galtetro.app.features.FeatureFlag
import theme.FeatureRegistry

class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    private var alwaysDarkMode = false
    /**
     * Read once in init, so a later change to the feature flag does not affect a view that is
     * already built.
     */
    private val darkModeEnabled: Boolean

    init {
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.EmptyView)
        alwaysDarkMode = styledAttrs.getBoolean(0, false)
        darkModeEnabled = FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)
        styledAttrs.recycle()
        val layout = when {
            alwaysDarkMode -> R.layout.empty_view_always_dark
            else -> R.layout.empty_view
        }
        val inflater = getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(layout, this, true)
    }

    fun bind(emptyViewEnum: EmptyVoEnum) {
        val descriptionTextView: TextView = findViewById(R.id.descriptionTextView)
        val titleTextView: TextView = findViewById(R.id.titleTextView)
        val actionTextView: TextView = findViewById(R.id.actionTextView)
        val iconImageView: ImageView = findViewById(R.id.iconImageView)
        // The view id follows the bound title string resource.
        this.id = emptyViewEnum.titleId
        // With an emoji code, the title gets a space and then that character, so the text becomes
        // the title string, one space and the emoji; toChars gives two chars for code points above
        // 0xFFFF.
        val strBuilder = StringBuilder(context.getString(emptyViewEnum.titleId))
        emptyViewEnum.titleEmojiCode?.let {
            strBuilder.append(" ")
            strBuilder.append(String(Character.toChars(it)))
        }
        titleTextView.text = strBuilder.toString()
        // Both dark branches pick imageDark; the light image is used only when neither the
        // attribute nor the feature flag is set.
        when {
            alwaysDarkMode -> {
                emptyViewEnum.imageDark?.let {
                    iconImageView.visibility = View.VISIBLE
                    iconImageView.setImageResource(it)
                }
            }
            darkModeEnabled -> {
                emptyViewEnum.imageDark?.let {
                    iconImageView.visibility = View.VISIBLE
                    iconImageView.setImageResource(it)
                }
            }
            else -> {
                emptyViewEnum.imageLight?.let {
                    iconImageView.visibility = View.VISIBLE
                    iconImageView.setImageResource(it)
                }
            }
        }

        descriptionTextView.text = context.getString(emptyViewEnum.descriptionId)
        // Without actionText, the label is hidden and its listener cleared, so a rebind does not
        // keep an earlier value's action.
        emptyViewEnum.actionText?.let {
            actionTextView.text = context.getString(it)
            actionTextView.visibility = View.VISIBLE
            // Only the action label is clickable here, unlike EmptyCell, which puts its listener
            // on the whole cell.
            actionTextView.setOnClickListener {
                emptyViewEnum.actionCallback?.invoke()
            }
        }
        if (emptyViewEnum.actionText == null) {
            actionTextView.visibility = View.GONE
            actionTextView.setOnClickListener(null)
        }
    }

}
