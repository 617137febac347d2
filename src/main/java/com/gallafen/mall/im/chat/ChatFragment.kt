/*
 * Runs one IM chat screen. It waits for the IM init state to become true before it parses the
 * bundle and observes the view models. Each conversation info that arrives builds a new
 * MessageModuleProxy. The ChatListFragment is added once and then rebound to the current proxy,
 * and the action bar, send bar and keyboard listener are bound to that proxy as well. Send status
 * codes can start a real-name or real-person check, and a successful check asks the view model
 * again whether sending is allowed. Foreground and background callbacks enter or leave the
 * conversation through mMessageModuleProxy.
 */
package com.gallafen.mall.im.chat

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.gardero.im.core.entity.ConversationInfo
import com.gallafen.authenticate.api.IAuthenticateCallback
import com.gallafen.authenticate.api.IAuthenticateService
import com.gallafen.base.common.ToastUtil
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.mall.im.R
import com.gallafen.mall.im.bean.GoodsChatDialogHintEnum
import com.gallafen.mall.im.chat.list.ChatListFragment
import com.gallafen.mall.im.manager.IMInitHelper
import com.gallafen.mall.im.viewmodel.ChatActionBarViewModel
import com.gallafen.mall.im.viewmodel.ChatViewModel
import com.gallafen.mall.im.viewmodel.SendMessageViewModel
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.message.api.IMessageService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.arch.componnent.gundamx.core.RegisterFragmentTagKeys
import app.hostconfig.AppConfig
import app.keyboard.KeyboardChangeObserver
import app.keyboard.KeyboardHeightListener
import logging.AppLogger
import navigation.PageNavigator
import router.BasePageRouter
import threading.MainThreadPoster

@RegisterFragmentTagKeys("bundle_conversation_target_id", "bundle_conversation_biz_id")
class ChatFragment : BaseDataFragment() {

