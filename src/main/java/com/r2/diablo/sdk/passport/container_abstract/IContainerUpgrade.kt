/*
 * Declares the initialization step that runs when an old account is upgraded.
 */
package com.r2.diablo.sdk.passport.container_abstract

import androidx.annotation.Keep
import passport.ContainerConfig

/**
 * @description:旧帐号升级时的触发过程
 */
@Keep
interface IContainerUpgrade {
    /**
     * Takes the same arguments as a container entry's initialize and reports its outcome through
     * the callback.
     */
    fun initialize(passportContainerConfig: ContainerConfig,
                   containerAdapter: IContainerAdapter,
                   callback: IContainerInitCallBack)
}
