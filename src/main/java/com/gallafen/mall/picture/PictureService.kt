/*
 * Provides picture services under IPictureService: choosing images or videos from the device,
 * browsing a list of pictures, and creating a bridge handler. The public selectMedia first checks
 * read-storage permission through IPermissionService and requests it if needed. Only then does it
 * call the private selectMedia, which sets up a PictureSelectionBuilder for the chosen mode and
 * sends the selection to the listener. selectPhotos is a shortcut to image-only selection, and
 * showPic puts its arguments into a Bundle and opens DefaultBrowsePicFragment through the router.
 * Every method first asks InstrumentAPI whether $surgeonFlag handles its key; if so, it forwards
 * the arguments there and skips its own body.
 */
package com.gallafen.mall.picture

import android.Manifest
import android.content.Context
import android.os.Bundle

import cb.PictureSelectionBuilder

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import logging.AppLogger
import com.gallafen.mall.picture.matisse.MimeType
import com.gallafen.mall.picture.matisse.internal.entity.CaptureStrategy
import com.gallafen.mall.picture.matisse.internal.ui.DefaultBrowsePicFragment
import com.gallafen.permission.api.IPermissionService
import com.gallafen.permission.api.OnResultCallback
import com.gallafen.picture.api.IPictureService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import db.SizeFilter
import environment.AppContext
import logging.AppLogger as LogHelper

import java.util.ArrayList
import java.util.HashSet

@ServiceRegister(serviceInterface = IPictureService::class)
class PictureService : IPictureService {

