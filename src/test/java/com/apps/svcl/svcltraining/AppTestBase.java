package com.apps.svcl.svcltraining;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.apps.svcl.svcltraining.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

import standin.TrainingServer;

/**
 * Starts the training server's stand-in for each test, where the proxy setting sends the app's
 * requests, and runs the app's background calls on the test thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * NUMBER and IMEI must match the staff added in startServer and the device id set there.
     */
    protected static final String NUMBER = "9876543210";
    protected static final String IMEI = "356938035643809";
    protected static final String API = "http://203.0.113.10/mobile_api/api/";

    @Rule
    public TemporaryFolder files = new TemporaryFolder();
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * AsyncTasks queue here instead of running, until settle or runNext runs them.
     */
    protected final PausedExecutorService background = new PausedExecutorService();
    protected TrainingServer server;

    @Before
    public void startServer() throws IOException {
        // Set before each test builds activities, so their AsyncTasks queue on background.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // getIMEI then returns IMEI, the same id that registerDevice sends to CheckOtp.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
        // Listens on the proxy port the app's requests go to, and serves files from the temporary
        // folder.
        server = new TrainingServer(Integer.getInteger("http.proxyPort"), files.getRoot());
        // S1001 is the staff code the sync is expected to store.
        server.addStaff(NUMBER, "S1001", "Y");
    }

    @After
    public void stopServer() {
        server.stop();
        // Undoes the executor override so the next test starts fresh.
        ShadowPausedAsyncTask.reset();
    }

    /** Runs the queued background calls and the main thread's messages until both are done. */
    protected void settle() {
        // Idle comes first because main-thread work may queue tasks; a finished task posts its
        // result to the main thread, which may queue more. The loop stops when a round runs none.
        do {
            idle();
        } while (background.runAll() > 0);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void offline() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    protected static String alertTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    protected static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Starts the app as Android does, from the package's launch intent; returns what it opened. */
    protected Intent launch() throws Exception {
        // Resolves the launcher from the manifest, so the test follows whichever screen it names.
        Intent launchIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
        return shadowOf(Robolectric.buildActivity(launcher, launchIntent).setup().get()).getNextStartedActivity();
    }

    /** Registers this device for NUMBER on the stand-in, as a completed OTP check leaves it. */
    protected void registerDevice() throws IOException {
        // The same calls a completed OTP check makes, done directly on the test thread.
        Utility.callGetWebService(API + "SendOtp/" + NUMBER + "-" + Utility.app_name);
        String otp = lastOtp();
        Utility.callGetWebService(API + "CheckOtp/" + NUMBER + "/" + otp + "/" + IMEI + "/Maker/Model/15/" + Utility.app_name);
    }

    protected String lastOtp() {
        // Index 1 of the last SMS entry is its text; the regex keeps its lone 6-digit run, as
        // SmsBroadcastReceiver's pattern does.
        String text = server.sms.get(server.sms.size() - 1)[1];
        return text.replaceAll(".*\\b(\\d{6})\\b.*", "$1");
    }
}
