/*
 * Hosts the private-chat message list. When the view is initialised, it asks every creator
 * registered for MessageType.PRIVATE_CHAT for an adapter and stacks the non-null ones into a
 * single ConcatAdapter on rv_list. Each creator receives this fragment, so the creator's data
 * observers and lifecycle hooks follow the fragment's lifecycle.
 */
package com.gallafen.mall.message.ui

import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.mall.message.MessageAdapterCreatorManager
import com.gallafen.mall.message.R
import com.gallafen.mall.message.api.MessageItemAdapterCreator
import com.gallafen.mall.message.api.MessageType
import androidx.recyclerview.widget.RecyclerView

class ConsultMessageFragment : BaseBizRootViewFragment() {

    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context)
    }

    /**
     * Keeps the order the manager returns, and that order sets the order of sections in the list.
     */
    private val adapterCreator : List<MessageItemAdapterCreator> by lazy {
        MessageAdapterCreatorManager.getInstanceLazy().getCreators(MessageType.PRIVATE_CHAT)
    }

    private fun getConcatAdapter(): ConcatAdapter? {
        context ?: return null

        // Isolated view types let each child reuse small view type numbers without clashing.
        // Isolated stable ids require every child adapter to report stable ids.
        val concatAdapter = ConcatAdapter(
            ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(true)
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .build()
        )

        adapterCreator.forEach {
            it.createAdapter(this)?.let { adapter -> concatAdapter.addAdapter(adapter) }
        }
        return concatAdapter
    }

    override fun onInitView(view: View) {
        view.findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = this@ConsultMessageFragment.layoutManager
            adapter = getConcatAdapter()
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.msg_consult_list_fragment
    }

    override fun getPageBgColor(): Int {
        return resources.getColor(R.color.bg_f8f8fa)
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
