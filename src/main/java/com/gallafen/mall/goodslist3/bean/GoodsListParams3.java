package com.gallafen.mall.goodslist3.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The search options of one goods list: game, platform, category, server, keyword, sort and the
 * filter conditions. It travels between pages as a bundle (GoodsListParamConverter) and as JSON.
 */
@Keep
public class GoodsListParams3 {
    public long gameId;
    public int platformId;
    public long pid;
    public long categoryId;
    public long clientId;
    public long areaId;
    public long serverId;
    public String keyword;
    public String keywordType;
    public ArrayList<String> selectedKeywords;
    public String queryId;
    public String from;
    public String spm;

    public String platformName;
    public String gameName;
    public String pIdName;
    public String cIdName;
    public String serverName;
    public String sortName;
    public String selectId;

    public long sortId;
    public String scene;
    /** Server ids as the comma separated text the server takes ("serverIdList"). */
    public String serverIds;
    public String entranceKey;

    /** Extra plain conditions (sent as commonCondition). */
    public Map<String, String> queryMap;
    /** Filter conditions by group key (sent inside searchCondition). */
    public Map<String, SearchConditionDTO> searchCondition;
    public Map<String, SearchConditionDTO> priceCondition;
    public Map<String, SearchConditionDTO> activityCondition;
    /** The name of the chosen activity filter, for stats. */
    public String activityfilter;
    /** The low-quality filter switch; null leaves it to the server. */
    public Boolean isSingleFactor;
    /** Set when the keyword came from swiping to another category with a keyword. */
    public boolean fromSlip;
    public String traceId;

    /** Sets the chosen keywords; the keyword is their text joined by spaces (null for none). */
    public void setKeyWords(ArrayList<String> keywords) {
        selectedKeywords = keywords == null ? null : new ArrayList<>(keywords);
        if (keywords == null || keywords.isEmpty()) {
            keyword = null;
        } else {
            keyword = TextUtils.join(" ", keywords);
        }
    }

    /** Clears every filter (conditions, price, activity, sort, server, low-quality switch). */
    public void resetFilter() {
        searchCondition = null;
        priceCondition = null;
        activityCondition = null;
        activityfilter = null;
        queryMap = null;
        sortId = 0;
        sortName = null;
        clientId = 0;
        areaId = 0;
        serverId = 0;
        serverIds = null;
        serverName = null;
        isSingleFactor = null;
    }

    /** Clears every filter and the keyword. */
    public void resetData() {
        resetFilter();
        keyword = null;
        keywordType = null;
        selectedKeywords = null;
        queryId = null;
        traceId = null;
        fromSlip = false;
    }

    /** True for a pre-selected list (a selectId from a topic page). */
    public boolean isSelectList() {
        return !TextUtils.isEmpty(selectId);
    }

    /** A copy of these options for another category; the maps and lists are copied too. */
    public GoodsListParams3 copy(long categoryId) {
        GoodsListParams3 p = new GoodsListParams3();
        p.gameId = gameId;
        p.platformId = platformId;
        p.pid = pid;
        p.categoryId = categoryId;
        p.clientId = clientId;
        p.areaId = areaId;
        p.serverId = serverId;
        p.keyword = keyword;
        p.keywordType = keywordType;
        p.selectedKeywords = selectedKeywords == null ? null : new ArrayList<>(selectedKeywords);
        p.queryId = queryId;
        p.from = from;
        p.spm = spm;
        p.platformName = platformName;
        p.gameName = gameName;
        p.pIdName = pIdName;
        p.cIdName = cIdName;
        p.serverName = serverName;
        p.sortName = sortName;
        p.selectId = selectId;
        p.sortId = sortId;
        p.scene = scene;
        p.serverIds = serverIds;
        p.entranceKey = entranceKey;
        p.queryMap = queryMap == null ? null : new HashMap<>(queryMap);
        p.searchCondition = copyConditions(searchCondition);
        p.priceCondition = copyConditions(priceCondition);
        p.activityCondition = copyConditions(activityCondition);
        p.activityfilter = activityfilter;
        p.isSingleFactor = isSingleFactor;
        p.fromSlip = fromSlip;
        p.traceId = traceId;
        return p;
    }

    private static Map<String, SearchConditionDTO> copyConditions(Map<String, SearchConditionDTO> map) {
        if (map == null) {
            return null;
        }
        Map<String, SearchConditionDTO> result = new LinkedHashMap<>();
        for (Map.Entry<String, SearchConditionDTO> e : map.entrySet()) {
            result.put(e.getKey(), e.getValue() == null ? null : e.getValue().copy());
        }
        return result;
    }

    @Override
    public String toString() {
        return "GoodsListParams3{gameId=" + gameId + ", platformId=" + platformId + ", categoryId=" + categoryId
                + ", keyword=" + keyword + ", keywordType=" + keywordType + ", sortId=" + sortId
                + ", serverId=" + serverId + ", searchCondition=" + searchCondition + "}";
    }
}
