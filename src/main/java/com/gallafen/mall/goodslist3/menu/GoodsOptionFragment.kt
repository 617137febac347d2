/*
 * Runs a goods filter panel built from the condition list passed in the "optionList" bundle entry,
 * starting from conditions already held by the view model. Each condition is shown as a
 * RecyclerView row whose layout and provider are chosen from its displayType. Rows report changes
 * back through the SearchQueryStore methods, which update queryMap and request a fresh goods
 * estimate each time. The view model's LiveData result goes through resultBuilder to update the OK
 * button's count label. Pressing OK returns queryMap as JSON under "optionMap" in resultBundle and
 * closes the panel.
 */
package com.gallafen.mall.goodslist3.menu

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import logging.AppLogger
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.main.GoodsListParamConverter
import com.gallafen.mall.goodslist3.menu.bean.GoodsEstimate
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderInput
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderInputWithRange
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderMultiLineupSelectWithExpand
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderMultiSelect
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderMultiSelectWithExpand
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderSingleSelect
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderSwitch
import com.gallafen.mall.goodslist3.ui.menu.viewholder.SearchQueryStore
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.library.base.util.DisplayUtils
import com.r2.diablo.arch.library.base.util.JsonUtils
import app.keyboard.KeyboardChangeObserver
import logging.AppLogger as DebugLog
import res.AnimIds
import res.LayoutIds
import res.ViewIds
import response.ApiResponse

