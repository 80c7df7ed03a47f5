package com.galtetro.app.dynamiccontent.data.model

import ha.b_2

data class DynamicShareAction(
        @b_2(value = "title")
        var title: String?,
        @b_2(value = "uri")
        var uri: String?
)
