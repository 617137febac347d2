/*
 * Adds reports keyed by a block name string plus a show flag.
 */
package com.gallafen.mall.usercenter.holder

interface ProfileClickListener : BlockClickListener {
    fun onBlockNameClick(block: String, isShow: Boolean)
}
