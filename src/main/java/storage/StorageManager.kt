package storage

import com.gallafen.arch.storagekv.MMKVStorage
import environment.AppContext

/** The app's key-value store (the same one AppContext hands out). */
class StorageManager private constructor() {

    fun getKeyValueStorage(): MMKVStorage = AppContext.getInstance().getKeyValueStorage()

    companion object {
        private val INSTANCE = StorageManager()

        @JvmStatic
        fun getInstance(): StorageManager = INSTANCE
    }
}
