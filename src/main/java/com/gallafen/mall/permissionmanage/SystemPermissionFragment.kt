/*
 * Shows a page listing two fixed permission groups, storage read and write and camera, in a
 * RecyclerView below a single header view. onInitView builds the adapter from the permissions
 * list. onForeground calls refreshPermission, which rechecks each group through
 * IPermissionService, stores the result in the item's permit flag and redraws the list only if
 * some flag changed. Tapping a row sends a click stat with that row's title and calls
 * PermissionSettings.openPermissionSettings. Every method but onDestroyView first offers the call
 * to the InstrumentAPI handler for its own id.
 */
package com.gallafen.mall.permissionmanage

import android.Manifest
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import environment.AppContext
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.ui.CommonActionBarComponent
import com.gallafen.permission.api.IPermissionService
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import settings.PermissionSettings

/**
 * 权限管理页
 *
 */
class SystemPermissionFragment : BaseBizRootViewFragment() {
    /**
     * Stays null if context was null in onInitView; refreshPermission uses a safe call on it, so
     * in that case the permit flags are updated without a redraw.
     */
    private var mAdapter: RecyclerViewAdapter<PermissionItem>? = null
    /**
     * Each item's array is passed whole, as varargs, to one isPermissionGranted call. The same
     * item objects are added to the adapter, so writing permit in refreshPermission changes what
     * the rows show.
     */
    private val permissions: List<PermissionItem> = listOf(
        PermissionItem(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            "允许探号访问本地文件权限",
            "开启后为你推荐更准确的商品"
        ),
        PermissionItem(
            arrayOf(
                Manifest.permission.CAMERA
            ),
            "允许探号获取你的相机权限",
            "开启后可在发布商品等场景中使用拍照上传功能"
        )
    )

    private fun refreshPermission() {
        if (InstrumentAPI.support(surgeonFlag, "-804044569")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "-804044569", arrayOf<Any>(
                    this
                )
            )
            return
        }
        // Set only when some item's stored permit differs from the fresh result, so a page with no
        // change skips notifyDataSetChanged.
        var needFreshUI = false;

        for (permissionItem in permissions) {
            // The service is looked up again on each loop pass, and a null lookup counts the group
            // as not granted.
            val permissionService =
                com.r2.diablo.arch.componnent.axis.a_2.a(IPermissionService::class.java)
            val hasPermission: Boolean =
                permissionService?.isPermissionGranted(
                    context,
                    *permissionItem.permission
                ) ?: false;
            // Example: camera stored as false and now reported true, so permit becomes true and
            // needFreshUI becomes true. Storage reported the same as before is left alone, yet the
            // whole list is still redrawn once.
            if (hasPermission != permissionItem.permit) {
                permissionItem.permit = hasPermission;
                needFreshUI = true;
            }
        }

        if (needFreshUI) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onForeground() {
        if (InstrumentAPI.support(surgeonFlag, "-1031516809")) {
            surgeonFlag!!.`surgeon$dispatch`("-1031516809", arrayOf<Any>(this))
            return
        }
        super.onForeground()
        // Rechecks every time the page comes back to the foreground, so a permission change made
        // while it was away shows up here.
        refreshPermission()
    }

    override fun onInitView(view: View) {
        if (InstrumentAPI.support(surgeonFlag, "-355160627")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "-355160627", arrayOf<Any>(
                    this, view
                )
            )
            return
        }
        // Both helpers and the lookup below search the fragment's own view rather than the view
        // parameter.
        initAliPrivacy()
        initToolbar()
        val rvPermissions = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        rvPermissions.layoutManager = LinearLayoutManager(context)
        // Every position maps to view type 1 unless the handler takes the call, which matches the
        // single type registered below.
        val map = ItemViewHolderFactory.PositionToViewTypeConverter<PermissionItem> { items, position ->
            if (InstrumentAPI.support(surgeonFlag, "-198621705")) surgeonFlag!!.`surgeon$dispatch`(
                "-198621705", arrayOf<Any?>(items, position)
            ) as Int
            else {
                1
            }
        }

