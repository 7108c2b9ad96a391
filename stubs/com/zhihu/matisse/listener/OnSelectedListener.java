// Stand-in for Matisse's com.zhihu.matisse.listener.OnSelectedListener.
package com.zhihu.matisse.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
    /**
     * SelectionCreator in this stub never calls this.
     */
    void onSelected(List<Uri> uriList, List<String> pathList);
}
