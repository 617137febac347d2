/*
 * Callback that holders use to report a block tap, its position and a show flag.
 */
package com.gallafen.mall.usercenter.holder

import com.gallafen.mall.usercenter.model.UserCenterBlockInfo

interface BlockClickListener {
    fun onBlockClick(block: UserCenterBlockInfo?, pos: Int, isShow: Boolean)
}
