package com.renlevio.util.greendao.utils;

import com.renlevio.util.utils.LogUtil;

import org.greenrobot.greendao.AbstractDao;

import java.util.List;

/**
 * 单表的通用增查。
 */
public class GeneralDaoUtils<T> {
    private final Class<T> entityClass;
    private final AbstractDao<T, ?> dao;

    public GeneralDaoUtils(Class<T> entityClass, AbstractDao<T, ?> dao) {
        this.entityClass = entityClass;
        this.dao = dao;
    }

    /**
     * 插入一条，成功返回 true。
     */
    public boolean insert(T entity) {
        try {
            return dao.insert(entity) != -1;
        } catch (RuntimeException e) {
            LogUtil.e("insert " + entityClass.getSimpleName() + " failed: " + e);
            return false;
        }
    }

    public List<T> queryAll() {
        return dao.loadAll();
    }
}
