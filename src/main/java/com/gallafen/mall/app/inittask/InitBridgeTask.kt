/*
 * Sets up the bridge between web pages and native services for the browser and web view. It first
 * gives the browser service a BrowserAdapter, then registers the mtop bridge handler and one
 * handler from each of seven services on the shared DiablobaseWebView instance. Each service is
 * looked up through ServiceLocator.
 */
package com.gallafen.mall.app.inittask

import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.browser.api.IBrowserService
import com.gallafen.common.mtop.DiabloMtopBridgeHandler
import com.gallafen.fastlogin.api.IFastLoginService
import com.gallafen.mall.app.browser.BrowserAdapter
import com.gallafen.mall.goodslist.api.IGoodsListService
import com.gallafen.notification.api.INotificationService
import com.gallafen.pay.api.IPayService
import com.gallafen.permission.api.IPermissionService
import com.gallafen.picture.api.IPictureService
import com.gallafen.share.api.IShareService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.webview.DiablobaseWebView

class InitBridgeTask : LaunchTask(NAME) {

    override fun run() {
        // If the browser service is not found, the safe call skips init and the task carries on.
        ServiceLocator.get(IBrowserService::class.java)?.init(BrowserAdapter())

        // This handler is built here, so it is the one registration that does not depend on a
        // looked-up service.
        DiablobaseWebView.getInstance().registerDiabloWVApiHandler(DiabloMtopBridgeHandler())

        // If either the service or its handler is null, the let block is skipped and that
        // registration is silently dropped. The same rule holds for every block below.
        ServiceLocator.get(IPictureService::class.java)?.pictureBridgeHandler?.let {
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(it)
        }

        ServiceLocator.get(IPayService::class.java)?.getPayBridgeHandler()?.let {
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(it)
        }

        ServiceLocator.get(IShareService::class.java)?.shareBridgeHandler?.let {
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(it)
        }

        ServiceLocator.get(IFastLoginService::class.java)?.vMOSHandler?.let {
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(it)
        }

        ServiceLocator.get(IPermissionService::class.java)?.permissionBridgeHandler?.let {
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(it)
        }

        ServiceLocator.get(INotificationService::class.java)?.bridgeHandler?.let {
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(it)
        }
        ServiceLocator.get(IGoodsListService::class.java)?.goodsListBridgeHandler?.let {
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(it)
        }
    }

    companion object {
        /**
         * TaskRegistry uses this constant as the map key, which keeps the key the same as the name
         * passed to LaunchTask.
         */
        const val NAME = "InitBridge"
    }
}
