/*
 * Single-method callback that passes an arbitrary Object to its implementer on dismissal.
 */
package com.vallatix.elt.widgets.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
