/*
 * Serializable container for three address lists: top-level AddressBean entries in province, and
 * AddressListBean groups in city and area. Each list starts empty rather than null, but a setter
 * can replace it with null.
 */
package com.vallatix.elt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressJsonBean implements Serializable{
    private ArrayList<AddressBean> province=new ArrayList<>();
    private ArrayList<AddressListBean> city=new ArrayList<>();
    private ArrayList<AddressListBean> area=new ArrayList<>();
    public ArrayList<AddressBean> getProvince() {
        return province;
    }
    public void setProvince(ArrayList<AddressBean> province) {
        this.province = province;
    }
    public ArrayList<AddressListBean> getCity() {
        return city;
    }
    public void setCity(ArrayList<AddressListBean> city) {
        this.city = city;
    }
    public ArrayList<AddressListBean> getArea() {
        return area;
    }
    public void setArea(ArrayList<AddressListBean> area) {
        this.area = area;
    }
}
