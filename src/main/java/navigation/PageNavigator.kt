package navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.Environment

/** Page moves that callers make without a page type: back, and opening a page from a page. */
object PageNavigator {

    /** Closes the top page of the host activity (the activity finishes with its last page). */
    @JvmStatic
    fun goBack() {
        val activity = Environment.get().currentActivity
        if (activity is BaseActivity) {
            if (!activity.isFinishing) {
                activity.popCurrentFragment()
            }
        } else {
            activity?.onBackPressed()
        }
    }

    @JvmStatic
    fun back() {
        goBack()
    }

    /**
     * The action that opens the page type from the fragment. The opener's arguments and the click name
     * travel as "from" (the opener's class) and "from_action".
     */
    @JvmStatic
    @JvmOverloads
    fun navigate(pageType: Navigation.PageType, from: Fragment?, action: String? = null, bundle: Bundle? = null): Navigation.Action {
        val args = Bundle(bundle ?: Bundle())
        if (from != null) {
            args.putString("from", from.javaClass.name)
        }
        if (action != null) {
            args.putString("from_action", action)
        }
        return pageType.toAction(args)
    }
}