    /**
     * The factory ignores modelClass and always builds this one type, so the unchecked cast holds
     * only because viewModels requests the declared property type.
     */
    private val viewModel: ChatViewModel by viewModels { object : ViewModelProvider.Factory { override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ChatViewModel() as T }}
    }

    private val chatActionViewModel: ChatActionBarViewModel by viewModels { object : ViewModelProvider.Factory { override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ChatActionBarViewModel() as T }}
    }

    /**
     * The factory runs lazily on first access, so biz id and biz type are read from bundleWrapper
     * at that moment and stay fixed for the life of this view model.
     */
    private val sendMessageViewModel: SendMessageViewModel by viewModels { object : ViewModelProvider.Factory { override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SendMessageViewModel(bundleWrapper.getString("bundle_conversation_biz_id"), bundleWrapper.getString("bundle_conversation_biz_type"))
        as T}}
    }

    /**
     * Loaded and added to childFragmentManager on the first conversation info, then kept and
     * rebound on later emissions.
     */
    private var chatListFragment: ChatListFragment? = null

    /**
     * Created at most once, by the first observe() call, and detached in onDestroy.
     */
    private var keyboardChangeListener : KeyboardChangeObserver?=null

    /**
     * Proxy for the conversation now shown. It is replaced on every conversation info, and
     * onForeground and onBackground use whichever proxy is current.
     */
    private var mMessageModuleProxy : MessageModuleProxy?=null
    override fun getContentLayout() = R.layout.im_fragment_chat
    override fun onInitView(view: View) {
        AppLogger.debug("TAN_HAO_MSG_IM, ChatFragment, onInitView")
        // Without a login it shows a toast and pops the page. The pop is posted to the main
        // thread, so it runs after onInitView returns rather than during view setup.
        if (!UserLoginHelper.isLogin()) {
            ToastUtil.toast("登录状态失效，请登录后重试")
            MainThreadPoster.post {
                popFragment()
            }
        }else{
            // Loading stays visible until conversationInfoLiveData emits (showContent) or
            // loadError emits (showEmpty).
            showLoading()
            // 白条渲染
            val chatTopBannerComponents = this.view?.findViewById<ChatTopBannerComponents>(R.id.chat_top_banner_components)
            chatTopBannerComponents?.bindViewModel(viewLifecycleOwner, viewModel)
            // IM初始化成功后才能去请求会话详情 和获取到会话详情后才能进行消息列表的构建
            val initLiveData = IMInitHelper.instance.getInitState()
            // If init has already finished, observe() runs at once; otherwise it runs on a true
            // emission. A null emission does nothing.
            if (initLiveData.value == true) {
                AppLogger.debug("TAN_HAO_MSG_IM, ChatFragment, onInitView loginStatusLiveData already true")
                observe()
            } else {
                initLiveData.observe(viewLifecycleOwner, Observer {
                    AppLogger.debug("TAN_HAO_MSG_IM, ChatFragment, onInitView loginStatusLiveData observe $it")
                    if (true == it) {
                        observe()
                    } else if (false == it) {
                        // A false emission does not observe; it ends loading through the view
                        // model's final error path.
                        viewModel.dispatchFinalError(10010, "10010-imsdk登录失败")
                    }
                })
            }
        }
    }

    /**
     * 设置键盘高度监听
     */
    private fun setKeyboardChangeListener() {
        // The null check keeps a single observer if observe() runs again; mRootView must be
        // non-null by this point.
        if(null == keyboardChangeListener) {
            keyboardChangeListener = KeyboardChangeObserver(mRootView!!)
        }
    }

    private fun observe() {
        setKeyboardChangeListener()
        // The bundle is parsed before the observers are attached. LiveData hands its latest value
        // to a new active observer, so values set while parsing still arrive.
        viewModel.parseBundle(getBundleWrapper())
        viewModel.loadError.observe(viewLifecycleOwner, Observer {
            showEmpty(it, "", 0)
        })
        chatActionViewModel.goBack.observe(viewLifecycleOwner, Observer {
            PageNavigator.goBack()
        })
        viewModel.conversationInfoLiveData.observe(viewLifecycleOwner, Observer {
            AppLogger.debug("conversationInfo observe")
            showContent()
            val conversationInfo: ConversationInfo = it
            // 如果当前会话是和黑明白单的会话 就屏蔽掉
            val targetId = conversationInfo.conversationIdentity.targetId
            viewModel.checkReceiverInBlackList(targetId)

            // When a new conversation arrives while the page is visible, the old proxy leaves
            // before the new one enters below, so only one proxy is entered at a time.
            if (isForeground()) {
                mMessageModuleProxy?.leaveConversation()
            }
            val proxy = MessageModuleProxy(conversationInfo)
            mMessageModuleProxy = proxy
            // commitAllowingStateLoss lets the add go through even if the fragment state has
            // already been saved.
            if (chatListFragment == null) {
                chatListFragment = getEnvironment().let {
                    it.loadFragment(ChatListFragment::class.java.name) as? ChatListFragment
                }
                childFragmentManager.beginTransaction().run {
                    this.add(R.id.chat_list_container_components, chatListFragment!!, chatListFragment!!::class.java.canonicalName)
                    commitAllowingStateLoss()
                }
            }
            chatListFragment?.bindData(conversationInfo, proxy)
            // 键盘事件监听
            keyboardChangeListener?.setKeyboardListener(object : KeyboardHeightListener {
                override fun onKeyboardHeightChanged(keyboardHeight: Int) {
                    if (keyboardHeight > 0) {
                        chatListFragment?.scrollBottom()
                    }
                    chatListFragment?.requestChatListLayout()
                }
            })
            if (isForeground()) {
                proxy.enterConversation()
            }
            // The action bar and send bar are rebound to each new proxy. The send bar is made
            // visible only here, once a conversation exists.
            view?.findViewById<ChatActionBarComponents>(R.id.chat_action_bar_components)?.bindViewModel(this, proxy, chatActionViewModel)
            view?.findViewById<SendMessageComponents>(R.id.send_message_bar_components)?.visibility = View.VISIBLE
            view?.findViewById<SendMessageComponents>(R.id.send_message_bar_components)?.bindViewModel(sendMessageViewModel, proxy, this)
            // Observed once per view: a new observer would also get the last local message again.
            if (!sendMessageViewModel.getLocalMessage().hasObservers()) {
                sendMessageViewModel.getLocalMessage().observe(viewLifecycleOwner, Observer {
                    chatListFragment?.sendLocalMessage(it)
                })
            }
        })
        // Each status first updates the send bar, then its code, with null treated as 0, picks a
        // verification flow.
        viewModel.sendMessageStatus.observe(viewLifecycleOwner, Observer {
            val iLoginService = ServiceLocator.getService(ILoginService::class.java)
            val token = iLoginService?.getToken()
            // 更新发送错误信息
            view?.findViewById<SendMessageComponents>(R.id.send_message_bar_components)?.updateSendStatus(it)
            when (GoodsChatDialogHintEnum.valueOf(it.code?:0)) {
                GoodsChatDialogHintEnum.TAOBAO_NOT_REALNAME -> {
                    ServiceLocator.getService(IAuthenticateService::class.java)?.run {
                        // On code SUCCESS the view model checks sending again, using the value
                        // getCidFormBundle reads from bundleWrapper. Any other code, null
                        // included, shows a failure toast.
                        startRealNameAuth(activity, token = token, authType = 0, source = "gaoke", callback = object : IAuthenticateCallback {
                            override fun onFinish(code: String?, msg: String?, data: String?) {
                                if ("SUCCESS" == code) {
                                    viewModel.canSendMessage(viewModel.getCidFormBundle(bundleWrapper))
                                    ToastUtil.showToast("实名认证成功")
                                } else {
                                    ToastUtil.showToast("实名认证失败")
                                }
                            }
                        })
                    }
                }
                // Same flow as the branch above, but it runs the real-person check instead.
                GoodsChatDialogHintEnum.USER_NOT_REAL_PEOPLE -> {
                    ServiceLocator.getService(IAuthenticateService::class.java)?.run {
                        startRealPersonAuth(activity, token = token, authType = 0, source = "gaoke", callback = object : IAuthenticateCallback {
                            override fun onFinish(code: String?, msg: String?, data: String?) {
                                if ("SUCCESS" == code) {
                                    viewModel.canSendMessage(viewModel.getCidFormBundle(bundleWrapper))
                                    ToastUtil.showToast("实人认证成功")
                                } else {
                                    ToastUtil.showToast("实人认证失败")
                                }
                            }
                        })
                    }
                }
                else -> {
                    AppLogger.debug("不需要实人/实名 status= ${it.code}")
                }
            }
        })
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun isParent(): Boolean {
        return true
    }

    override fun onBackPressed(): Boolean {
        // When opened with source item_publish, back opens a web page on the configured host with
        // closeAll set and consumes the event. Every other source gets the default handling.
        return if (bundleWrapper.getString("source") == "item_publish") {
            GundamEnvironmentHolder.getInstance().getCurrentEnvironment().startFragment(BasePageRouter.instance.getWebPage().targetClassName, bundleOf(
                "extra_ba_mode" to 8,
                "url" to "https://${AppConfig.instance.getHost()}/rx/goods/manage.html",
                "closeAll" to true
            ))
            true
        }else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Detaches the keyboard observer created in observe(). If observe() never ran, nothing is
        // detached.
        if (null != keyboardChangeListener)  {
            keyboardChangeListener!!.detach()
        }
        super.onDestroy()
    }

    override fun onForeground() {
        super.onForeground()
        // Registers this class name with the message service's interceptor while the page is
        // visible. onBackground unregisters it.
        ServiceLocator.getService(IMessageService::class.java).registerShowMessageInterceptor(ChatFragment::class.java.name)
        // Re-enters the current conversation. Exceptions are logged, so a failure here cannot
        // break the lifecycle callback.
        try {
            mMessageModuleProxy?.enterConversation()
        } catch (e: Exception) {
            AppLogger.error(e)
        }
    }

    override fun onBackground() {
        super.onBackground()
        ServiceLocator.getService(IMessageService::class.java).unregisterShowMessageInterceptor(ChatFragment::class.java.name)
        try {
            // Leaves the current conversation. This mirrors onForeground, and errors are only
            // logged.
            mMessageModuleProxy?.leaveConversation()
        } catch (e: Exception) {
            AppLogger.error(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Removing the saved support fragment state before super.onCreate keeps old child
        // fragments from being restored. ChatListFragment is then added only by observe().
        savedInstanceState?.remove("android:support:fragments")
        super.onCreate(savedInstanceState)
    }

    override fun getBizLogPageName(): String = "imdetail"
}
