package router

import android.os.Looper
import android.widget.TextView
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.activity.shownTab
import com.gallafen.mall.goodslist3.waitUntil
import com.gallafen.mall.index.fragment.IndexFragment
import com.r2.diablo.arch.component.navigation.Navigation
import com.vip.gcmall.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Web links of the app's own hosts open the home on the tab their path names. */
@RunWith(RobolectricTestRunner::class)
class JymPageRouterTest {
    private val host = Robolectric.buildActivity(MainHostActivity::class.java)

    /** Closed, so a message tab left in front stops holding push banners back for later tests. */
    @After
    fun close() {
        host.pause().stop().destroy()
    }

    @Test
    fun ownHostLinksSelectTheHomeTabAndOtherHostsAreNotTaken() {
        val activity = host.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.privacy_agree).performClick()
        // On a first run the game choice opens over the home; with no gateway here it closes itself once its request fails.
        waitUntil("home shown", 20_000) { activity.getCurrentFragment() is IndexFragment }
        val home = activity.getCurrentFragment() as IndexFragment

        Navigation.jumpTo("https://m.shop-one.example/account", null)
        assertEquals("mine", shownTab(home))
        Navigation.jumpTo("https://m.shop-two.example/message/inbox?from=push", null)
        assertEquals("message", shownTab(home))
        Navigation.jumpTo("https://m.shop-one.example/publish", null)
        assertEquals("seller", shownTab(home))

        // A look-alike host is not the app's: the home's tab stays as it is.
        Navigation.jumpTo("https://m.shop-one.example.evil.example/account", null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("seller", shownTab(home))
    }

    @Test
    fun appLinksOpenTheirPageAndLoginGatedPagesWaitForLogin() {
        val activity = host.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.privacy_agree).performClick()
        // On a first run the game choice opens over the home; with no gateway here it closes itself once its request fails.
        waitUntil("home shown", 20_000) { activity.getCurrentFragment() is IndexFragment }
        val home = activity.getCurrentFragment() as IndexFragment

        // The configured links schema (NavigationHelper) and the adapter's own prefix both open pages.
        Navigation.jumpTo("demoapp://com.vip.mall/open?pageType=index&tab=seller", null)
        assertEquals("seller", shownTab(home))
        Navigation.jumpTo("tanhao://com.vip.mall/open?pageType=index&tab=mine", null)
        assertEquals("mine", shownTab(home))

        // Favourites need a signed-in user: LoginJumpFilter holds the jump while nobody is signed in.
        Navigation.jumpTo(AppRouter.instance.favoritePage.toUri(null).toString(), null)
        shadowOf(Looper.getMainLooper()).idle()
        val favorite = AppRouter.instance.favoritePage.targetClassName
        assertEquals(false, activity.getFragmentStack().any { it.javaClass.name == favorite })
    }
}
