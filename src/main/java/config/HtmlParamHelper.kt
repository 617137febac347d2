package config

import app.hostconfig.AppConfig

/** Values used when reading web pages for link cards: the app's web host, for relative icon links. */
object HtmlParamHelper {
    @JvmStatic
    fun getHost(): String = AppConfig.getHost()
}
