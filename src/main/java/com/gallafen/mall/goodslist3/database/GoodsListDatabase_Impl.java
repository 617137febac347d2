/*
 * Room calls createOpenHelper to get the helper that opens goods_list.db. Its delegate creates the
 * table on a new file, drops it for a destructive migration, checks it against the expected
 * columns after creation or migration, and hands the connection to RoomDatabase on every open.
 * clearAllTables and the DAO getter work on the database once it is open.
 */
package com.gallafen.mall.goodslist3.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The parts of GoodsListDatabase that Room's annotation processor would generate (the build runs
 * no processor): schema version 1 with the table tb_goods_server_info, its creation, validation
 * and the DAO. Room.databaseBuilder finds this class by its name.
 */
public final class GoodsListDatabase_Impl extends GoodsListDatabase {
    private static final String TABLE = "tb_goods_server_info";
    /**
     * Stored in room_master_table and checked by RoomOpenHelper on each open, so changing this
     * string makes an existing version-1 file fail its identity check.
     */
    private static final String IDENTITY = "goods_list_v1_tb_goods_server_info";

    private volatile GoodsServerDao goodsServerDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) sets schema version 1; a version change with no migration drops the table
        // through dropAllTables and recreates it.
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // onValidateSchema must list these same columns, types, NOT NULL flags and key
                // position, or a freshly created table already fails validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `" + TABLE + "` (`id` INTEGER NOT NULL, `game_id` INTEGER NOT NULL, "
                        + "`category_id` INTEGER NOT NULL, `client_id` INTEGER NOT NULL, `server_json` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `" + TABLE + "`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the connection for RoomDatabase and starts the invalidation tracker on it;
                // this runs on every open, not only on creation.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> columns = new HashMap<>(5);
                // The fourth argument is the primary-key position: 1 for id, 0 for every column
                // outside the key.
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("game_id", new TableInfo.Column("game_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("client_id", new TableInfo.Column("client_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("server_json", new TableInfo.Column("server_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo expected = new TableInfo(TABLE, columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo existing = TableInfo.read(db, TABLE);
                // A mismatch becomes a failed result carrying both table descriptions, and
                // RoomOpenHelper then throws instead of using the table.
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, TABLE + "(ServerInfo).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY, IDENTITY);
        final SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps mean no shadow tables and no views, so observers see changes to this one
        // table only.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), TABLE);
    }

    @Override
    public void clearAllTables() {
        // The delete runs in a transaction off the main thread; the checkpoint and VACUUM come
        // after it ends, and VACUUM is skipped while an outer transaction is still open, since
        // SQLite refuses it there.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `" + TABLE + "`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    public GoodsServerDao getGoodsServerDao() {
        // Double-checked lazy creation: the volatile field lets this unlocked read see a fully
        // built DAO, and the second check stops two threads from each building one.
        if (goodsServerDao != null) {
            return goodsServerDao;
        }
        synchronized (this) {
            if (goodsServerDao == null) {
                goodsServerDao = new GoodsServerDao_Impl(this);
            }
            return goodsServerDao;
        }
    }
}
