package com.raldebex.apptivelearnplus.bean;

import java.util.List;

/**
 * Pairs an item name with a list of strings. Both are set by the constructor and can be replaced
 * through setters, and the list is stored as the caller's reference, so changes to it show through
 * getReplicaList.
 */
public class ReplicaBean {
    private String ItemName;
    private List<String> ReplicaList;

    public ReplicaBean(String ItemName, List<String> ReplicaList) {
        this.ItemName = ItemName;
        this.ReplicaList = ReplicaList;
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
