// Stand-in for Matisse's com.zhihu.matisse.listener.OnCheckedListener.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
