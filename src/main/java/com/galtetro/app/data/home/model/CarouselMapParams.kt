/*
 * Mutable holder of a carousel name, its item list, an index and optional navigation.
 */
package com.galtetro.app.data.home.model

import com.galtetro.core.navigation.presentation.model.NavigationVo

data class CarouselMapParams(
    var name: String,
    var list: List<Any>,
    var index: Int,
    var navigationVo: NavigationVo?
)
