/*
 * Subclasses RelativeLayout without added behaviour; @JvmOverloads emits the constructor overloads
 * that XML inflation calls.
 */
package com.galtetro.app.util.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class RelativeLayoutApplyInsets @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr)
