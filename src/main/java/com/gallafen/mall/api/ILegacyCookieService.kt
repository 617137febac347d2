package com.gallafen.mall.api

/** Cookies the app's web pages read (set on the app's web domain). */
interface ILegacyCookieService {
    fun setCookie(name: String, value: String?)
}
