package com.gallafen.powerpage.api

/**
 * The PowerPage (server-driven DX page) container's set-up, run once at launch (InitPowerPage).
 */
interface IPowerPageService {
    fun initialize()
}
