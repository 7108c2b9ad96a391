/*
 * Item contract exposing expanded state, a nesting level and typed children.
 */
package com.vallatix.elt.widgets.pullview.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    int getLevel();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
