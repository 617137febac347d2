/*
 * Holds the bundle key string under which a scene type is passed.
 */
package com.r2.diablo.sdk.passport.account.member.common

/**
 * @description BundleKey
 */
interface BundleKey {

    companion object {
        const val SCENE_TYPE = "scene_type"
    }
}
