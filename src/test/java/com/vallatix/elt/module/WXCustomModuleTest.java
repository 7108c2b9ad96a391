/*
 * Checks the custom module's pickers and small device calls on one main page. The pickers are
 * dialogs built from WheelView wheels. show calls the method and returns the latest dialog, touch
 * feeds a wheel raw motion events, and ok presses confirm and returns the first value the shared
 * callback cb left in got. The other tests read the callback values, toasts and started intents of
 * showVersion, callPhone, the status bar height, permissions and notification settings.
 */
package com.vallatix.elt.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.*;
import com.renlevio.manager.AppManager;
import com.renlevio.util.utils.SharedPreferenceUtil;
import com.renlevio.weexutil.*;
import com.vallatix.elt.R;
import com.vallatix.elt.widgets.pickerview.lib.WheelView;
import org.junit.Test;
import org.robolectric.shadows.*;
import java.util.*;

public class WXCustomModuleTest extends WeexTestBase {
    /**
     * A fresh main page per test, as JUnit makes a new instance for each.
     */
    final WeexActivity a = open(JS + "main.js");

    Dialog show(String method, Object... args) {
        call(a, "custom", method, args);
        return dialog();
    }

    static WheelView wv(Dialog d, int id) {
        return d.findViewById(id);
    }

    /** Presses confirm and returns what the callback got (null: nothing). */
    Object ok(Dialog d) {
        // got is cleared first, so a null return means confirm answered nothing, not that an
        // earlier value was left over.
        got.clear();
        d.findViewById(R.id.btnSubmit).performClick();
        return got.isEmpty() ? null : got.get(0);
    }

    static void touch(View v, int action, long dt, float y) {
        // Events take the current uptime as their down time, with dt added as their event time, so
        // a move comes dt ms after its press.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, 100, y, 0));
    }

    @Test
    public void selectTurnsToAnItemAndReusesTheDialogOfTheSameTag() {
        Dialog d = show("select", "t", "[\"A\",\"B\",\"C\"]", cb);
        assertTrue(d.isShowing());
        WheelView w = wv(d, R.id.wv);
        touch(w, MotionEvent.ACTION_DOWN, 0, 200);
        // A drag from y 200 to 155, 45 px up, turns the wheel towards the next item.
        touch(w, MotionEvent.ACTION_MOVE, 500, 155);
        assertEquals(null, ok(d)); // still turning
        touch(w, MotionEvent.ACTION_UP, 1000, 155);
        // After the lift, 1000 ms lets the wheel settle on B, one item on from A.
        idle(1000);
        assertEquals("B", ok(d));
        assertFalse(d.isShowing());

        // The same tag t gives back the same dialog, shown again with the new items.
        assertSame(d, show("select", "t", "[\"X\"]", cb));
        assertTrue(d.isShowing());
        got.clear();
        d.findViewById(R.id.btnCancel).performClick();
        // Cancel closes the dialog without answering.
        assertTrue(got.isEmpty() && !d.isShowing());
        // Another tag gets its own dialog, which starts on its first item.
        Dialog other = show("select", "u", "[\"X\",\"Y\"]", cb);
        assertNotSame(d, other);
        assertEquals("X", ok(other));
    }

    @Test
    public void selectAreaRefillsCitiesAndAreasAndAnswersNamesAndCodes() {
        Dialog d = show("selectArea", cb);
        // The dialog opens on the first province, its first city and its first area, with their
        // codes.
        assertEquals(map("广东省", "广州市", "越秀区", "440000", "440100", "440104"), ok(d));
        // The area wheel is moved before the province. Changing the province resets city and area
        // to their first items, so the answer shows 杭州市 and 上城区, not the third area.
        wv(d, R.id.wv_day).setCurrentItem(2);
        wv(d, R.id.wv_year).setCurrentItem(1);
        assertEquals(map("浙江省", "杭州市", "上城区", "330000", "330100", "330102"), ok(d));
        // Changing the city likewise resets the area to its first one.
        wv(d, R.id.wv_month).setCurrentItem(1);
        assertEquals(map("浙江省", "宁波市", "海曙区", "330000", "330200", "330203"), ok(d));
        WheelView area = wv(d, R.id.wv_day);
        area.setCurrentItem(1);
        // A press without a move still counts as turning until the lift and 1000 ms of settling.
        touch(area, MotionEvent.ACTION_DOWN, 0, 200);
        assertEquals(null, ok(d)); // the other wheels stay off while one turns
        touch(area, MotionEvent.ACTION_UP, 0, 200);
        idle(1000);
        Map<String, String> last = map("浙江省", "宁波市", "江北区", "330000", "330200", "330205");
        assertEquals(last, ok(d));
        // a later call keeps the dialog and its pick, and answers its own callback
        List<Object> later = new ArrayList<>();
        assertSame(d, show("selectArea", into(later)));
        assertEquals(null, ok(d));
        assertEquals(Arrays.asList(last), later);
        wv(d, R.id.wv_year).setCurrentItem(3); // a province with no cities: no city and no area
        ok(d);
        assertEquals(map("台湾省", "", "", "710000", "", ""), later.get(1));
    }

