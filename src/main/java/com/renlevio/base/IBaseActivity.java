package com.renlevio.base;

/**
 * Description: BaseActivity实现的接口
 */

public interface IBaseActivity {
    //设置toolbar 布局
    int getToolbarResId();

}
