/*
 * Shows trade messages by joining the adapters supplied by the TRADE creators into a single
 * ConcatAdapter. onInitView attaches that ConcatAdapter and a vertical LinearLayoutManager to the
 * recycler view. The creators are asked for adapters once per onInitView call, and they appear in
 * the list in the order the creators are returned.
 */
package com.gallafen.mall.message.ui

import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.mall.message.MessageAdapterCreatorManager
import com.gallafen.mall.message.MessageColors
import com.gallafen.mall.message.MessageIds
import com.gallafen.mall.message.MessageLayouts
import com.gallafen.mall.message.api.MessageType

class TradeMessageFragment : BaseBizRootViewFragment() {
    /**
     * Created on first access, using the context that is current at that moment.
     */
    private val layoutManager by lazy { LinearLayoutManager(context) }
    private val adapterCreator by lazy { MessageAdapterCreatorManager.getInstanceLazy().getCreators(MessageType.TRADE) }
    override fun getContentLayout(): Int = MessageLayouts.fragment_trade_message

    override fun onInitView(view: View) {
        requireView().findViewById<RecyclerView>(MessageIds.recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(MessageIds.recycler_view).adapter = getConcatAdapter()
    }
    override fun getPageBgColor(): Int = resources.getColor(MessageColors.page_bg)

    override fun isImmerse(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns null when the fragment has no context, which leaves the recycler view without an
     * adapter.
     */
    private fun getConcatAdapter(): ConcatAdapter? {
        if (context == null) {
            return null
        }

        return ConcatAdapter(
            ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(true)
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS).build()
        ).apply {
            for (creator in adapterCreator) {
                // A creator that returns null adds nothing to the list.
                creator.createAdapter(this@TradeMessageFragment)?.let {
                    addAdapter(it)
                }
            }
        }
    }
}
