/*
 * Login scene codes are distinct single bits, with default login equal to 1 and switch login equal
 * to 2.
 */
package com.r2.diablo.sdk.unified_account.export.entity

interface LoginSceneType {

    companion object {
        const val DEFAULT_LOGIN = 0b00000001
        const val SWITCH_LOGIN = 0b00000010
    }

}