    static Map<String, String> map(String... v) {
        Map<String, String> m = new HashMap<>();
        String[] k = {"province", "city", "area", "provinceCode", "cityCode", "areaCode"};
        // Values go to the keys in order: three names, then three codes.
        for (int i = 0; i < 6; i++) m.put(k[i], v[i]);
        return m;
    }

    @Test
    public void selectTimeRangesYearsAroundThisYearAndStartsAtCurDate() {
        int y = Calendar.getInstance().get(Calendar.YEAR);
        // With curDate one year back, 2 years back and 1 ahead, the year wheel spans y-2 to y+1
        // and starts on y-1, month 05.
        Dialog d = show("selectTime", "", cb, (y - 1) + "-05", 2, 1);
        assertEquals((y - 1) + "-05", ok(d));
        wv(d, R.id.wv_year).setCurrentItem(0);
        assertEquals((y - 2) + "-05", ok(d));
        // Item 99 is past the end and lands on the last year, y+1; confirming also closes the
        // dialog.
        wv(d, R.id.wv_year).setCurrentItem(99);
        assertEquals((y + 1) + "-05", ok(d));
        assertFalse(d.isShowing());
        // no parse: this year's January; a negative yearsBack goes 20 years back
        d = show("selectTime", "yyyy/MM", cb, "bad", -1, 0);
        assertEquals(y + "/01", ok(d));
        wv(d, R.id.wv_year).setCurrentItem(0);
        assertEquals((y - 20) + "/01", ok(d));
    }

    @Test
    public void selectDateAndSelectHHMMSSAnswerTheirPatterns() {
        Dialog d = show("selectDate", "", "2024-02-10", cb);
        assertEquals("2024-02-10", ok(d));
        // Day item 99 clamps to the last day of the month: 29 in February 2024.
        wv(d, R.id.wv_day).setCurrentItem(99);
        assertEquals("2024-02-29", ok(d));
        // After month item 1, the day wheel reaches 31, answered as 2024-03-31.
        wv(d, R.id.wv_month).setCurrentItem(1);
        wv(d, R.id.wv_day).setCurrentItem(99);
        assertEquals("2024-03-31", ok(d));

        d = show("selectHHMMSS", "08:05:09", cb);
        assertEquals("08:05:09", ok(d));
        // In this picker wv_year holds the hours, so item 23 gives 23.
        wv(d, R.id.wv_year).setCurrentItem(23);
        assertEquals("23:05:09", ok(d));
        // A time not in HH:mm:ss opens at midnight.
        assertEquals("00:00:00", ok(show("selectHHMMSS", "8:5", cb)));
    }

    @Test
    public void showVersionShowsTheGivenVersion() {
        call(a, "custom", "showVersion", "1.0.3");
        assertEquals("1.0.3", toast());
    }

    @Test
    public void callPhoneListsTheNumbersAndDialsThePickedOne() {
        // The numbers are split on the full-width comma, and each becomes one list item.
        call(a, "custom", "callPhone", "110，120");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("110", "120"), Arrays.asList(shadowOf(d).getItems()));
        // Picking item 1 dials 120 with ACTION_DIAL, which opens the dialer without placing the
        // call.
        shadowOf(d).clickOnItem(1);
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:120", dial.getDataString());
    }

    @Test
    public void getStatusBarHeightScalesToA750WidePageAndKeepsIt() {
        int id = a.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The status bar height in px, scaled to a page 750 wide: px * 750 / screen width, in
        // integer division.
        int h = a.getResources().getDimensionPixelSize(id) * 750 / a.getResources().getDisplayMetrics().widthPixels;
        assertTrue(h > 0);
        show("getStatusBarHeight", cb);
        // The first answer is stored under StatusBarHeight.
        assertEquals(h, SharedPreferenceUtil.get("StatusBarHeight", 0));
        // A stored value is answered as it is.
        SharedPreferenceUtil.put("StatusBarHeight", 40);
        show("getStatusBarHeight", cb);
        // With no activity left, the answer is 72 instead of the stored 40.
        AppManager.getAppManager().finishAllActivity();
        show("getStatusBarHeight", cb);
        assertEquals(Arrays.asList((Object) h, 40, 72), got);
    }

    @Test
    public void getPermissionsAnswersWhetherAllAreGranted() {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Camera is already granted, so only the read permission is requested.
        show("getPermissions", "[\"camera\",\"read\"]", cb);
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(r.requestedPermissions));
        // The denial answers false; once both are granted, the next call answers true.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        show("getPermissions", "[\"camera\",\"read\"]", cb);
        assertEquals(Arrays.asList((Object) false, true), got);
    }

    @Test
    public void notificationsSettingIsAnsweredAndItsScreenOpened() {
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        show("areNotificationsEnabled", cb);
        // Notifications start enabled, so the first answer is true.
        shadowOf(nm).setNotificationsEnabled(false);
        show("areNotificationsEnabled", cb);
        assertEquals(Arrays.asList((Object) true, false), got);
        // The argument is passed as null; the call opens the app's notification settings with its
        // package name.
        call(a, "custom", "jumpToNotificationsSetting", (Object) null);
        Intent s = next();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, s.getAction());
        assertEquals(a.getPackageName(), s.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
