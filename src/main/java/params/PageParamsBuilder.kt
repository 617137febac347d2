package params

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Builds the Bundle of arguments a page is opened with; every put returns the builder.
 */
class PageParamsBuilder {

    private val bundle = Bundle()

    fun putString(key: String, value: String?): PageParamsBuilder = apply { bundle.putString(key, value) }

    fun putBoolean(key: String, value: Boolean): PageParamsBuilder = apply { bundle.putBoolean(key, value) }

    fun putInt(key: String, value: Int): PageParamsBuilder = apply { bundle.putInt(key, value) }

    fun putLong(key: String, value: Long): PageParamsBuilder = apply { bundle.putLong(key, value) }

    fun putBundle(key: String, value: Bundle?): PageParamsBuilder = apply { bundle.putBundle(key, value) }

    /** Puts [value] under its own type; other objects go in as text. A null value removes the key. */
    fun put(key: String, value: Any?): PageParamsBuilder = apply {
        when (value) {
            null -> bundle.remove(key)
            is String -> bundle.putString(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Float -> bundle.putFloat(key, value)
            is Double -> bundle.putDouble(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            else -> bundle.putString(key, value.toString())
        }
    }

    fun build(): Bundle = Bundle(bundle)
}
