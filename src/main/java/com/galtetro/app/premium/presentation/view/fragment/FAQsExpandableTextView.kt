/*
 * Compound view that inflates a question, an answer and an arrow button into itself and fills both
 * texts from XML attributes. Tapping shows or hides the answer. No separate flag is kept: the
 * answer's visibility is the expanded state, which toggleAnswer reads through isExpanded and flips
 * together with the arrow icon.
 */
package com.galtetro.app.premium.presentation.view.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galtetro.app.R
import app.ui.effects.hideView
import app.ui.effects.showView

class FAQsExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy so each lookup runs after the inflate call in init has attached these children.
     */
    private val questionTextView by lazy { findViewById<TextView>(R.id.questionTextView) }
    private val answerTextView by lazy { findViewById<TextView>(R.id.answerTextView) }
    private val expandButton by lazy { findViewById<ImageView>(R.id.expandButton) }

    init {
        // attachToRoot true places the layout's views directly under this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.expandable_text_view_component, this, true)
        orientation = LinearLayout.VERTICAL

        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.FAQsExpandableTextView)
        // Attribute index 1 holds the question, index 0 the answer
        val questionText = styledAttributes.getString(1)
        val answerText = styledAttributes.getString(0)
        // Recycled only after both strings are read, since the typed array must not be used
        // afterwards.
        styledAttributes.recycle()

        // An attribute missing from XML yields null, which leaves that text empty.
        questionTextView.text = questionText
        answerTextView.text = answerText

        // Both the question and the arrow call toggleAnswer, so tapping either one expands or
        // collapses the answer.
        questionTextView.setOnClickListener {
            toggleAnswer()
        }

        expandButton.setOnClickListener {
            toggleAnswer()
        }
    }

    private fun toggleAnswer() {
        // For example, a visible answer gets hidden and the arrow turns down; a hidden answer is
        // shown and the arrow turns up.
        if (isExpanded()) {
            answerTextView.hideView()
            expandButton.setImageResource(R.drawable.ic_arrow_section_down)
        } else {
            answerTextView.showView()
            expandButton.setImageResource(R.drawable.ic_arrow_section_up)
        }
    }

    fun isExpanded(): Boolean {
        // Any visibility other than VISIBLE counts as collapsed.
        return answerTextView.visibility == View.VISIBLE
    }
}
