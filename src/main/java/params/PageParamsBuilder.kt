package params

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/** Builds the argument Bundle of a page. */
class PageParamsBuilder {
    private val bundle = Bundle()

    fun put(key: String, value: String?): PageParamsBuilder = putString(key, value)

    fun put(key: String, value: Int): PageParamsBuilder = putInt(key, value)

    fun put(key: String, value: Boolean): PageParamsBuilder = putBoolean(key, value)

    fun put(key: String, value: Long): PageParamsBuilder = apply { bundle.putLong(key, value) }

    fun put(key: String, value: Parcelable?): PageParamsBuilder = apply { bundle.putParcelable(key, value) }

    fun put(key: String, value: Serializable?): PageParamsBuilder = apply { bundle.putSerializable(key, value) }

    fun putString(key: String, value: String?): PageParamsBuilder = apply { bundle.putString(key, value) }

    fun putInt(key: String, value: Int): PageParamsBuilder = apply { bundle.putInt(key, value) }

    fun putBoolean(key: String, value: Boolean): PageParamsBuilder = apply { bundle.putBoolean(key, value) }

    fun putAll(other: Bundle?): PageParamsBuilder = apply { other?.let { bundle.putAll(it) } }

    fun build(): Bundle = Bundle(bundle)
}
