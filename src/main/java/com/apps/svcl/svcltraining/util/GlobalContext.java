package com.apps.svcl.svcltraining.util;

import android.app.Application;
import android.content.Context;

import com.apps.svcl.DataBase.DaoMaster;
import com.apps.svcl.DataBase.DaoSession;

/**
 * The Application: opens the training database once and hands out the app context and its
 * session to the screens.
 */
public class GlobalContext extends Application {
    /**
     * Both stay null until onCreate runs; Utility's preference helpers read appContext.
     */
    private static Context appContext;
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // One writable database for the whole process, and one session shared by every screen.
        daoSession = new DaoMaster(new DaoMaster.OpenHelper(this, "svcl-training-db").getWritableDb()).newSession();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
