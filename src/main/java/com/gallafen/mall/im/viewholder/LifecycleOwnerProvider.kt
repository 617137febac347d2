/*
 * Supplies the LifecycleOwner to use, which may be null.
 */
package com.gallafen.mall.im.viewholder

import androidx.lifecycle.LifecycleOwner

interface LifecycleOwnerProvider {
    fun lifecycleOwner(): LifecycleOwner?
}
