/*
 * Drives JniHelper's calls that are not about accounts or payment against a started GameActivity,
 * then checks what they visibly did. Each test calls JniHelper statically and looks at one of
 * three things: the views inside the activity's content frame (through game() and shown()),
 * Robolectric shadows of system services, toasts and started intents, or the strings that
 * ShadowJniHelper.calls records for callbacks into the native game. Work that runs off the main
 * thread is settled with waitFor from GameTestSupport before anything is asserted. Work that is
 * only posted to the main thread is settled with idle.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.Servers;
import stubs.ShadowJniHelper;

/** The game's other calls: device and app facts, surplus pack, web, video, share and crash notice. */
public class GameCallsTest extends GameTestSupport {

    /**
     * The game's root frame is the first child of android.R.id.content. Web and video views are
     * expected as direct children of this frame, so its child count and child types show what
     * JniHelper attached or removed.
     */
    private FrameLayout game() {
        return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Collects the frame's direct children that are instances of type, in child order, without
     * looking inside nested groups. It calls game() again on every step, so it reflects the
     * hierarchy as it is now. An empty list means no view of that type is attached.
     */
    private <T extends View> List<T> shown(Class<T> type) {
        List<T> views = new ArrayList<T>();
        for (int i = 0; i < game().getChildCount(); i++) {
            if (type.isInstance(game().getChildAt(i))) {
                views.add(type.cast(game().getChildAt(i)));
            }
        }
        return views;
    }

    @Test
    public void theGameReadsDeviceAndAppFacts() {
        // updateVersion takes a string; the whole number "105" becomes the current version code
        // 105. The next test contrasts this with a string that is not a whole number.
        JniHelper.updateVersion("105");
        assertEquals(105, JniHelper.getCurrentVersionCode());
        assertEquals(1, JniHelper.getPlatformVersionCode());
        assertEquals("1.0.0", JniHelper.getPlatformVersionName());
        assertEquals("奇乐", JniHelper.getApplicationName());
        // The diff path is the files directory plus "/diff/", ending in a slash. The surplus-pack
        // test resolves config/version.json under this path.
        assertEquals(activity.getFilesDir() + "/diff/", JniHelper.getDiffResourcePath());

        // GetDeviceMac reads the MAC from the WifiManager's connection info, so the shadow's
        // connection info must be set before the call.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("3c:bd:3e:12:34:56");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("3c:bd:3e:12:34:56", JniHelper.GetDeviceMac());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network makes both checks true. Setting the active network info to
        // null makes both false, so neither check may assume a non-null NetworkInfo.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(JniHelper.isNetworkAvailable());
        assertTrue(JniHelper.isWifiAvailable());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(JniHelper.isNetworkAvailable());
        assertFalse(JniHelper.isWifiAvailable());

        JniHelper.openSDKFacebook();
        JniHelper.openSDKOperat();
        // Each open call reports back to the game with the argument 0, and ShadowJniHelper records
        // that as a call string.
        assertTrue(ShadowJniHelper.calls.contains("isOpenSDKFacebook(0)"));
        assertTrue(ShadowJniHelper.calls.contains("isOpenSDKOperat(0)"));

        // The frame holds exactly one child after gameGC and none after gameStartFinish.
        JniHelper.gameGC();
        assertEquals(1, game().getChildCount());
        JniHelper.gameStartFinish();
        assertEquals(0, game().getChildCount());
    }

    @Test
    public void aVersionThatIsNotAWholeNumberLeavesTheVersion() {
        JniHelper.updateVersion("105");
        // "1.0.6" is not a whole number, so the update is ignored. The code stays at 105 from the
        // first call; it does not fail and is not reset.
        JniHelper.updateVersion("1.0.6");
        assertEquals(105, JniHelper.getCurrentVersionCode());
    }

    @Test
    public void theSurplusPackIsUnzippedIntoTheDiffFolder() throws Exception {
        // Builds a one-entry zip in memory. Servers.surplusPack is the body the download receives,
        // and stopGame sets it back to null.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("config/version.json"));
        out.write("{\"version\":105}".getBytes(StandardCharsets.UTF_8));
        out.close();
        Servers.surplusPack = zip.toByteArray();

        JniHelper.DownloadSurplusPack();
        // The download finishes off the main thread. The game being asked for reloadConfig() marks
        // the end of unzipping, so the file checks wait for it.
        waitFor(() -> ShadowJniHelper.calls.contains("reloadConfig()"));
        File unpacked = new File(JniHelper.getDiffResourcePath(), "config/version.json");
        assertEquals("{\"version\":105}", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
        // The downloaded archive sits in the cache directory as surplus.zip and must be gone once
        // it has been unpacked.
        assertFalse(new File(activity.getCacheDir(), "surplus.zip").exists());
    }

    @Test
    public void aMissingOrBrokenSurplusPackTellsThePlayerAndNotTheGame() throws Exception {
        String failed = activity.getString(R.string.unzip_error_unzipfile_fail);
        // The first failure is checked with surplusPack still null, so no pack is served. The
        // second uses bytes that are not a zip. Both end in the same unzip-failure toast.
        JniHelper.DownloadSurplusPack();
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

        // The toast shadow is reset because the first failure left the same text as the latest
        // toast, which would satisfy the second waitFor at once.
        ShadowToast.reset();
        Servers.surplusPack = "not a zip".getBytes(StandardCharsets.UTF_8);
        JniHelper.DownloadSurplusPack();
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // After a failure the game is never asked to reload its config, and surplus.zip is still
        // removed.
        assertFalse(ShadowJniHelper.calls.contains("reloadConfig()"));
        assertFalse(new File(activity.getCacheDir(), "surplus.zip").exists());
    }

    @Test
    public void theWebViewShowsHtmlAtItsPlaceAndIsReplacedAndRemoved() {
        // A second openWebView replaces the first instead of stacking. Only one WebView remains,
        // holding the second call's HTML. Its x, y, width and height become left margin, top
        // margin, width and height: 30, 40, 500 and 400.
        JniHelper.openWebView("<p>公告一</p>", 10, 20, 300, 200);
        JniHelper.openWebView("<p>公告二</p>", 30, 40, 500, 400);
        List<WebView> webViews = shown(WebView.class);
        assertEquals(1, webViews.size());
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) webViews.get(0).getLayoutParams();
        assertEquals("30 40 500 400", place.leftMargin + " " + place.topMargin + " " + place.width + " " + place.height);
        // The HTML is loaded as data, not as a URL, so the check reads the last
        // loadDataWithBaseURL call.
        assertEquals("<p>公告二</p>", shadowOf(webViews.get(0)).getLastLoadDataWithBaseURL().data);

        JniHelper.removeWebView();
        assertTrue(shown(WebView.class).isEmpty());

        // openURL does not use the web view; it starts an ACTION_VIEW intent that carries the URL
        // as its data.
        JniHelper.openURL("https://www.qile.example/notice");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.qile.example/notice", view.getDataString());
    }

    @Test
    public void aVideoEndsOnCompletionTapOrErrorAndTellsTheGame() {
        // There are three ways a video ends: the completion listener, a full tap and an error.
        // Each removes the VideoView from the frame and reports playVideoCallback() once, which
        // gives three reports in all.
        JniHelper.playVideo("/sdcard/intro.mp4");
        VideoView video = shown(VideoView.class).get(0);
        assertEquals("/sdcard/intro.mp4", shadowOf(video).getVideoPath());
        // The video view is laid out to fill the frame's width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(shown(VideoView.class).isEmpty());
        assertTrue(ShadowJniHelper.calls.contains("playVideoCallback()"));

        JniHelper.playVideo("/sdcard/intro.mp4");
        long now = SystemClock.uptimeMillis();
        // A tap ends the video only on ACTION_UP; after the down event alone the view is still
        // attached.
        shown(VideoView.class).get(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(1, shown(VideoView.class).size());
        shown(VideoView.class).get(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(shown(VideoView.class).isEmpty());

        JniHelper.playVideo("/sdcard/missing.mp4");
        // onError gets what=1 and extra=0. The test checks only that an error closes the video and
        // reports to the game.
        shadowOf(shown(VideoView.class).get(0)).getOnErrorListener().onError(null, 1, 0);
        assertTrue(shown(VideoView.class).isEmpty());
        // Collections.frequency counts duplicate entries, which contains cannot tell apart.
        assertEquals(3, java.util.Collections.frequency(ShadowJniHelper.calls, "playVideoCallback()"));
    }

    @Test
    public void sharingOpensAChooserThenTellsTheGame() {
        // The share is sent as plain text. The title becomes EXTRA_SUBJECT, and EXTRA_TEXT joins
        // the description and the link with one space. The first argument and the image URL are
        // not checked.
        JniHelper.shareGame("g1", "来玩吧", "一起来战斗", "https://www.qile.example/share", "https://www.qile.example/a.png");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("来玩吧", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("一起来战斗 https://www.qile.example/share", send.getStringExtra(Intent.EXTRA_TEXT));
        // The game gets shareGameCallback() right after the chooser starts, with no wait for any
        // result from the chooser.
        assertTrue(ShadowJniHelper.calls.contains("shareGameCallback()"));
    }

    @Test
    public void theCrashNoticeShowsTheDataAndItsButtonEndsTheGame() {
        // The crash text is shown unchanged as the dialog's message. The title and the button text
        // come from string resources.
        JniHelper.KOTCrash("lua error: stack overflow");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.basekot_kotcrash_title), shadowOf(notice).getTitle().toString());
        assertEquals("lua error: stack overflow", shadowOf(notice).getMessage().toString());
        assertEquals(activity.getString(R.string.basekot_kotcrash_bt), notice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Clicking the positive button must both attempt System.exit and finish the activity. idle
        // runs inside the trapped block, so an exit made by work the click posts to the main
        // looper is also caught.
        assertTrue(endsTheGame(() -> {
            notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }));
        assertTrue(activity.isFinishing());
    }
}
