package com.renlevio.util.greendao.utils;

import com.renlevio.ViewUtils;
import com.renlevio.util.greendao.gen.DaoMaster;
import com.renlevio.util.greendao.gen.DaoSession;

/**
 * 数据库连接管理：首次使用时打开，closeConnection 后再次使用会重新打开。
 */
public class DaoManager {
    private static final String DB_NAME = "renlevio.db";
    private static final DaoManager instance = new DaoManager();

    private DaoMaster.DevOpenHelper helper;
    private DaoSession daoSession;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        return instance;
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            helper = new DaoMaster.DevOpenHelper(ViewUtils.getApplicationContext(), DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }

    /**
     * 关闭数据库并丢弃会话缓存。
     */
    public synchronized void closeConnection() {
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
