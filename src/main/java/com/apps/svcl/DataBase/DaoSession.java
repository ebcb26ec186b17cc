/*
 * Builds a greenDAO session holding one DAO: the constructor clones that DAO's shared config,
 * gives the clone its own identity scope, binds a new TrainingModulesDao to this session and
 * registers it under TrainingModules.
 */
package com.apps.svcl.DataBase;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session holding the DAO for the training modules table.
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig trainingModulesDaoConfig;

    private final TrainingModulesDao trainingModulesDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity cache stays separate from other sessions
        // made from the same map; a map without this entry makes clone() throw
        // NullPointerException.
        trainingModulesDaoConfig = daoConfigMap.get(TrainingModulesDao.class).clone();
        trainingModulesDaoConfig.initIdentityScope(type);

        trainingModulesDao = new TrainingModulesDao(trainingModulesDaoConfig, this);

        registerDao(TrainingModules.class, trainingModulesDao);
    }
    
    /**
     * Empties only the cached entity objects; table rows are untouched.
     */
    public void clear() {
        trainingModulesDaoConfig.clearIdentityScope();
    }

    public TrainingModulesDao getTrainingModulesDao() {
        return trainingModulesDao;
    }

}
