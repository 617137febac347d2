package com.gallafen.powerpage

import com.gallafen.common.stat.PageStatProvider

/**
 * Attached by the PowerPage container to the app's business fragments (observer name
 * "baseBizFragment"): gives the container the page name those fragments report for statistics.
 */
class PowerPageObserver {

    fun pageNameOf(fragment: Any?): String? = (fragment as? PageStatProvider)?.getBizLogPageName()
}
