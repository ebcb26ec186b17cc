package com.apps.svcl.DataBase;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the training database: registers TrainingModulesDao and makes the sessions that hold
 * it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and OpenHelper; a database file stored under a different version
     * number goes through the helper's upgrade path, not onCreate.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TrainingModulesDao.class);
    }

    public DaoSession newSession() {
        // Session identity scope: within one session, loading the same row twice gives back the
        // same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database file, creating the TRAINING_MODULES table the first time.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only when the file is new; false leaves out IF NOT EXISTS, so the table must
            // not already exist.
            TrainingModulesDao.createTable(db, false);
        }
    }
}
