/*
 * Common base for the app's screens. It styles the status bar, registers the activity with
 * AppManager, inflates the subclass layout, binds ButterKnife fields and wires an optional custom
 * toolbar. It then runs the subclass hooks initData, initView and bindView, in that order. The
 * hardware back key and the toolbar back area both go to onBackKeyClick, which subclasses may
 * override. setTitle reconfigures the toolbar's title, icons and click handlers after creation,
 * and touch dispatch hides the soft keyboard when a tap lands outside the focused EditText.
 */
package com.renlevio.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renlevio.inter_face.Action;
import com.renlevio.manager.AppManager;
import com.renlevio.statusbar.StatusBarUtil;
import com.renlevio.viewutils.imageutil.ScreenUtils;

@SuppressWarnings("NullableProblems")
public abstract class BaseActivity extends AppCompatActivity implements IBaseActivity, Action<Object> {
    private Toolbar toolbar;
    private View toolBarMoreLayout;
    public ImageView toolbarBack;
    public ImageView toolbarMore;
    /**
     * Holds the result of the dark-mode detection in onCreate; setStatusBarLightModel reuses it
     * later.
     */
    private int systemType;
    public TextView toolbarTitle;
    public Context c;
    private View layoutView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        c = this;
        // systemType is detected first because both the dark-mode call below and
        // setStatusBarLightModel take it as input.
        systemType = StatusBarUtil.StatusBarDarkMode(this);
        StatusBarUtil.statusBarColor(this);
        StatusBarUtil.StatusBarDarkMode(this, systemType);
        AppManager.getAppManager().addActivity(this);
        // A layout id of zero or less skips inflation and toolbar setup, leaving layoutView and
        // every toolbar field null; the title setters check for null before using them.
        if (getContentViewLayoutResId() > 0) {
            layoutView = LayoutInflater.from(this).inflate(getContentViewLayoutResId(), null);
            setContentView(layoutView);
            // Binding has to follow setContentView so that the annotated views already exist in
            // the hierarchy.
            ButterKnife.bind(this);
            int statusHeight = ScreenUtils.getStatusBarHeight(this);
            // Subclasses can point at a different toolbar by overriding getToolbarResId. If no
            // view has that id, all toolbar setup is skipped.
            View toolbar = findViewById(getToolbarResId());
            if (toolbar != null) {
                this.toolbar = (Toolbar) toolbar;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Top padding equal to the status bar height keeps the toolbar's content from
                    // sitting under the status bar.
                    this.toolbar.setPadding(0, statusHeight, 0, 0);
                }
                setSupportActionBar(this.toolbar);
                toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
                toolbarBack = toolbar.findViewById(R.id.toolbar_back);
                toolbarMore = toolbar.findViewById(R.id.toolbar_more);
                toolBarMoreLayout = toolbar.findViewById(R.id.toolbar_more_layout);
                this.toolbar.findViewById(R.id.toolbar_back_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackKeyClick();
                    }
                });
                if (toolbarTitle != null) {
                    // Caps the title at half the screen width, for example 540 px on a screen 1080
                    // px wide.
                    toolbarTitle.setMaxWidth((int) (ScreenUtils.getScreenWith(this) * 0.5));
                    if (getSupportActionBar() != null) {
                        // Hides the action bar's own title so that only the custom title view
                        // shows.
                        getSupportActionBar().setDisplayShowTitleEnabled(false);
                    }
                }
            }
        }
        // The hooks run after the content view and toolbar are ready, so subclasses can use views
        // in all three.
        initData(savedInstanceState);
        initView();
        bindView();
    }

    protected abstract void initData(@Nullable Bundle savedInstanceState);

    protected abstract void bindView();

    protected abstract int getContentViewLayoutResId();

    protected abstract void initView();

    @Override
    public int getToolbarResId() {
        return R.id.toolbar;
    }

    public void setToolbarTitle(String title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed to onBackKeyClick, so the default back handling
        // does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKeyClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applies the slide-in-from-right transition after startActivity and after the
        // two-argument startActivityForResult. The three-argument overload below passes straight
        // to super without setting a transition itself.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode,
                                       @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    public void setTitle(String title) {
        // With these defaults, -1 keeps the current icons, false hides the more area, and the null
        // handlers make back call onBackKeyClick and make a tap on more do nothing.
        setTitle(title, -1, -1, false, null, null);
    }

    public void setTitle(String title, int backIcon, int moreIcon, boolean moreVisible,
                         final Action<View> backClickListener, final Action<View> moreClickListener) {
        if (null != toolbarTitle) {
            toolbarTitle.setText(title);
        }
        if (null != toolbarBack) {
            if (backIcon != -1) {
                toolbarBack.setImageResource(backIcon);
            }
            // Replaces the back listener installed in onCreate, so a supplied backClickListener
            // takes over from onBackKeyClick.
            toolbar.findViewById(R.id.toolbar_back_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (backClickListener != null) {
                        backClickListener.call(v);
                    } else {
                        onBackKeyClick();
                    }
                }
            });
        }
        if (null != toolbarMore && moreIcon != -1) {
            toolbarMore.setImageResource(moreIcon);
        }
        if (null != toolBarMoreLayout) {
            toolBarMoreLayout.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
            toolBarMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreClickListener != null) {
                        moreClickListener.call(v);

                    }
                }
            });
        }


    }

    @Override
    public void call(Object o) {

    }

    /**
     * Finishing is delegated to AppManager, the same manager the activity was added to in
     * onCreate.
     */
    public void onBackKeyClick() {
        AppManager.getAppManager().finishActivity(this);
    }

    public int getSystemType() {
        return systemType;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public View getLayoutView() {
        return layoutView;
    }

    public void setStatusBarLightModel() {
        StatusBarUtil.StatusBarLightMode(this, systemType);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected. The event is always passed on afterwards, so views still
        // receive the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true, after clearing the EditText's focus, when the touch falls outside the focused
     * EditText's box in window coordinates; a null or non-EditText view returns false. The
     * comparisons are strict, so a touch exactly on an edge counts as outside. For example, an
     * EditText at (100, 200) sized 300x80 spans x 100 to 400 and y 200 to 280: a tap at (250, 240)
     * keeps the keyboard, while one at (250, 300) clears focus and returns true.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                ((EditText) v).clearFocus();
                return true;
            }
        }
        return false;
    }


}
