/*
 * Gives Weex JS read and write access to the BrowseHistory table through greenDAO. Every row
 * operation gets the shared DaoSession from DaoManager; results go back through the callback
 * passed in, which is first saved in sqlCallback and then invoked with keep-alive. The delete,
 * read-all and count methods close the DaoManager connection before reporting.
 */
package com.vallatix.elt.module;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renlevio.util.greendao.bean.BrowseHistory;
import com.renlevio.util.greendao.gen.BrowseHistoryDao;
import com.renlevio.util.greendao.utils.DaoManager;
import com.renlevio.util.greendao.utils.GeneralDaoUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class WXSqlModule extends WXModule {

    /**
     * Overwritten by each method that takes a callback and used only within that same call.
     */
    private JSCallback sqlCallback;

    @JSMethod
    public void createDataBaseAndTable() {
        System.out.println("------WEEX 调用创建数据库------>");
    }

    @JSMethod
    public void insertWithDic(String obj, JSCallback callback) {
        System.out.println("------需要插入的数据------->" + obj);
        JSONObject jsonObj = JSONObject.parseObject(obj);
        System.out.println("------需要插入的数据------->" + jsonObj.toJSONString());
        sqlCallback = callback;
        BrowseHistory browseHistory = new BrowseHistory();
        browseHistory.setCollectId(jsonObj.getString("collectId"));
        browseHistory.setProjectId(jsonObj.getString("id"));
        browseHistory.setProjName(jsonObj.getString("projName"));
        browseHistory.setPubTime(jsonObj.getString("pubTime"));
        browseHistory.setProjOwnerText(jsonObj.getString("projOwnerText"));
        browseHistory.setProjStatus(jsonObj.getString("projStatus"));

        GeneralDaoUtils<BrowseHistory> daoUtils = new GeneralDaoUtils<>(BrowseHistory.class, DaoManager.getInstance().getDaoSession().getBrowseHistoryDao());


        boolean isNinsertDataSuccess = daoUtils.insert(browseHistory);
        System.out.println("------插入数据成功------->" + isNinsertDataSuccess);
        sqlCallback.invokeAndKeepAlive(isNinsertDataSuccess);
    }

    @JSMethod
    public void deleteDataByPId(String pId, JSCallback callback) {
        sqlCallback = callback;
        System.out.println("------删除数据------->" + pId);
        BrowseHistoryDao browseHistoryDao = DaoManager.getInstance().getDaoSession().getBrowseHistoryDao();
        // Deletes every row whose projectId equals pId in one statement, without detaching them
        // from the session cache; JS receives true whether or not any row matched.
        browseHistoryDao.queryBuilder().where(BrowseHistoryDao.Properties.ProjectId.eq(pId)).buildDelete().executeDeleteWithoutDetachingEntities();
        // The connection is closed before the callback fires, so JS hears back only after the
        // close.
        DaoManager.getInstance().closeConnection();//关闭数据库
        sqlCallback.invokeAndKeepAlive(true);
    }

    @JSMethod
    public void deleteFirstData(JSCallback callback) {
        sqlCallback = callback;
        System.out.println("------删除数据------->" + "最早的一条");
        BrowseHistoryDao browseHistoryDao = DaoManager.getInstance().getDaoSession().getBrowseHistoryDao();
        // Picks the single row with the smallest Id; on an empty table nothing is deleted and JS
        // still gets true.
        List<BrowseHistory> list = browseHistoryDao.queryBuilder()
                .orderAsc(BrowseHistoryDao.Properties.Id)
                .limit(1)
                .build()
                .list();
        if (list != null && !list.isEmpty()) {
            browseHistoryDao.deleteByKey(list.get(0).getId());
        }
        DaoManager.getInstance().closeConnection();//关闭数据库
        sqlCallback.invokeAndKeepAlive(true);
    }

    @JSMethod
    public void selectDataWithPid(Long projectId, JSCallback callback) {
        sqlCallback = callback;
        BrowseHistoryDao browseHistoryDao = DaoManager.getInstance().getDaoSession().getBrowseHistoryDao();
        // Matching rows go through a JSON string to become a fastjson array; no match sends an
        // empty array.
        List<BrowseHistory> list = browseHistoryDao.queryBuilder().where(BrowseHistoryDao.Properties.ProjectId.eq(projectId)).build().list();
        JSONArray jsonArr = new JSONArray();
        if (list != null && list.size() != 0) {
            String json = JSON.toJSONString(list);
            jsonArr = JSONArray.parseArray(json);
        }
        sqlCallback.invokeAndKeepAlive(jsonArr);
    }

    @JSMethod
    public void updateByPid(String pId, String collectId) {
        BrowseHistoryDao browseHistoryDao = DaoManager.getInstance().getDaoSession().getBrowseHistoryDao();
        QueryBuilder<BrowseHistory> queryBuilder = browseHistoryDao.queryBuilder();
        WhereCondition condition = BrowseHistoryDao.Properties.ProjectId.eq(pId);
        List<BrowseHistory> list = queryBuilder.where(condition).build().list();
        if (list == null || list.size() == 0 ) return;
        for (int i = 0; i < list.size(); i++) {
            BrowseHistory history = list.get(i);
            history.setCollectId(collectId);
        }
        browseHistoryDao.updateInTx(list);
    }

    @JSMethod
    public void readAllData( JSCallback callback) {
        sqlCallback = callback;
        System.out.println("------读取全部数据------->");
        GeneralDaoUtils<BrowseHistory> daoUtils = new GeneralDaoUtils<>(BrowseHistory.class, DaoManager.getInstance().getDaoSession().getBrowseHistoryDao());

        // Loads every row into memory; an empty or null result sends an empty JSON array.
        List<BrowseHistory> browseHistory = daoUtils.queryAll();
        DaoManager.getInstance().closeConnection();//关闭数据库
        JSONArray jsonArr = new JSONArray();
        if (browseHistory != null && browseHistory.size() != 0) {
            String json = JSON.toJSONString(browseHistory);
            jsonArr = JSONArray.parseArray(json);
        }
        sqlCallback.invokeAndKeepAlive(jsonArr);
    }

    @JavascriptInterface
    @JSMethod
    public void countOfData(JSCallback callback) {
        sqlCallback = callback;
        GeneralDaoUtils<BrowseHistory> daoUtils = new GeneralDaoUtils<>(BrowseHistory.class, DaoManager.getInstance().getDaoSession().getBrowseHistoryDao());

        // The count is the size of the fully loaded row list, 0 when the query returns null.
        List<BrowseHistory> browseHistory = daoUtils.queryAll();
        int count = 0;
        if (browseHistory != null) count = browseHistory.size();
        System.out.println("------读取全部数量------->" + count);
        DaoManager.getInstance().closeConnection();//关闭数据库
        sqlCallback.invokeAndKeepAlive(count);
    }
}
