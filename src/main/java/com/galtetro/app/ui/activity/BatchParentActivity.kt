package com.galtetro.app.ui.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's current screens (ParentActivity and the screens that need no content frame).
 */
open class BatchParentActivity : AppCompatActivity()
