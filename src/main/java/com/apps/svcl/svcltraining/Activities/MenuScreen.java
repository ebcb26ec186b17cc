/*
 * Shows the training menu, which validates the device with a web service and then downloads
 * training content. On create and on refresh, validateUser() calls a remote check with the device
 * IMEI and mobile number. If that check succeeds, it queues getDataFromService(). That method
 * replaces the local TrainingModules table with the downloaded list, shows a count for each of
 * eight departments, and compares the counts with the ones saved last time to mark and blink
 * departments that have new items. Both background tasks share one progress dialog, and tapping a
 * department tile opens DataActivity for that department.
 */
package com.apps.svcl.svcltraining.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.svcl.DataBase.DaoSession;
import com.apps.svcl.DataBase.TrainingModules;
import com.apps.svcl.svcltraining.util.ConnectionDetector;
import com.apps.svcl.svcltraining.util.GlobalContext;
import com.apps.svcl.svcltraining.util.Utility;
import com.apps.svcl.svcltraning.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class MenuScreen extends BaseActivity {


    /**
     * One dialog shared by validateUser() and getDataFromService(); each task shows it in
     * onPreExecute and dismisses it in a finally block, so it is closed whatever happens in
     * onPostExecute.
     */
    private ProgressDialog progressDialog;
    ConnectionDetector connectionDetector;
    /**
     * Reused on every refresh: it is cleared before each parse and then bulk-inserted, so it holds
     * exactly the rows from the latest successful download.
     */
    List<TrainingModules> trainingModulesList = new ArrayList<>();
    DaoSession daoSession;
    TextView titleTextView,
            itListSizeTextView,
            operationsListSizeTextView,
            accountsListSizeTextView,
            hrListSizeTextView,
            circularsListSizeTextView,
            auditListSizeTextView,
            insuranceListSizeTextView,
            communicationListSizeTextView,
            itNewItemTextView,
            operationsNewItemTextView,
            accountsNewItemTextView,
            hrNewItemTextView,
            circularsNewItemTextView,
            auditNewItemTextView,
            insuranceNewItemTextView,
            communicationNewItemTextView;

    /**
     * Per-department item counts from the latest download; reset to zero before each parse and
     * saved afterwards so the next download can detect new items.
     */
    int itDataCount = 0, operationDataCount = 0, accountsDataCount = 0,
            hrDataCount = 0, circularsDataCount = 0, auditDataCount = 0,
            insuranceDataCount = 0, communicationDataCount = 0;

    /**
     * A single Animation instance started on every notification view that has new items, so its
     * started and ended state is shared by all eight views.
     */
    Animation blinkAnimation;
    LinearLayout operationsNotification,
            accountsNotification,
            hrNotification,
            insuranceNotification,
            auditNotification,
            itNotification,
            circularsNotification,
            communicationNotification;


    /**
     * Base address; validateUser() appends the IMEI, the mobile number and Utility.app_name,
     * separated by slashes.
     */
    String validateUser = "http://203.0.113.10/Mobile_Api/api/ValidateUser/";
    String IMEI = "", mobileNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_screen);

        // The DAO session must be ready before getDataFromService() runs, because that method
        // deletes and inserts TrainingModules through it.
        daoSession = GlobalContext.getDaoSession();
        IMEI = Utility.getIMEI(MenuScreen.this);
        // The mobile number is read only here, while the IMEI is read again on every
        // validateUser() call.
        mobileNumber = Utility.GetNumber();

        connectionDetector = new ConnectionDetector(MenuScreen.this);

        titleTextView = findViewById(R.id.titleTextView);
        itListSizeTextView = findViewById(R.id.itListSizeTextView);
        operationsListSizeTextView = findViewById(R.id.operationsListSizeTextView);
        accountsListSizeTextView = findViewById(R.id.accountsListSizeTextView);
        hrListSizeTextView = findViewById(R.id.hrListSizeTextView);
        circularsListSizeTextView = findViewById(R.id.circularsListSizeTextView);
        auditListSizeTextView = findViewById(R.id.auditListSizeTextView);
        insuranceListSizeTextView = findViewById(R.id.insuranceListSizeTextView);
        communicationListSizeTextView = findViewById(R.id.communicationListSizeTextView);
        titleTextView = findViewById(R.id.titleTextView);

        operationsNotification = findViewById(R.id.operationsNotification);
        accountsNotification = findViewById(R.id.accountsNotification);
        hrNotification = findViewById(R.id.hrNotification);
        insuranceNotification = findViewById(R.id.insuranceNotification);
        auditNotification = findViewById(R.id.auditNotification);
        itNotification = findViewById(R.id.itNotification);
        circularsNotification = findViewById(R.id.circularsNotification);
        communicationNotification = findViewById(R.id.communicationNotification);

        itNewItemTextView = findViewById(R.id.itNewItemTextView);
        operationsNewItemTextView = findViewById(R.id.operationsNewItemTextView);
        accountsNewItemTextView = findViewById(R.id.accountsNewItemTextView);
        hrNewItemTextView = findViewById(R.id.hrNewItemTextView);
        circularsNewItemTextView = findViewById(R.id.circularsNewItemTextView);
        auditNewItemTextView = findViewById(R.id.auditNewItemTextView);
        insuranceNewItemTextView = findViewById(R.id.insuranceNewItemTextView);
        communicationNewItemTextView = findViewById(R.id.communicationNewItemTextView);

        titleTextView.setText("Training");
        // The dialog cannot be cancelled, so the user waits until a task's onPostExecute dismisses
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.onBackPressed();
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        // Loaded before validateUser() so that getDataFromService() has an animation to start when
        // it finds new items.
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.tween);

        // Starts the validate-then-download chain each time the activity is created.
        validateUser();
    }

    /**
     * Dispatches on the clicked view's id. The eight department tiles each clear their blink and
     * new-item label and open DataActivity, and the refresh icon re-runs validation.
     */
    public void OnClick(View view) {
        switch (view.getId()) {

            case R.id.itDataLinearLayout:
                // This reads the shared animation's state, not that of this particular tile. So
                // any tile that is tapped while a blink is running clears its own notification and
                // label.
                if (null != blinkAnimation) {
                    if (blinkAnimation.hasStarted() && !blinkAnimation.hasEnded()) {
                        itNotification.clearAnimation();
                        itNewItemTextView.setText("");
                    }
                }
                Intent ITIntent = new Intent(MenuScreen.this, DataActivity.class);
                // The "title" extra uses the same string as the department name counted in
                // getDataFromService().
                ITIntent.putExtra("title", "IT");
                startActivity(ITIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.operationDataLinearLayout:
                if (null != blinkAnimation) {
                    if (blinkAnimation.hasStarted() && !blinkAnimation.hasEnded()) {
                        operationsNotification.clearAnimation();
                        operationsNewItemTextView.setText("");
                    }
                }
                Intent operationsIntent = new Intent(MenuScreen.this, DataActivity.class);
                operationsIntent.putExtra("title", "Operations");
                startActivity(operationsIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.accountsDataLinearLayout:
                if (null != blinkAnimation) {
                    if (blinkAnimation.hasStarted() && !blinkAnimation.hasEnded()) {
                        accountsNotification.clearAnimation();
                        accountsNewItemTextView.setText("");
                    }
                }
                Intent accountIntent = new Intent(MenuScreen.this, DataActivity.class);
                accountIntent.putExtra("title", "Accounts");
                startActivity(accountIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.hrDataLinearLayout:
                if (null != blinkAnimation) {
                    if (blinkAnimation.hasStarted() && !blinkAnimation.hasEnded()) {
                        hrNotification.clearAnimation();
                        hrNewItemTextView.setText("");
                    }
                }
                Intent hrIntent = new Intent(MenuScreen.this, DataActivity.class);
                hrIntent.putExtra("title", "HR");
                startActivity(hrIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.circularsDataLinearLayout:
                if (null != blinkAnimation) {
                    if (blinkAnimation.hasStarted() && !blinkAnimation.hasEnded()) {
                        circularsNotification.clearAnimation();
                        circularsNewItemTextView.setText("");
                    }
                }
                Intent circularsIntent = new Intent(MenuScreen.this, DataActivity.class);
                circularsIntent.putExtra("title", "Circulars");
                startActivity(circularsIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.auditDataLinearLayout:
                if (null != blinkAnimation) {
                    if (blinkAnimation.hasStarted() && !blinkAnimation.hasEnded()) {
                        auditNotification.clearAnimation();
                        auditNewItemTextView.setText("");
                    }
                }
                Intent auditIntent = new Intent(MenuScreen.this, DataActivity.class);
                auditIntent.putExtra("title", "Audit");
                startActivity(auditIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.insuranceDataLinearLayout:
                if (null != blinkAnimation) {
                    if (blinkAnimation.hasStarted() && !blinkAnimation.hasEnded()) {
                        insuranceNotification.clearAnimation();
                        insuranceNewItemTextView.setText("");
                    }
                }
                Intent insuranceIntent = new Intent(MenuScreen.this, DataActivity.class);
                insuranceIntent.putExtra("title", "Insurance");
                startActivity(insuranceIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.communicationDataLinearLayout:
                if (null != blinkAnimation) {
                    if (blinkAnimation.hasStarted() && !blinkAnimation.hasEnded()) {
                        communicationNotification.clearAnimation();
                        communicationNewItemTextView.setText("");
                    }
                }
                Intent communicationIntent = new Intent(MenuScreen.this, DataActivity.class);
                communicationIntent.putExtra("title", "Communication");
                startActivity(communicationIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            // Refresh always goes through validateUser(), so every manual refresh revalidates the
            // device before downloading again.
            case R.id.refreshDataImageView:
                boolean isConnected = false;
                // Any exception from the connectivity check leaves isConnected false, so the user
                // sees the no-connection alert instead of a request.
                try {
                    isConnected = connectionDetector.isConnectingToInternet();
                } catch (Exception ignored) {

                }
                if (!isConnected) {
                    Utility.alert(MenuScreen.this, "No Internet connection", "Please Try again later");
                } else {
                    validateUser();
                }
                break;

        }
    }

    /**
     * Downloads all training content, rebuilds the local table and the per-department counts, and
     * then flags departments whose count grew since the last save. It runs only from the post
     * queued by validateUser() on success.
     */
    @SuppressLint("StaticFieldLeak")
    public void getDataFromService() {
        Utility.CallInBack callInBack = new Utility.CallInBack() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... urls) {
                // Null stays the result if the call throws. The JSONObject constructor then fails
                // in onPostExecute, and the general catch shows the no-response alert.
                String response = null;
                try {
                    response = Utility.callGetWebService_forUserVerify("http://203.0.113.10/TrainingApi/Api/MContent");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // The response must be an object with an "Error/Success" array whose first
                    // element has a "Status" field; a missing key throws JSONException, which goes
                    // to the outer catch.
                    JSONObject jObj = new JSONObject(result);
                    JSONArray jsonArray1 = jObj.getJSONArray("Error/Success");
                    String responseStr = jsonArray1.getJSONObject(0).get("Status").toString();
                    // On any status other than Success, nothing is deleted or counted, so the
                    // previous local data and on-screen counts stay as they were.
                    if (responseStr.equals("Success")) {
                        // The local table is emptied only after a successful status, and refilled
                        // by insertInTx below.
                        daoSession.getTrainingModulesDao().deleteAll();
                        trainingModulesList.clear();
                        // Counts restart from zero so that a refresh does not add onto the
                        // previous download's totals.
                        itDataCount = 0;
                        operationDataCount = 0;
                        accountsDataCount = 0;
                        hrDataCount = 0;
                        circularsDataCount = 0;
                        auditDataCount = 0;
                        insuranceDataCount = 0;
                        communicationDataCount = 0;
                        JSONArray mContentJSONArray = jObj.getJSONArray("Mcontent");
                        // Each element is parsed on its own; an element that throws JSONException
                        // or ClassCastException is skipped and neither stored nor counted, while
                        // the rest continue.
                        for (int i = 0; i < mContentJSONArray.length(); i++) {
                            try {
                                JSONObject jsonObject = mContentJSONArray.getJSONObject(i);
                                TrainingModules modules = new TrainingModules();
                                // The cast throws ClassCastException if ContentType or
                                // ContentDepartment is present but not a string, which skips just
                                // this element.
                                String contentType = (String) jsonObject.get("ContentType");
                                String contentDepartment = (String) jsonObject.get("ContentDepartment");
                                modules.setModuleID(jsonObject.getInt("ID"));
                                modules.setContentType(contentType);
                                modules.setContentTitle(jsonObject.getString("ContentTitle"));
                                modules.setContentDescription(jsonObject.getString("ContentDescription"));
                                modules.setContentFilePath(jsonObject.getString("ContentFilePath"));
                                modules.setContentUploadDate(jsonObject.getString("ContentUploadDate"));
                                modules.setContentUploadBy(jsonObject.getString("ContentUploadBy"));
                                modules.setContentDepartment(contentDepartment);
                                modules.setLocked(false);
                                // Trimmed before matching, so " pdf " maps to 1. A type other than
                                // the five listed leaves dataType unset.
                                String cleanContentString = contentType.trim();
                                if (cleanContentString.equals("pdf"))
                                    modules.setDataType(1);
                                else if (cleanContentString.equals("mp3"))
                                    modules.setDataType(2);
                                else if (cleanContentString.equals("mp4"))
                                    modules.setDataType(3);
                                else if (cleanContentString.equals("jpeg"))
                                    modules.setDataType(4);
                                else if (cleanContentString.equals("pptx"))
                                    modules.setDataType(5);

                                // Added before the department check, so an item with an unlisted
                                // department is still stored locally but adds to no count.
                                trainingModulesList.add(modules);
                                // Matching is exact and case-sensitive: "it" or "IT " adds to no
                                // count.
                                if (contentDepartment.equals("IT")) {
                                    itDataCount = itDataCount + 1;
                                } else if (contentDepartment.equals("Operations")) {
                                    operationDataCount = operationDataCount + 1;
                                } else if (contentDepartment.equals("Accounts")) {
                                    accountsDataCount = accountsDataCount + 1;
                                } else if (contentDepartment.equals("HR")) {
                                    hrDataCount = hrDataCount + 1;
                                } else if (contentDepartment.equals("Circulars")) {
                                    circularsDataCount = circularsDataCount + 1;
                                } else if (contentDepartment.equals("Audit")) {
                                    auditDataCount = auditDataCount + 1;
                                } else if (contentDepartment.equals("Insurance")) {
                                    insuranceDataCount = insuranceDataCount + 1;
                                } else if (contentDepartment.equals("Communication")) {
                                    communicationDataCount = communicationDataCount + 1;
                                }

                                // All eight labels are rewritten after every element, so the
                                // screen ends on the final totals. If the array is empty, the
                                // labels keep whatever they showed before.
                                itListSizeTextView.setText("" + itDataCount);
                                operationsListSizeTextView.setText("" + operationDataCount);
                                accountsListSizeTextView.setText("" + accountsDataCount);
                                hrListSizeTextView.setText("" + hrDataCount);
                                circularsListSizeTextView.setText("" + circularsDataCount);
                                auditListSizeTextView.setText("" + auditDataCount);
                                insuranceListSizeTextView.setText("" + insuranceDataCount);
                                communicationListSizeTextView.setText("" + communicationDataCount);

                            } catch (JSONException | ClassCastException e) {
                                e.printStackTrace();
                            }
                        }
                        // One transaction for the whole list, run after the loop so that only
                        // fully parsed items are written.
                        daoSession.getTrainingModulesDao().insertInTx(trainingModulesList);

                        // The saved counts come back in the order written by SaveCheckNewItems
                        // below: operations, accounts, hr, insurance, audit, it, circulars,
                        // communication. Index i must keep matching that order.
                        String storedCounts[] = Utility.GetCheckNewItems("checkNewItems", MenuScreen.this);
                        // Only the saved indexes are compared: with three saved values, only
                        // operations, accounts and hr can be flagged. An empty result flags
                        // nothing.
                        if (storedCounts.length > 0) {
                            for (int i = 0; i < storedCounts.length; i++) {
                                if (i == 0) {
                                    // A value that is not an integer throws NumberFormatException,
                                    // which reaches the outer catch and shows the no-response
                                    // alert after the table has already been rewritten.
                                    int storedCount = Integer.valueOf(storedCounts[0]);
                                    int liveCount = operationDataCount;
                                    // Only an increase is flagged. For example, saved 3 and live 5
                                    // shows "2 New / " and starts the blink, while a drop or an
                                    // equal count shows nothing.
                                    if (liveCount > storedCount) {
                                        operationsNewItemTextView.setText((liveCount - storedCount) + " New / ");
                                        operationsNotification.startAnimation(blinkAnimation);
                                    }
                                }
                                if (i == 1) {
                                    int storedCount = Integer.valueOf(storedCounts[1]);
                                    int liveCount = accountsDataCount;
                                    if (liveCount > storedCount) {
                                        accountsNewItemTextView.setText((liveCount - storedCount) + " new / ");
                                        accountsNotification.startAnimation(blinkAnimation);
                                    }
                                }
                                if (i == 2) {
                                    int storedCount = Integer.valueOf(storedCounts[2]);
                                    int liveCount = hrDataCount;
                                    if (liveCount > storedCount) {
                                        hrNewItemTextView.setText((liveCount - storedCount) + " new / ");
                                        hrNotification.startAnimation(blinkAnimation);
                                    }
                                }
                                if (i == 3) {
                                    int storedCount = Integer.valueOf(storedCounts[3]);
                                    int liveCount = insuranceDataCount;
                                    if (liveCount > storedCount) {
                                        insuranceNewItemTextView.setText((liveCount - storedCount) + " new / ");
                                        insuranceNotification.startAnimation(blinkAnimation);
                                    }
                                }
                                if (i == 4) {
                                    int storedCount = Integer.valueOf(storedCounts[4]);
                                    int liveCount = auditDataCount;
                                    if (liveCount > storedCount) {
                                        auditNewItemTextView.setText((liveCount - storedCount) + " new / ");
                                        auditNotification.startAnimation(blinkAnimation);
                                    }
                                }
                                if (i == 5) {
                                    int storedCount = Integer.valueOf(storedCounts[5]);
                                    int liveCount = itDataCount;
                                    if (liveCount > storedCount) {
                                        itNewItemTextView.setText((liveCount - storedCount) + " new / ");
                                        itNotification.startAnimation(blinkAnimation);
                                    }
                                }
                                if (i == 6) {
                                    int storedCount = Integer.valueOf(storedCounts[6]);
                                    int liveCount = circularsDataCount;
                                    if (liveCount > storedCount) {
                                        circularsNewItemTextView.setText((liveCount - storedCount) + " new / ");
                                        circularsNotification.startAnimation(blinkAnimation);
                                    }
                                }
                                if (i == 7) {
                                    int storedCount = Integer.valueOf(storedCounts[7]);
                                    int liveCount = communicationDataCount;
                                    if (liveCount > storedCount) {
                                        communicationNewItemTextView.setText((liveCount - storedCount) + " new / ");
                                        communicationNotification.startAnimation(blinkAnimation);
                                    }
                                }
                            }
                        }
                        // The live counts are saved in the same order that the loop above reads
                        // them, so the next download compares against this one.
                        Utility.SaveCheckNewItems(new String[]{"" + operationDataCount, "" + accountsDataCount, "" + hrDataCount,
                                "" + insuranceDataCount, "" + auditDataCount, "" + itDataCount, "" + circularsDataCount,
                                "" + communicationDataCount}, "checkNewItems", MenuScreen.this);
                    }
                } catch (Exception e) {
                    // Any failure in parsing, including a null response, shows this alert. Its OK
                    // button finishes the activity.
                    AlertDialog alertDialog = new AlertDialog.Builder(MenuScreen.this).create();
                    alertDialog.setTitle("No response from server");
                    alertDialog.setMessage("Try again later");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            (dialog, which) -> finish());
                    alertDialog.show();
                    e.printStackTrace();
                } finally {
                    // Runs after success or failure, so the shared dialog never stays on screen
                    // after this task.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        };
        //noinspection unchecked
        callInBack.execute();
    }

    /**
     * Checks the device with the server and branches on the returned status: on Success it stores
     * the staff code if needed and then queues the download, and on Failure it blocks with an
     * alert that closes the activity.
     */
    public void validateUser() {
        // Read again on each call, so the request uses the current value rather than only the one
        // read in onCreate.
        IMEI = Utility.getIMEI(MenuScreen.this);
        Utility.CallInBack callInBack = new Utility.CallInBack() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... urls) {
                // The result starts empty, so a failed call returns "", which fails JSONArray
                // parsing and shows the server-error alert.
                String response = "";
                try {
                    response = Utility.callGetWebService(validateUser + IMEI + "/" + mobileNumber+"/"+Utility.app_name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // The response must be a JSON array whose first object carries "Status", and
                    // "StaffCode" on success.
                    JSONArray jArray = new JSONArray(result);
                    JSONObject jsonObject1 = jArray.getJSONObject(0);
                    // A status other than Success or Failure matches no branch: the dialog is
                    // dismissed and nothing else happens, so no download starts.
                    String status = (String) jsonObject1.get("Status");
                    System.out.println("Status : " + status);
                    if (status.equals("Success")) {
                        String staffCode = (String) jsonObject1.get("StaffCode");
                        System.out.println("StaffCode : " + staffCode);
                        // The staff code is saved only while the stored value equals this literal;
                        // otherwise the stored code is left unchanged.
                        if (Utility.GetStaffCode().equals("000000")) {
                            Utility.SaveStaffCode(staffCode);
                        }
                        // started once the finally below has dismissed this call's progress dialog
                        getWindow().getDecorView().post(MenuScreen.this::getDataFromService);
                    } else if (status.equals("Failure")) {
                        // The dialog cannot be cancelled, so the only way out is OK, which
                        // finishes the activity.
                        AlertDialog alertDialog = new AlertDialog.Builder(MenuScreen.this).create();
                        alertDialog.setTitle("Unauthorized Access");
                        alertDialog.setMessage("Please contact Administrator");
                        alertDialog.setCancelable(false);
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                (dialog, which) -> finish());
                        alertDialog.show();
                    }
                } catch (JSONException e) {
                    // Covers an empty or malformed response; unlike the Failure branch, the
                    // activity stays open and the user can refresh.
                    Utility.alert(MenuScreen.this, "Server Error Occurred", "Please contact IT Support");
                    e.printStackTrace();
                } finally {
                    // This dismiss runs before the download posted above, which shows the same
                    // dialog again in its own onPreExecute.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        };
        //noinspection unchecked
        callInBack.execute();
    }

    /**
     * Replaces the default back behaviour with a confirm dialog: super is not called, so back
     * closes the activity only through the confirm button.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(MenuScreen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_layout);
        Window window = dialog.getWindow();
        // A transparent window background lets the logout layout's own shape show without the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView confirmTextView = dialog.findViewById(R.id.confirmTextView);
        TextView cancelTextView = dialog.findViewById(R.id.cancelTextView);
        // The activity is finished before the dialog is dismissed. The enter/exit transition
        // replaces the default finish animation.
        confirmTextView.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        // Cancel only closes the dialog and leaves the menu as it was.
        cancelTextView.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
