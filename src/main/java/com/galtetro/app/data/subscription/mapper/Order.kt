/*
 * The two available orderings: by date and by name.
 */
package com.galtetro.app.data.subscription.mapper

enum class Order {
    DATE, NAME
}
