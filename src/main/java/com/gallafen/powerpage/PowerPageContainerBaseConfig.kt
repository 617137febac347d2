package com.gallafen.powerpage

import com.r2.diablo.arch.powerpage.core.IContainerBaseConfig

/**
 * The app's base settings for PowerPage containers: the business and page-code prefixes it
 * registered with.
 */
class PowerPageContainerBaseConfig : IContainerBaseConfig {
    val bizName: String get() = container.PowerPageRegistrar.bizName ?: ""
    val bizCode: String get() = container.PowerPageRegistrar.bizCode ?: ""
}
