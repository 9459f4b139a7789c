/*
 * Mutable record for one page: infoID, queryID and pages can only be set, while the Base64 image
 * and the selected flag are also read back.
 */
package com.mobile.mbank.launcher.bean;

/**
 * 文件展示页底部的一页：所属文件、页码串、图片及是否选中
 */
public class PdfBean {
    private String infoID;
    private String queryID;
    private String pages;
    private String imageData; //该页图片的 Base64
    /**
     * False until setSelected is called.
     */
    private boolean selected;

    public void setInfoID(String infoID) {
        this.infoID = infoID;
    }

    public void setQueryID(String queryID) {
        this.queryID = queryID;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
