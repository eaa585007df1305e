package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in approval server (stubs/), on 127.0.0.1, for the three servers the app talks to:
 * the MG gateway (GET /MgGate?master_id=…, APPR_MM0001), the approval server at c_selrora_url
 * (POST {base}/approval, form field JSONData, transactions APPR_*), its member/cert pages, and the
 * push gateway (POST {base}/push, PS0002). Users, alarm counts, push settings and language live in
 * stubs/server-data.json and change as the app's requests change them.
 */
public class ApprovalServer {
    private final HttpServer http;
    private final JSONObject data;
    private final List<String> sessions = Collections.synchronizedList(new ArrayList<String>());
    private final List<JSONObject> pushRegistrations = Collections.synchronizedList(new ArrayList<JSONObject>());

    public ApprovalServer(int port, String dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        context("/MgGate", this::mgGate);
        context("/approval", this::approval);
        context("/member", this::member);
        context("/push", this::push);
        http.start();
    }

    private interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    /** Android's org.json throws checked exceptions: a failing request gets a 500. */
    private void context(String path, final Handler handler) {
        http.createContext(path, ex -> {
            try {
                handler.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                ex.sendResponseHeaders(500, -1);
                ex.close();
            }
        });
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A user's current state (password, alarm counts, push settings, language …). */
    public JSONObject user(String userId) throws Exception {
        return data.getJSONObject("users").optJSONObject(userId);
    }

    public List<JSONObject> pushRegistrations() {
        return pushRegistrations;
    }

    // ---- MG gateway: {RSLT_CD, RSLT_MSG, RESP_DATA: {_tran_res_data: [row]}}, URL-encoded
    private void mgGate(HttpExchange ex) throws Exception {
        String query = ex.getRequestURI().getQuery();
        String masterId = query == null ? "" : query.replaceFirst("^.*master_id=([^&]*).*$", "$1");
        JSONObject site = data.getJSONObject("mg").optJSONObject(masterId);
        JSONObject reply = new JSONObject();
        if (site == null) {
            reply.put("RSLT_CD", "9001").put("RSLT_MSG", "Unknown site " + masterId);
        } else {
            JSONObject row = new JSONObject(site.toString().replace("{base}", base()));
            reply.put("RSLT_CD", "0000").put("RSLT_MSG", "")
                    .put("RESP_DATA", new JSONObject().put("_tran_res_data", new JSONArray().put(row)));
        }
        send(ex, URLEncoder.encode(reply.toString(), "UTF-8"));
    }

    // ---- approval server: JSONData = URL-encoded {API_KEY, REQ_DATA}; reply {RSLT_CD, RSLT_MSG, RESP_DATA: [rows]}
    private void approval(HttpExchange ex) throws Exception {
        if (!"POST".equals(ex.getRequestMethod())) {
            page(ex);
            return;
        }
        JSONObject request = new JSONObject(URLDecoder.decode(formField(ex, "JSONData"), "UTF-8"));
        JSONObject req = request.getJSONObject("REQ_DATA");
        JSONObject reply;
        synchronized (data) {
            reply = transaction(ex, request.getString("API_KEY"), req);
        }
        send(ex, URLEncoder.encode(reply.toString(), "UTF-8"));
    }

    private JSONObject transaction(HttpExchange ex, String apiKey, JSONObject req) throws Exception {
        JSONObject user = user(req.optString("USER_ID"));
        if (user == null) {
            return error("1001", "아이디 또는 비밀번호가 올바르지 않습니다.");
        }
        JSONObject row = new JSONObject();
        switch (apiKey) {
            case "APPR_LOGIN_R001":
                if (!user.getString("PWD").equals(req.optString("PWD"))) {
                    return error("1001", "아이디 또는 비밀번호가 올바르지 않습니다.");
                }
                if (!data.getJSONArray("languages").toString().contains("\"" + req.optString("LNGG_DSNC") + "\"")) {
                    return error("1004", "지원하지 않는 언어입니다: " + req.optString("LNGG_DSNC"));
                }
                if (!user.getString("PTL_ID").equals(req.optString("PTL_ID"))
                        || !user.getString("CHNL_ID").equals(req.optString("CHNL_ID"))) {
                    return error("1003", "포탈 정보가 올바르지 않습니다.");
                }
                String session = UUID.randomUUID().toString();
                sessions.add(session);
                ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + session + "; Path=/");
                for (String key : new String[]{"PTL_ID", "CHNL_ID", "LNGG_DSNC", "USE_INTT_ID", "BSNN_NM", "BSNN_NO",
                        "USER_DSNC", "STTS", "CLPH_NO", "EML", "DVSN_NM", "PRFL_PHTG", "DVSN_CD", "MULTI_BSNN_YN",
                        "CRTC_PATH", "USER_NM"}) {
                    row.put(key, user.get(key));
                }
                row.put("USER_ID", req.getString("USER_ID"));
                break;
            case "APPR_ALAM_R101":
                row.put("PERS_ALAM_CNT", String.valueOf(user.getInt("PERS_ALAM_CNT")));
                // the department box counts only for the user's own department
                boolean ownDept = user.getString("DVSN_CD").equals(req.optString("DVSN_CD"));
                row.put("DEPT_ALAM_CNT", String.valueOf(ownDept ? user.getInt("DEPT_ALAM_CNT") : 0));
                row.put("ACPT_ALAM_CNT", String.valueOf(user.getInt("ACPT_ALAM_CNT")));
                break;
            case "APPR_ALAM_U101":
                user.put("PERS_ALAM_CNT", 0).put("DEPT_ALAM_CNT", 0).put("ACPT_ALAM_CNT", 0);
                break;
            case "APPR_SET_C102":
                for (String key : new String[]{"PUSH_ALAM_USE_YN", "PUSH_OPTION_USE_YN", "PUSH_DEPT_USE_YN", "PUSH_REFER_USE_YN"}) {
                    String value = req.optString(key);
                    if (!value.equals("Y") && !value.equals("N")) {
                        return error("2001", key + " must be Y or N.");
                    }
                    user.put(key, value);
                }
                // fall through: the reply carries the stored settings
            case "APPR_SET_R102":
                for (String key : new String[]{"PUSH_ALAM_USE_YN", "PUSH_OPTION_USE_YN", "PUSH_DEPT_USE_YN", "PUSH_REFER_USE_YN"}) {
                    row.put(key, user.getString(key));
                }
                break;
            case "APPR_LNGG_C001":
                String language = req.optString("LNGG_DSNC");
                if (!data.getJSONArray("languages").toString().contains("\"" + language + "\"")) {
                    return error("2002", "지원하지 않는 언어입니다: " + language);
                }
                user.put("LNGG_DSNC", language);
                row.put("LNGG_DSNC", language);
                break;
            default:
                return error("9999", "Unknown API_KEY " + apiKey);
        }
        return new JSONObject().put("RSLT_CD", "0000").put("RSLT_MSG", "").put("RESP_DATA", new JSONArray().put(row));
    }

