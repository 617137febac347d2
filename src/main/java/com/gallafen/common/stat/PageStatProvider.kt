package com.gallafen.common.stat

/** A page that names itself for stat events (the spm "b" part). */
interface PageStatProvider {
    fun getBizLogPageName(): String
}
