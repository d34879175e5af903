/*
 * Channel entry for a multi-type list, where getItemType returns one of four type constants so the
 * adapter can pick a row kind. Channels can nest through sonCatalogs, which forms a tree.
 */
package com.fenvoza.univs.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class Channel implements MultiItemEntity,Serializable {
    public static final int TYPE_MY =1;//热门分类标题
    public static final int TYPE_OTHER =2;
    public static final int TYPE_MY_CHANNEL =3;//热门频道
    public static final int TYPE_OTHER_CHANNEL =4;
    public int itemType;

    /**
     * Marks the entry as TYPE_MY_CHANNEL.
     */
    public Channel(String title, String catalogId){
        this(TYPE_MY_CHANNEL, title, catalogId);
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType){
        this.itemType = itemType;
    }

    /**
     * Maps title into name and catalogId into innerCode; id and siteID stay 0 and the other fields
     * stay null until assigned directly.
     */
    public Channel(int itemType, String title, String catalogId) {
        this.name = title;
        this.innerCode = catalogId;
        this.itemType = itemType;
    }

    public String name;
    public String innerCode;
    public int id;
    public int siteID;
    public String link;
    public String parentID;
    /**
     * Child channels of the same class, making the tree recursive; null unless assigned.
     */
    public List<Channel> sonCatalogs;
    public String alias;
    public String Type;

    @Override
    public String toString() {
        // Includes sonCatalogs, so each child's toString runs in turn and the output grows with
        // tree depth.
        return "Channel{" +
                "name='" + name + '\'' +
                ", innerCode='" + innerCode + '\'' +
                ", id=" + id +
                ", siteID=" + siteID +
                ", link='" + link + '\'' +
                ", parentID='" + parentID + '\'' +
                ", sonCatalogs=" + sonCatalogs +
                ", itemType=" + itemType +
                ", alias='" + alias + '\'' +
                ", Type='" + Type + '\'' +
                '}';
    }
}
