package com.vallatix.elt.bean;

/**
 * One Weex page of the debug list; name is the page's js name.
 */
public class PageJsBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
