/*
 * Shows a three-column grid of avatar URLs fetched from the login service, lets the user mark one,
 * and hands the choice back as a result bundle when the confirm button is pressed. The chosen URL
 * is kept in currentAvatar. It is seeded from saved state or the arguments, updated by the
 * adapter's click callback, and used both to preselect the matching item after each load and to
 * enable the confirm button. A load shows the loading state, then either the content or an error
 * state whose retry starts the load again.
 */
package com.gallafen.mall.userdetail

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.base.uikit.widget.StateView
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.callback.SimpleCallback
import com.gallafen.mall.ui.CommonActionBarComponent
import com.gallafen.mall.usercenter.ColorResIds
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterLayouts
import com.gallafen.mall.userdetail.adapter.AvatarAdapter
import com.r2.diablo.arch.componnent.axis.ServiceLocator

class SelectAvatarFragment : BaseDataFragment() {

    companion object {
        /**
         * One key serves the opening arguments, the saved instance state and the result bundle.
         */
        const val PARAMS_CURRENT_AVATAR = "currentAvatar"
    }

    /**
     * While this is null or empty at view setup, the confirm button starts disabled.
     */
    private var currentAvatar: String? = null

    private var adapter: AvatarAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored state wins over the arguments the page was opened with
        currentAvatar = (savedInstanceState ?: bundleArguments)?.getString(PARAMS_CURRENT_AVATAR)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(PARAMS_CURRENT_AVATAR, currentAvatar)
    }

    override fun onInitView(view: View) {
        view.findViewById<CommonActionBarComponent>(UserCenterIds.actionBar).setTitle("选择头像")
        view.findViewById<RecyclerView>(UserCenterIds.avatarList)?.apply {
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(requireContext(), 3)
            // Tapping the item that is already selected returns early, so nothing changes and
            // nothing is redrawn.
            val adapter = AvatarAdapter { position, item ->
                if (item.isSelected()) {
                    return@AvatarAdapter
                }
                // Selection is flipped on the items already held in currentList instead of
                // submitting a new list, so every changed position must be refreshed by hand with
                // notifyItemChanged.
                val items = this@SelectAvatarFragment.adapter?.currentList ?: return@AvatarAdapter
                val changeIndexs = mutableSetOf<Int>()
                // Example: item 0 is selected and item 2 is tapped. Index 0 is cleared, index 2 is
                // marked, both indexes are collected, and both rows are redrawn.
                items.forEachIndexed { index, info ->
                    if (info.isSelected()) {
                        info.setSelected(false)
                        changeIndexs.add(index)
                    } else if (info.getAvatarUrl() == item.getAvatarUrl()) {
                        info.setSelected(true)
                        currentAvatar = item.getAvatarUrl()
                        changeIndexs.add(index)
                        this@SelectAvatarFragment.view?.findViewById<ButtonView>(UserCenterIds.confirmButton)?.isEnabled = true
                    }
                }
                changeIndexs.forEach {
                    this@SelectAvatarFragment.adapter?.notifyItemChanged(it)
                }
            }
            this@SelectAvatarFragment.adapter = adapter
            setAdapter(adapter)
        }
        view.findViewById<ButtonView>(UserCenterIds.confirmButton)?.apply {
            // The button is enabled here only when an avatar came from the arguments or saved
            // state. Otherwise it stays off until the first tap.
            isEnabled = !currentAvatar.isNullOrEmpty()
        }
        view.findViewById<ButtonView>(UserCenterIds.confirmButton)?.setOnClickListener {
            val result = Bundle()
            result.putString(PARAMS_CURRENT_AVATAR, currentAvatar)
            // The result carries currentAvatar under the same key, and then the page closes
            // through the back-press path.
            setResultBundle(result)
            this.onActivityBackPressed()
        }
        requireView().findViewById<StateView>(UserCenterIds.stateView)
            .setOnErrorToRetryClickListener {
                loadAvatarList()
            }
        loadAvatarList()
    }

    private fun loadAvatarList() {
        showLoading()
        ServiceLocator.get(ILoginService::class.java)
            .getAvailableAvatarList(object : SimpleCallback<List<String>>() {

                override fun onSuccess(result: List<String>) {
                    showContent()
                    val list = result.map {
                        AvatarItem(it).apply {
                            // Any URL equal to currentAvatar is preselected. If the list holds
                            // duplicate URLs, every duplicate is marked.
                            if (currentAvatar != null && currentAvatar == it) {
                                setSelected(true)
                            }
                        }
                    }
                    // Each load submits a freshly built list, so the selection survives a retry
                    // only through currentAvatar.
                    adapter?.submitList(list)
                }

                override fun onFailed(code: String?, msg: String?) {
                    showError()
                }
            })
    }

    override fun getContentLayout(): Int {
        return UserCenterLayouts.avatarSelect
    }

    override fun getCustomImmerseViewId(): Int {
        return UserCenterIds.actionBar
    }

    override fun getPageBgColor(): Int {
        return resources.getColor(ColorResIds.pageBackground)
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both equals and hashCode include the selected flag, so the same URL in two selection states
     * compares unequal.
     */
    class AvatarItem(private val avatarUrl: String) {

        private var selected: Boolean = false

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing javaClass rather than using an is-check makes instances of any subclass
            // unequal to this class.
            if (javaClass != other?.javaClass) return false

            other as AvatarItem

            if (avatarUrl != other.avatarUrl) return false
            if (selected != other.selected) return false

            return true
        }

        override fun hashCode(): Int {
            var result = avatarUrl.hashCode()
            result = 31 * result + selected.hashCode()
            return result
        }

        fun getAvatarUrl(): String = avatarUrl

        fun isSelected(): Boolean = selected

        fun setSelected(select: Boolean) {
            selected = select
        }
    }
}
