/*
 * Builds the chat screen's top bar: it inflates its layout, sizes a status-bar spacer and wires
 * the back button, then waits for bindViewModel to fill in the title. Views are looked up once and
 * kept in a map keyed by id. bindViewModel must run before the bar shows server data: it asks the
 * view model to load, sets a local title, and observes titleInfoLiveData. Each result is sorted
 * into success, empty, error or loading and passed to a ResultBuilder. Only the success path
 * changes the views here, and the conversation's "scene" extension decides how the server title is
 * laid out.
 */
package com.gallafen.mall.im.chat

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.mall.im.DrawableRes2
import com.gallafen.mall.im.IdRes
import com.gallafen.mall.im.LayoutRes
import com.gallafen.mall.im.bean.ChatTitleInfo
import com.gallafen.mall.im.viewmodel.ChatActionBarViewModel
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.convertResult
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.library.base.util.DisplayUtils
import response.ApiResponse

class ChatActionBarComponents @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null until bindViewModel runs; onBackClick checks it to choose between the view
     * model's goBack and the host activity's onBackPressed.
     */
    private var viewModel: ChatActionBarViewModel? = null
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * The return inside the getOrPut lambda leaves getCachedView itself, so an id not found in the
     * tree yields null and is not stored; a later call will search again. A found view is kept and
     * returned for the life of this bar.
     */
    fun getCachedView(viewId: Int): View? = viewCache.getOrPut(viewId) {
        findViewById(viewId) ?: return null
    }

    init {
        // The layout is inflated into this FrameLayout first, because every getCachedView lookup
        // below searches the inflated children.
        LayoutInflater.from(context).inflate(LayoutRes.chatActionBar, this)
        val rootView: FrameLayout? = getCachedView(IdRes.statusBarSpace) as? FrameLayout
        // The spacer takes the status bar's height, which pushes the bar's content below the
        // system status bar.
        rootView?.layoutParams?.height = DisplayUtils.getStatusBarHeight()

        val backView: ImageView? = getCachedView(IdRes.backButton) as? ImageView
        backView?.setOnClickListener {
            onBackClick(context, this, it)
        }


    }

    fun bindViewModel(
        owner: BaseFragment,
        messageModuleProxy: MessageModuleProxy,
        viewModel: ChatActionBarViewModel
    ) {
        this.viewModel = viewModel

        // This is called before the observers below are attached to viewModel.titleInfoLiveData.
        viewModel.loadChatAction(messageModuleProxy)

        // The session name comes from the "name" key of the conversation's local data and is null
        // when that key or the map is missing.
        var sessionName = messageModuleProxy.getConversationInfo().localData?.get(
            "name"
        )?.toString()
        val chatTitle: TextView? = getCachedView(IdRes.title) as? TextView
        // The typeface is loaded from the assets on every bind.
        chatTitle?.typeface = Typeface.createFromAsset(context.assets, "Roboto-Medium.ttf")

        //特殊处理
        val scene =
            messageModuleProxy.getConversationInfo().extension?.let {
                it["scene"]
            }
        // In the "tanhao_vip" scene, the title is fixed text and the session name goes in the
        // subtitle; a server title later replaces that subtitle and shows the avatar. In any other
        // scene, the session name is the title, or empty when null, and the server data may
        // replace it.
        if(scene == "tanhao_vip"){

            (getCachedView(IdRes.actionBarContent) as? ConstraintLayout)?.setBackgroundResource(DrawableRes2.vipBackground)

            (getCachedView(IdRes.title) as? TextView)?.text = "专属客服"

            (getCachedView(IdRes.subtitle) as? TextView)
                ?.text = sessionName

            viewModel.titleInfoLiveData.observe(
                owner,
                object : Observer<ApiResponse<DiabloDataResult<ChatTitleInfo>>> {

                    override fun onChanged(value: ApiResponse<DiabloDataResult<ChatTitleInfo>>) {
                        // convertResult turns the raw ApiResponse into a ResponseResult, so the
                        // when below can branch on its subtype.
                        val responseResult = value.convertResult<ApiResponse<DiabloDataResult<ChatTitleInfo>>, DiabloDataResult<ChatTitleInfo>>()
                        when(responseResult) {
                            is ResponseResult.Success -> {
                                // run is inline, so this return leaves onChanged and skips the
                                // empty callback. For example, a Success whose data or result is
                                // null falls through to emptyCallback instead.
                                responseResult.data?.result?.run {
                                    listener.successCallback().invoke(this)
                                    return
                                }
                                listener.emptyCallback().invoke()
                            }

                            is ResponseResult.Error, is ResponseResult.ErrorThrowable -> {
                                // Both error kinds share one handler that passes on the result's
                                // code and message.
                                listener.errorCallback().invoke(responseResult.code, responseResult.message)
                            }
                            is ResponseResult.Loading -> {
                                listener.loadingCallback().invoke()
                            }
                            else -> {
                            }
                        }
                    }

                    // This property is set when the observer object is built, which comes before
                    // LiveData can call onChanged. Only onSuccess is configured here.
                    val listener = ResultBuilder<ChatTitleInfo>().apply {
                        onSuccess { chatInfo ->
                            if(!TextUtils.isEmpty(chatInfo?.title)){
                                (getCachedView(IdRes.subtitle) as? TextView)
                                    ?.visibility = VISIBLE
                                (getCachedView(IdRes.subtitle) as? TextView)
                                    ?.text = chatInfo?.title
                            }

                            (getCachedView(IdRes.avatar) as? ImageLoadView)?.visibility = VISIBLE
                            // The avatar is made visible before the load begins, even when
                            // chatInfo or its avatar URL is null.
                            ImageUtils.loadImage(
                                imageView = getCachedView(IdRes.avatar) as? ImageLoadView,
                                url = chatInfo?.avatar
                            )
                        }
                    }
                }
            )

        }else{
            (getCachedView(IdRes.title) as? TextView)?.text = sessionName ?: ""

            // Unlike the VIP branch, a server result here can set the main title and also the VIP
            // background.
            viewModel.titleInfoLiveData.observe(
                owner,
                object : Observer<ApiResponse<DiabloDataResult<ChatTitleInfo>>> {

                    override fun onChanged(value: ApiResponse<DiabloDataResult<ChatTitleInfo>>) {
                        val responseResult = value.convertResult<ApiResponse<DiabloDataResult<ChatTitleInfo>>, DiabloDataResult<ChatTitleInfo>>()
                        when(responseResult) {
                            is ResponseResult.Success<DiabloDataResult<ChatTitleInfo>> -> {
                                responseResult.data?.result?.run {
                                    listener.successCallback().invoke(this)
                                    return
                                }
                                listener.emptyCallback().invoke()
                            }
                            is ResponseResult.Error, is ResponseResult.ErrorThrowable -> {
                                listener.errorCallback().invoke(responseResult.code, responseResult.message)
                            }
                            is ResponseResult.Loading -> {
                                listener.loadingCallback().invoke()
                            }
                            else -> {
                                /* no-ops */
                            }
                        }
                    }

                    val listener = ResultBuilder<ChatTitleInfo>().apply {
                        onSuccess { chatInfo ->
                            if(!TextUtils.isEmpty(chatInfo?.title)){
                                (getCachedView(IdRes.title) as? TextView)?.text = chatInfo?.title
                            }

                            // Here the VIP background comes from the server flag rather than from
                            // the conversation's scene.
                            if(chatInfo?.isTanhaoVip == true){
                                (getCachedView(IdRes.actionBarContent) as? ConstraintLayout)?.setBackgroundResource(DrawableRes2.vipBackground)
                            }

                            //如果副标题有数据，就显示
                            if(!TextUtils.isEmpty(chatInfo?.subtitle)){
                                (getCachedView(IdRes.subtitle) as? TextView)
                                    ?.visibility = VISIBLE
                                (getCachedView(IdRes.subtitle) as? TextView)
                                    ?.text = chatInfo?.subtitle

                                //字体变小
                                (getCachedView(IdRes.title) as? TextView)?.textSize = 16f
                            }
                        }
                    }
                }
            )

        }
    }

    companion object {
        /**
         * The keyboard is hidden only when the context is an Activity. With no view model bound,
         * an Activity host gets onBackPressed and any other host gets nothing. Once a view model
         * is bound, only its goBack runs.
         */
        private fun onBackClick(context: Context, componetns: ChatActionBarComponents, v: View) {
            val isHostActivity = context is Activity
            if (isHostActivity) {
                DisplayUtils.hideKeyboard(context as Activity)
            }
            if (componetns.viewModel == null) {
                (if (isHostActivity) context as Activity else null)?.onBackPressed()
            }
            componetns.viewModel?.goBack()
        }
    }
}
