/*
 * Drives the menu and department screens against the TrainingServer that AppTestBase starts. The
 * tests check what a sync stores, how tiles count and flag new modules, and what each row control
 * does for pdf, video, audio, image, slide, unknown and missing files. Background calls run only
 * when settle is called, so results appear after it. One test uses runNext and idle instead, to
 * stop between calls and change the server.
 */
package com.apps.svcl.svcltraining;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.apps.svcl.DataBase.TrainingModules;
import com.apps.svcl.svcltraining.Activities.DataActivity;
import com.apps.svcl.svcltraining.Activities.MenuScreen;
import com.apps.svcl.svcltraining.Activities.VideoActivity;
import com.apps.svcl.svcltraining.Activities.WebViewActivity;
import com.apps.svcl.svcltraining.util.GlobalContext;
import com.apps.svcl.svcltraining.util.Utility;
import com.apps.svcl.svcltraning.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/** Syncing the modules, listing, downloading and opening them, and logging out. */
public class ContentTest extends AppTestBase {
    /**
     * The menu left by the last syncMenu call, or assigned directly in a test.
     */
    private MenuScreen menu;

    @Before
    public void serveModules() throws IOException {
        // Policy, id 2, is added before Intro, id 1, yet the listing test expects Intro first. The
        // eight modules split into IT 2, HR 5, Operations 1 and Audit none.
        server.addModule(2, "IT", "pdf", "Policy", "Read online", "2026-01-02", "IT Cell", "policy.pdf");
        server.addModule(1, "IT", "mp4", "Intro", "Welcome video", "2026-01-01", "IT Cell", "intro.mp4");
        server.addModule(3, "HR", "mp3", "Welcome", "Audio", "2026-01-03", "HR Cell", "welcome.mp3");
        server.addModule(4, "HR", "jpeg", "Chart", "Org chart", "2026-01-04", "HR Cell", "chart.jpeg");
        server.addModule(5, "HR", "pptx", "Deck", "Slides", "2026-01-05", "HR Cell", "deck.pptx");
        server.addModule(6, "HR", "txt", "Notes", "Plain text", "2026-01-06", "HR Cell", "notes.txt");
        // lost.mp3 gets no file below, so its download fails on the server.
        server.addModule(7, "HR", "mp3", "Lost", "Not on the server", "2026-01-07", "HR Cell", "lost.mp3");
        server.addModule(8, "Operations", "pdf", "Cash", "Handling cash", "2026-01-08", "Ops Cell", "cash.pdf");
        // The pdf files are not written because pdf rows open online. Each written file holds its
        // own name, so byte comparisons tell the files apart.
        for (String file : new String[]{"intro.mp4", "welcome.mp3", "chart.jpeg", "deck.pptx", "notes.txt"})
            Files.write(new File(files.getRoot(), file).toPath(), ("content of " + file).getBytes());
    }

    @Test
    public void syncStoresTheServedModulesAndCountsThem() throws IOException {
        syncMenu();
        List<TrainingModules> stored = GlobalContext.getDaoSession().getTrainingModulesDao().loadAll();
        assertEquals(8, stored.size());
        // S1001 is the staff code AppTestBase gives NUMBER, so the sync takes it from the server's
        // staff record.
        assertEquals("S1001", Utility.GetStaffCode());
        assertEquals("2", text(menu, R.id.itListSizeTextView));
        assertEquals("5", text(menu, R.id.hrListSizeTextView));
        assertEquals("1", text(menu, R.id.operationsListSizeTextView));
        // A first sync flags no department as new.
        assertEquals("", text(menu, R.id.hrNewItemTextView));
    }

