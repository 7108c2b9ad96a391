/*
 * Single-argument callback; BaseActivity uses it for its toolbar click handlers.
 */
package com.renlevio.inter_face;

/**
 * Description: 带一个参数的回调方法
 */

public interface Action<T> {

    void call(T t);
}
