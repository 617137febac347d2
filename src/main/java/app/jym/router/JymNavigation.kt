package app.jym.router

import com.r2.diablo.arch.component.navigation.Navigation
import router.JymPages

/** Facade: account pages of [JymPageRouter]. */
object JymNavigation {
    @JvmStatic
    fun getAliCertPage(): Navigation.PageType = JymPages.get("aliCert")
}
