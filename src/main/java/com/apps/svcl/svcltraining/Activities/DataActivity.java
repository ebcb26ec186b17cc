/*
 * Lists the training modules of one department, named by the "title" extra, read from the DAO
 * session in ascending ModuleID order. Tapping a row opens a file that is already in
 * SvclDataFolder on external storage. The extension decides how: mp3 and ppt go through an intent
 * with data and MIME type, mp4 goes to VideoActivity, and jpeg opens in a dialog preview. The
 * adapter calls utilityListener for a module. PDF paths go to WebViewActivity; other files are
 * downloaded after the broadcast receiver is registered for "download-file". That receiver shows
 * server or network errors or opens the downloaded file by the same rules, then unregisters
 * itself. onDestroy also unregisters it.
 */
package com.apps.svcl.svcltraining.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.svcl.DataBase.DaoSession;
import com.apps.svcl.DataBase.TrainingModules;
import com.apps.svcl.DataBase.TrainingModulesDao;
import com.apps.svcl.svcltraining.Adapter.ListViewAdapter;
import com.apps.svcl.svcltraining.ImageViewer.ImageLoader;
import com.apps.svcl.svcltraining.util.Downloader;
import com.apps.svcl.svcltraining.util.GlobalContext;
import com.apps.svcl.svcltraining.util.Utility;
import com.apps.svcl.svcltraining.util.UtilityListener;
import com.apps.svcl.svcltraning.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataActivity extends BaseActivity {

    TextView titleTextView;
    DaoSession daoSession;
    ListView dataListView;
    ListViewAdapter listViewAdapter;
    AlertDialog alertDialog;

    /**
     * Set only when a PDF module is opened, holding the module's content path passed to
     * WebViewActivity.
     */
    String service_url;

    /**
     * Replaced in onCreate by the query result; the row click handler indexes this same list, the
     * one handed to the adapter.
     */
    List<TrainingModules> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);

        daoSession = GlobalContext.getDaoSession();

        String title = getIntent().getStringExtra("title");

        titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(title + " Training");

        dataListView = findViewById(R.id.dataListView);

        // Only modules whose ContentDepartment equals the title extra are listed, so a null or
        // unmatched title gives an empty list and the empty view.
        dataList = daoSession.getTrainingModulesDao().queryBuilder()
                .where(TrainingModulesDao.Properties.ContentDepartment.eq(title))
                .orderAsc(TrainingModulesDao.Properties.ModuleID).list();

        listViewAdapter = new ListViewAdapter(this, dataList, utilityListener);

        dataListView.setEmptyView(findViewById(R.id.emptyView));
        dataListView.setAdapter(listViewAdapter);


        // The field is assigned here although utilityListener refers to it earlier in the class.
        // The listener reads it only when invoked, after onCreate has run, so it sees this
        // receiver.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String message = intent.getStringExtra("message");
                String fileName = intent.getStringExtra("fileName");

                // Only these three exact messages are treated as failures; any other message
                // counts as a finished download of fileName.
                if (message.equals("File not found on Server")) {
                    showErrorAlert(message);

                } else if (message.equals("No response from Server")) {
                    showErrorAlert(message);

                } else if (message.equals("UnknownHostException")) {
                    showErrorAlert("No Internet Connection");

                } else {

                    String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SvclDataFolder";
                    // The leading separator is harmless because File joins parent and child into
                    // one path inside SvclDataFolder.
                    String filePath = File.separator + fileName;

                    File file = new File(dirPath, filePath);
                    // Extensions are matched with contains in this order, so a name holding both
                    // ".mp3" and ".jpeg" is opened as audio.
                    if (file.exists() && fileName.contains(".mp3")) {
                        Intent intent1 = new Intent(Intent.ACTION_VIEW);
                        String url = Uri.fromFile(file).toString();
                        // The MIME type is looked up from the extension of the file URI, so the
                        // viewer is picked by type rather than by a named app.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        intent1.setDataAndType(Uri.fromFile(file), mimeType);
                        startActivity(intent1);
                    }
                    else if (file.exists() && fileName.contains(".mp4")) {
                        // VideoActivity gets the folder and the separator-prefixed name
                        // separately; for "intro.mp4" they are the SvclDataFolder path and
                        // "/intro.mp4".
                        String Parent = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SvclDataFolder";
                        String Child = File.separator + fileName;

                        Intent intent1 = new Intent(DataActivity.this, VideoActivity.class);
                        intent1.putExtra("Parent", Parent);
                        intent1.putExtra("Child", Child);
                        startActivity(intent1);

                    }
                    else if (file.exists() && fileName.contains(".jpeg")) {

                        showImagePreview(DataActivity.this, file.getAbsolutePath());

                    } else if (file.exists() && fileName.contains(".ppt")) {
                        // Same type lookup as the audio case, used for the ppt branch.
                        Intent intent1 = new Intent();
                        String url = Uri.fromFile(file).toString();
                        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        intent1.setDataAndType(Uri.fromFile(file), mimeType);
                        startActivity(intent1);
                    } else {
                        showErrorAlert("Unknown Extension" + fileName);
                    }
                }

                // stop listening once the download result has been handled
                LocalBroadcastManager.getInstance(DataActivity.this).unregisterReceiver(broadcastReceiver);
            }
        };
        dataListView.setOnItemClickListener((parent, view, position, id) -> {

            // The file name is the last "/" segment of the content path; "a/b/intro.mp4" gives
            // "intro.mp4", and a path without "/" is used whole.
            String[] fileNameSplit = dataList.get(position).getContentFilePath().split("/");
            String fileName = fileNameSplit[fileNameSplit.length - 1];

            File externalStorageDir = Environment.getExternalStorageDirectory();
            String ExternalStorage = externalStorageDir.getAbsolutePath();
            File folderPath = new File(ExternalStorage + File.separator + "SvclDataFolder");
            File file = new File(folderPath, fileName);

            // Rows only open files already on the device; downloading is started through the
            // adapter's listener instead.
            if (file.exists()) {

                if (file.exists() && fileName.contains(".mp3")) {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    String url = Uri.fromFile(file).toString();
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    intent1.setDataAndType(Uri.fromFile(file), mimeType);
                    startActivity(intent1);
                }
                else if (file.exists() && fileName.contains(".mp4")) {
                    String Parent = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SvclDataFolder";
                    String Child = File.separator + fileName;

                    Intent intent1 = new Intent(DataActivity.this, VideoActivity.class);
                    intent1.putExtra("Parent", Parent);
                    intent1.putExtra("Child", Child);
                    startActivity(intent1);

                } else if (file.exists() && fileName.contains(".jpeg")) {

                    showImagePreview(DataActivity.this, file.getAbsolutePath());

                } else if (file.exists() && fileName.contains(".ppt")) {
                    Intent intent1 = new Intent();
                    String url = Uri.fromFile(file).toString();
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    intent1.setDataAndType(Uri.fromFile(file), mimeType);
                    startActivity(intent1);

                } else {

                    showErrorAlert("Unknown Extension" + fileName);
                }



            } else {
                Utility.showToast(getApplicationContext(),"Download this module first",1500,true);
            }

        });

    }


    public void showErrorAlert(String error) {

        // A new dialog is created on each call and replaces the one held in the field.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(error);
        alertDialog.setMessage("Try again later");

        // The OK button dismisses the dialog held in the field, which is the one just created
        // here.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> alertDialog.dismiss());
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.show();
    }

    /**
     * Created with the instance and called by the adapter with a TrainingModules object, which is
     * cast back here.
     */
    UtilityListener utilityListener = (object) -> {

        TrainingModules modules = (TrainingModules) object;

        String FilePath = modules.getContentFilePath();
        String[] fileNameSplit = FilePath.split("/");
        String fileName = fileNameSplit[fileNameSplit.length - 1];

        // PDFs are not downloaded; their content path is opened as a URL in WebViewActivity.
        if (!fileName.contains(".pdf")) {

            System.out.println("File Extension : " + fileName);
            // The receiver is registered once per download request and removes itself after
            // handling one "download-file" broadcast.
            LocalBroadcastManager.getInstance(DataActivity.this).registerReceiver(
                    DataActivity.this.broadcastReceiver, new IntentFilter("download-file"));
            Downloader downloader = new Downloader(DataActivity.this, FilePath, fileName);
            // The thread-pool executor lets several downloads run at once instead of queueing on
            // AsyncTask's serial executor.
            downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            service_url = modules.getContentFilePath();
            Intent intent = new Intent(DataActivity.this, WebViewActivity.class);
            intent.putExtra("service_url", service_url);
            startActivity(intent);
        }
    };
    /**
     * Assigned in onCreate; stays null until then.
     */
    private BroadcastReceiver broadcastReceiver;

    public void showImagePreview(Context context, String imagePath) {

        ImageView imageView = new ImageView(context);

        // The image is loaded by file path into a view that is not yet attached, then placed in
        // the dialog below.
        new ImageLoader.Builder(context).load(imagePath).build().into(imageView);
        Dialog preview = new Dialog(DataActivity.this);

        preview.requestWindowFeature(Window.FEATURE_NO_TITLE);
        preview.setContentView(R.layout.dialog_layout);

        // A transparent window background lets only the dialog layout's own content show.
        preview.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FrameLayout photo = preview.findViewById(R.id.photo_preview_container);

        // The container is cleared first so only this image is shown in it.
        photo.removeAllViews();
        photo.addView(imageView);
        preview.show();
    }

    @Override
    protected void onDestroy() {
        // a download still running must not hand its result to this finished screen
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the exit animations after the default back handling finishes the activity.
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }


}
