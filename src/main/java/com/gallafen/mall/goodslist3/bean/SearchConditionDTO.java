package com.gallafen.mall.goodslist3.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * One chosen filter group as the search API takes it: the chosen value ids (conditionList), their
 * names for stats, the group's select type and display type.
 */
@Keep
public class SearchConditionDTO {
    private String groupName;
    private Integer selectType;
    private Integer displayType;
    private List<String> conditionList;
    private List<String> statConditionList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getSelectType() {
        return selectType;
    }

    public void setSelectType(Integer selectType) {
        this.selectType = selectType;
    }

    public Integer getDisplayType() {
        return displayType;
    }

    public void setDisplayType(Integer displayType) {
        this.displayType = displayType;
    }

    public List<String> getConditionList() {
        return conditionList;
    }

    public void setConditionList(List<String> conditionList) {
        this.conditionList = conditionList;
    }

    public List<String> getStatConditionList() {
        return statConditionList;
    }

    public void setStatConditionList(List<String> statConditionList) {
        this.statConditionList = statConditionList;
    }

    public SearchConditionDTO copy() {
        SearchConditionDTO dto = new SearchConditionDTO();
        dto.groupName = groupName;
        dto.selectType = selectType;
        dto.displayType = displayType;
        dto.conditionList = conditionList == null ? null : new ArrayList<>(conditionList);
        dto.statConditionList = statConditionList == null ? null : new ArrayList<>(statConditionList);
        return dto;
    }

    @Override
    public String toString() {
        return "SearchConditionDTO{groupName=" + groupName + ", selectType=" + selectType + ", conditionList=" + conditionList + "}";
    }
}
