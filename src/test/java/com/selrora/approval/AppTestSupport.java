/*
 * Base class for the app's Robolectric tests. Before each test it starts an ApprovalServer, clears
 * the URL log and writes the BizPref settings, all pointing at that server; after each test it
 * stops the server. Helpers let a test open MainApprovalActivity on a page, call a page's
 * JavaScript bridge, read the values the server keeps and read the badge count. Other helpers wait
 * on the main looper until replies from ComTran's background requests have been handled.
 */
package com.selrora.approval;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.selrora.approval.comm.pref.BizPref;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import stub.server.ApprovalServer;

/**
 * Starts the stand-in server for each test and points the app's settings at it, as Introduce
 * leaves them after the MG data of site A_BA_G_1.
 */
public abstract class AppTestSupport {
    protected ApprovalServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new ApprovalServer(0, "stubs/server-data.json");
        // URLS is static and would otherwise carry URLs over from the previous test.
        LoadedUrls.URLS.clear();
        app = RuntimeEnvironment.getApplication();
        BizPref.Config.setMgUrl(app, server.base() + "/MgGate?master_id=A_BA_G_1");
        BizPref.Config.setPushUrl(app, server.base() + "/push");
        BizPref.Config.setBizUrl(app, server.base() + "/approval");
        BizPref.Config.setPortalId(app, "PTL_APPR");
        BizPref.Config.setChannelId(app, "CH_MOBILE");
        BizPref.Config.setMemberUrl(app, server.base() + "/member?MODE=CERT");
        BizPref.Config.setMemberUrl2(app, server.base() + "/member?MODE=CNTS");
        // The find-password URL is empty, so tests can check the missing-link alert.
        BizPref.Config.setMenuInfo(app, "[{\"c_member_url\":\"" + server.base() + "/member?MODE=JOIN\","
                + "\"c_forget_id_url\":\"" + server.base() + "/member?MODE=FIND_ID\",\"c_forget_pw_url\":\"\"}]");
    }

    protected org.robolectric.android.controller.ActivityController<MainApprovalActivity> main(String page) {
        // This only builds the controller and the caller decides when to create it. For example,
        // page "list.act" gives the biz URL followed by /list.act.
        Intent intent = new Intent(app, MainApprovalActivity.class).putExtra("URL", BizPref.Config.getBizUrl(app) + "/" + page);
        return org.robolectric.Robolectric.buildActivity(MainApprovalActivity.class, intent);
    }

    protected static android.webkit.WebView webView(android.app.Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    /** Calls a page bridge method (window.name.method(json)) as the page's script would. */
    protected static void bridge(android.webkit.WebView webView, String name, String method, String json) throws Exception {
        Object target = shadowOf(webView).getJavascriptInterface(name);
        // The method is found by name with one String parameter and made accessible, because the
        // bridge object's class may not be public. The looper is then idled, so work the method
        // posts has run before the test checks anything.
        java.lang.reflect.Method call = target.getClass().getMethod(method, String.class);
        call.setAccessible(true);
        call.invoke(target, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A value the server keeps for a user. */
    protected String stored(String user, String key) {
        try {
            return server.user(user).optString(key);
        } catch (Exception e) {
            // Lookup errors become an AssertionError, so the test fails at this call.
            throw new AssertionError(e);
        }
    }

    /** The last launcher badge count broadcast, or -1. */
    protected int badge() {
        int count = -1;
        // Every broadcast is scanned and the last badge broadcast wins: counts 3 then 0 give 0.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (com.webcash.sws.comm.util.ComUtil.BADGE_ACTION.equals(intent.getAction())) {
                count = intent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds and no AsyncTask (ComTran's requests) is still
     * running: network replies arrive on other threads, and one ComTran must not send two at once.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls for up to 10 seconds, idling the main looper every 20 ms so replies posted from
        // worker threads are delivered.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() && pool.getActiveCount() == 0) {
                // This extra idle runs callbacks posted just before the pool emptied.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // After the deadline the condition is checked once more, so a late success still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static Intent waitForStart(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peek waits without consuming, then get removes the intent, so the next wait sees a newer
        // start.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static AlertDialog waitForAlert() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }
}
