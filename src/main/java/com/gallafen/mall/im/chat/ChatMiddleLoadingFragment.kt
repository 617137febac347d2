/*
 * Plays a timed "connecting" animation, then replaces itself with the chat page. The fragment is
 * its own Runnable, and each run does the step named by the counter, advances it and posts itself
 * again on the main thread with a delay. From the first post, the steps run at 100, 700, 1400,
 * 2000, 2200, 2400, 2600, 2800 and 3000 ms. Leaving the view or pressing back removes the pending
 * post, so no step runs after that.
 */
package com.gallafen.mall.im.chat

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.mall.im.IdRes
import com.gallafen.mall.im.ImAttrs
import com.gallafen.mall.im.LayoutRes
import threading.MainThreadPoster
import router.MessageRouter

class ChatMiddleLoadingFragment : BaseBizRootViewFragment(),Runnable {

  /**
   * This is the next step for run to do; steps 1 to 8 add one to it before posting, and step 9
   * posts nothing, which ends the chain.
   */
  private var step = 1

  override fun getContentLayout(): Int {
    return LayoutRes.chatMiddleLoading
  }

  override fun onInitView(view: View) {
    MainThreadPoster.postDelayed(100 , this)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Removing the pending post keeps a later step from running after the view is gone.
    MainThreadPoster.remove(this)
  }

  override fun onBackPressed(): Boolean {
    MainThreadPoster.remove(this)
    return super.onBackPressed()
  }

  override fun run() {
    step(step)
  }
  /**
   * Unlike the other steps, step 2 uses requireView, which throws if the view is gone; steps 1 and
   * 3 to 8 use view?, so they skip their view work in that case.
   */
  private fun step(step: Int){

    when(step){
      1 -> {
        this.step ++
        view?.findViewById<LinearLayout>(IdRes.title)?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(IdRes.title)?.let{
          // The same animation resource, with its length set to 600 ms, is used for the title here
          // and the status text in step 3, matching the 600 ms delay posted after each.
          val animationItem = AnimationUtils.loadAnimation(activity, ImAttrs.themeAttr)
          animationItem?.duration = 600
          it.startAnimation(animationItem)
        }
        MainThreadPoster.postDelayed( 600 , this)
      }
      2 -> {
        this.step ++
        requireView().findViewById<LottieAnimationView>(IdRes.lottieView).setAnimation("lottie/complete.json")
        requireView().findViewById<LottieAnimationView>(IdRes.lottieView).playAnimation()
        MainThreadPoster.postDelayed( 700 , this)
      }
      3 ->{
        try{
          this.step ++

          view?.findViewById<TextView>(IdRes.statusText)?.visibility = View.VISIBLE
          view?.findViewById<TextView>(IdRes.statusText)?.let{
            val animationItem = AnimationUtils.loadAnimation(activity, ImAttrs.themeAttr)
            animationItem?.duration = 600
            it.startAnimation(animationItem)
          }
          MainThreadPoster.postDelayed( 600 , this)
        }catch (e: Exception){

        }
      }

      4 ->{
        this.step ++
        view?.findViewById<TextView>(IdRes.statusText)?.text = "正在转接专属客服"
        MainThreadPoster.postDelayed( 200 , this)
      }

      5 ->{
        this.step ++
        view?.findViewById<TextView>(IdRes.statusText)?.text = "正在转接专属客服."
        MainThreadPoster.postDelayed( 200 , this)
      }

      6 ->{
        this.step ++
        view?.findViewById<TextView>(IdRes.statusText)?.text = "正在转接专属客服.."
        MainThreadPoster.postDelayed( 200 , this)
      }

      7 ->{
        this.step ++
        view?.findViewById<TextView>(IdRes.statusText)?.text = "正在转接专属客服..."
        MainThreadPoster.postDelayed( 200 , this)
      }

      8 ->{
        this.step ++
        view?.findViewById<TextView>(IdRes.statusText)?.text = "正在转接专属客服.."
        MainThreadPoster.postDelayed( 200 , this)
      }

      9 -> {
        // The fragment pops itself before the chat page opens, and the chat page gets this
        // fragment's own arguments.
        this.popFragment(true)
        MessageRouter.getChatPage().jumpTo(bundleArguments)
      }
    }
  }

}
