/*
 * Holds one row of a permission list: a permission name and a status text. PermissionListAdapter
 * shows both and colours the status red when it equals "Denied", ignoring case.
 */
package com.telsavan.developers3k.shareapp.list;

public class PermissionItem {
    private String name;
    private String status;

    public PermissionItem(String name, String status) {
        setName(name);
        setStatus(status);
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
