/*
 * Robolectric tests of the web screens other than login: MainApprovalActivity, MyDetailActivity,
 * MyDraftDocActivity, SearchActivity and FullScreenWebViewActivity. They cover how bridge calls
 * open further screens, how each screen sends the alarm count, how WebView downloads pass through
 * PermissionCheck and DownloadManager to an ACTION_VIEW through the app's FileProvider, where
 * off-server links go, and how SMS auth codes reach the main page. deviceStorage resets
 * FileProvider and external storage before each test so download paths resolve under Downloads.
 * The pdu helper builds raw SMS bytes for SMSMessageReceiver.
 */
package com.selrora.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.selrora.approval.comm.pref.BizPref;
import com.selrora.approval.permission.PermissionCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

/** The other web screens' bridge, downloads and SMS auth codes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadedUrls.class)
public class WebScreensTest extends AppTestSupport {

    /** Downloads/ under the external storage root, as on a device (FileProvider caches its roots). */
    @org.junit.Before
    public void deviceStorage() throws Exception {
        // FileProvider keeps its parsed roots in a static map that outlives a single test, so the
        // map is cleared to make the next URI build its roots from the storage directory set
        // below.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Makes the external storage root the parent of the public Downloads directory, so files
        // saved in Downloads fall under the provider's roots as they would on a device.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
    }

    /**
     * Action 6000 on the main bridge opens MyDetailActivity for _move_url with PARAMDATA appended
     * as a query value, and OPEN_FULLSCREEN_WEBVIEW opens FullScreenWebViewActivity for _URL,
     * where the back key just closes the screen.
     */
    @Test
    public void detailAndFullScreenPagesOpenFromTheMainPagesBridge() throws Exception {
        MainApprovalActivity main = main("APPROVAL_105.act").setup().get();
        bridge(webView(main), "BrowserBridge", "iWebActionBA",
                "{\"_action_code\":\"6000\",\"_move_url\":\"APPROVAL_DTL_101.act\",\"PARAMDATA\":\"{\\\"DOC\\\":\\\"7 1\\\"}\"}");
        Intent detail = shadowOf(main).getNextStartedActivity();
        // PARAMDATA is form-encoded into the query: {"DOC":"7 1"} becomes
        // %7B%22DOC%22%3A%227+1%22%7D, with the space written as +.
        String detailUrl = server.base() + "/approval/APPROVAL_DTL_101.act?PARAMDATA=%7B%22DOC%22%3A%227+1%22%7D";
        assertEquals(detailUrl, detail.getStringExtra("myDetailIntent"));
        MyDetailActivity detailScreen = Robolectric.buildActivity(MyDetailActivity.class, detail).setup().get();
        assertEquals(detailUrl, webView(detailScreen).getUrl());

        bridge(webView(main), "BrowserBridge", "iWebActionBA",
                "{\"_action_code\":\"OPEN_FULLSCREEN_WEBVIEW\",\"_action_data\":{\"_URL\":\"APPROVAL_301.act\",\"PARAMDATA\":\"X1\"}}");
        Intent full = shadowOf(main).getNextStartedActivity();
        FullScreenWebViewActivity fullScreen = Robolectric.buildActivity(FullScreenWebViewActivity.class, full).setup().get();
        // The full-screen activity uses its WebView as the whole content view, so the view is read
        // from there and not found by id.
        assertEquals(server.base() + "/approval/APPROVAL_301.act?PARAMDATA=X1",
                ((android.webkit.WebView) shadowOf(fullScreen).getContentView()).getUrl());
        fullScreen.onBackPressed();
        assertTrue(fullScreen.isFinishing());
    }

    /**
     * Code 2113 works the same on the draft and search screens, whose pages come from their own
     * URL and SEARCH_URL extras; both put the summed alarm counts on the badge.
     */
    @Test
    public void myDocumentsAndSearchScreensSendTheAlarmCount() throws Exception {
        BizPref.Config.setUserId(app, "kim");
        MyDraftDocActivity draft = Robolectric.buildActivity(MyDraftDocActivity.class,
                new Intent().putExtra("URL", server.base() + "/approval/APPROVAL_106.act")).setup().get();
        BizPref.Config.setDivisionCode(draft, "D100");
        assertEquals(server.base() + "/approval/APPROVAL_106.act", webView(draft).getUrl());
        bridge(webView(draft), "BrowserBridge", "iWebActionBA", "{\"_action_code\":\"2113\"}");
        waitFor(() -> badge() == 6);

        server.user("kim").put("PERS_ALAM_CNT", 0);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("SEARCH_URL", server.base() + "/approval/APPROVAL_107.act")).setup().get();
        bridge(webView(search), "BrowserBridge", "iWebActionBA", "{\"_action_code\":\"2113\"}");
        // Zeroing PERS_ALAM_CNT drops the badge from 6 to 3, so that count made up 3 of the sum.
        waitFor(() -> badge() == 3);
    }

    /**
     * A download first asks PermissionCheck for storage, enqueues the file after the result, then
     * opens it with ACTION_VIEW through the app's provider once DownloadManager reports that it is
     * complete.
     */
    @Test
    public void aDownloadAsksForStorageEnqueuesUnderATimestampNameAndOpensTheFile() throws Exception {
        MainApprovalActivity main = main("APPROVAL_DTL_101.act").setup().get();
        shadowOf(webView(main)).getDownloadListener().onDownloadStart(server.base() + "/approval/file.do?id=7", "ua",
                "attachment; filename=\"Report.PDF\"; size=10", "application/pdf", 10);

        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        // A start for result is also recorded as a plain start, so that entry is taken off here
        // and the file-open intent is the next one read later.
        shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionCheck.class.getName(), ask.intent.getComponent().getClassName());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permissions are granted before the RESULT_OK comes back, because the download is
        // only enqueued when the result arrives.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        String name = shadowOf(downloads.getRequest(0)).getTitle().toString();
        // The saved name ignores "Report" from the header and uses fourteen digits instead, the
        // timestamp in the test's name, followed by the extension lowercased from ".PDF".
        assertTrue(name, name.matches("\\d{14}\\.pdf"));

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.selrora.approval.provider", open.getData().getAuthority());
        // The opened URI ends in the same name the request was given, so the file is found by the
        // name chosen at enqueue time.
        assertTrue(open.getData().getPath().endsWith("/" + name));
    }

    /** The four web screens, each on a page of the approval server. */
    private Activity[] webScreens() {
        // Each screen gets its page through the extra it reads: the main screen through main(),
        // and the others through myDetailIntent, URL and SEARCH_URL.
        String base = server.base() + "/approval/";
        return new Activity[]{main("APPROVAL_105.act").setup().get(),
                Robolectric.buildActivity(MyDetailActivity.class, new Intent().putExtra("myDetailIntent", base + "APPROVAL_DTL_101.act")).setup().get(),
                Robolectric.buildActivity(MyDraftDocActivity.class, new Intent().putExtra("URL", base + "APPROVAL_106.act")).setup().get(),
                Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("SEARCH_URL", base + "APPROVAL_107.act")).setup().get()};
    }

    /**
     * All four screens build the same request: an unquoted filename still gives a .pdf title, the
     * empty mime type is replaced by application/pdf from the name, and the page's session cookie
     * and user agent go along as headers.
     */
    @Test
    public void everyScreenFetchesAnUnquotedNameWithThePagesSessionAndBrowser() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(DownloadManager.class));
        String url = server.base() + "/approval/file.do?id=7";
        for (Activity screen : webScreens()) {
            // The cookie is set again on every pass, so each screen's request is checked against a
            // cookie that is known to be there.
            android.webkit.CookieManager.getInstance().setCookie(url, "SESSIONID=s1");
            shadowOf(webView(screen)).getDownloadListener().onDownloadStart(url, "ua", "attachment; filename=Report.PDF; size=10", "", 10);

            DownloadManager.Request request = downloads.getRequest(downloads.getRequestCount() - 1);
            assertTrue(screen.toString(), shadowOf(request).getTitle().toString().endsWith(".pdf"));
            assertEquals("application/pdf", shadowOf(request).getMimeType());
            // The cookie header is sent under the lowercase name "cookie", so the check matches
            // that exact pair.
            assertTrue(shadowOf(request).getRequestHeaders().contains(android.util.Pair.create("cookie", "SESSIONID=s1")));
            assertTrue(shadowOf(request).getRequestHeaders().contains(android.util.Pair.create("User-Agent", "ua")));
        }
    }

    @Test
    public void linksOffTheApprovalServerOpenOutsideTheBridgedScreens() throws Exception {
        for (Activity screen : webScreens()) {
            android.webkit.WebView view = webView(screen);
            // Empties the started-activity queue left over from setup, so the next read can only
            // be the outside link's intent.
            while (shadowOf(screen).getNextStartedActivity() != null) { }
            LoadedUrls.URLS.clear();
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://pages.example/offer");
            // A host other than the approval server goes to an outside intent carrying the URL,
            // and nothing is loaded into the WebView.
            assertEquals(screen.toString(), "https://pages.example/offer", shadowOf(screen).getNextStartedActivity().getDataString());
            assertTrue(LoadedUrls.URLS.isEmpty());

            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.base() + "/approval/APPROVAL_107.act");
            // A URL on the approval server is loaded into the same WebView instead of leaving the
            // app.
            assertEquals(server.base() + "/approval/APPROVAL_107.act", LoadedUrls.last());
        }
    }

    /**
     * When no installed app can open the downloaded file, an alert offers a market search for the
     * file's extension.
     */
    @Test
    public void aFileNoAppOpensOffersTheMarketSearch() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainApprovalActivity main = main("APPROVAL_DTL_101.act").setup().get();
        // With an empty content disposition and mime type, the extension comes from the URL path:
        // plan.hwp gives hwp.
        shadowOf(webView(main)).getDownloadListener().onDownloadStart(server.base() + "/approval/files/plan.hwp", "ua", "", "", 10);

        // checkActivities(true) makes the viewer intent fail to resolve, which is what sends the
        // screen to the market offer.
        shadowOf(app).checkActivities(true);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        AlertDialog offer = waitForAlert();
        assertEquals(main.getString(R.string.DLG_SEARCH_CONTENT), message(offer));
        // Checking is turned off again before the click, so the market intent can be started and
        // recorded.
        shadowOf(app).checkActivities(false);
        click(offer, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://search?q=hwp", shadowOf(main).getNextStartedActivity().getData().toString());
    }

    /**
     * PermissionCheck returns RESULT_OK only when every requested permission is granted,
     * RESULT_CANCELED when any is denied, and when a rationale is due it first shows the SMS
     * extra's text in a popup.
     */
    @Test
    public void permissionCheckAsksOrExplainsAfterADenial() {
        Intent intent = new Intent(app, PermissionCheck.class).putExtra("SMS", "storage please").putExtra("PERMISSION",
                new com.selrora.approval.permission.Permission(Collections.singletonList(Manifest.permission.READ_EXTERNAL_STORAGE)));
        PermissionCheck check = Robolectric.buildActivity(PermissionCheck.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(check).getLastRequestedPermission();
        check.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

        PermissionCheck both = Robolectric.buildActivity(PermissionCheck.class, new Intent(intent).putExtra("PERMISSION",
                new com.selrora.approval.permission.Permission(java.util.Arrays.asList(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE)))).setup().get();
        // With CAMERA granted and storage denied, the single denial is enough to cancel the
        // result.
        both.onRequestPermissionsResult(0, shadowOf(both).getLastRequestedPermission().requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals(Activity.RESULT_CANCELED, shadowOf(both).getResultCode());

        // Once a rationale is due, the screen shows its own popup with the storage row before it
        // asks for anything; Cancel there ends with RESULT_CANCELED and closes the screen.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        check = Robolectric.buildActivity(PermissionCheck.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("storage please", ((android.widget.TextView) popup.findViewById(R.id.tv_message)).getText().toString());
        assertTrue(popup.findViewById(R.id.ll_storage).isShown());
        popup.findViewById(R.id.btnPCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
        assertTrue(check.isFinishing());
    }

    /** An SMS-DELIVER PDU from sender with the text in UCS-2. */
    private static byte[] pdu(String sender, String text) throws Exception {
        // The sender is written as swapped digit pairs, so "15550199" becomes the bytes 0x51,
        // 0x55, 0x10 and 0x99.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x00, 0x04, (byte) sender.length(), (byte) 0x81});
        // An odd-length sender is padded with F so the last pair still has two digits.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        // The text is UTF-16BE, two bytes per character, and its byte count is written as one
        // byte, so a body over 255 bytes would wrap around.
        byte[] body = text.getBytes("UTF-16BE");
        out.write(new byte[]{0x00, 0x08, 0x62, 0x21, 0x51, 0x21, 0x43, 0x00, 0x23, (byte) body.length});
        out.write(body);
        return out.toByteArray();
    }

    /**
     * The code is split across two PDUs, "48" and "2913"; the receiver joins the message parts and
     * keeps only the digits, 482913.
     */
    @Test
    public void anAuthCodeSmsReachesTheMainPage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        ActivityController<MainApprovalActivity> controller = main("APPROVAL_105.act").setup();
        // MainApprovalActivity is put on top of the fake task list before the SMS arrives, and the
        // receiver then starts an intent carrying smsBody.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainApprovalActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu("15550199", "[Web발신] 인증번호[48"), pdu("15550199", "2913]를 입력하세요.")})
                .putExtra("format", "3gpp");
        new SMSMessageReceiver().onReceive(app, sms);

        Intent delivered = shadowOf(app).getNextStartedActivity();
        assertEquals("482913", delivered.getStringExtra("smsBody"));
        // The intent is delivered to the existing activity with newIntent, which passes the code
        // to the page in double quotes.
        controller.newIntent(delivered);
        assertEquals("javascript:moblAuthCallBack(\"482913\")", LoadedUrls.last());
    }

    /**
     * A message from SmsRetriever with SUCCESS status reaches the main page through a broadcast.
     */
    @Test
    public void aRetrievedSmsReachesTheMainPage() {
        main("APPROVAL_105.act").setup();
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> code 551234"));
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike the SMS receiver, this path hands the page the whole retrieved message, "<#> code
        // 551234", without cutting it down to the digits.
        assertEquals("javascript:moblAuthCallBack(\"<#> code 551234\")", LoadedUrls.last());
    }
}
