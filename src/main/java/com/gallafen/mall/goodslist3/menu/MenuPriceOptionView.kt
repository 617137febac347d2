/*
 * A price-filter menu panel that lists SearchCondition rows and keeps two maps of conditions keyed
 * by id: a draft that the SearchQueryStore methods edit, and an applied set that only the confirm
 * button commits. The view model seeds both maps whenever price options load or a menu update
 * fires, and reports them to the click listener. Showing the panel again copies the applied set
 * back over the draft, so edits that were never confirmed are dropped. Reset empties only the
 * draft, while confirmSelection empties both and reports an empty map.
 */
package com.gallafen.mall.goodslist3.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderInput
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderInputWithRange
import com.gallafen.mall.goodslist3.ui.menu.viewholder.SearchQueryStore
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import ha.LayoutIds
import ha.ViewIds
import response.ApiResponse

class MenuPriceOptionView(
    context: Context,
    private val viewModel: GoodsListMenuViewModel3?,
    private val owner: LifecycleOwner,
    private val clickListener: MenuClickListener<Map<String, SearchConditionDTO?>>?
) : FrameLayout(context), SearchQueryStore {

    /**
     * Working copy of the conditions; a null value is kept as an entry instead of removing the
     * key.
     */
    private val draftParams = mutableMapOf<String, SearchConditionDTO?>()
    /**
     * Last confirmed set. It is sent to the listener on confirm and used to restore the draft when
     * the panel becomes visible.
     */
    private val appliedParams = mutableMapOf<String, SearchConditionDTO?>()

    private var adapter: RecyclerViewAdapter<SearchCondition>? = null
    private val viewCache = mutableMapOf<Int, View>()

    init {
        // 加载布局并初始化列表与数据监听
        LayoutInflater.from(context).inflate(LayoutIds.menu_price_option_view, this)
        initViews()
        observeViewModel()
    }

    /**
     * The list lookup below is cast without a null check, so the inflated layout must contain it;
     * the two buttons are optional.
     */
    private fun initViews() {
        adapter = context?.let {
            RecyclerViewAdapter<SearchCondition>(it, ItemViewHolderFactory<SearchCondition> { data, pos ->
                // displayType 即条目的视图类型，缺省为 1
                data[pos].displayType?.toInt() ?: 1
            }.apply {
                // Type 4 uses ProviderInput and type 1, which is also the fallback, uses
                // ProviderInputWithRange; both receive this view as an extra argument.
                add(4, LayoutIds.item_provider_input, ProviderInput::class.java, this@MenuPriceOptionView)
                add(1, LayoutIds.item_provider_input_with_range, ProviderInputWithRange::class.java, this@MenuPriceOptionView)
            })
        }
        
        (findViewCached(ViewIds.rv_sourcery_value_area) as RecyclerView).apply {
            this.layoutManager = LinearLayoutManager(context)
            // Keeps up to 15 off-screen row views before they are recycled.
            setItemViewCacheSize(15)
            this.adapter = this@MenuPriceOptionView.adapter
        }
        
        // 设置按钮监听
        findViewCached(ViewIds.tv_reset) ?.setOnClickListener {
            // Only the draft is cleared; the applied set and the listener are left alone until
            // confirm is pressed.
            draftParams.clear()
            adapter?.notifyDataSetChanged()
        }
        
        findViewCached(ViewIds.tv_confirm)?.setOnClickListener {
            // 确认选择后更新选中状态
            appliedParams.clear()
            // Copies the entries, so later additions or removals in the draft do not change the
            // applied set.
            appliedParams.putAll(draftParams)

            adapter?.notifyDataSetChanged()
            // 发送最终的查询参数
            clickListener?.onOptionSelected(appliedParams, false, true)

        }
    }

    /**
     * The draft is emptied first, so the putAll copies nothing and the listener receives an empty
     * applied map with the same flags as the confirm button.
     */
    fun confirmSelection(){
        // 清空所有条件
        draftParams.clear()
        appliedParams.clear()
        appliedParams.putAll(draftParams)

        adapter?.notifyDataSetChanged()
        // 发送最终的查询参数
        clickListener?.onOptionSelected(appliedParams, false, true)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Reopening discards unconfirmed edits. Hiding the panel changes neither map.
        if(visibility == View.VISIBLE){
            draftParams.clear()
            // 恢复为已确认的条件
            draftParams.putAll(appliedParams)

            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * With no view model, nothing here ever loads rows into the list.
     */
    private fun observeViewModel() {
        viewModel?.let { model ->
            val builder = ResultBuilder<SearchCondition>().apply {
                // Seeds both maps with the same entries from priceCondition and reports them with
                // flags (true, false). It then shows the loaded SearchCondition as the list's
                // single row.
                onSuccess {
                    draftParams.clear()
                    appliedParams.clear()

                    model.mOptionParams.priceCondition?.forEach {
                        draftParams[it.key] = it.value
                        appliedParams[it.key] = it.value
                    }
                    clickListener?.onOptionSelected(draftParams, true, false)
                    adapter?.setAll(listOf(it))
                }
            }
            // 将接口结果分发到对应的回调
            model.priceOptionLiveData?.observe(owner, Observer<ApiResponse<DiabloDataResult<SearchCondition>>> { response ->
                val result = ResponseConverter.convert(response)
                // A success with a null result goes to the empty action. Only the success action
                // is configured above.
                if (result is ResponseResult.Success) {
                    val data = result.data as DiabloDataResult<SearchCondition>?
                    val value = data?.result
                    if (value != null) {
                        builder.successAction.invoke(value)
                    } else {
                        builder.emptyAction.invoke()
                    }
                } else if (result is ResponseResult.Loading) {
                    builder.loadingAction.invoke()
                } else if (result is ResponseResult.Error || result is ResponseResult.ErrorThrowable) {
                    builder.errorAction.invoke(result.code, result.message)
                }
            })
            // Reseeds both maps like a successful load, but keeps the current rows and only
            // rebinds them.
            model.updateMenu?.observe(owner){
                draftParams.clear()
                appliedParams.clear()

                model.mOptionParams.priceCondition?.forEach {
                    draftParams[it.key] = it.value
                    appliedParams[it.key] = it.value
                }
                clickListener?.onOptionSelected(draftParams, true, false)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun removeQuery(id: String?) {
        if (id != null) {
            draftParams.remove(id)
        }
    }

    /**
     * A null id is ignored.
     */
    override fun addQuery(id: String?, query: SearchConditionDTO?) {
        if (id != null){
            draftParams[id] = query
        }
    }

    /**
     * Reads the draft, so unconfirmed edits are visible. It returns null both for a missing id and
     * for an id stored with a null value.
     */
    override fun getQuery(id: String?): SearchConditionDTO? {
        return draftParams[id]
    }

    /**
     * Only views that were found are cached, so an id that is not found is searched again on each
     * call.
     */
    fun findViewCached(@IdRes id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            view?.let {
                viewCache[id] = it
            }
        }
        return view
    }
}
