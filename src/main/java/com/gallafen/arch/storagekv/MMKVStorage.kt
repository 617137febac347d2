/*
 * Keeps typed key-value settings in a private SharedPreferences file named by the store id, opened
 * lazily on first use. Every read and write goes through store(), which opens the file once under
 * double-checked locking. Reads go through read(), which turns the ClassCastException raised when
 * a key holds another type into the caller's default. Writes use apply(), so they reach disk
 * asynchronously but later reads see them at once.
 */
package com.gallafen.arch.storagekv

import android.content.Context
import android.content.SharedPreferences
import environment.AppContext

/**
 * The app's key-value store. MMKV's native library cannot be loaded here, so the values live in
 * Android SharedPreferences under the store's id. Values are typed: reading a key with a default of
 * another type than the one stored gives the default.
 */
class MMKVStorage @JvmOverloads constructor(private val id: String = DEFAULT_ID) {

    /**
     * Volatile so that a thread that skips the lock in store() still sees a fully published
     * instance.
     */
    @Volatile
    private var prefs: SharedPreferences? = null

    /** Opens the store; the first read or write opens it too. */
    fun init(): MMKVStorage {
        store()
        return this
    }

    private fun store(): SharedPreferences {
        prefs?.let { return it }
        synchronized(this) {
            // Second check under the lock keeps two threads from both opening and assigning the
            // preferences.
            prefs?.let { return it }
            val opened = AppContext.getInstance().getApplication()
                .getSharedPreferences(id, Context.MODE_PRIVATE)
            prefs = opened
            return opened
        }
    }

    /**
     * getString is typed nullable, so the elvis keeps this overload's result a non-null String.
     */
    operator fun get(key: String, defaultValue: String): String =
        read(defaultValue) { store().getString(key, defaultValue) } ?: defaultValue

    operator fun get(key: String, defaultValue: Boolean): Boolean =
        read(defaultValue) { store().getBoolean(key, defaultValue) }

    operator fun get(key: String, defaultValue: Int): Int =
        read(defaultValue) { store().getInt(key, defaultValue) }

    operator fun get(key: String, defaultValue: Long): Long =
        read(defaultValue) { store().getLong(key, defaultValue) }

    operator fun get(key: String, defaultValue: Float): Float =
        read(defaultValue) { store().getFloat(key, defaultValue) }

    fun getString(key: String, defaultValue: String?): String? =
        read(defaultValue) { store().getString(key, defaultValue) }

    private inline fun <T> read(defaultValue: T, block: () -> T): T =
        try {
            block()
        } catch (e: ClassCastException) {
            defaultValue
        }

    /**
     * A null value removes the key, since SharedPreferences treats putString with null as remove.
     */
    fun put(key: String, value: String?) {
        store().edit().putString(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        store().edit().putBoolean(key, value).apply()
    }

    fun put(key: String, value: Int) {
        store().edit().putInt(key, value).apply()
    }

    fun put(key: String, value: Long) {
        store().edit().putLong(key, value).apply()
    }

    fun put(key: String, value: Float) {
        store().edit().putFloat(key, value).apply()
    }

    operator fun set(key: String, value: String?) = put(key, value)

    fun remove(key: String) {
        store().edit().remove(key).apply()
    }

    operator fun contains(key: String): Boolean = store().contains(key)

    fun clear() {
        store().edit().clear().apply()
    }

    companion object {
        const val DEFAULT_ID = "mmkv.default"
    }
}
