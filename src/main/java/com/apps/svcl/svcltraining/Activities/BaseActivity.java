/*
 * Every activity that extends this class installs a process-wide default uncaught-exception
 * handler in onCreate. The handler prints the crash's stack trace to standard output. If the
 * device reports an internet connection, it also opens a mail chooser filled in with the trace and
 * the staff code. It then passes the crash on to the handler that was in place before. The two
 * static fields are shared by all activities, so that earlier handler is remembered once rather
 * than per screen.
 */
package com.apps.svcl.svcltraining.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.apps.svcl.svcltraining.util.ConnectionDetector;
import com.apps.svcl.svcltraining.util.Utility;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public abstract class BaseActivity extends AppCompatActivity {

    // the handler this class last installed, and the one that was in place before it
    private static Thread.UncaughtExceptionHandler installedHandler, defaultHandler;

    // offers to mail the stack trace of an uncaught crash when online
    private Thread.UncaughtExceptionHandler handleAppCrash = (thread, ex) -> {

        // The trace is rendered into a string so the same text can be printed and used as the mail
        // body.
        final Writer result = new StringWriter();
        final PrintWriter printWriter_message = new PrintWriter(result);
        ex.printStackTrace(printWriter_message);
        String stacktrace = result.toString();
        System.out.println(stacktrace);
        boolean isConnecting = false;

        try {
            // If the detector throws, the device is treated as offline and no mail is offered.
            isConnecting = new ConnectionDetector(BaseActivity.this).isConnectingToInternet();
        } catch (Exception ignored) {
        }

        if (isConnecting) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"crashreports@mailhost.example"});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "SVCl Training Bug Report - " + Utility.GetStaffCode());
            sendIntent.putExtra(Intent.EXTRA_TEXT, stacktrace);
            sendIntent.setType("message/rfc822");

            try {
                startActivity(Intent.createChooser(sendIntent, "Bug Report Mail"));
            } catch (ActivityNotFoundException ex_activity) {
                Toast.makeText(BaseActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
        // hands the crash on to the previous handler, which ends the process
        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, ex);

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a handler this class did not install is saved as the previous one. When a second
        // activity is created, the current handler is the first activity's lambda, and saving it
        // would make crash handlers call each other without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != installedHandler)
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Each new activity replaces the installed handler with its own, so the mail chooser is
        // started from the most recently created activity.
        Thread.setDefaultUncaughtExceptionHandler(installedHandler = handleAppCrash);
    }
}
