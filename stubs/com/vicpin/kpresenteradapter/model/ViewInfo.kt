/*
 * Stand-in for vicpin's kpresenteradapter ViewInfo (Kotlin variant, not served by any registry;
 * own code): the ViewHolder class and layout of one kind of row.
 */
package com.vicpin.kpresenteradapter.model

import com.vicpin.kpresenteradapter.ViewHolder
import kotlin.reflect.KClass

class ViewInfo<T>(val viewHolderClass: KClass<out ViewHolder<T>>, val viewResourceId: Int)
