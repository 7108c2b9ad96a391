/*
 * A generic callback that receives one value of type T and returns nothing.
 */
package com.renlevio.viewutils.imageutil.inter_face;

public interface Action<T> {
    void call(T t);
}
