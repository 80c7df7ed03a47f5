package com.galtetro.app.audiobook.presentation.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An audiobook list to open: its title, its BISAC category (null for every category) and the
 * order the list is sorted by (null for the server's order).
 */
@Parcelize
data class BookBisacVo(
    val name: String? = null,
    val bookBisac: Long? = null,
    val order: String? = null,
) : Parcelable
