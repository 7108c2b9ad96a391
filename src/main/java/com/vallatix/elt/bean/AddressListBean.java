/*
 * Serializable group of AddressBean entries tied to one parent id, pid.
 */
package com.vallatix.elt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressListBean implements Serializable {
    private String pid;
    private ArrayList<AddressBean> list;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public ArrayList<AddressBean> getList() {
        return list;
    }

    public void setList(ArrayList<AddressBean> list) {
        this.list = list;
    }

    /**
     * Two groups are equal when their pid strings match; any other object falls back to Object
     * identity. pid must be non-null when this group is compared against another group.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AddressListBean) {
            return pid.equals(((AddressListBean) obj).getPid());
        }
        return super.equals(obj);
    }
}
