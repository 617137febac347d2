/*
 * Rebuilds a URL from its scheme, authority, path and query, and can replace or add an spm
 * parameter. It can also rewrite the spm inside a nested "url" parameter, and appends extra
 * parameters after the existing ones. The fragment is not carried over.
 */
package app.navigation

import android.net.Uri
import android.text.TextUtils

/**
 * 在url上追加参数，方便spm跳转参数的组装
 */
@Deprecated("请使用UrlExt.appendParamsForUrl 替代")
class SpmUrlBuilder {
    private var url: String? = null
    private var spm: String? = null
    /**
     * Created lazily; insertion order is not kept, so extra parameters may come out in any order.
     */
    private var params: MutableMap<String, Any?>? = null
    private var coverSpm = false
    private var replaceInnerUrlSpm = false


    constructor()

    constructor(url: String?) {
        this.url = url
    }

    /**
     * coverSpm replaces an existing spm value. replaceInnerUrlSpm rewrites the spm of a nested
     * "url" parameter, and only when spm is non-empty.
     */
    fun setSpm(spm: String?, coverSpm: Boolean, replaceInnerUrlSpm: Boolean): SpmUrlBuilder {
        this.spm = spm
        this.coverSpm = coverSpm
        this.replaceInnerUrlSpm = replaceInnerUrlSpm
        return this
    }

    fun putParam(key: String, value: Any?): SpmUrlBuilder {
        if (params == null) {
            params = HashMap()
        }
        params!![key] = value
        return this
    }

    fun build(): String {
        // A null or empty url always yields an empty string, whatever spm or params were set.
        if (!TextUtils.isEmpty(url)) {
            val uri = Uri.parse(url)

            var hasSpm = false
            // These names are distinct, and getQueryParameter returns only the first value, so a
            // key that repeats in the source URL keeps just its first value.
            val keySet = uri.queryParameterNames
            val builder = Uri.Builder()
                .scheme(uri.scheme)
                .authority(uri.authority)
                .path(uri.path)
            for (key in keySet) {
                if (key == "spm") {
                    hasSpm = true
                    if (coverSpm) {
                        builder.appendQueryParameter(key, spm)
                        continue
                    }
                } else if (key == "url") {
                    if (replaceInnerUrlSpm && !spm.isNullOrEmpty()) {
                        //代表需要替换url里面的spm
                        val innerUrl = uri.getQueryParameter(key)
                        val innerBuilder = SpmUrlBuilder(innerUrl)
                        val innerUrlWithSpm = innerBuilder.setSpm(spm, replaceInnerUrlSpm, false).build()
                        builder.appendQueryParameter(key, innerUrlWithSpm)
                        continue
                    }
                }
                builder.appendQueryParameter(key, uri.getQueryParameter(key))
            }
            //设置新参数
            params?.apply {
                // A key already in the URL is appended again rather than replaced, and null values
                // become empty strings.
                for ((k, v) in this) {
                    builder.appendQueryParameter(k, v?.toString() ?: "")
                }
            }
            //如果url里面没有spm就需要添加
            if (!hasSpm && !spm.isNullOrEmpty()) {
                builder.appendQueryParameter("spm", spm)
            }

            return builder.build().toString()
        }
        return ""
    }


}