    private static JSONObject error(String code, String message) throws Exception {
        return new JSONObject().put("RSLT_CD", code).put("RSLT_MSG", message);
    }

    /** A page of the approval site: its name as title, for a browser with a login session. */
    private void page(HttpExchange ex) throws Exception {
        String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
        boolean loggedIn = cookie.contains("SESSIONID=") && sessions.contains(cookie.replaceFirst("^.*SESSIONID=([^;]*).*$", "$1"));
        String name = ex.getRequestURI().getPath().replaceFirst("^.*/", "");
        send(ex, "<html><head><title>" + (loggedIn ? name : "login required") + "</title></head><body>"
                + "<input type=\"hidden\" id=\"_IS_FIRST_SCREEN\" value=\"" + (name.equals("APPROVAL_105.act") ? "Y" : "N")
                + "\"></body></html>");
    }

    /** Member pages; a visit to the certification page with USER_ID certifies that user. */
    private void member(HttpExchange ex) throws Exception {
        String query = URLDecoder.decode(String.valueOf(ex.getRequestURI().getRawQuery()), "UTF-8");
        String userId = query.contains("USER_ID=") ? query.replaceFirst("^.*USER_ID=([^&]*).*$", "$1") : "";
        synchronized (data) {
            JSONObject user = user(userId);
            if (user != null && query.contains("CRTC_PATH=" + user.getString("CRTC_PATH"))) {
                user.put("CRTC_PATH", "");
            }
        }
        send(ex, "<html><head><title>member</title></head><body>" + query + "</body></html>");
    }

    // ---- push gateway: JSONData = {_tran_cd, _tran_req_data: [row]}; reply {_rslt_cd, _rslt_msg}
    private void push(HttpExchange ex) throws Exception {
        JSONObject request = new JSONObject(formField(ex, "JSONData"));
        JSONObject reply = new JSONObject().put("_tran_cd", request.optString("_tran_cd"));
        JSONObject row = request.getJSONArray("_tran_req_data").getJSONObject(0);
        if (!"PS0002".equals(request.optString("_tran_cd")) || row.optString("PUSHID").isEmpty()) {
            reply.put("_rslt_cd", "9999").put("_rslt_msg", "PS0002 with a PUSHID expected");
        } else {
            pushRegistrations.add(row);
            reply.put("_rslt_cd", "0000").put("_rslt_msg", "");
        }
        send(ex, reply.toString());
    }

    private static String formField(HttpExchange ex, String name) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            body.write(chunk, 0, n);
        }
        for (String pair : body.toString("UTF-8").split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "{}";
    }

    private static void send(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", body.startsWith("<") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
