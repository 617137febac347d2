/*
 * Binds a chat card that shows a contract as two steps. The first entry of the card's buttonGroup
 * drives step one, and the last entry drives step two and its label. Before branching, every bind
 * resets both buttons, the status text and step two's icon to a pending look, so each action
 * branch only sets what differs. Step two leaves that look only when step one's action is
 * "finish". Both click listeners navigate to the entry's actionUrl, and only when that entry's
 * action is "prepare". With a single-entry group, first and last are the same entry, so step two
 * follows step one's action.
 */
package com.gallafen.mall.im.viewholder

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.mall.im.R
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.component.navigation.Navigation

class ContractMessageChatViewHolder(itemView: View) : BaseMessageChatViewHolder<CardItem>(itemView) {
    private val cardTitle : TextView? = itemView.findViewById(R.id.contractTitle)
    private val stepIm1 : ImageView? = itemView.findViewById(R.id.stepIm1)
    private val stepTv1 : TextView? = itemView.findViewById(R.id.stepTv1)
    private val buttonTv1 : ButtonView? = itemView.findViewById(R.id.contractButton1)
    private val stepIm2 : ImageView? = itemView.findViewById(R.id.stepIm2)
    private val stepTv2 : TextView? = itemView.findViewById(R.id.stepTv2)
    private val buttonTv2 : ButtonView? = itemView.findViewById(R.id.contractButton2)
    private val signStatus : TextView? = itemView.findViewById(R.id.signStatus)
    @SuppressLint("SetTextI18n")
    override fun bindChildChatData(data: MessageVo<CardItem>?) {
        cardTitle?.text = data?.data?.cardTitle
        // 处理最后一个步骤
        val lastButton = data?.data?.buttonGroup?.lastOrNull()
        // This is set before the first-entry check, so it runs even when buttonGroup is null or
        // empty; the label then becomes null. The other step views are not touched in that case
        // and keep whatever state they already had.
        stepTv2?.text = lastButton?.actionTitle
        // 处理第一个步骤
        data?.data?.buttonGroup?.firstOrNull()?.let {
            // These defaults apply on every bind. An action outside the four handled values keeps
            // them but leaves buttonTv1's text as it was before.
            buttonTv1?.setBackgroundColor(context.resources.getColor(R.color.disabledColor))
            buttonTv1?.isEnabled = true
            buttonTv2?.visibility = View.GONE
            signStatus?.visibility = View.VISIBLE
            stepIm2?.setImageResource(R.drawable.step6)
            // This drops any listener from an earlier bind, so step two cannot navigate unless the
            // "finish" branch below attaches a new one.
            buttonTv2?.setOnClickListener(null)
            // Example: action "unavailable" gives the text 去补充 and icon step1. The click listener
            // below ignores it, because only "prepare" navigates.
            when(it.eventInfo?.action){
                // 待补充于已补充未点签署
                "unavailable" -> {
                    buttonTv1?.setText("去补充")
                    stepIm1?.setImageResource(R.drawable.step1)
                }
                //可签署
                "prepare" -> {
                    buttonTv1?.setText("去补充")
                    stepIm1?.setImageResource(R.drawable.step3)
                    buttonTv1?.setBackgroundColor(context.resources.getColor(R.color.blueColor))
                }
                //已签署
                "finish" -> {
                    buttonTv1?.setText("已完成")
                    buttonTv1?.isEnabled = false
                    stepIm1?.setImageResource(R.drawable.step5)
                    //启动第二部
                    buttonTv2?.setBackgroundColor(context.resources.getColor(R.color.disabledColor))
                    // Step two's button, status and icon leave the pending look set above only
                    // here, after step one reports "finish".
                    when(lastButton?.eventInfo?.action){
                        //待使用
                        "unavailable" -> {
                            buttonTv2?.visibility = View.GONE
                            signStatus?.visibility = View.VISIBLE
                            stepIm2?.setImageResource(R.drawable.step6)
                        }
                        //可签署
                        "prepare" -> {
                            buttonTv2?.text = "去签署"
                            buttonTv2?.visibility = View.VISIBLE
                            signStatus?.visibility = View.GONE
                            stepIm2?.setImageResource(R.drawable.step7)
                            buttonTv2?.setBackgroundColor(context.resources.getColor(R.color.blueColor))
                        }
                        //已完成
                        "finish" -> {
                            buttonTv2?.text = "已完成"
                            buttonTv2?.visibility = View.VISIBLE
                            signStatus?.visibility = View.GONE
                            stepIm2?.setImageResource(R.drawable.step5)
                        }
                        //已过期
                        "expired" -> {
                            stepIm2?.setImageResource(R.drawable.step6)
                            buttonTv2?.visibility = View.GONE
                            signStatus?.visibility = View.VISIBLE
                        }
                    }
                    // The listener is attached in every inner case but rechecks the action when
                    // clicked. As a result, only the "prepare" look, which shows 去签署, actually
                    // navigates.
                    buttonTv2?.setOnClickListener {
                        if (lastButton?.eventInfo?.action == "prepare") {
                            Navigation.jumpTo(lastButton.actionUrl, null)
                        }
                    }
                }
                //已过期
                "expired" -> {
                    // The button is disabled here, so it neither reacts nor navigates, whatever
                    // its listener is.
                    buttonTv1?.setText("未补充")
                    buttonTv1?.isEnabled = false
                    stepIm1?.setImageResource(R.drawable.step1)
                }
            }
            // The listener captures the first entry. It is replaced on each bind, so it never acts
            // on stale data.
            buttonTv1?.setOnClickListener { _ ->
                if (it.eventInfo?.action == "prepare") {
                    Navigation.jumpTo(it.actionUrl, null)
                }
            }
            stepTv1?.text = it.actionTitle
        }
    }
}
