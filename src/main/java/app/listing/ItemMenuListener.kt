/*
 * Receives a Presenter when its item menu is clicked.
 */
package app.listing

import app.home2.Presenter

interface ItemMenuListener {
    fun onItemMenuClick(entity: Presenter)
}