    @Test
    public void laterSyncFlagsDepartmentsWithNewModules() throws IOException {
        syncMenu();
        server.addModule(9, "Operations", "pdf", "Vault", "Vault rules", "2026-02-01", "Ops Cell", "vault.pdf");
        server.addModule(10, "HR", "pdf", "Leave", "Leave rules", "2026-02-02", "HR Cell", "leave.pdf");
        server.addModule(11, "HR", "pdf", "Travel", "Travel rules", "2026-02-03", "HR Cell", "travel.pdf");
        // The refresh control runs the sync again on the same screen, and settle completes it.
        menu.findViewById(R.id.refreshDataImageView).performClick();
        settle();
        // Operations gained one module and HR two; each label is matched exactly as the menu
        // writes it.
        assertEquals("1 New / ", text(menu, R.id.operationsNewItemTextView));
        assertEquals("2 new / ", text(menu, R.id.hrNewItemTextView));
        // The notification animation is set only on departments that gained modules, so IT's stays
        // null.
        assertNotNull(menu.findViewById(R.id.hrNotification).getAnimation());
        assertEquals("", text(menu, R.id.itNewItemTextView));
        assertNull(menu.findViewById(R.id.itNotification).getAnimation());
        // 11 is the 8 from the first sync plus the 3 added, so the second sync adds to the table
        // without duplicating rows.
        assertEquals(11, GlobalContext.getDaoSession().getTrainingModulesDao().count());
    }

    @Test
    public void syncShowsRefusalNoReplyAndOffline() throws IOException {
        // The number is saved, but the device was never registered, so the server refuses the
        // sync.
        Utility.SaveNumber(NUMBER);
        Robolectric.buildActivity(MenuScreen.class).setup();
        settle();
        assertEquals("Unauthorized Access", alertTitle());

        registerDevice();
        menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
        // Only the first queued background call runs and its result is delivered. Stopping the
        // server then makes the call that follows fail, and the menu reports that as no response.
        background.runNext();
        idle();
        server.stop();
        settle();
        assertEquals("No response from server", alertTitle());

        // offline clears the active network, so the refresh is refused before any request; the
        // alert is checked with no settle.
        offline();
        menu.findViewById(R.id.refreshDataImageView).performClick();
        assertEquals("No Internet connection", alertTitle());
    }