        val holderFactory = ItemViewHolderFactory(map)
        // Type 1 ties PermissionHolder and its layout to this click listener. The listener
        // declares its own surgeonFlag, which shadows the companion's, so its guard checks a
        // separate field.
        holderFactory.add(
            1, PermissionHolder.getLayout(), PermissionHolder::class.java,
            object : OnItemClickListener<PermissionItem> {
                @Transient
                private var surgeonFlag: ISurgeon? = null

                override fun onItemClicked(
                    view: View?,
                    p1: IObservableList<*>?,
                    pos: Int,
                    item: PermissionItem
                ) {
                    if (InstrumentAPI.support(surgeonFlag, "527133903")) {
                        surgeonFlag!!.`surgeon$dispatch`(
                            "527133903", arrayOf<Any?>(
                                this, view, p1, pos, item
                            )
                        )
                        return
                    }
                    StatTracker.event("click").param("btn_name_zh", item.title).send()
                    // The same call with 100 is made whichever row is tapped. The row's permit is
                    // not changed here, only by the next refreshPermission.
                    PermissionSettings.openPermissionSettings(
                        context,
                        100
                    )
                }

            }
        )
        // With a null context no adapter is made; addAll and the header step then do nothing, and
        // the RecyclerView gets a null adapter.
        mAdapter = context?.let { RecyclerViewAdapter(it, holderFactory) }
        mAdapter?.addAll(permissions)

        /**
         * 设置HeadView
         */
        mAdapter?.let {
            // One header view is inflated from PermissionLayouts.headerLayout with no parent,
            // wrapped in HeaderItem and set as the adapter's only header.
            var inflater = LayoutInflater.from(context);
            it?.setHeaders(
                listOf(
                    HeaderItem(
                        inflater.inflate(PermissionLayouts.headerLayout, null)
                    )
                )
            );
        }
        rvPermissions.adapter = mAdapter
    }

    private fun initAliPrivacy() {
        if (InstrumentAPI.support(surgeonFlag, "-880453441")) {
            surgeonFlag!!.`surgeon$dispatch`("-880453441", arrayOf<Any>(this))
            return
        }
        com.alibaba.wireless.aliprivacy.a_2.b(AppContext.getInstance().getApplication()) {
            // The dispatch here gets an empty argument array, and return@b leaves only this
            // lambda, not initAliPrivacy.
            if (InstrumentAPI.support(surgeonFlag, "1793289234")) {
                surgeonFlag!!.`surgeon$dispatch`("1793289234", arrayOf<Any>())
                return@b
            }
        }
    }

    private fun initToolbar() {
        if (InstrumentAPI.support(surgeonFlag, "538483974")) {
            surgeonFlag!!.`surgeon$dispatch`("538483974", arrayOf<Any>(this))
            return
        }
        val commonActionBarComponent =
            view?.findViewById<CommonActionBarComponent>(R.id.action_bar)
        // If view is null or has no action_bar child, the title is skipped without an error.
        commonActionBarComponent?.setTitle("系统权限管理")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * These overrides return fixed values: the page layout, action_bar as the immersive view, the
     * page background color and immersive true. When the handler supplies the value instead, its
     * result is cast to the declared return type.
     */
    override fun getContentLayout(): Int {
        return if (InstrumentAPI.support(surgeonFlag, "-414448961")) surgeonFlag!!.`surgeon$dispatch`(
            "-414448961", arrayOf<Any>(this)
        ) as Int;
        else {
            PermissionLayouts.fragmentLayout;
        }
    }

    override fun getCustomImmerseViewId(): Int {
        return if (InstrumentAPI.support(surgeonFlag, "692650987")) surgeonFlag!!.`surgeon$dispatch`(
            "692650987", arrayOf<Any>(this)
        ) as Int;
        else {
            R.id.action_bar;
        }
    }

    override fun getPageBgColor(): Int {
        return if (InstrumentAPI.support(surgeonFlag, "643943987")) surgeonFlag!!.`surgeon$dispatch`(
            "643943987", arrayOf<Any>(this)
        ) as Int;
        else {
            resources.getColor(PermissionColors.pageBackground);
        }
    }


    override fun isImmerse(): Boolean {
        return if (InstrumentAPI.support(surgeonFlag, "-1115143945")) surgeonFlag!!.`surgeon$dispatch`(
            "-1115143945", arrayOf<Any>(this)
        ) as Boolean;
        else {
            true;
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

}
