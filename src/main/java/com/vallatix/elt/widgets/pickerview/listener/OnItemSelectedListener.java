/*
 * Single-method callback that reports a chosen position as an int index.
 */
package com.vallatix.elt.widgets.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