    @Test
    public void departmentTileListsItsModulesInModuleOrder() throws IOException {
        DataActivity it = openDepartment(R.id.itDataLinearLayout);
        assertEquals("IT Training", text(it, R.id.titleTextView));
        ListView list = it.findViewById(R.id.dataListView);
        // Only IT's two modules are listed, out of the eight stored.
        assertEquals(2, list.getAdapter().getCount());
        // Intro (id 1) comes first even though Policy (id 2) was added first.
        assertEquals("Intro", ((TrainingModules) list.getAdapter().getItem(0)).getContentTitle());
        assertEquals(View.GONE, it.findViewById(R.id.emptyView).getVisibility());

        // Audit has no modules, so its list is empty and the empty view shows.
        menu.findViewById(R.id.auditDataLinearLayout).performClick();
        Activity audit = Robolectric.buildActivity(DataActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        assertEquals("Audit Training", text(audit, R.id.titleTextView));
        assertEquals(View.VISIBLE, audit.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void downloadedAudioIsSavedAndPlayed() throws IOException {
        // Row 0 of HR is welcome.mp3, id 3, the lowest HR id.
        Intent play = download(openDepartment(R.id.hrDataLinearLayout), 0);
        File saved = new File(Environment.getExternalStorageDirectory(), "SvclDataFolder/welcome.mp3");
        // The saved file must match what the server served, byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(files.getRoot(), "welcome.mp3").toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Audio opens as a view intent on the saved file's file URI.
        assertEquals(Uri.fromFile(saved), play.getData());
    }

    @Test
    public void pdfModuleOpensOnline() throws IOException {
        DataActivity it = openDepartment(R.id.itDataLinearLayout);
        // Row 1 of IT is Policy, the pdf, and its control starts WebViewActivity with the server
        // URL of policy.pdf.
        Intent web = download(it, 1);
        assertTrue(web.getStringExtra("service_url").endsWith("/policy.pdf"));
        // WebViewActivity sets its WebView straight as the content, so it is the content frame's
        // only child.
        WebView webView = (WebView) ((ViewGroup) Robolectric.buildActivity(WebViewActivity.class, web).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(web.getStringExtra("service_url"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void downloadedVideoPlaysFromItsFile() throws IOException {
        // Row 0 of IT is Intro, the mp4, which starts VideoActivity once downloaded.
        Intent video = download(openDepartment(R.id.itDataLinearLayout), 0);
        assertStarted(VideoActivity.class, video);
        VideoView videoView = (VideoView) ((ViewGroup) Robolectric.buildActivity(VideoActivity.class, video).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        // Folder plus name is the same path VideoActivity joins from its two extras.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SvclDataFolder/intro.mp4").getPath(),
                shadowOf(videoView).getVideoPath());
        assertTrue(new File(shadowOf(videoView).getVideoPath()).exists());
    }

    @Test
    public void tappingARowOpensItOnlyOnceDownloaded() throws IOException {
        DataActivity hr = openDepartment(R.id.hrDataLinearLayout);
        // A tap on the row itself, not on its control, refuses a module that is not yet on the
        // device.
        tap(hr, 0);
        assertEquals("Download this module first", ShadowToast.getTextOfLatestToast());
        download(hr, 0);
        tap(hr, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(hr).getNextStartedActivity().getAction());
    }

    @Test
    public void leavingTheListDropsTheResultOfARunningDownload() throws IOException {
        syncMenu();
        menu.findViewById(R.id.hrDataLinearLayout).performClick();
        ActivityController<DataActivity> hr = Robolectric.buildActivity(DataActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        ListView list = hr.get().findViewById(R.id.dataListView);
        // This only queues the download of welcome.mp3; nothing runs until settle.
        list.getAdapter().getView(0, null, list).findViewById(R.id.downloadTextView).performClick();
        // The screen is destroyed while the download is still queued.
        hr.pause().stop().destroy();
        settle();
        // The file is still saved after the screen is gone.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SvclDataFolder/welcome.mp3").exists());
        // No activity is started from the destroyed screen.
        assertNull(shadowOf(hr.get()).getNextStartedActivity());
    }

    @Test
    public void otherFileTypesOpenByExtensionAndDownloadErrorsAreShown() throws IOException {
        DataActivity hr = openDepartment(R.id.hrDataLinearLayout);
        // Row 1 of HR is Chart, the jpeg. It opens in a dialog instead of an activity, so nothing
        // is started.
        assertNull(download(hr, 1));
        // The dialog's preview container holds the image view as its first child, and that view
        // has been given a drawable.
        ImageView image = (ImageView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.photo_preview_container)).getChildAt(0);
        assertNotNull(image.getDrawable());
        // Deck, the pptx, opens by its extension as a view intent on the saved file.
        Intent slides = download(hr, 2);
        assertTrue(slides.getData().getPath().endsWith("SvclDataFolder/deck.pptx"));
        // notes.txt starts nothing. Its alert title is the fixed text joined to the file name with
        // no space.
        assertNull(download(hr, 3));
        assertEquals("Unknown Extensionnotes.txt", alertTitle());
        // Row 4 is Lost, whose file was never written, so the server answers not found.
        download(hr, 4);
        assertEquals("File not found on Server", alertTitle());
        // With the server stopped, downloading row 0 again cannot connect, which shows as no
        // response.
        server.stop();
        download(hr, 0);
        assertEquals("No response from Server", alertTitle());
    }

    @Test
    public void backAsksBeforeLoggingOut() throws IOException {
        syncMenu();
        // Back opens a confirmation dialog instead of finishing the menu.
        menu.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and leaves the menu running.
        dialog.findViewById(R.id.cancelTextView).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        // Only confirming finishes the menu.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTextView).performClick();
        assertTrue(menu.isFinishing());
    }

    /**
     * Registers the device and saves the number first, because a sync without them is refused.
     * settle then finishes the sync the menu starts on creation.
     */
    private void syncMenu() throws IOException {
        registerDevice();
        Utility.SaveNumber(NUMBER);
        menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
        settle();
    }

    /**
     * After a sync, clicks the given tile and builds the DataActivity from the intent that click
     * started.
     */
    private DataActivity openDepartment(int tile) throws IOException {
        syncMenu();
        menu.findViewById(tile).performClick();
        return Robolectric.buildActivity(DataActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** Clicks the control of a row; returns what that started. */
    private Intent download(DataActivity data, int position) {
        ListView list = data.findViewById(R.id.dataListView);
        // getView builds a fresh row for the position, so its control carries the same listener a
        // shown row would.
        list.getAdapter().getView(position, null, list).findViewById(R.id.downloadTextView).performClick();
        // settle lets the download finish and its result reach the screen before the started
        // intent is read.
        settle();
        // Null when nothing started, as for the image dialog or an alert.
        return shadowOf(data).getNextStartedActivity();
    }

    private static void tap(DataActivity data, int position) {
        ListView list = data.findViewById(R.id.dataListView);
        // performItemClick reaches the ListView's item listener, unlike the control click in
        // download.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
