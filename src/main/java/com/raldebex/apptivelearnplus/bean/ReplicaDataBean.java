package com.raldebex.apptivelearnplus.bean;

import java.util.List;

/**
 * Keeps an item type, an item name and a list of strings. The constructor sets them, and getters
 * and setters read or replace each one.
 */
public class ReplicaDataBean {
    private String ItemType;
    private String ItemName;
    private List<String> ReplicaList;

    /**
     * The list is stored by reference, not copied, so later edits the caller makes to it are
     * visible through getReplicaList.
     */
    public ReplicaDataBean(String ItemType, String ItemName, List<String> ReplicaList) {
        this.ItemType = ItemType;
        this.ItemName = ItemName;
        this.ReplicaList = ReplicaList;
    }

    public String getItemType() {
        return ItemType;
    }

    public void setItemType(String itemType) {
        ItemType = itemType;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public List<String> getReplicaList() {
        return ReplicaList;
    }

    public void setReplicaList(List<String> replicaList) {
        ReplicaList = replicaList;
    }
}
