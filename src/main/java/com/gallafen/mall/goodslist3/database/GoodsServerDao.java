package com.gallafen.mall.goodslist3.database;

import com.gallafen.mall.goodslist3.menu.bean.ServerInfo;

import java.util.List;

/**
 * Access to the server-list cache table tb_goods_server_info (implemented by GoodsServerDao_Impl).
 */
public interface GoodsServerDao {
    /** Stores the row, replacing the row with the same id. */
    void insert(ServerInfo serverInfo);

    /** The rows of one game, category and client. */
    List<ServerInfo> queryServers(long gameId, long categoryId, long clientId);

    List<ServerInfo> getAll();
}
