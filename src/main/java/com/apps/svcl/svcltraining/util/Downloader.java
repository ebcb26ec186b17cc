/*
 * Runs one download off the main thread. doInBackground creates the folder, streams the URL's body
 * into the named file and turns the outcome into a message. onPostExecute then broadcasts that
 * message on the main thread. Failures never escape the task; they only change the message.
 */
package com.apps.svcl.svcltraining.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Downloads a module's file into <external storage>/SvclDataFolder, then sends one "download-file"
 * local broadcast: "message" is an error text or "Downloaded", "fileName" the saved name.
 */
public class Downloader extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final String url;
    private final String fileName;

    public Downloader(Context context, String url, String fileName) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    protected String doInBackground(Void... voids) {
        File folder = new File(Environment.getExternalStorageDirectory(), "SvclDataFolder");
        folder.mkdirs();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // try-with-resources closes both streams whether the copy finishes or fails partway.
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(folder, fileName))) {
                Utility.copy(in, out);
            }
            return "Downloaded";
        } catch (FileNotFoundException e) {
            return "File not found on Server";
        } catch (UnknownHostException e) {
            return "UnknownHostException";
        } catch (IOException e) {
            return "No response from Server";
        }
    }

    @Override
    protected void onPostExecute(String message) {
        // The file name goes along with the message so the receiver can tell which download
        // finished.
        Intent intent = new Intent("download-file");
        intent.putExtra("message", message);
        intent.putExtra("fileName", fileName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
