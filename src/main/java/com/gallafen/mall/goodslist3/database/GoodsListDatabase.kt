package com.gallafen.mall.goodslist3.database

import android.content.Context
import androidx.room.RoomDatabase
import androidx.room.Room

/**
 * The goods list's local database (file goods_list.db): the server-list cache of the drop-down
 * menu. Its schema and open helper are in GoodsListDatabase_Impl.
 */
abstract class GoodsListDatabase : RoomDatabase() {

    abstract val goodsServerDao: GoodsServerDao

    companion object {
        const val DB_NAME = "goods_list.db"

        @Volatile
        private var instance: GoodsListDatabase? = null

        /** The one database of the process, opened on first use. */
        @JvmStatic
        fun getInstance(context: Context): GoodsListDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, GoodsListDatabase::class.java, DB_NAME)
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { instance = it }
            }
    }
}
