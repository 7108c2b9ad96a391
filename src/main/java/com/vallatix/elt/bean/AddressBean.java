package com.vallatix.elt.bean;

import java.io.Serializable;

/**
 * One province, city or area of full_area.json. The wheel shows it through toString (areaname).
 */
public class AddressBean implements Serializable {
    private String areaid;
    private String areaname;

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    @Override
    public String toString() {
        return areaname;
    }
}
