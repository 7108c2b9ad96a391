/*
 * Exposes native Android functions to Weex script pages: closing pages, dialling, wheel-picker
 * dialogs for items, regions, dates and times, permission requests, photo capture, file download
 * and opening, navigation to login, web, video and settings screens, batch image compression to
 * Base64, and MD5/SM4 helpers. Every call works against the activity AppManager reports as
 * current, and most results go back through JSCallback.invokeAndKeepAlive, so one script callback
 * can receive several results. Pickers keep their dialogs and wheels in fields. Asynchronous flows
 * (area picker, photo pick, image batch) park their callback in a field, so only the latest caller
 * of each is answered.
 */
package com.vallatix.elt.module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.renlevio.manager.AppManager;
import com.renlevio.util.greendao.bean.AnchorMark;
import com.renlevio.util.greendao.gen.AnchorMarkDao;
import com.renlevio.util.greendao.utils.DaoManager;
import com.renlevio.util.utils.SharedPreferenceUtil;
import com.renlevio.util.utils.ToastUtil;
import com.renlevio.viewutils.imageutil.ScreenUtils;
import com.renlevio.weexutil.WeexActivity;
import com.vallatix.elt.R;
import com.vallatix.elt.activity.VideoActivity;
import com.vallatix.elt.activity.WebActivity;
import com.vallatix.elt.activity.WebV2Activity;
import com.vallatix.elt.bean.AddressBean;
import com.vallatix.elt.bean.AddressJsonBean;
import com.vallatix.elt.bean.AddressListBean;
import com.vallatix.elt.bean.UserBean;
import com.vallatix.elt.util.DateUtil;
import com.vallatix.elt.util.DialogUtil;
import com.vallatix.elt.util.FileUtil;
import com.vallatix.elt.util.MD5Util;
import com.vallatix.elt.util.TakePhotoUtil;
import com.renlevio.weexutil.WXCacheUtil;
import com.vallatix.elt.util.sm.SM4Utils;
import com.vallatix.elt.widgets.ChoosePhoneDialog;
import com.vallatix.elt.widgets.CustomDownLoadListen;
import com.vallatix.elt.widgets.pickerview.WheelTime;
import com.vallatix.elt.widgets.pickerview.adapter.ArrayWheelAdapter;
import com.vallatix.elt.widgets.pickerview.lib.WheelView;
import com.vallatix.elt.widgets.pickerview.listener.OnItemSelectedListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.m7.imkfsdk.KfStartHelper;
import com.m7.imkfsdk.chat.LoadingFragmentDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class WXCustomModule extends WXModule {


    /**
     * 手动关闭页面
     *
     * @param eventName
     */
    @JavascriptInterface
    @JSMethod(uiThread = true)
    public void finishAnyView(String eventName) {
        // Only a non-empty event name closes tracking rows; a null or empty name skips straight to
        // finishing the page.
        if (eventName != null && !"".equals(eventName)) {
            System.out.println("----WXCustomModule---->" + eventName);
            AnchorMarkDao anchorMarkDao = DaoManager.getInstance().getDaoSession().getAnchorMarkDao();
            QueryBuilder<AnchorMark> builder = anchorMarkDao.queryBuilder();
            // Matches only rows for this event that are still open (EndTime is null), so rows
            // closed earlier keep their original end time.
            List<AnchorMark> list = builder.where(AnchorMarkDao.Properties.EventName.eq(eventName), AnchorMarkDao.Properties.EndTime.isNull()).build().list();
            System.out.println("----WXCustomModule---->" + list);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Each open row gets the current wall-clock time as text, e.g. "2024-03-05
                    // 14:07:09" for the format used here.
                    list.get(i).setEndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
                }
                // Writes all stamped rows in one greenDAO transaction rather than one update per
                // row.
                anchorMarkDao.updateInTx(list);
            }
        }
        // Runs whether or not any row matched, so the page always closes.
        AppManager.getAppManager().finishActivity(AppManager.getAppManager().currentActivity());
    }

    /**
     * 手动关闭多个页面
     *
     * @param num
     */
    @JavascriptInterface
    @JSMethod(uiThread = true)
    public void finishBackMoreViews(Integer num) {
        // Each pass re-reads the current activity, so num = 3 closes the top three pages one after
        // another; num = 0 closes nothing.
        for (int i = 0; i < num; i++) {
            AppManager.getAppManager().finishActivity(AppManager.getAppManager().currentActivity());
        }
    }

    /**
     * 拨打电话
     *
     * @param phoneNums
     */
    @JSMethod
    public void callPhone(String phoneNums) {
        // Numbers are separated by the full-width comma, so "123，456" yields two entries for the
        // chooser, while ASCII commas leave the string as one entry.
        String[] phoneNumbers = phoneNums.split("，");
        if (phoneNumbers == null || phoneNumbers.length == 0) {
            return;
        }
        new ChoosePhoneDialog.Builder(AppManager.getAppManager().currentActivity())
                .setPhoneNums(phoneNumbers)
                .setPhoneItemCilckCallBack(phoneNum -> {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                    AppManager.getAppManager().currentActivity().startActivity(intent);
                })
                .build();
    }

    /**
     * 获取状态栏高度
     *
     * @param onResultCallback
     */
    @JSMethod
    public void getStatusBarHeight(JSCallback onResultCallback) {
        // Returns the height in a 750-unit-wide layout, cached in SharedPreferences after the
        // first measurement.
        AppCompatActivity activity = AppManager.getAppManager().getCurrentActivity();
        if (activity != null) {
            // A stored 0 means "not measured yet", so a measured height that rounds to 0 would be
            // measured again on every call.
            int stateHeight = (int) SharedPreferenceUtil.get("StatusBarHeight", 0);
            if (stateHeight == 0) {
                stateHeight = ScreenUtils.getStatusBarHeight(activity);
                // Scales pixels to 750 units of screen width with integer division, e.g. 63 px on
                // a 1080 px wide screen gives 63 * 750 / 1080 = 43.
                stateHeight = stateHeight * 750 / ScreenUtils.getScreenWith(activity);
                onResultCallback.invoke(stateHeight);
                SharedPreferenceUtil.put("StatusBarHeight", stateHeight);
            } else {
                onResultCallback.invoke(stateHeight);
            }
        } else {
            // Fixed fallback when no activity is available; it is not cached.
            onResultCallback.invoke(72);
        }
    }

    /**
     * Single-column picker state shared between calls; the wheel's tag records which list the
     * cached dialog was built for.
     */
    public WheelView wv_single;
    public Dialog dialog_sigle;

    /**
     * 回调选择结果
     *
     * @param tag
     * @param itemsJson
     * @param selectCallback
     */
    @JSMethod
    public void select(String tag, String itemsJson, JSCallback selectCallback) {
        // The dialog is built once per tag. A repeat call with the same tag only re-shows it, so
        // the items and callback captured on the first build stay in use and a new itemsJson is
        // ignored.
        if (dialog_sigle == null || (wv_single != null && !tag.equals(wv_single.getTag()))) {
            final View timepickerview = LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(R.layout.dialog_single_wheelview, null);
            dialog_sigle = DialogUtil.getDialog(AppManager.getAppManager().currentActivity(), timepickerview);
            wv_single = timepickerview.findViewById(R.id.wv);
            wv_single.setTag(tag);
            // Gson parses untyped JSON, so numbers arrive as Double and objects as maps; the
            // selected element is passed back as-is.
            ArrayList<Object> items = new Gson().fromJson(itemsJson, ArrayList.class);
            TextView btnCancel = timepickerview.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_sigle.dismiss();
                }
            });
            TextView btnSubmit = timepickerview.findViewById(R.id.btnSubmit);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submit is ignored until the wheel reports a settled selection, which the
                    // item-selected listener below sets.
                    if (wv_single.isStop()) {
                        dialog_sigle.dismiss();
                        // Returns the item itself, not its index, using the wheel's current
                        // position in the captured list.
                        selectCallback.invokeAndKeepAlive(items.get(wv_single.getCurrentItem()));
                    }
                }
            });

            wv_single.setAdapter(new ArrayWheelAdapter(items));
            wv_single.setCyclic(false);
            wv_single.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    wv_single.setIsStop(true);
                }
            });
            wv_single.setCurrentItem(0);
            dialog_sigle.show();
        } else {
            dialog_sigle.show();
        }
    }

    private Dialog placeDialog;
    private JSCallback areaCallback;
    private WheelView wv_province;
    private WheelView wv_city;
    private WheelView wv_area;

    /**
     * 选择区域
     *
     * @param selectCallback
     */
    @JSMethod
    public void selectArea(JSCallback selectCallback) {
        // Stored in a field because the submit listener is built only once; each call replaces it,
        // so the dialog answers the most recent caller.
        areaCallback = selectCallback;
        // Region data is read from assets once and then kept; it must be loaded before the dialog
        // below builds the province adapter from provinceBeans.
        if (addressJsonBean == null) {
            getAddressInfo();
        }
        // The three-wheel dialog is built on the first call only; later calls just show it again
        // with the previous selection.
        if (placeDialog == null) {
            final View timepickerview = LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(R.layout.dialog_three_wheelview, null);
            placeDialog = DialogUtil.getDialog(AppManager.getAppManager().currentActivity(), timepickerview);
            wv_province = timepickerview.findViewById(R.id.wv_year);
            wv_city = timepickerview.findViewById(R.id.wv_month);
            wv_area = timepickerview.findViewById(R.id.wv_day);
            TextView btnCancel = timepickerview.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    placeDialog.dismiss();
                }
            });
            TextView btnSubmit = timepickerview.findViewById(R.id.btnSubmit);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submit waits until all three wheels are enabled; the area wheel's listener
                    // re-enables them once scrolling settles on an item.
                    if (wv_province.isEnabled() && wv_city.isEnabled() && wv_area.isEnabled()) {
                        placeDialog.dismiss();
                        // Codes and names are read from the current lists by wheel index, so the
                        // lists must match what each wheel displays, which the cascading listeners
                        // ensure.
                        provinceCode = provinceBeans.get(wv_province.getCurrentItem()).getAreaid();
                        cityCode = cityBeans.get(wv_city.getCurrentItem()).getAreaid();
                        areaCode = areaBeans.get(wv_area.getCurrentItem()).getAreaid();
                        province = provinceBeans.get(wv_province.getCurrentItem()).getAreaname();
                        city = cityBeans.get(wv_city.getCurrentItem()).getAreaname();
                        area = areaBeans.get(wv_area.getCurrentItem()).getAreaname();
                        Map<String, String> pick = new HashMap<>();
                        pick.put("province", province);
                        pick.put("city", city);
                        pick.put("area", area);
                        pick.put("provinceCode", provinceCode);
                        pick.put("cityCode", cityCode);
                        pick.put("areaCode", areaCode);
                        areaCallback.invokeAndKeepAlive(pick);
                    }
                }
            });

            // setHide(false) and the non-cyclic mode keep each wheel showing its list from top to
            // bottom without wrapping.
            wv_province.setAdapter(new ArrayWheelAdapter(provinceBeans));
            wv_province.setCyclic(false);
            wv_province.setHide(false);
            wv_province.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Picking a province rebuilds both lower wheels: cityBeans and areaBeans are
                    // cleared and refilled in place, then wrapped in new adapters.
                    cityBeans.clear();
                    AddressListBean addressListBean = new AddressListBean();
                    addressListBean.setPid(provinceBeans.get(index).getAreaid());
                    // Finds the city group by indexOf on a probe object that carries only the
                    // province's areaid as pid, so the lookup depends on how AddressListBean
                    // defines equality.
                    int loc = addressJsonBean.getCity().indexOf(addressListBean);
                    if (loc >= 0) cityBeans.addAll(addressJsonBean.getCity().get(loc).getList());
                    // When no cities exist, a blank entry is added so the wheel is never empty and
                    // cityBeans.get(0) below cannot fail; submitting then yields empty name and
                    // code.
                    if (cityBeans.size() == 0) {
                        AddressBean addressBean = new AddressBean();
                        addressBean.setAreaid("");
                        addressBean.setAreaname("");
                        cityBeans.add(addressBean);
                    }
                    wv_city.setAdapter(new ArrayWheelAdapter(cityBeans));
                    wv_city.setCurrentItem(0);

                    // Areas follow the first city of the new list, since the city wheel was just
                    // reset to index 0.
                    areaBeans.clear();
                    AddressListBean addressListBean2 = new AddressListBean();
                    addressListBean2.setPid(cityBeans.get(0).getAreaid());
                    int loc2 = addressJsonBean.getArea().indexOf(addressListBean2);
                    if (loc2 >= 0) areaBeans.addAll(addressJsonBean.getArea().get(loc2).getList());
                    if (areaBeans.size() == 0) {
                        AddressBean addressBean = new AddressBean();
                        addressBean.setAreaid("");
                        addressBean.setAreaname("");
                        areaBeans.add(addressBean);
                    }
                    wv_area.setAdapter(new ArrayWheelAdapter(areaBeans));
                    wv_area.setCurrentItem(0);
                }
            });
            wv_city.setAdapter(new ArrayWheelAdapter(cityBeans));
            wv_city.setCyclic(false);
            wv_city.setHide(false);
            // Picking a city only rebuilds the area wheel, using the same
            // lookup-and-blank-placeholder rule as above.
            wv_city.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    areaBeans.clear();
                    AddressListBean addressListBean2 = new AddressListBean();
                    addressListBean2.setPid(cityBeans.get(index).getAreaid());
                    int loc2 = addressJsonBean.getArea().indexOf(addressListBean2);
                    if (loc2 >= 0) areaBeans.addAll(addressJsonBean.getArea().get(loc2).getList());
                    if (areaBeans.size() == 0) {
                        AddressBean addressBean = new AddressBean();
                        addressBean.setAreaid("");
                        addressBean.setAreaname("");
                        areaBeans.add(addressBean);
                    }
                    wv_area.setAdapter(new ArrayWheelAdapter(areaBeans));
                    wv_area.setCurrentItem(0);
                }
            });
            // The area wheel has no list to cascade, so its listener only re-enables all three
            // wheels, which unlocks submit.
            wv_area.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    wv_province.setEnabled(true);
                    wv_city.setEnabled(true);
                    wv_area.setEnabled(true);
                }
            });

            // Each wheel receives the other two, which couples their scrolling and enabled state.
            wv_province.setWv(wv_city, wv_area);
            wv_city.setWv(wv_province, wv_area);
            wv_area.setWv(wv_province, wv_city);
            // Selection fields start empty and are only filled on submit.
            province = "";
            city = "";
            area = "";
            provinceCode = "";
            cityCode = "";
            areaCode = "";
            wv_province.setCurrentItem(0);
        }
        placeDialog.show();
    }

    /**
     * Parsed region data plus the three lists currently shown; cityBeans and areaBeans are mutated
     * in place by the listeners.
     */
    private AddressJsonBean addressJsonBean;
    private ArrayList<AddressBean> provinceBeans = new ArrayList<>();
    private ArrayList<AddressBean> cityBeans = new ArrayList<>();
    private ArrayList<AddressBean> areaBeans = new ArrayList<>();
    private String provinceCode;
    private String cityCode;
    private String areaCode;
    private String province;
    private String city;
    private String area;

    /**
     * Reads the bundled full_area.json from assets with Gson and keeps the whole tree for the
     * cascading lookups.
     */
    private void getAddressInfo() {
        String json = FileUtil.readAssets(AppManager.getAppManager().currentActivity(), "full_area.json");
        addressJsonBean = new Gson().fromJson(json, AddressJsonBean.class);
        // Replaces the field's empty list with the parsed one, which is why this must run before
        // the province adapter is created.
        provinceBeans = addressJsonBean.getProvince();
    }


    /**
     * 选择时间
     *
     * @param pattern
     */
    @JSMethod
    public void selectTime(String pattern, JSCallback selectCallback, String curDate, int yearsBack, int yearsOn) {
        // An empty pattern falls back to year-month, which both parses curDate and formats the
        // result.
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM";
        }
        String finalPattern = pattern;
        final View timepickerview = LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(R.layout.dialog_three_wheelview, null);
        wheelTime = new WheelTime(timepickerview, WheelTime.Type.YEAR_MONTH);

        TextView btnCancel = (TextView) timepickerview.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.dismiss();
            }
        });
        TextView btnSubmit = (TextView) timepickerview.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit does nothing until the wheels report a settled value; the result is
                // formatted with the same pattern used to parse curDate.
                if (wheelTime.isSettled()) {
                    selectCallback.invokeAndKeepAlive(wheelTime.getPatternTime(finalPattern));
                    timeDialog.dismiss();
                }
            }
        });
        // Years back defaults to 20 and is only taken from yearsBack when yearsOn is not negative;
        // e.g. yearsBack = 5, yearsOn = -1 still gives 20 years back.
        int back = 20;
        if (yearsOn >= 0) {
            if (yearsBack < 0) {
                back = 20;
            } else {
                back = yearsBack;
            }
        }
        // Range is current year minus back to current year plus yearsOn, e.g. in year Y with
        // yearsBack = 5 and yearsOn = 2 the wheel runs from Y-5 to Y+2.
        wheelTime.setSTART_YEAR(Integer.parseInt(DateUtil.format(System.currentTimeMillis(), "yyyy")) - back);
        wheelTime.setEND_YEAR(Integer.parseInt(DateUtil.format(System.currentTimeMillis(), "yyyy")) + yearsOn);
        // A curDate that parses with the pattern preselects its year, month and day; an empty or
        // unparsable one preselects January 1 of the current year.
        if (!TextUtils.isEmpty(curDate)) {
            Date date = DateUtil.strToDate(curDate, pattern);
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            } else {
                // Month index 0 is January, because setPicker receives the zero-based Calendar
                // month.
                wheelTime.setPicker(Integer.parseInt(DateUtil.format(System.currentTimeMillis(), "yyyy")), 0, 1);
            }
        } else {
            wheelTime.setPicker(Integer.parseInt(DateUtil.format(System.currentTimeMillis(), "yyyy")), 0, 1);
        }
        wheelTime.setCyclic(false);
        timeDialog = DialogUtil.getDialog(AppManager.getAppManager().currentActivity(), timepickerview);
        timeDialog.show();
    }

    private WheelTime wheelTime;
    private Dialog timeDialog;
    private Dialog dateDialog;
    private Dialog hhmmssDialog;

    /**
     * 选择日期（yyyy-MM-dd）
     *
     * @param minDate
     * @param maxDate
     */
    @JSMethod
    public void selectDate(String minDate, String maxDate, JSCallback selectCallback) {
        System.out.println("-----minDate---->" + maxDate);
        final View timepickerview = LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(R.layout.dialog_three_wheelview, null);
        wheelTime = new WheelTime(timepickerview, WheelTime.Type.YEAR_MONTH_DAY);
        TextView btnCancel = (TextView) timepickerview.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
            }
        });
        TextView btnSubmit = (TextView) timepickerview.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wheelTime.isSettled()) {
                    selectCallback.invokeAndKeepAlive(wheelTime.getPatternTime("yyyy-MM-dd"));
                    dateDialog.dismiss();
                }
            }
        });
        // The calendar starts at today and moves to maxDate only if it parses as yyyy-MM-dd, so an
        // empty or bad value falls back to today.
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(maxDate)) {
            Date date = DateUtil.strToDate(maxDate, "yyyy-MM-dd");
            if (date != null) {
                calendar.setTime(date);
            }
        }
        // setSTART_DAY receives a 1-based month (MONTH + 1), while setPicker below receives the
        // zero-based Calendar month; the earliest pickable day is maxDate (or today).
        wheelTime.setSTART_DAY(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        // The upper bound is three years after the start year, e.g. a start of 2020-06-15 allows
        // years up to 2023.
        wheelTime.setEND_YEAR(calendar.get(Calendar.YEAR) + 3);
        wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        wheelTime.setCyclic(false);
        dateDialog = DialogUtil.getDialog(AppManager.getAppManager().currentActivity(), timepickerview);
        dateDialog.show();
    }

    private WheelView wv1, wv2, wv3;

    /**
     * 选择时分秒
     *
     * @param curTime
     * @param selectCallback
     */
    @JSMethod
    public void selectHHMMSS(String curTime, JSCallback selectCallback) {
        int hour, min, sec;
        // No initial time preselects the current time of day.
        if (TextUtils.isEmpty(curTime)) {
            hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            min = Calendar.getInstance().get(Calendar.MINUTE);
            sec = Calendar.getInstance().get(Calendar.SECOND);
        } else {
            try {
                String[] split = curTime.split(":");
                // Only an "H:M:S" string with three parts is used, e.g. "9:5:30" preselects 09,
                // 05, 30; "12:30" has two parts and preselects 00:00:00.
                if (split.length == 3) {
                    hour = Integer.parseInt(split[0]);
                    min = Integer.parseInt(split[1]);
                    sec = Integer.parseInt(split[2]);
                } else {
                    hour = 0;
                    min = 0;
                    sec = 0;
                }
            } catch (Exception e) {
                // A non-numeric part such as "aa:10:20" throws during parsing and falls back to
                // the current time instead.
                hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                min = Calendar.getInstance().get(Calendar.MINUTE);
                sec = Calendar.getInstance().get(Calendar.SECOND);
            }
        }

        final View timepickerview = LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(R.layout.dialog_three_wheelview, null);
        wv1 = (WheelView) timepickerview.findViewById(R.id.wv_year);
        wv2 = (WheelView) timepickerview.findViewById(R.id.wv_month);
        wv3 = (WheelView) timepickerview.findViewById(R.id.wv_day);
        wv1.setCyclic(false);
        wv2.setCyclic(false);
        wv3.setCyclic(false);
        final ArrayList<Object> list1 = new ArrayList<>();
        // Labels are zero-padded to two digits, e.g. 7 becomes "07", and each wheel index equals
        // its numeric value, so setCurrentItem(hour) lands on that hour.
        for (int i = 0; i < 24; i++) {
            list1.add((i < 10 ? "0" : "") + i);
        }
        wv1.setAdapter(new ArrayWheelAdapter(list1));
        final ArrayList<Object> list2 = new ArrayList<>();
        final ArrayList<Object> list3 = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            list2.add((i < 10 ? "0" : "") + i);
            list3.add((i < 10 ? "0" : "") + i);
        }
        wv2.setAdapter(new ArrayWheelAdapter(list2));
        wv3.setAdapter(new ArrayWheelAdapter(list3));
        wv1.setLabel("时", "00");//单位
        wv2.setLabel("分", "00");//单位
        wv3.setLabel("秒", "00");//单位
        // An out-of-range parsed value such as 25 is passed to the wheel unchanged.
        wv1.setCurrentItem(hour);
        wv2.setCurrentItem(min);
        wv3.setCurrentItem(sec);
        //点击取消
        TextView btnCancel = (TextView) timepickerview.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hhmmssDialog.dismiss();
            }
        });
        //点击确定
        TextView btnSubmit = (TextView) timepickerview.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit is ignored while any wheel is disabled.
                if (wv1.isEnabled() && wv2.isEnabled() && wv3.isEnabled()) {
                    // Builds the result from the padded labels, e.g. indexes 9, 5, 30 give
                    // "09:05:30".
                    String time = list1.get(wv1.getCurrentItem()) + ":" + list2.get(wv2.getCurrentItem()) + ":" + list3.get(wv3.getCurrentItem());
                    selectCallback.invokeAndKeepAlive(time);
                    hhmmssDialog.dismiss();
                }
            }
        });
        hhmmssDialog = DialogUtil.getDialog(AppManager.getAppManager().currentActivity(), timepickerview);
        hhmmssDialog.show();
    }

    /**
     * 获取指定权限
     *
     * @param keys
     * @param selectCallback
     */
    @SuppressLint("CheckResult")
    @JSMethod
    public void getPermissions(String keys, JSCallback selectCallback) {
        // keys is a JSON array of short names; only "camera", "write" and "read" are mapped to
        // manifest permissions.
        ArrayList<String> jsonKeys = new Gson().fromJson(keys, ArrayList.class);
        RxPermissions rxPermissions = new RxPermissions(AppManager.getAppManager().currentActivity());
        String[] permissions = new String[jsonKeys.size()];
        for (int i = 0; i < jsonKeys.size(); i++) {
            // Each slot of permissions lines up with the same position in jsonKeys.
            switch (jsonKeys.get(i)) {
                case "camera":
                    permissions[i] = Manifest.permission.CAMERA;
                    break;
                case "write":
                    permissions[i] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    break;
                case "read":
                    permissions[i] = Manifest.permission.READ_EXTERNAL_STORAGE;
                    break;
                default:
                    break;
            }
        }
        // RxPermissions emits a single Boolean that is true only when every requested permission
        // is granted.
        rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                selectCallback.invokeAndKeepAlive(aBoolean);
            }
        });
    }

