package commonutil

import android.content.Context
import androidx.fragment.app.Fragment

/** The context a page inflates its views with: its host activity's, which carries the page theme. */
object ContextUtil {

    @JvmStatic
    fun getThemedContext(fragment: Fragment): Context = fragment.activity ?: fragment.requireContext()

    @JvmStatic
    fun getThemeContext(fragment: Fragment): Context = getThemedContext(fragment)
}
