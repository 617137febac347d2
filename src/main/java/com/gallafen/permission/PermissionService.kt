/*
 * Checks runtime permissions and asks the user for any that are missing. A Request holds the
 * context and callback, and request() first answers at once when everything is granted. Otherwise
 * it looks for a FragmentActivity and, if one is usable, adds a headless RequestFragment. That
 * fragment carries the names in its arguments and the callback in a field. It asks in onCreate,
 * answers in onRequestPermissionsResult and then removes itself; with no usable activity the
 * request is answered as denied.
 */
package com.gallafen.permission

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.gallafen.permission.api.IPermissionRequest
import com.gallafen.permission.api.IPermissionService
import com.gallafen.permission.api.OnResultCallback
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.base.webview.handler.BaseBridgeHandler

/**
 * Runtime permissions over the platform's own: granted permissions answer at once; missing ones
 * are asked for in the page's activity (through a headless fragment) and answered when the user
 * decides. With no activity to ask in, the request is answered as denied.
 */
@ServiceRegister(serviceInterface = IPermissionService::class)
class PermissionService : IPermissionService {

    /**
     * A null context counts as not granted, while an empty vararg makes all() return true, so
     * asking for nothing counts as granted.
     */
    override fun isPermissionGranted(context: Context?, vararg permissions: String): Boolean {
        val ctx = context ?: return false
        return permissions.all { ContextCompat.checkSelfPermission(ctx, it) == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * Each call builds a fresh Request bound to this context; its setters return the same instance
     * so the calls chain.
     */
    override fun with(context: Context?): IPermissionRequest = Request(context)

    override fun getPermissionBridgeHandler(): BaseBridgeHandler = PermissionBridgeHandler()

    /**
     * Inner class so that request() can call the outer isPermissionGranted.
     */
    private inner class Request(private val context: Context?) : IPermissionRequest {
        private var callback: OnResultCallback? = null
        private var retry = false

        override fun setWhetherRetry(retry: Boolean): IPermissionRequest {
            this.retry = retry
            return this
        }

        override fun setOnResultCallback(callback: OnResultCallback?): IPermissionRequest {
            this.callback = callback
            return this
        }

        override fun request(vararg permissions: String) {
            val asked = permissions.toList().toTypedArray()
            // When all are granted, the callback runs synchronously on the caller's thread with
            // every asked name and no fragment is added.
            if (isPermissionGranted(context, *asked)) {
                callback?.onResult(true, *asked)
                return
            }
            val activity = findActivity(context)
            // A fragment can only be added to a live activity whose state is not yet saved.
            // Otherwise the answer is false with the subset already granted: asking for camera and
            // storage with only storage granted gives onResult(false, storage).
            if (activity == null || activity.isFinishing || activity.supportFragmentManager.isStateSaved) {
                callback?.onResult(false, *grantedOf(context, asked))
                return
            }
            val fragment = RequestFragment()
            // The names go in the arguments, which survive recreation; the callback is a plain
            // field and does not.
            fragment.arguments = Bundle().apply { putStringArray(KEY_PERMISSIONS, asked) }
            fragment.callback = callback
            // The fragment is added with no container under TAG, and the commit runs later, so the
            // ask happens once the fragment is created.
            activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
        }
    }

    /** Asks for the permissions once it is attached, answers, and removes itself. */
    class RequestFragment : Fragment() {
        var callback: OnResultCallback? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Keeping the instance across configuration changes keeps the callback field with it.
            @Suppress("DEPRECATION")
            retainInstance = true
            // On recreation the earlier ask is still pending, so it is not made a second time.
            if (savedInstanceState != null) return
            val asked = arguments?.getStringArray(KEY_PERMISSIONS) ?: emptyArray()
            @Suppress("DEPRECATION")
            requestPermissions(asked, REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // Names and results are paired by index; getOrNull counts a missing result as not
            // granted.
            val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
            // An empty result counts as denied, unlike an empty request in isPermissionGranted.
            val all = permissions.isNotEmpty() && granted.size == permissions.size
            callback?.onResult(all, *granted.toTypedArray())
            // Clearing the callback makes the answer happen once.
            callback = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    private companion object {
        const val TAG = "permission_request"
        const val KEY_PERMISSIONS = "permissions"
        const val REQUEST_CODE = 0x5E5

        /**
         * Filters the asked names to those already granted; a null context yields none.
         */
        fun grantedOf(context: Context?, asked: Array<String>): Array<String> =
            if (context == null) emptyArray()
            else asked.filter { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }.toTypedArray()

        fun findActivity(context: Context?): FragmentActivity? {
            var c = context
            // Unwraps the ContextWrapper chain until it reaches an activity or a context that is
            // not a wrapper.
            while (c is ContextWrapper) {
                if (c is FragmentActivity) return c
                c = c.baseContext
            }
            // Falls back to the environment's current activity, giving null when there is none or
            // it is not a FragmentActivity.
            return GundamEnvironmentHolder.getInstance().environment?.currentActivity as? FragmentActivity
        }
    }
}
