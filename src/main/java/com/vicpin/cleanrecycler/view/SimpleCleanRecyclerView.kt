/*
 * Binds both type parameters of CleanRecyclerView to one ViewEntity type and forwards the two
 * standard View constructors that XML inflation uses.
 */
package com.vicpin.cleanrecycler.view

import android.content.Context
import android.util.AttributeSet

class SimpleCleanRecyclerView<ViewEntity> : CleanRecyclerView<ViewEntity, ViewEntity>{

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
