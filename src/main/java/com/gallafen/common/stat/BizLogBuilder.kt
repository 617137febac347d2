package com.gallafen.common.stat

/** The older name of [StatTracker]. */
typealias BizLogBuilder = StatTracker
