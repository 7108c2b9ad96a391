package com.renlevio.viewutils.iconview;

/**
 * 图标数据：assets/iconfont 里一个图标键对应的值（Gson 解析）
 */
public class IconFont {
    private String unicode;
    private String color;
    private int size;
    private String secondColor;

    public String getUnicode() {
        return unicode;
    }

    public String getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }

    public String getSecondColor() {
        return secondColor;
    }
}
