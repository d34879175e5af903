/*
 * Row model for a multi-type list: getItemType returns itemType so a BaseRecyclerViewAdapterHelper
 * adapter can choose between title rows and normal content rows, and the class is Serializable.
 */
package com.fenvoza.univs.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CatalogBean implements MultiItemEntity,Serializable {
    public static final int TYPE_TITLE =1;
    public static final int TYPE_CONTENT_NORMAL =2;//正常栏目
    public int itemType;
    public String title;
    public String catalogId;
    /**
     * Stays empty unless the four-argument constructor sets it; the shorter constructors keep this
     * default.
     */
    public String info = "";
    /**
     * Marks the row as TYPE_CONTENT_NORMAL.
     */
    public CatalogBean(String title, String catalogId){
        this(TYPE_CONTENT_NORMAL, title, catalogId);
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType){
        this.itemType = itemType;
    }

    public CatalogBean(int itemType, String title, String catalogId, String info) {
        this.itemType = itemType;
        this.title = title;
        this.catalogId = catalogId;
        this.info = info;
    }

    public CatalogBean(int itemType, String title, String catalogId) {
        this.title = title;
        this.catalogId = catalogId;
        this.itemType = itemType;
    }

    /**
     * Starts false on every new instance; no constructor sets it.
     */
    public boolean isSelected = false;

    @Override
    public String toString() {
        // Prints only title, labeled catalogName, and catalogId, leaving out itemType, info and
        // isSelected.
        return "CatalogBean{" +
                "catalogName='" + title + '\'' +
                ", catalogId='" + catalogId + '\'' +
                '}';
    }
}
