package bundle

import android.os.Bundle

/** Builds the Bundle of page parameters handed to a page opened through the router. */
class PageParamsBuilder {
    private val bundle = Bundle()

    fun putInt(key: String, value: Int): PageParamsBuilder {
        bundle.putInt(key, value)
        return this
    }

    fun putString(key: String, value: String?): PageParamsBuilder {
        bundle.putString(key, value)
        return this
    }

    fun putBoolean(key: String, value: Boolean): PageParamsBuilder {
        bundle.putBoolean(key, value)
        return this
    }

    fun build(): Bundle = Bundle(bundle)
}