    /**
     * Types accepted in every mode except 1, and the set that the image size filter applies to.
     */
    private val MIME_TYPES_IMAGE = MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP)
    /**
     * Types accepted in modes 1 and 2, and the set that the video size filter applies to.
     */
    private val MIME_TYPES_VIDEO = MimeType.of(MimeType.MKV, MimeType.MPEG, MimeType.MP4, MimeType.AVI)

    companion object {
        // Shared by all instances; each method's guard passes it, together with a fixed key, to
        // InstrumentAPI.support.
        @Transient private var `$surgeonFlag`: ISurgeon? = null
    }

    /**
     * The mode is passed through unchanged to the private overload. When permission is refused,
     * the listener receives null instead of a selection.
     */
    override fun selectMedia(context: Context?, maxSelectCount: Int, videoMaxSize: Int, imageMaxSize: Int, mode: Int, listener: IResultListener) {
        if ( InstrumentAPI.support(`$surgeonFlag`,"1388993876")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1388993876", arrayOf<Any?>(this, context, maxSelectCount, videoMaxSize, imageMaxSize, mode, listener));
            return;
        }
        // The service is looked up on each call; if the lookup yields null, the comparison with
        // true fails and the request branch runs.
        if (ServiceLocator.getService(IPermissionService::class.java)?.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE) == true) {
            selectMedia(maxSelectCount, videoMaxSize, imageMaxSize, mode, listener)
        } else {
            // Retry is enabled before the request is made, and the callback starts selection again
            // only when permission is granted.
            ServiceLocator.getService(IPermissionService::class.java)?.with(context)?.setWhetherRetry(true)?.setOnResultCallback(object: OnResultCallback{
                // The anonymous callback has its own flag, checked with its own key.
                @Transient private var `$surgeonFlag`: ISurgeon? = null

                override fun onResult(isGranted: Boolean, vararg grantedPerm: String?) {
                    if( InstrumentAPI.support(`$surgeonFlag`,"770457694")) {
                        `$surgeonFlag`!!.`surgeon$dispatch`("770457694", arrayOf<Any?>(this, isGranted, grantedPerm));
                        return;
                    }
                    if (isGranted) {
                        selectMedia(maxSelectCount, videoMaxSize, imageMaxSize, mode, listener)
                    } else {
                        AppLogger.e("没有文件读写权限，无法选择图片.")
                        // Null tells the caller that no media was chosen because permission was
                        // missing.
                        listener.onResult(null)
                    }
                }

            })?.request(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * Returns without doing anything when pics is null or empty, so the listener is not called in
     * that case. The other arguments go into the Bundle as given, and position is not checked
     * against the list size.
     */
    override fun showPic(pics: ArrayList<String>?, position: Int, thumbnail: ArrayList<String>?, canLongPres: Boolean, showDelete: Boolean, desc: String?, listener: IResultListener?) {
        if ( InstrumentAPI.support(`$surgeonFlag`,"411197708")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("411197708", arrayOf<Any?>(this, pics, position, thumbnail, canLongPres, showDelete, desc, listener));
            return;
        }
        if (pics == null || pics.isEmpty()) return
        val mBundle = Bundle()
        mBundle.putStringArrayList("urls", pics)
        mBundle.putBoolean("mCanLongpres", canLongPres)
        mBundle.putInt("position", position)
        mBundle.putStringArrayList("thumbnail", thumbnail)
        mBundle.putBoolean("showdelete", showDelete)
        mBundle.putString("desc", desc)
        // Opens the fragment by class name with the listener attached, so the result comes back
        // through the router.
        GundamEnvironmentHolder.get().router.startFragmentForResult(DefaultBrowsePicFragment::class.java.name, mBundle, listener)
    }

    /**
     * 支持选择Video类型
     */
    private fun selectMedia(maxSelectCount: Int, videoMaxSize: Int, imageMaxSize: Int, mode: Int, listener: IResultListener): PictureSelectionBuilder {
        if ( InstrumentAPI.support(`$surgeonFlag`,"-1069924127")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-1069924127", arrayOf<Any?>(this, maxSelectCount, videoMaxSize, imageMaxSize, mode, listener)) as PictureSelectionBuilder;
        }
        // Created before the try so that it is returned even when setup throws.
        val photosParam = PictureSelectionBuilder()
        try {
            // 1: video only, 2: images and videos, otherwise images only
            when (mode) {
                // Example: mode 2 with imageMaxSize 5 and videoMaxSize 20 accepts both type sets,
                // and each file is filtered by the limit for its own kind.
                1 -> {
                    photosParam.mimeTypes(MIME_TYPES_VIDEO).addFilter(SizeFilter(videoMaxSize, MIME_TYPES_VIDEO))
                }
                2 -> {
                    val mimeTypes = HashSet<MimeType>()
                    mimeTypes.addAll(MIME_TYPES_IMAGE)
                    mimeTypes.addAll(MIME_TYPES_VIDEO)
                    photosParam.mimeTypes(mimeTypes).addFilter(SizeFilter(imageMaxSize, MIME_TYPES_IMAGE)).addFilter(SizeFilter(videoMaxSize, MIME_TYPES_VIDEO))
                }
                else -> {
                    photosParam.mimeTypes(MIME_TYPES_IMAGE).addFilter(SizeFilter(imageMaxSize, MIME_TYPES_IMAGE))
                }
            }
            // A maxSelectCount of 0 or below becomes 1, so a call with 0 still allows one pick.
            // Captures use the app package name plus ".FileProvider" as the authority, and
            // forResult comes last, after every option is set.
            photosParam.countable(true)
                    .capturable(true)
                    .captureStrategy(CaptureStrategy(false, AppContext.get().application.packageName + ".FileProvider", "capture"))
                    .maxSelectable(if (maxSelectCount <= 0) 1 else maxSelectCount)
                    .spanCount(1)
                    .thumbnailScale(0.85f)
                    .enablePreview(true)
                    .enableOriginal(true)
                    .forResult(listener)
        } catch (e: Exception) {
            // Errors are only logged. If the failure happens before forResult, the listener is not
            // called here, and the partly configured builder is still returned.
            LogHelper.log(e)
        }
        return photosParam
    }

    /**
     * Returns a new handler on each call.
     */
    override fun getPictureBridgeHandler(): BaseBridgeHandler {
        if ( InstrumentAPI.support(`$surgeonFlag`,"1257498936")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("1257498936", arrayOf<Any?>(this)) as BaseBridgeHandler;
        }
        return PictureBridgeHandler()
    }

    override fun selectPhotos(context: Context?, maxSelectCount: Int, maxSize: Int, listener: IResultListener) {
        if ( InstrumentAPI.support(`$surgeonFlag`,"-553658285")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-553658285", arrayOf<Any?>(this, context, maxSelectCount, maxSize, listener));
            return;
        }
        // Image-only selection: mode 0 goes to the else branch, where the video size of 0 is never
        // used.
        selectMedia(context, maxSelectCount, 0, maxSize, 0, listener)
    }

}
