/*
 * Holds the result of analysing a share password: who shared it, what to show, and where it leads.
 * Every field is a nullable string or nested object behind a plain getter and setter with no
 * checks, so any of them may be null after parsing. The share dialog reads this from JSON; @Keep
 * stops shrinking from stripping or renaming the members that reflective parsing needs.
 */
package com.gallafen.mall.parse.bean

import androidx.annotation.Keep

/**
 * <pre>
 *     desc   : 解析共享口令result
 * </pre>
 */
@Keep
class ParseSharePwdResult {
    private var bizScene: String? = null
    private var description: String? = null
    /**
     * Times stay as the server's raw strings; nothing here parses or compares them.
     */
    private var expireTime: String? = null
    private var gmtCreate: String? = null
    /**
     * A null or empty image makes the share dialog hide its picture view.
     */
    private var image: String? = null
    private var sharerUid: String? = null
    private var sharerUserInfo: SharerUserInfo? = null
    /**
     * Handed unchanged to navigation when the dialog's confirm button is tapped.
     */
    private var targetUrl: String? = null
    private var title: String? = null

    fun getBizScene(): String? {
        return bizScene
    }

    fun setBizScene(bizScene: String?) {
        this.bizScene = bizScene
    }

    fun getDescription(): String? {
        return description
    }

    fun setDescription(description: String?) {
        this.description = description
    }

    fun getExpireTime(): String? {
        return expireTime
    }

    fun setExpireTime(expireTime: String?) {
        this.expireTime = expireTime
    }

    fun getGmtCreate(): String? {
        return gmtCreate
    }

    fun setGmtCreate(gmtCreate: String?) {
        this.gmtCreate = gmtCreate
    }

    fun getImage(): String? {
        return image
    }

    fun setImage(image: String?) {
        this.image = image
    }

    fun getSharerUid(): String? {
        return sharerUid
    }

    fun setSharerUid(sharerUid: String?) {
        this.sharerUid = sharerUid
    }

    fun getSharerUserInfo(): SharerUserInfo? {
        return sharerUserInfo
    }

    fun setSharerUserInfo(sharerUserInfo: SharerUserInfo?) {
        this.sharerUserInfo = sharerUserInfo
    }

    fun getTargetUrl(): String? {
        return targetUrl
    }

    fun setTargetUrl(targetUrl: String?) {
        this.targetUrl = targetUrl
    }

    fun getTitle(): String? {
        return title
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * The dialog shows the avatar and name from here, while uid is only stored.
     */
    class SharerUserInfo {
        private var avatar: String? = null
        private var name: String? = null
        private var uid: String? = null

        fun getAvatar(): String? {
            return avatar
        }

        fun setAvatar(avatar: String?) {
            this.avatar = avatar
        }

        fun getName(): String? {
            return name
        }

        fun setName(name: String?) {
            this.name = name
        }

        fun getUid(): String? {
            return uid
        }

        fun setUid(uid: String?) {
            this.uid = uid
        }
    }
}
