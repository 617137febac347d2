/*
 * Stores and reads ServerInfo rows in the Room table tb_goods_server_info. insert writes one row
 * inside its own transaction through a prepared INSERT OR REPLACE statement built once in the
 * constructor. queryServers filters on game, category and client ids, while getAll reads every
 * row. Both reads map each cursor row to a new ServerInfo by column name, and they close the
 * cursor and release the pooled statement even when mapping throws.
 */
package com.gallafen.mall.goodslist3.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gallafen.mall.goodslist3.menu.bean.ServerInfo;

import java.util.ArrayList;
import java.util.List;

public final class GoodsServerDao_Impl implements GoodsServerDao {
  /**
   * Database handed in by the constructor and shared by every method for transactions and queries.
   */
  private final RoomDatabase __db;

  /**
   * Created once and reused for each insert; it binds one ServerInfo per execution.
   */
  private final EntityInsertionAdapter<ServerInfo> __insertionAdapterOfServerInfo;

  public GoodsServerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServerInfo = new EntityInsertionAdapter<ServerInfo>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, ServerInfo value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getGameId());
        statement.bindLong(3, value.getCategoryId());
        statement.bindLong(4, value.getClientId());
        // A null serverJson is bound as SQL NULL, because bindString is not given null.
        if (value.getServerJson() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getServerJson());
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE makes a write on an existing key replace the old row, so insert behaves as an
        // upsert.
        return "INSERT OR REPLACE INTO `tb_goods_server_info` (`id`,`game_id`,`category_id`,`client_id`,`server_json`) VALUES (?,?,?,?,?)";
      }
    };
  }

  @Override
  public void insert(ServerInfo serverInfo) {
    // Room check that fails fast if this blocking call runs while a suspending transaction is
    // open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfServerInfo.insert(serverInfo);
      // Without this mark endTransaction rolls back, so an exception thrown by the adapter leaves
      // the table unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ServerInfo> queryServers(long gameId, long categoryId, long clientId) {
    final String _sql = "SELECT * FROM tb_goods_server_info WHERE game_id = ? AND category_id=? AND client_id=?";
    // Pooled statement sized for three arguments; it must be released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // SQLite arguments are 1-based and match the ? order: game_id, category_id, client_id.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gameId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, categoryId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, clientId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, and a missing column throws here rather than reading the
      // wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _cursorIndexOfServerJson = CursorUtil.getColumnIndexOrThrow(_cursor, "server_json");
      // Presized to the row count; no match gives an empty list, never null.
      final List<ServerInfo> _result = new ArrayList<ServerInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ServerInfo _item;
        _item = new ServerInfo();
        // id is read as int, while the other three ids are read as long.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setGameId(_cursor.getLong(_cursorIndexOfGameId));
        _item.setCategoryId(_cursor.getLong(_cursorIndexOfCategoryId));
        _item.setClientId(_cursor.getLong(_cursorIndexOfClientId));
        // getString gives null for SQL NULL, mirroring how bind stores a null serverJson.
        _item.setServerJson(_cursor.getString(_cursorIndexOfServerJson));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before returning the statement to the pool runs on both normal return
      // and exceptions.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ServerInfo> getAll() {
    // Same mapping as queryServers, but with no filter and no bound arguments.
    final String _sql = "SELECT * FROM tb_goods_server_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _cursorIndexOfServerJson = CursorUtil.getColumnIndexOrThrow(_cursor, "server_json");
      final List<ServerInfo> _result = new ArrayList<ServerInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ServerInfo _item;
        _item = new ServerInfo();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setGameId(_cursor.getLong(_cursorIndexOfGameId));
        _item.setCategoryId(_cursor.getLong(_cursorIndexOfCategoryId));
        _item.setClientId(_cursor.getLong(_cursorIndexOfClientId));
        _item.setServerJson(_cursor.getString(_cursorIndexOfServerJson));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
