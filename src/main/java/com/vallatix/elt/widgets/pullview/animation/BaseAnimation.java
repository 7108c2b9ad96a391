/*
 * Supplies the Animator objects to run against a given View.
 */
package com.vallatix.elt.widgets.pullview.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
