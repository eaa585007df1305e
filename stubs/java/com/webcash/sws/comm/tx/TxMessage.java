package com.webcash.sws.comm.tx;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Stand-in for the outside library's transaction message (stubs/). A request builds the send map
 * with every layout field present; a response reads rows of the JSON it is given, one row at a time.
 */
public class TxMessage {
    protected String mTxNo;
    protected TxRecord mLayout;
    protected Context mContext;
    protected HashMap<String, Object> mSendMessage;

    private JSONArray rows = new JSONArray();
    private int current;

    protected void initSendMessage(Context context, String txNo) {
        mContext = context;
        mSendMessage = new HashMap<String, Object>();
        for (TxField field : mLayout.getFields()) {
            mSendMessage.put(field.getId(), "");
        }
    }

    public HashMap<String, Object> getSendMessage() {
        return mSendMessage;
    }

    /** data: a JSONArray of rows, one JSONObject row, or the JSON text of either. */
    protected void initRecvMessage(Context context, Object data, String txNo) throws JSONException {
        mContext = context;
        current = 0;
        if (data instanceof String) {
            String text = ((String) data).trim();
            data = text.startsWith("{") ? new JSONObject(text) : new JSONArray(text.isEmpty() ? "[]" : text);
        }
        if (data instanceof JSONArray) {
            rows = (JSONArray) data;
        } else if (data instanceof JSONObject) {
            rows = new JSONArray().put(data);
        } else {
            rows = new JSONArray();
        }
    }

    private Object value(String key) {
        JSONObject row = rows.optJSONObject(current);
        Object value = row == null ? null : row.opt(key);
        return value == JSONObject.NULL ? null : value;
    }

    public String getString(String key) throws JSONException {
        Object value = value(key);
        return value == null ? "" : value.toString();
    }

    public Boolean getBoolean(String key) throws JSONException {
        Object value = value(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("Y".equalsIgnoreCase(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    /** The nested rows under key as a JSONArray, handed to a child message. */
    public Object getRecord(String key) throws JSONException {
        Object value = value(key);
        if (value instanceof String) {
            String text = ((String) value).trim();
            value = text.startsWith("{") ? new JSONObject(text) : new JSONArray(text.isEmpty() ? "[]" : text);
        }
        if (value instanceof JSONObject) {
            return new JSONArray().put(value);
        }
        return value == null ? new JSONArray() : value;
    }

    public int getLength() {
        return rows.length();
    }

    public boolean moveNext() {
        current++;
        return current < rows.length();
    }
}
