package com.gallafen.picture.api

/** Told when a picture tab (e.g. the seller's pictures or the check report) of a picture viewer is tapped. */
interface TabClickCallback {
    fun onClick(tabName: String?, photoNumber: Int?)
}
