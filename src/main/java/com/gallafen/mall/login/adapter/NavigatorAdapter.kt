package com.gallafen.mall.login.adapter

import android.os.Bundle
import com.r2.diablo.arch.componnent.gundamx.core.Environment
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener as PageResultListener
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.passport.container_abstract.adapter.INavigatorAdapter

/** Opens passport pages in the app's page host; the page's result goes back to the passport. */
class NavigatorAdapter : INavigatorAdapter {
    override fun navigation(fragmentClassName: String, bundle: Bundle?, listener: IResultListener?) {
        Environment.get().startFragmentForResult(fragmentClassName, bundle ?: Bundle(), object : PageResultListener() {
            override fun onResult(result: Bundle?) {
                listener?.onResult(result)
            }
        })
    }
}
