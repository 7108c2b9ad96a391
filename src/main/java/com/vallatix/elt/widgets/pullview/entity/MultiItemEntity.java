/*
 * Item contract that reports an int type code for each entity.
 */
package com.vallatix.elt.widgets.pullview.entity;

public interface MultiItemEntity {
    int getItemType();
}
