/*
 * Builds the message notification settings page. A status row shows whether the system
 * notification permission is granted, and tapping it opens the system settings page. Three
 * switches read and write the view model's inner, sound and shock notification flags. The status
 * is worked out in onForeground rather than onInitView, so it is recomputed whenever the page
 * comes back, including after a trip to system settings. onInitView wires the views, calls
 * loadComplete and then sends a page-show stat, while the remaining overrides give
 * BaseDataFragment the layout, page name, background color and immersive action bar.
 */
package com.gallafen.mall.message.ui

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.message.MessageColors
import com.gallafen.mall.message.MessageIds
import com.gallafen.mall.message.MessageLayouts
import com.gallafen.mall.message.viewmodel.MessageSettingViewModel
import com.gallafen.mall.ui.CommonActionBarComponent
import com.gallafen.mall.ui.SwitchView
import com.gallafen.notification.api.INotificationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator

class MessageSettingFragment : BaseDataFragment() {

    /**
     * Scoped to this fragment and created through NewInstanceFactory, so MessageSettingViewModel
     * needs a no-argument constructor.
     */
    private val viewModel: MessageSettingViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    // Refreshes the system notification permission status each time the page comes back
    override fun onForeground() {
        super.onForeground()
        // The status text and its color are chosen together from one permission check, so the row
        // never mixes the enabled text with the disabled color.
        if (viewModel.systemNotificationPermissionEnable()) {
            requireView().findViewById<TextView>(MessageIds.tv_notify_status).text = "已开启"
            requireView().findViewById<TextView>(MessageIds.tv_notify_status).setTextColor(
                ResourcesCompat.getColor(resources, MessageColors.color_status_enabled, null)
            )
        } else {
            requireView().findViewById<TextView>(MessageIds.tv_notify_status).text = "未开启"
            requireView().findViewById<TextView>(MessageIds.tv_notify_status).setTextColor(
                ResourcesCompat.getColor(resources, MessageColors.color_status_disabled, null)
            )
        }
    }


    override fun onInitView(view: View) {

        view.findViewById<CommonActionBarComponent>(MessageIds.action_bar).setTitle("消息通知")

        // The click stat is sent before the settings page opens; the row itself is not updated
        // here and waits for onForeground when the user returns.
        view.findViewById<View>(MessageIds.layout_system_notify).setOnClickListener {
            StatTracker.click("click")
                .withSpm(generateCurrentSpm("noticeon"), this)
                .send()
            ServiceLocator.get(INotificationService::class.java)
                .openNotificationSettingPage(activity)
        }

        // Each switch gets its stored value before its listener is attached, so a callback fired
        // by this initial setChecked would not reach the view model; the safe calls skip a switch
        // the layout does not contain.
        view.findViewById<SwitchView?>(MessageIds.switch_inner_notify)?.setChecked(viewModel.innerNotifyEnable)
        view.findViewById<SwitchView?>(MessageIds.switch_inner_notify)?.onCheckedChangedListener = {
            viewModel.innerNotifyEnable = it
        }

        view.findViewById<SwitchView?>(MessageIds.switch_sound_notify)?.setChecked(viewModel.soundNotifyEnable)
        view.findViewById<SwitchView?>(MessageIds.switch_sound_notify)?.onCheckedChangedListener = {
            viewModel.soundNotifyEnable = it
        }

        view.findViewById<SwitchView?>(MessageIds.switch_shock_notify)?.setChecked(viewModel.shockNotifyEnable)
        view.findViewById<SwitchView?>(MessageIds.switch_shock_notify)?.onCheckedChangedListener = {
            viewModel.shockNotifyEnable = it
        }
        // Runs only after every view is wired; the page-show stat uses the same noticeon spm as
        // the status row click.
        loadComplete()
        StatTracker.show(
            "show",
        )
            .withSpm(generateCurrentSpm("noticeon"), this)
            .send()
    }

    override fun getBizLogPageName(): String {
        return "setting"
    }

    override fun getContentLayout(): Int {
        return MessageLayouts.fragment_message_setting
    }

    /**
     * Names the action bar as the view the immersive mode from isImmerse works with.
     */
    override fun getCustomImmerseViewId(): Int {
        return MessageIds.action_bar
    }

    override fun getPageBgColor(): Int {
        return resources.getColor(MessageColors.color_page_bg)
    }

    override fun isImmerse(): Boolean {
        return true
    }
}
