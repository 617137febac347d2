package commonutil

import android.content.Context
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import com.r2.diablo.sdk.passport.account.core.PassportEntry

/**
 * The context a page inflates its views with: its host activity's, themed with the passport login
 * theme the host configured (LoginOpenConfig.theme) when it set one.
 */
object ContextUtil {

    @JvmStatic
    fun getThemedContext(fragment: Fragment): ContextThemeWrapper {
        val base: Context = fragment.activity ?: fragment.requireContext()
        val theme = PassportEntry.getContainerAdapter().loginOpenConfig?.theme ?: 0
        return if (theme != 0) ContextThemeWrapper(base, theme) else ContextThemeWrapper(base, base.theme)
    }

    @JvmStatic
    fun getThemeContext(fragment: Fragment): ContextThemeWrapper = getThemedContext(fragment)
}
