// Stand-in for the Weex SDK's WXScrollView: the view of a page's <scroller>, a ScrollView.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.ScrollView;

public class WXScrollView extends ScrollView {
    public WXScrollView(Context context) {
        super(context);
    }
}
