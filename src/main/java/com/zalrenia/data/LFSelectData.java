/*
 * Pairs a string value with a selected flag for one selectable entry; the no-argument constructor
 * leaves the value null and the flag false, and both stay freely mutable through setters.
 */
package com.zalrenia.data;

/**
 * 用于单选或多选时提供数据
 */

public class LFSelectData {

    private String selectData;
    private boolean isSelected;

    public LFSelectData() {
    }

    public LFSelectData(String selectData, boolean isSelected) {
        this.selectData = selectData;
        this.isSelected = isSelected;
    }

    public String getSelectData() {
        return selectData;
    }

    public void setSelectData(String selectData) {
        this.selectData = selectData;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
