/*
 * Builds one AnchorMarkDao and one BrowseHistoryDao for a database, each with its own copy of the
 * master's config and an identity scope of the requested type, and registers them by entity class
 * for the session's generic operations.
 */
package com.renlevio.util.greendao.gen;

import com.renlevio.util.greendao.bean.AnchorMark;
import com.renlevio.util.greendao.bean.BrowseHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of DAOs over one database, in the shape greenDAO's generator gives it.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig anchorMarkDaoConfig;
    private final DaoConfig browseHistoryDaoConfig;

    private final AnchorMarkDao anchorMarkDao;
    private final BrowseHistoryDao browseHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from other sessions created by the
        // same DaoMaster.
        anchorMarkDaoConfig = daoConfigMap.get(AnchorMarkDao.class).clone();
        anchorMarkDaoConfig.initIdentityScope(type);

        browseHistoryDaoConfig = daoConfigMap.get(BrowseHistoryDao.class).clone();
        browseHistoryDaoConfig.initIdentityScope(type);

        // The DAOs are created only after their configs hold an identity scope, since each DAO
        // takes its config at construction.
        anchorMarkDao = new AnchorMarkDao(anchorMarkDaoConfig, this);
        browseHistoryDao = new BrowseHistoryDao(browseHistoryDaoConfig, this);

        registerDao(AnchorMark.class, anchorMarkDao);
        registerDao(BrowseHistory.class, browseHistoryDao);
    }

    public void clear() {
        // Empties both identity caches so later loads read fresh rows; the DAOs themselves stay
        // usable.
        anchorMarkDaoConfig.clearIdentityScope();
        browseHistoryDaoConfig.clearIdentityScope();
    }

    public AnchorMarkDao getAnchorMarkDao() {
        return anchorMarkDao;
    }

    public BrowseHistoryDao getBrowseHistoryDao() {
        return browseHistoryDao;
    }
}