class GoodsOptionFragment : BaseBizRootViewFragment(),
    SearchQueryStore {

    companion object {
        /**
         * Shared by every instance. Each method below reads it once, and when
         * InstrumentAPI.support accepts it for that method's key, the call goes through
         * surgeon$dispatch and the local body is skipped.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    /**
     * Built lazily from bundleWrapper through GoodsListParamConverter.fromBundle, so the
     * fragment's arguments must already be in place when onViewCreated or onInitView first touches
     * mViewModel.
     */
    private val mViewModel: GoodsOptionViewModel by viewModels<GoodsOptionViewModel> {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-164713772")) {
            return@viewModels surgeon!!.`surgeon$dispatch`(
                "-164713772",
                arrayOf(this)
            ) as ViewModelProvider.Factory
        }
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val surgeon = `$surgeonFlag`
                if (InstrumentAPI.support(surgeon, "1451920351")) {
                    return surgeon!!.`surgeon$dispatch`(
                        "1451920351",
                        arrayOf(this, modelClass)
                    ) as T
                }
                return GoodsOptionViewModel(
                    GoodsListParamConverter.fromBundle(
                        bundleWrapper
                    )
                ) as T
            }
        }
    }

    /**
     * The built-in fragment animation is turned off here; onInitView runs a slide-in on animLayout
     * itself.
     */
    init {
        enableAnim(false)
    }

    /**
     * The type lambda turns each row's displayType into a view type, and each add call binds that
     * type to a layout and a provider class, with this fragment passed along. For example,
     * displayType "3" selects ProviderMultiSelectWithExpand, and a null displayType falls back to
     * 4, which is ProviderInput.
     */
    @Suppress("UNCHECKED_CAST")
    private val factory: ItemViewHolderFactory<SearchCondition> by lazy {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-1274073549")) {
            return@lazy surgeon!!.`surgeon$dispatch`(
                "-1274073549",
                arrayOf(this@GoodsOptionFragment)
            ) as ItemViewHolderFactory<SearchCondition>
        }
        ItemViewHolderFactory<SearchCondition> { list, position ->
            val typeSurgeon = `$surgeonFlag`
            if (InstrumentAPI.support(typeSurgeon, "73642668")) {
                return@ItemViewHolderFactory typeSurgeon!!.`surgeon$dispatch`(
                    "73642668",
                    arrayOf(list, position)
                ) as Int
            }
            // displayType 为空时按输入框类型展示
            list[position].displayType?.toInt() ?: 4
        }.apply {
            add(
                4,
                LayoutIds.itemInput,
                ProviderInput::class.java,
                this@GoodsOptionFragment
            )
            add(
                1,
                LayoutIds.itemInputWithRange,
                ProviderInputWithRange::class.java,
                this@GoodsOptionFragment
            )
            add(
                6,
                LayoutIds.itemMultiSelect,
                ProviderMultiSelect::class.java,
                this@GoodsOptionFragment
            )
            add(
                3,
                LayoutIds.itemMultiSelectWithExpand,
                ProviderMultiSelectWithExpand::class.java,
                this@GoodsOptionFragment
            )
            add(
                2,
                LayoutIds.itemSingleSelect,
                ProviderSingleSelect::class.java,
                this@GoodsOptionFragment
            )
            add(
                5,
                LayoutIds.itemSwitch,
                ProviderSwitch::class.java,
                this@GoodsOptionFragment
            )
            add(
                7,
                LayoutIds.itemMultiLineupSelectWithExpand,
                ProviderMultiLineupSelectWithExpand::class.java,
                this@GoodsOptionFragment
            )
        }
    }

    /**
     * A LinkedHashMap keeps insertion order, so the JSON built on OK lists conditions in the order
     * they were first set. Values may be null because addQuery stores whatever query it receives.
     */
    private var queryMap: MutableMap<String, SearchConditionDTO?> =
        LinkedHashMap()

    /**
     * Stays null if there was no context when initView ran; every later use goes through a safe
     * call, so reset and setAll quietly do nothing then.
     */
    private var optionAdapter: RecyclerViewAdapter<SearchCondition>? = null

    private var okTv: TextView? = null
    private var keyboardChangeListener: KeyboardChangeObserver? = null

    /**
     * Empties every selection, rebinds all rows so each binds against the emptied map, then asks
     * for an estimate with no conditions.
     */
    private fun doReset() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1496813888")) {
            surgeon!!.`surgeon$dispatch`("1496813888", arrayOf(this))
            return
        }
        queryMap.clear()
        optionAdapter?.notifyDataSetChanged()
        loadGoodsEstimate()
    }

    /**
     * Wires the close button, the list, reset and OK. Close pops without setting resultBundle, so
     * only OK hands conditions back.
     */
    private fun initView(view: View) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "849812385")) {
            surgeon!!.`surgeon$dispatch`("849812385", arrayOf(this, view))
            return
        }
        // 关闭按钮
        view.findViewById<ImageView>(ViewIds.closeIv)?.setOnClickListener {
            val clickSurgeon = `$surgeonFlag`
            if (InstrumentAPI.support(clickSurgeon, "197800546")) {
                clickSurgeon!!.`surgeon$dispatch`("197800546", arrayOf(this@GoodsOptionFragment, it))
                return@setOnClickListener
            }
            popFragment()
        }
        // recycler view
        val optionRv = view.findViewById<RecyclerView>(ViewIds.optionRv)
        optionRv.layoutManager = LinearLayoutManager(context)
        // Keeps up to 15 off-screen row holders attached without rebinding.
        optionRv.setItemViewCacheSize(15)
        optionAdapter = if (context != null) {
            RecyclerViewAdapter(context!!, factory)
        } else {
            null
        }
        optionRv.adapter = optionAdapter

        // 重置
        view.findViewById<TextView>(ViewIds.resetTv)?.setOnClickListener {
            val clickSurgeon = `$surgeonFlag`
            if (InstrumentAPI.support(clickSurgeon, "-1713242012")) {
                clickSurgeon!!.`surgeon$dispatch`("-1713242012", arrayOf(this@GoodsOptionFragment, it))
                return@setOnClickListener
            }
            doReset()
        }

        // 确定
        okTv = view.findViewById<TextView>(ViewIds.okTv)
        okTv?.setOnClickListener {
            val clickSurgeon = `$surgeonFlag`
            if (InstrumentAPI.support(clickSurgeon, "670682726")) {
                clickSurgeon!!.`surgeon$dispatch`("670682726", arrayOf(this@GoodsOptionFragment, it))
                return@setOnClickListener
            }
            // resultBundle is assigned before popFragment so the result is in place when the
            // fragment is popped. The whole queryMap is serialised, null entries included.
            val b = Bundle()
            b.putString("optionMap", JsonUtils.toJson(queryMap))
            resultBundle = b
            popFragment()
        }
        DebugLog.log("GoodsOptionFragment init View")
    }

    /**
     * Creates the observer only once, on the root view. mRootView!! requires the root view to
     * exist, which is why this runs from onInitView; the observer is detached in onDestroy.
     */
    private fun setKeyboardChangeListener() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1113234199")) {
            surgeon!!.`surgeon$dispatch`("1113234199", arrayOf(this))
            return
        }
        if (keyboardChangeListener == null) {
            keyboardChangeListener = KeyboardChangeObserver(mRootView!!)
        }
    }

    /**
     * A null id is ignored. Reusing an id replaces its previous value. Every accepted call
     * triggers a new estimate request, so each edit in a row costs one request.
     */
    override fun addQuery(id: String?, query: SearchConditionDTO?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-2103278943")) {
            surgeon!!.`surgeon$dispatch`("-2103278943", arrayOf(this, id, query))
            return
        }
        if (id == null) {
            return
        }
        queryMap[id] = query
        loadGoodsEstimate()
    }

    /**
     * Detaches the keyboard observer after the base teardown, if one was created.
     */
    override fun onDestroy() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1735490697")) {
            surgeon!!.`surgeon$dispatch`("1735490697", arrayOf(this))
            return
        }
        super.onDestroy()
        keyboardChangeListener?.detach()
    }

    /**
     * Hands the activity to DisplayUtils.restoreScreen once the view is gone.
     */
    override fun onDestroyView() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "293400996")) {
            surgeon!!.`surgeon$dispatch`("293400996", arrayOf(this))
            return
        }
        super.onDestroyView()
        DisplayUtils.restoreScreen(activity)
    }

    /**
     * The order matters here. initView must create the adapter before setAll fills it, and
     * queryMap must be seeded before the first estimate. Values from
     * mViewModel.mOptionParams.searchCondition overwrite any entry with the same key. If it holds
     * {"brand": X}, the first request already counts brand and its row can read X through
     * getQuery.
     */
    override fun onInitView(view: View) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "230100384")) {
            surgeon!!.`surgeon$dispatch`("230100384", arrayOf(this, view))
            return
        }
        setKeyboardChangeListener()
        this.view?.findViewById<LinearLayout>(ViewIds.animLayout)?.startAnimation(
            AnimationUtils.loadAnimation(
                activity,
                AnimIds.slideIn
            )
        )
        initView(view)
        val data = bundleWrapper.getString("optionList")
        val list = JsonUtils.parseList(data, SearchCondition::class.java)
        val map = mViewModel.mOptionParams.searchCondition
        map?.forEach {
            queryMap[it.key] = it.value
        }

        optionAdapter?.setAll(list)
        loadGoodsEstimate()
    }

    /**
     * The observer is tied to viewLifecycleOwner, so updates stop when the view is destroyed. Each
     * ApiResponse is converted by ResponseConverter and routed to resultBuilder by state.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "378061602")) {
            surgeon!!.`surgeon$dispatch`(
                "378061602",
                arrayOf(
                    this,
                    view,
                    savedInstanceState
                )
            )
            return
        }
        super.onViewCreated(view, savedInstanceState)
        mViewModel.reportDetailLiveData.observe(
            viewLifecycleOwner,
            Observer<ApiResponse<DiabloDataResult<GoodsEstimate>>> { b ->
                val observerSurgeon = `$surgeonFlag`
                if (InstrumentAPI.support(observerSurgeon, "-1495718023")) {
                    observerSurgeon!!.`surgeon$dispatch`(
                        "-1495718023",
                        arrayOf(
                            this@GoodsOptionFragment,
                            b
                        )
                    )
                    return@Observer
                }
                val result = ResponseConverter.convert(b)
                when {
                    // Success with either no data or a null inner result counts as empty. Only a
                    // present result is cast to GoodsEstimate and passed to onSuccess.
                    result is ResponseResult.Success -> {
                        val disData = result.data as DiabloDataResult<*>?
                        if (disData == null) {
                            resultBuilder.onEmpty!!.invoke()
                        } else {
                            disData.result?.let {
                                resultBuilder.onSuccess!!.invoke(it as GoodsEstimate)
                            } ?: let {
                                resultBuilder.onEmpty!!.invoke()
                            }
                        }
                    }
                    result is ResponseResult.Loading -> {
                        resultBuilder.onLoading!!.invoke()
                    }
                    // Both error kinds share one path and pass the converted result's code and
                    // message.
                    result is ResponseResult.Error<*>
                            || result is ResponseResult.ErrorThrowable<*> -> {
                        resultBuilder.onError!!.invoke(result.code, result.message)
                    }
                }
            })
    }

    /**
     * Created during construction, before onViewCreated can attach the observer, so the callbacks
     * exist by the time the first result arrives. Only onSuccess and onError are configured here.
     */
    private val resultBuilder = ResultBuilder<GoodsEstimate>().apply {
        onSuccess {
            val successSurgeon = `$surgeonFlag`
            if (InstrumentAPI.support(successSurgeon, "650772274")) {
                successSurgeon!!.`surgeon$dispatch`("650772274", arrayOf(this@GoodsOptionFragment, it))
                return@onSuccess
            }
            // The count description goes in brackets after the label; countDesc "120" gives
            // "确定(120)". If it is null or empty, the plain label is used.
            if (!TextUtils.isEmpty(it?.countDesc)) {
                okTv?.text = "确定(${it?.countDesc ?: ""})"
            } else {
                okTv?.text = "确定"
            }
            // The toast appears only when the estimate is flagged empty and carries a non-empty
            // emptyToast text.
            if (it?.isEmpty == true && !TextUtils.isEmpty(it.emptyToast)) {
                AppLogger.toast(it.emptyToast)
            }
        }
        onError { code, message ->
            val errorSurgeon = `$surgeonFlag`
            if (InstrumentAPI.support(errorSurgeon, "-1055264473")) {
                errorSurgeon!!.`surgeon$dispatch`(
                    "-1055264473",
                    arrayOf(
                        this@GoodsOptionFragment,
                        code,
                        message
                    )
                )
                return@onError
            }
            // On error the label goes back to plain text, so a count from an earlier condition set
            // is not left on the button.
            okTv?.text = "确定"
        }
    }

    /**
     * A null id is ignored. Removing an id that is not present still triggers a new estimate
     * request.
     */
    override fun removeQuery(id: String?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1025694826")) {
            surgeon!!.`surgeon$dispatch`("1025694826", arrayOf(this, id))
            return
        }
        if (id == null) {
            return
        }
        queryMap.remove(id)
        loadGoodsEstimate()
    }

    /**
     * Every change to queryMap (reset, add, remove and initial load) funnels through here. The map
     * itself is handed to the view model, whose result comes back through reportDetailLiveData.
     */
    private fun loadGoodsEstimate() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-27746772")) {
            surgeon!!.`surgeon$dispatch`("-27746772", arrayOf(this))
            return
        }
        mViewModel.loadGoodsEstimate(queryMap)
    }

    override fun getContentLayout(): Int {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-2096404468")) {
            return surgeon!!.`surgeon$dispatch`("-2096404468", arrayOf(this)) as Int
        }
        return LayoutIds.goodsOption
    }

    /**
     * Parsed as ARGB, this gives a roughly half-transparent black page behind the panel.
     */
    override fun getPageBgColor(): Int {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2036605632")) {
            return surgeon!!.`surgeon$dispatch`("2036605632", arrayOf(this)) as Int
        }
        return Color.parseColor("#80000000")
    }

    /**
     * Returns null both for an unknown id and for an id stored with a null query, so callers
     * cannot tell these apart. A null id also yields null, since addQuery never stores a null key.
     */
    override fun getQuery(id: String?): SearchConditionDTO? {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1475107256")) {
            return surgeon!!.`surgeon$dispatch`(
                "1475107256",
                arrayOf(
                    this,
                    id
                )
            ) as SearchConditionDTO?
        }
        return queryMap[id]
    }
}
