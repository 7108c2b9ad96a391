package com.vallatix.elt.module;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renlevio.manager.AppManager;
import com.renlevio.util.greendao.utils.DaoManager;
import com.renlevio.weexutil.WeexActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The "sql" module over greenDAO's BrowseHistory table, as a page's JS calls it. */
@RunWith(RobolectricTestRunner.class)
public class WXSqlModuleTest {
    private final List<Object> answers = new ArrayList<>();
    private final JSCallback cb = new JSCallback() {
        public void invoke(Object d) { answers.add(d); }
        public void invokeAndKeepAlive(Object d) { answers.add(d); }
    };
    private WXSDKInstance weex;

    @Before
    public void open() {
        // DaoManager is static: drop a session a previous test's application opened.
        DaoManager.getInstance().closeConnection();
        weex = Robolectric.buildActivity(WeexActivity.class,
                new Intent().setData(Uri.parse("file://assets/js/main.js"))).setup().get()
                .getWeexUtil().getWXSDKInstance();
    }

    @After
    public void close() {
        AppManager.getAppManager().finishAllActivity();
    }

    /** Calls a sql method with the callback last and returns its one answer. */
    private Object sql(String method, Object... args) {
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = cb;
        weex.callModuleMethod("sql", method, all);
        assertEquals(1, answers.size());
        return answers.remove(0);
    }

    private void insert(String pid, String collectId) {
        assertEquals(true, sql("insertWithDic", "{\"id\":\"" + pid + "\",\"collectId\":\"" + collectId + "\"}"));
    }

    /** "projectId:collectId" of every row, in table order. */
    private List<String> rows(Object array) {
        List<String> out = new ArrayList<>();
        for (Object o : (JSONArray) array) {
            out.add(((JSONObject) o).getString("projectId") + ":" + ((JSONObject) o).getString("collectId"));
        }
        return out;
    }

    @Test
    public void insertThenReadAllAndCount() {
        assertEquals(true, sql("insertWithDic", "{\"id\":\"p1\",\"collectId\":\"c1\",\"projName\":\"Bridge\","
                + "\"pubTime\":\"2026-01-02\",\"projOwnerText\":\"City\",\"projStatus\":\"1\"}"));
        JSONArray all = (JSONArray) sql("readAllData");
        assertEquals(1, all.size());
        JSONObject row = all.getJSONObject(0);
        assertEquals("p1", row.getString("projectId"));
        assertEquals("c1", row.getString("collectId"));
        assertEquals("Bridge", row.getString("projName"));
        assertEquals("2026-01-02", row.getString("pubTime"));
        assertEquals("City", row.getString("projOwnerText"));
        assertEquals("1", row.getString("projStatus"));
        insert("p2", "c2");
        assertEquals(2, sql("countOfData"));
    }

    @Test
    public void selectAndUpdateByPid() {
        insert("101", "c1");
        insert("102", "c2");
        insert("101", "c3");
        assertEquals(Arrays.asList("101:c1", "101:c3"), rows(sql("selectDataWithPid", "101")));
        assertEquals(new JSONArray(), sql("selectDataWithPid", "999"));
        weex.callModuleMethod("sql", "updateByPid", "101", "c9");
        assertEquals(Arrays.asList("101:c9", "102:c2", "101:c9"), rows(sql("readAllData")));
    }

    @Test
    public void deleteByPidAndDeleteOldest() {
        insert("p1", "c1");
        insert("p2", "c2");
        insert("p1", "c3");
        insert("p3", "c4");
        assertEquals(true, sql("deleteDataByPId", "p1"));
        assertEquals(Arrays.asList("p2:c2", "p3:c4"), rows(sql("readAllData")));
        assertEquals(true, sql("deleteFirstData"));
        assertEquals(Arrays.asList("p3:c4"), rows(sql("readAllData")));
        assertEquals(true, sql("deleteFirstData"));
        assertEquals(true, sql("deleteFirstData"));
        assertEquals(0, sql("countOfData"));
    }

    @Test
    public void callsAfterCloseReopenTheSameDatabase() {
        insert("p1", "c1");
        assertEquals(1, sql("countOfData"));
        insert("p2", "c2");
        assertEquals(Arrays.asList("p1:c1", "p2:c2"), rows(sql("readAllData")));
        assertEquals(2, sql("countOfData"));
    }
}
