/*
 * Shares one adapter between the option list, the tap handler and submit. A tap marks exactly one
 * DisputeOption as selected and enables the confirm button, and submit reads that mark back. The
 * options load once the view exists. The submit result reaches the opener through setResultBundle
 * only when the server answers true; otherwise a toast shows the server message or a fallback
 * text.
 */
package com.gallafen.mall.ui.dialog.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.common.ToastUtil
import com.gallafen.common.mtop.MtopClient
import com.gallafen.common.mtop.execute
import com.gallafen.mall.api.CommonApi
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.vip.gcmall.R
import params.ApiParamsBuilder

/**
 * The report page (router REPORT_DIALOG_PAGE), shown as a panel over the page below: the reasons
 * come from getDisputeOptions, the user picks one and says whether money was lost; "提交" records it
 * with addDisputeRecord and closes with the result "key_report_asset_loss_result" (read by the
 * opener, e.g. ReportUtil). Arguments: report_biz_type, report_biz_id, reported_uid.
 */
class ReportDialogFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated before the list can show any row, so the tap handlers can read it.
     */
    private lateinit var adapter: RecyclerViewAdapter<DisputeOption>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.im_dialog_report, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val confirm = view.findViewById<TextView>(R.id.report_confirm)
        val factory = ItemViewHolderFactory<DisputeOption>().add(0, R.layout.item_report_option, ReportViewHolder::class.java)
        factory.setOnViewHolderCreatedListener { _, holder ->
            holder.itemView.setOnClickListener {
                // Single choice by identity: only the tapped holder's option ends up selected, and
                // every other one is cleared.
                adapter.getDataList().forEach { it.isSelect = it === holder.data }
                adapter.notifyDataSetChanged()
                confirm.isEnabled = true
            }
        }
        adapter = RecyclerViewAdapter(requireContext(), factory)
        view.findViewById<RecyclerView>(R.id.report_option_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ReportDialogFragment.adapter
        }
        view.findViewById<View>(R.id.report_close).setOnClickListener { popFragment() }
        // Stays off until an option is tapped, since submit needs a selected reason.
        confirm.isEnabled = false
        // Loss counts only when the yes button is checked; no check (-1) counts as no loss.
        confirm.setOnClickListener { submit(view.findViewById<RadioGroup>(R.id.report_asset_loss_group).checkedRadioButtonId == R.id.report_asset_loss_yes) }
        val args = bundleArguments
        // Options are requested by bizType alone; a null response or result shows an empty list.
        viewLifecycleOwner.execute({
            MtopClient.getService(CommonApi::class.java).getDisputeOptions(
                ApiParamsBuilder.createBuilder().putInt("bizType", args.getInt("report_biz_type")).build()
            )
        }) { response ->
            adapter.setAll(response?.data?.result.orEmpty())
        }
    }

    private fun submit(assetLoss: Boolean) {
        val args = bundleArguments
        // With no selected option, nothing is sent.
        val reason = adapter.getDataList().firstOrNull { it.isSelect }?.content ?: return
        viewLifecycleOwner.execute({
            MtopClient.getService(CommonApi::class.java).addDisputeRecord(
                ApiParamsBuilder.createBuilder()
                    .putInt("bizType", args.getInt("report_biz_type"))
                    .putString("bizId", args.getString("report_biz_id"))
                    .putString("reportedUid", args.getString("reported_uid"))
                    .putString("content", reason)
                    .putBoolean("isAssetLoss", assetLoss)
                    .build()
            )
        }) { response ->
            if (response != null && response.isSuccess && response.data?.result == true) {
                // The result is set before the page is popped.
                setResultBundle(Bundle().apply { putBoolean("key_report_asset_loss_result", assetLoss) })
                popFragment()
            } else {
                // Any failure, a null response included, keeps the page open for another try.
                ToastUtil.showToast(response?.data?.msg ?: getString(R.string.im_report_failed))
            }
        }
    }
}
