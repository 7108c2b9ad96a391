/*
 * Checks the "sql" module that the main.js Weex page exposes, covering inserts, full reads,
 * counts, selection and update by project id, and deletion. Each test calls the module through
 * sql(), which passes the method name and arguments to the base class's ask together with the
 * activity and the module name. rows() turns a returned array into "projectId:collectId" strings,
 * so a single list comparison checks both the contents and the table order. The tests expect each
 * test to start with an empty table, so one insert gives a count of 1.
 */
package com.vallatix.elt.module;

import static org.junit.Assert.*;

import com.alibaba.fastjson.*;
import com.renlevio.weexutil.*;
import org.junit.Test;
import java.util.*;

public class WXSqlModuleTest extends WeexTestBase {
    /**
     * JUnit builds a new instance for each test method, so each test opens its own activity from
     * main.js.
     */
    final WeexActivity a = open(JS + "main.js");

    Object sql(String method, Object... args) throws Exception {
        return ask(a, "sql", method, args);
    }

    void insert(String pid, String collectId) throws Exception {
        // Only id and collectId are sent. The test fails here unless the module answers true.
        assertEquals(true, sql("insertWithDic", "{\"id\":\"" + pid + "\",\"collectId\":\"" + collectId + "\"}"));
    }

    /** "projectId:collectId" of every row, in table order. */
    List<String> rows(Object array) {
        List<String> out = new ArrayList<>();
        // readAllData and selectDataWithPid must return a fastjson JSONArray of JSONObjects, or
        // this cast throws.
        for (Object o : (JSONArray) array) {
            out.add(((JSONObject) o).getString("projectId") + ":" + ((JSONObject) o).getString("collectId"));
        }
        return out;
    }

    @Test
    public void insertThenReadAllAndCount() throws Exception {
        assertEquals(true, sql("insertWithDic", "{\"id\":\"p1\",\"collectId\":\"c1\",\"projName\":\"Bridge\","
                + "\"pubTime\":\"2026-01-02\",\"projOwnerText\":\"City\",\"projStatus\":\"1\"}"));
        JSONArray all = (JSONArray) sql("readAllData");
        assertEquals(1, all.size());
        JSONObject row = all.getJSONObject(0);
        // The "id" sent in the insert is expected back under "projectId", and the other five
        // fields are expected back unchanged.
        assertEquals("p1 c1 Bridge 2026-01-02 City 1", String.join(" ", row.getString("projectId"), row.getString("collectId"),
                row.getString("projName"), row.getString("pubTime"), row.getString("projOwnerText"), row.getString("projStatus")));
        insert("p2", "c2");
        // The expected value is a boxed Integer, so a count returned as a Long would not be equal.
        assertEquals(2, sql("countOfData"));
    }

    @Test
    public void selectAndUpdateByPid() throws Exception {
        insert("101", "c1");
        insert("102", "c2");
        insert("101", "c3");
        // Only the two rows for 101 match, and they come back in insertion order.
        assertEquals(Arrays.asList("101:c1", "101:c3"), rows(sql("selectDataWithPid", "101")));
        // No match gives an empty array, not null.
        assertEquals(new JSONArray(), sql("selectDataWithPid", "999"));
        // The result is not checked. Every row for 101 gets collectId c9 and keeps its place in
        // the table.
        call(a, "sql", "updateByPid", "101", "c9");
        assertEquals(Arrays.asList("101:c9", "102:c2", "101:c9"), rows(sql("readAllData")));
    }

    @Test
    public void deleteByPidAndDeleteOldest() throws Exception {
        insert("p1", "c1");
        insert("p2", "c2");
        insert("p1", "c3");
        insert("p3", "c4");
        // Both p1 rows go in one call.
        assertEquals(true, sql("deleteDataByPId", "p1"));
        assertEquals(Arrays.asList("p2:c2", "p3:c4"), rows(sql("readAllData")));
        // The oldest row left is p2:c2, so p3:c4 remains.
        assertEquals(true, sql("deleteFirstData"));
        assertEquals(Arrays.asList("p3:c4"), rows(sql("readAllData")));
        assertEquals(true, sql("deleteFirstData"));
        // The table is already empty here, and the call must still return true.
        assertEquals(true, sql("deleteFirstData"));
        assertEquals(0, sql("countOfData"));
    }

    @Test
    public void callsAfterCloseReopenTheSameDatabase() throws Exception {
        insert("p1", "c1");
        assertEquals(1, sql("countOfData"));
        // The second insert follows a countOfData call, and readAllData must still see both rows.
        insert("p2", "c2");
        assertEquals(Arrays.asList("p1:c1", "p2:c2"), rows(sql("readAllData")));
        assertEquals(2, sql("countOfData"));
    }
}
