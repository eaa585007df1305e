package com.webcash.sws.comm.tx.push;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Stand-in for the outside library's push-gateway client (stubs/). It POSTs the form field JSONData
 * = {"_tran_cd", "_tran_req_data": [row]} off the main thread and reads {"_rslt_cd", "_rslt_msg"};
 * the listener is called on the main thread.
 */
public class PushTran {
    public static final String TAG = "PushTran";

    public interface onPushTranListener {
        void onPushTranSuccess(String tranCd);

        void onPushTranError(String tranCd, String errMsg, String pushId);
    }

    private final String url;
    private final onPushTranListener listener;
    private String body = "";
    private String pushId = "";

    public PushTran(String url, onPushTranListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void makeJsonData(String tranCd, HashMap<String, Object> data) throws Exception {
        JSONObject json = new JSONObject();
        json.put("_tran_cd", tranCd);
        json.put("_tran_req_data", new JSONArray().put(new JSONObject(data)));
        Object id = data.get("PUSHID");
        pushId = id == null ? "" : id.toString();
        body = "JSONData=" + URLEncoder.encode(json.toString(), "UTF-8");
    }

    public void execute(final String tranCd) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = con.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    InputStream in = con.getInputStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    for (int n; (n = in.read(chunk)) > 0; ) {
                        buffer.write(chunk, 0, n);
                    }
                    in.close();
                    JSONObject reply = new JSONObject(buffer.toString("UTF-8"));
                    error = "0000".equals(reply.optString("_rslt_cd")) ? null : reply.optString("_rslt_msg");
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String message = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            listener.onPushTranSuccess(tranCd);
                        } else {
                            listener.onPushTranError(tranCd, message, pushId);
                        }
                    }
                });
            }
        }).start();
    }
}