/******************************************* 调用相机/相册 *************************************************************/

    private JSCallback selectPhotoCallback;

    /**
     * 相册
     *
     * @param selectCallback
     */
    @SuppressLint("CheckResult")
    @JSMethod
    public void albumPic(JSCallback selectCallback) {
        // The result arrives later through onActivityResult, so the callback is kept in a field; a
        // second call before then replaces the first caller.
        selectPhotoCallback = selectCallback;
        TakePhotoUtil.selectFromAlbumCrop(AppManager.getAppManager().currentActivity());
    }

    /**
     * 照相
     *
     * @param selectCallback
     */
    @SuppressLint("CheckResult")
    @JSMethod
    public void takePic(JSCallback selectCallback) {
        selectPhotoCallback = selectCallback;
        TakePhotoUtil.takePhotoCrop(AppManager.getAppManager().currentActivity(), "temp.jpg");
    }

    /**
     * Weex forwards the host activity's results here; TakePhotoUtil decides which request codes
     * belong to the photo flows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When TakePhotoUtil reports a picked image, the path it recorded is sent to whichever
        // callback albumPic or takePic stored last.
        TakePhotoUtil.onActivityResult(AppManager.getAppManager().currentActivity(), requestCode, resultCode, data, new TakePhotoUtil.SelectImageListener() {
            @Override
            public void selectPic() {
                String path = TakePhotoUtil.getFileName();
                selectPhotoCallback.invokeAndKeepAlive(path);
            }
        });
    }


/******************************************* 文件 *************************************************************/

    /**
     * 文件是否下载
     *
     * @param url
     * @param result
     */
    @JSMethod
    public void isDownLoaded(@NonNull String url, @NonNull JSCallback result) {
        // The local name is derived from the URL, so this answers for the same file downLoad(url,
        // callback) would write.
        String filePath = FileUtil.DIR_FILE + File.separator + FileUtil.getHttpFileName(url);
        File myCaptureFile = new File(filePath);
        Map<String, String> datas = new HashMap<>();
        // A path that resolves outside the download directory is reported as "failed" without
        // touching the file system further.
        if (!isInDownloadDir(filePath)) {
            datas.put("result", "failed");
            result.invokeAndKeepAlive(datas);
            return;
        }
        // Only existence is checked, so a partially written file also counts as downloaded.
        if (myCaptureFile.exists()) {
            datas.put("result", "success");
            result.invokeAndKeepAlive(datas);
        } else {
            datas.put("result", "failed");
            result.invokeAndKeepAlive(datas);
        }
    }

    /**
     * 下载
     *
     * @param url
     * @param downCallback
     */
    @JSMethod
    public void downLoad(@NonNull String url, @NonNull JSCallback downCallback) {
        String filePath = FileUtil.DIR_FILE + File.separator + FileUtil.getHttpFileName(url);
        File myCaptureFile = new File(filePath);
        Map<String, String> datas = new HashMap<>();
        if (!isInDownloadDir(filePath)) {
            datas.put("result", "failed");
            downCallback.invokeAndKeepAlive(datas);
            return;
        }
        // An existing file is reported at once without any network request; otherwise an
        // OkDownload task is queued into the download directory.
        if (!myCaptureFile.exists()) {
            new DownloadTask.Builder(url, FileUtil.DIR_FILE + File.separator, FileUtil.getHttpFileName(url))
                    // the minimal interval millisecond for callback progress
                    .setMinIntervalMillisCallbackProcess(30)
                    // skip the download if the task has already been completed
                    .setPassIfAlreadyCompleted(true)
                    .build()
                    .enqueue(new CustomDownLoadListen() {
                        @Override
                        public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                            super.progress(task, currentOffset, taskSpeed);
                        }

                        @Override
                        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
                            // The same map instance captured from the outer call carries the
                            // result; any end cause other than COMPLETED shows a toast and reports
                            // "failed".
                            if (cause == EndCause.COMPLETED) {
                                datas.put("result", "success");
                                downCallback.invokeAndKeepAlive(datas);
                            } else {
                                ToastUtil.showMessage("文件下载失败");
                                datas.put("result", "failed");
                                downCallback.invokeAndKeepAlive(datas);
                            }
                        }
                    });
        } else {
            // Existing file: success is reported synchronously, before this method returns.
            datas.put("result", "success");
            downCallback.invokeAndKeepAlive(datas);
        }
    }

    /**
     * 按指定文件名下载
     *
     * @param url
     * @param filename
     * @param downCallback
     */
    @JSMethod
    public void downLoad(@NonNull String url, @NonNull String filename, @NonNull JSCallback downCallback) {
        // The caller's filename is used as given; the directory check below is what rejects names
        // that resolve outside the download directory.
        String filePath = FileUtil.DIR_FILE + File.separator + filename;
        File myCaptureFile = new File(filePath);
        Map<String, String> datas = new HashMap<>();
        if (!isInDownloadDir(filePath)) {
            datas.put("result", "failed");
            downCallback.invokeAndKeepAlive(datas);
            return;
        }
        if (!myCaptureFile.exists()) {
            new DownloadTask.Builder(url, FileUtil.DIR_FILE + File.separator, filename)
                    // the minimal interval millisecond for callback progress
                    .setMinIntervalMillisCallbackProcess(30)
                    // skip the download if the task has already been completed
                    .setPassIfAlreadyCompleted(true)
                    .build()
                    .enqueue(new CustomDownLoadListen() {
                        @Override
                        public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                            super.progress(task, currentOffset, taskSpeed);
                        }

                        @Override
                        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
                            if (cause == EndCause.COMPLETED) {
                                datas.put("result", "success");
                                downCallback.invokeAndKeepAlive(datas);
                            } else {
                                ToastUtil.showMessage("文件下载失败");
                                datas.put("result", "failed");
                                downCallback.invokeAndKeepAlive(datas);
                            }
                        }
                    });
        } else {
            datas.put("result", "success");
            downCallback.invokeAndKeepAlive(datas);
        }
    }

    /**
     * 打开文件，不存在则先下载
     *
     * @param url
     * @param result
     */
    @JSMethod
    public void openFile(@NonNull String url, @NonNull JSCallback result) {
        // Storage permission is requested before anything else; if denied, only a toast is shown
        // and the result callback is not called.
        Map<String, String> datas = new HashMap<>();
        RxPermissions rxPermissions = new RxPermissions(AppManager.getAppManager().currentActivity());
        rxPermissions
                .request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        // Everything below runs inside the permission callback, so the outcome
                        // always reaches the script asynchronously.
                        if (granted) {
                            if (TextUtils.isEmpty(url)) {
                                ToastUtil.showMessage("链接不存在");
                                datas.put("result", "failed");
                                result.invokeAndKeepAlive(datas);
                            } else {
                                // The path matches the one downLoad(url, callback) writes, so a
                                // file downloaded earlier is opened directly.
                                String path = FileUtil.DIR_FILE + File.separator + FileUtil.getHttpFileName(url);
                                if (!isInDownloadDir(path)) {
                                    datas.put("result", "failed");
                                    result.invokeAndKeepAlive(datas);
                                    return;
                                }
                                File myCaptureFile = new File(path);
                                if (myCaptureFile.exists()) {
                                    FileUtil.openFile(AppManager.getAppManager().currentActivity(), path);
                                    datas.put("result", "success");
                                    result.invokeAndKeepAlive(datas);
                                } else {
                                    // Chains onto the two-argument downLoad, which reports only
                                    // through invokeAndKeepAlive; the downloaded file is opened
                                    // before success is returned.
                                    downLoad(url, new JSCallback() {
                                        @Override
                                        public void invokeAndKeepAlive(Object o) {
                                            Map<String, String> data = (Map<String, String>) o;
                                            if ("success".equals(data.get("result"))) {
                                                FileUtil.openFile(AppManager.getAppManager().currentActivity(), path);
                                                datas.put("result", "success");
                                                result.invokeAndKeepAlive(datas);
                                            } else {
                                                result.invokeAndKeepAlive(data);
                                            }
                                        }

                                        // Left empty because the chained downLoad never calls
                                        // invoke.
                                        @Override
                                        public void invoke(Object o) {

                                        }
                                    });
                                }
                            }
                        } else {
                            // Denied permission ends the call with only this toast.
                            ToastUtil.showMessage("下载文件需要文件读写权限！");
                        }
                    }
                });
    }

    /**
     * 打开指定文件名的文件，不存在则先下载
     *
     * @param url
     * @param filename
     * @param result
     */
    @JSMethod
    public void openFile(@NonNull String url, @NonNull String filename, @NonNull JSCallback result) {
        RxPermissions rxPermissions = new RxPermissions(AppManager.getAppManager().currentActivity());
        rxPermissions
                .request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (granted) {
                            System.out.println("++++++++" + url);
                            Map<String, String> datas = new HashMap<>();
                            if (TextUtils.isEmpty(url)) {
                                ToastUtil.showMessage("链接不存在");
                                datas.put("result", "failed");
                                result.invokeAndKeepAlive(datas);
                            } else {
                                String path;
                                // A non-empty filename picks the stored name; otherwise the name
                                // is derived from the URL.
                                if (filename != null && !"".equals(filename)) {
                                    path = FileUtil.DIR_FILE + File.separator + filename;
                                } else {
                                    path = FileUtil.DIR_FILE + File.separator + FileUtil.getHttpFileName(url);
                                }
                                if (!isInDownloadDir(path)) {
                                    datas.put("result", "failed");
                                    result.invokeAndKeepAlive(datas);
                                    return;
                                }
                                File myCaptureFile = new File(path);
                                if (myCaptureFile.exists()) {
                                    FileUtil.openFile(AppManager.getAppManager().currentActivity(), path);
                                    datas.put("result", "success");
                                    result.invokeAndKeepAlive(datas);
                                } else {
                                    // Shows a blocking loading dialog only if none is already up;
                                    // the field is shared with the image batch below.
                                    if (loadingDialog == null) {
                                        loadingDialog = new LoadingFragmentDialog();
                                        loadingDialog.show(AppManager.getAppManager().currentActivity().getFragmentManager(), "");
                                    }
                                    loadingDialog.setCancelable(false);
                                    // After this download succeeds, the file is not opened; the
                                    // user gets a toast with the storage directory and the script
                                    // gets "success".
                                    downLoad(url, filename, new JSCallback() {
                                        @Override
                                        public void invokeAndKeepAlive(Object o) {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                                loadingDialog = null;
                                            }
                                            Map<String, String> data = (Map<String, String>) o;
                                            if ("success".equals(data.get("result"))) {
                                                // The dialog is dismissed and cleared before any
                                                // result is reported, so the next download can show
                                                // a fresh one.
                                                ToastUtil.showMessage("文件下载成功,存储至：" + FileUtil.DIR_FILE);
                                                datas.put("result", "success");
                                                result.invokeAndKeepAlive(datas);
                                            } else {
                                                result.invokeAndKeepAlive(data);
                                            }
                                        }

                                        @Override
                                        public void invoke(Object o) {

                                        }
                                    });
                                }
                            }
                        } else {
                            ToastUtil.showMessage("下载文件需要文件读写权限！");
                        }
                    }
                });
    }

    /**
     * Confines file operations to the download directory by comparing canonical paths, which
     * resolves ".." segments and symbolic links.
     */
    private boolean isInDownloadDir(String path) {
        try {
            // Canonical resolution can throw IOException; any failure is treated as outside the
            // directory.
            String base = new File(FileUtil.DIR_FILE).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Requiring the separator after the base rejects sibling prefixes: with base
            // "/data/files", "/data/files/a.pdf" passes but "/data/files2/a.pdf" and
            // "/data/files/../b.pdf" do not.
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 打开浏览器
     *
     * @param webUrl
     */
    @JSMethod
    public void openBrowser(@NonNull String webUrl) {
        if (!TextUtils.isEmpty(webUrl)) {
            if (!webUrl.startsWith("http")) {
                webUrl = "http://" + webUrl;
            }
            // Launch errors, such as no app able to handle the URL, are printed and swallowed, so
            // the script gets no signal.
            try {
                Uri uri = Uri.parse(webUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                AppManager.getAppManager().currentActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取app缓存
     *
     * @param result
     */
    @JSMethod
    public void getAppCache(JSCallback result) {
        try {
            // The size comes back as the formatted string FileUtil builds; any failure reports
            // "0.00M" instead.
            String totalCacheSize = FileUtil.getTotalCacheSize(AppManager.getAppManager().getCurrentActivity());
            result.invokeAndKeepAlive(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
            result.invokeAndKeepAlive("0.00M");
        }
    }

    /**
     * 清除缓存
     */
    @JSMethod
    public void clearCache() {
        try {
            // Deletes the app's own storage directory and the external cache directory; a failure
            // on the first skips the second, since both share one try block.
            FileUtil.deleteFile(new File(FileUtil.APP_PATH));
            FileUtil.deleteFile(AppManager.getAppManager().getCurrentActivity().getExternalCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/******************************************* 页面跳转 *************************************************************/

    /**
     * 跳转到登录页面
     */
    @JSMethod
    public void toLogin() {
        System.out.println("---toLogin()---start---");
        // Nothing happens when there is no current activity, or when the current page is already
        // the Weex "login" page, which avoids stacking a second login screen.
        if (AppManager.getAppManager().currentActivity() != null) {
            if (!(AppManager.getAppManager().currentActivity() instanceof WeexActivity) ||
                    !"login".equals(((WeexActivity) AppManager.getAppManager().currentActivity()).getPageName())) {
                AppManager.getAppManager().getCurrentActivity();
                Context context = AppManager.getAppManager().currentActivity().getApplicationContext();
                // A stored URL prefix points login at a remote bundle (prefix + "login.js"); with
                // none stored, the bundled asset script is used.
                String weexUrl = (String) SharedPreferenceUtil.get("prefix_weex_url", "");
                String url = "file://assets/js/login.js";
                if (!TextUtils.isEmpty(weexUrl)) {
                    url = weexUrl + "login.js";
                }
                Intent i = new Intent(context, WeexActivity.class);
                // NEW_TASK is needed because the start goes through the application context rather
                // than an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.parse(url);
                i.putExtra("lightStatusBar", true);
                i.setData(uri);
                context.startActivity(i);
            }
        }
    }

    /**
     * 注销
     */
    @JSMethod
    public void logout() {
        // Same guard and login URL rule as toLogin; the difference is that every open activity is
        // closed first.
        if (AppManager.getAppManager().currentActivity() != null) {
            if (!(AppManager.getAppManager().currentActivity() instanceof WeexActivity) ||
                    !"login".equals(((WeexActivity) AppManager.getAppManager().currentActivity()).getPageName())) {
                // The application context is taken before finishAllActivity, so the start does not
                // rely on an activity that was just closed.
                Context context = AppManager.getAppManager().currentActivity().getApplicationContext();
                String weexUrl = (String) SharedPreferenceUtil.get("prefix_weex_url", "");
                String url = "file://assets/js/login.js";
                if (!TextUtils.isEmpty(weexUrl)) {
                    url = weexUrl + "login.js";
                }
                // Closing everything first leaves the new login page as the only screen.
                AppManager.getAppManager().finishAllActivity();
                Intent i = new Intent(context, WeexActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.parse(url);
                i.putExtra("lightStatusBar", true);
                i.setData(uri);
                context.startActivity(i);
            }
        }
    }

    /**
     * 联系客服
     */
    @JSMethod
    public void toKf() {
        // The customer-service chat needs phone-state, storage and microphone permissions; if any
        // is refused, only a toast is shown.
        RxPermissions rxPermissions = new RxPermissions(AppManager.getAppManager().currentActivity());
        rxPermissions
                .request(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (granted) {
                            // The user record comes from the Weex cache under "user" as a JSON
                            // string.
                            WXCacheUtil.getCache("user", new WXCacheUtil.CacheCall() {
                                @Override
                                public void result(String result) {
                                    // Gson returns null for a missing or empty string, which lands
                                    // in the "please log in" branch.
                                    UserBean userBean = new Gson().fromJson(result, UserBean.class);
                                    if (userBean != null) {
                                        if (TextUtils.isEmpty(userBean.getHeadImg())) {
                                            SharedPreferenceUtil.put("headimg", "");
                                        } else {
                                            SharedPreferenceUtil.put("headimg", userBean.getHeadImg());
                                        }
                                        // Display name priority: nickname, then user name, then
                                        // mobile; a whitespace-only name is skipped, e.g. nickname
                                        // "  " with user name "Lee" shows "Lee".
                                        String cus = userBean.getUserMobile();
                                        if (!TextUtils.isEmpty(userBean.getUserName()) &&
                                                userBean.getUserName().trim().length() > 0) {
                                            cus = userBean.getUserName();
                                        }
                                        if (!TextUtils.isEmpty(userBean.getNickName()) &&
                                                userBean.getNickName().trim().length() > 0) {
                                            cus = userBean.getNickName();
                                        }
                                        // Starts the chat SDK for the current activity with the
                                        // chosen display name and the user id.
                                        KfStartHelper k = new KfStartHelper(AppManager.getAppManager().currentActivity());
                                        k.initSdkChat("YOUR_KF_ACCESS_ID", cus, userBean.getUserId());
                                    } else {
                                        ToastUtil.showMessage("请先登录");
                                    }
                                }
                            });
                        } else {
                            ToastUtil.showMessage("权限不足");
                        }
                    }
                });

    }

    /**
     * 跳转web
     *
     * @param url
     */
    @JSMethod
    public void goWeb(String url) {
        // Opens WebV2Activity with the URL; the transition override must follow startActivity to
        // apply the slide animation.
        Intent intent = new Intent(AppManager.getAppManager().currentActivity(), WebV2Activity.class);
        intent.putExtra("url", url);
        AppManager.getAppManager().currentActivity().startActivity(intent);
        AppManager.getAppManager().currentActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 跳转web
     *
     * @param url
     */
    @JSMethod
    public void goPayWeb(String url) {
        Intent intent = new Intent(AppManager.getAppManager().currentActivity(), WebActivity.class);
        intent.putExtra("url", url);
        // Differs from goWeb by using WebActivity and passing the isPayUrl flag set to true.
        intent.putExtra("isPayUrl", true);
        AppManager.getAppManager().currentActivity().startActivity(intent);
        AppManager.getAppManager().currentActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 是否允许推送通知
     *
     * @param callback
     */
    @JSMethod
    public void areNotificationsEnabled(JSCallback callback) {
        // Starts false, so a lookup failure reports notifications as disabled.
        boolean openNotification = false;
        try {
            NotificationManagerCompat manager = NotificationManagerCompat.from(AppManager.getAppManager().currentActivity());
            openNotification = manager.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.invokeAndKeepAlive(openNotification);
    }

    /**
     * 跳转到系统的通知设置界面
     */
    @JSMethod
    public void jumpToNotificationsSetting(JSCallback callback) {
        Activity context = AppManager.getAppManager().currentActivity();
        Intent intent = new Intent();
        // Android 8.0 and later take the package through the documented EXTRA_APP_PACKAGE on the
        // app notification settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            // Older versions fall back to the app details settings page, addressed by a package:
            // URI.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // setFlags replaces any earlier flags, leaving only NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens VideoActivity with the title and URL as extras and the same slide transition as the
     * web pages.
     */
    @JSMethod
    public void openVideo(String title, String url) {
        Intent intent = new Intent(AppManager.getAppManager().currentActivity(), VideoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        AppManager.getAppManager().currentActivity().startActivity(intent);
        AppManager.getAppManager().currentActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * imgPath is a JSON array of objects with a "path" field, e.g. [{"path":"/sdcard/a.jpg"}]. The
     * images are compressed, then Base64-encoded by listener, and the whole list goes to the
     * stored callback at once.
     */
    @JSMethod
    public void base64ImageListByJson(String imgPath, JSCallback selectCallback){
        // Kept in a field because the final result is sent from listener, not from this method.
        selPhotosCallback = selectCallback;
        AppCompatActivity activity = AppManager.getAppManager().currentActivity();
        RxPermissions rxPermissions = new RxPermissions(activity);
        // Nothing runs without storage permission, and the script gets no reply in that case.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
            if (aBoolean) {
                try {
                    List<File> pics = new ArrayList<>();
                    Log.e("AAA","--imgPath--: " + imgPath);
                    // Entries with a null or empty "path" are skipped, so the expected count is
                    // the number of usable paths.
                    JSONArray jsonArray = JSONArray.parseArray(imgPath);

                    for (int i = 0; i < jsonArray.size(); i++){
                        JSONObject object = jsonArray.getJSONObject(i);
                        String path = object.getString("path");
                        if(path != null && path.length() != 0 && path != ""){
                            pics.add(new File(path));
                        }
                    }
                    // An array with no usable path returns nothing to the script.
                    if (pics.size() > 0) {
                        // results of an earlier batch must not be counted or returned again
                        newPaths.clear();
                        ret.clear();
                        // Replaces any loading dialog already held in the shared field with a new
                        // one for this batch.
                        loadingDialog = new LoadingFragmentDialog();
                        loadingDialog.show(activity.getFragmentManager(),"");
                        // Luban skips compression for files under 100 KB and writes its output to
                        // getPath(); onSuccess runs once per image.
                        Luban.with(activity)
                                .load(pics)//传入要压缩的图片列表
                                .ignoreBy(100)
                                .setTargetDir(getPath())
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                        Log.e("AAA", "--压缩开始--" + "onStart: ");
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // Completion is detected by count: when the number of
                                        // outputs equals the number of inputs, the listener
                                        // encodes and returns the batch.
                                        newPaths.add(file.getAbsolutePath());
                                        if (newPaths.size() == pics.size()) {
                                            listener.onCompFinish();
                                        }

                                        Log.e("AAA", "--压缩成功--" + "onSuccess: ");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On any failure the dialog is closed, but the count can
                                        // no longer reach the total, so this batch never reaches
                                        // the script.
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        Log.e("AAA", "--压缩失败--" + "onError: " + e.getMessage());
                                    }
                                }).launch();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads a whole file into memory and returns its Base64 text, or null for an empty path or any
     * read error.
     */
    private String imageToBase64(String path){
        if(TextUtils.isEmpty(path)){
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        // The buffer is sized by available(), which for a local file stream is the file length,
        // and filled by one read; Base64.DEFAULT wraps lines, so the text contains line breaks.
        try{
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            //用默认的编码格式进行编码
            result = Base64.encodeToString(data,Base64.DEFAULT);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(null !=is){
                try {
                    is.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }

        }
        // Still null if opening or reading failed, which onCompFinish treats as an image to leave
        // out.
        return result;
    }

    /**
     * Batch state for base64ImageListByJson: ret holds the Base64 strings, newPaths the compressed
     * file paths, both cleared at the start of each batch.
     */
    private JSCallback selPhotosCallback;
    List<String> ret = new ArrayList();
    List<String> newPaths = new ArrayList<>();
    /**
     * Shared by the image batch and openFile(url, filename); each flow dismisses whatever dialog
     * the field holds when it finishes.
     */
    LoadingFragmentDialog loadingDialog;

    /**
     * Encodes every compressed file in order, drops empty or failed encodings, and sends the list
     * as a fastjson array, so the result may hold fewer strings than images sent.
     */
    private CompFinishListener listener = new CompFinishListener() {
        @Override
        public void onCompFinish() {
            if (newPaths != null && newPaths.size() > 0) {
                for (int i = 0; i < newPaths.size(); i++) {
                    String str = imageToBase64(newPaths.get(i));
                    Log.e("AAA","onCompFinish: " + (str == null ? 0 : str.length()));
                    if (str != null && str.length() != 0) {
                        ret.add(str);
                    }
                }
                // Round-trips through a JSON string to get a fastjson JSONArray that Weex can pass
                // to the script.
                JSONArray array = JSONArray.parseArray(JSON.toJSONString(ret));
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                selPhotosCallback.invokeAndKeepAlive(array);
            }
            // Also closes the dialog when newPaths is empty, the case in which no callback is
            // sent.
            if (loadingDialog != null){
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Fired when the last image of a batch has been compressed.
     */
    interface CompFinishListener {
        void onCompFinish();
    }

    /**
     * Returns the Luban output folder under external storage; mkdirs returns false when it already
     * exists, and the same path is returned either way.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        if (new File(path).mkdirs()) {
            return path;
        }
        return path;
    }

    @JSMethod
    public void showVersion(String version){
        ToastUtil.showMessage(version);
    }

    /**
     * The digest text is whatever MD5Util.encrypt produces for value.
     */
    @JSMethod
    public void MD5(String value, JSCallback selectCallback) {
        selectCallback.invokeAndKeepAlive(MD5Util.encrypt(value));
    }

    /**
     * One fixed key serves both SM4 methods, so a value encrypted here decrypts only with the same
     * key.
     */
    private final String SM4_KEY = "YOUR_SM4_KEY_16B";

    /**
     * SM4加密
     *
     * @param value
     * @param selectCallback
     */
    @JSMethod
    public void SM4Encrypt(String value, JSCallback selectCallback) {
        // getBytes uses the platform default charset to turn the key into bytes.
        byte[] keyBytes = SM4_KEY.getBytes();

        // ECB mode encrypts each block on its own with no IV; the ciphertext is returned to the
        // script as a hex string.
        byte[] bytes = SM4Utils.encryptECB(value, keyBytes);
        String s = SM4Utils.parseByte2HexStr(bytes);
        selectCallback.invokeAndKeepAlive(s);
    }

    /**
     * SM4解密
     *
     * @param value
     * @param selectCallback
     */
    @JSMethod
    public void SM4Decryption(String value, JSCallback selectCallback) {
        byte[] keyBytes = SM4_KEY.getBytes();

        // Expects the hex text produced by SM4Encrypt, converts it back to bytes and decrypts with
        // the same key bytes.
        byte[] bytes = SM4Utils.parseHexStr2Byte(value);
        String decryptECB = SM4Utils.decryptECB(bytes, keyBytes);
        selectCallback.invokeAndKeepAlive(decryptECB);
    }
}
