/*
 * Checks what the launcher resolves to before and after a PIN is stored, and that LoginActivity
 * shows its version label. It also checks that the database session from GlobalContext stores a
 * training module and reads it back.
 */
package com.apps.svcl.svcltraining;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.apps.svcl.DataBase.TrainingModules;
import com.apps.svcl.DataBase.TrainingModulesDao;
import com.apps.svcl.svcltraining.Activities.EnterPin;
import com.apps.svcl.svcltraining.Activities.LoginActivity;
import com.apps.svcl.svcltraining.util.GlobalContext;
import com.apps.svcl.svcltraining.util.Utility;
import com.apps.svcl.svcltraning.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher, the first screen and the database that GlobalContext opens. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensRegistrationThenPinLoginOnceAPinIsStored() throws Exception {
        Intent first = launch();
        assertEquals(LoginActivity.class.getName(), first.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, first).setup().get();
        assertEquals("Version - 1.0", ((TextView) login.findViewById(R.id.appVersionTextView)).getText().toString());

        Utility.SaveStaffPIN("1234", app);
        // Storing the PIN alone switches the launcher to EnterPin.
        assertEquals(EnterPin.class.getName(), launch().getComponent().getClassName());

        TrainingModulesDao dao = GlobalContext.getDaoSession().getTrainingModulesDao();
        dao.insert(new TrainingModules(null, 7, 1, "pdf", "Safety", "Basics", "http://x/a.pdf", "2026-01-01", "HR", null, "IT", false));
        // clear() empties the session's identity cache, so the query below reads the row back from
        // the database instead of returning the inserted object.
        GlobalContext.getDaoSession().clear();
        // unique() gives null when no row has ModuleID 7, which would fail here with a
        // NullPointerException.
        assertEquals("Safety", dao.queryBuilder().where(TrainingModulesDao.Properties.ModuleID.eq(7)).unique().getContentTitle());
    }
}
