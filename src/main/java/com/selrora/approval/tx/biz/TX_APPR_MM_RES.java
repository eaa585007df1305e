/*
 * Parses the APPR_MM0001 response that configures the app: menu and app info sub-records, action
 * and update-action codes, program and minimum versions, a service-available flag, update date,
 * service URL, channel and portal IDs and two member URLs. The constructor registers twenty fields
 * in a fresh TxRecord and calls initRecvMessage. Scalar getters read a field with getString or
 * getBoolean through a static handle, while getMenuInfo and getAppInfo fetch a nested record with
 * getRecord and wrap it in its own TxMessage subclass. It takes a Context rather than an Activity,
 * and the nested wrappers receive the base class's mContext.
 */
package com.selrora.approval.tx.biz;

import android.content.Context;

import com.webcash.sws.comm.tx.TxField;
import com.webcash.sws.comm.tx.TxMessage;
import com.webcash.sws.comm.tx.TxRecord;

import org.json.JSONException;

public class TX_APPR_MM_RES extends TxMessage {


    /**
     * Static handles shared by every instance; each construction reassigns them by repeating the
     * same addField sequence on a new TxRecord.
     */
    private static int menuInfoIndex;
    private static int appInfoIndex;
    private static int availableServiceIndex;
    private static int programVerIndex;
    private static int minimumVerIndex;

    private static int actIndex;
    private static int updateActIndex;

    private static int updateDateIndex;
    private static int serviceUrlIndex;
    private static int channelIdIndex;
    private static int portalIdIndex;

    private static int memberUrlIndex;
    private static int memberUrl2Index;

    public TX_APPR_MM_RES(Context context, Object data, String txNo) throws JSONException {
        mTxNo = "APPR_MM0001";
        mLayout = new TxRecord();
        mLayout.addField(new TxField("_master_id", "사이트ID"));
        mLayout.addField(new TxField("_locale", "적용언어"));
        // _menu_info and _app_info are nested records, not scalars, so they are read with
        // getRecord rather than getString.
        menuInfoIndex = mLayout.addField(new TxField("_menu_info", "반복부(메뉴정보)"));
        appInfoIndex = mLayout.addField(new TxField("_app_info", ""));
        actIndex = mLayout.addField(new TxField("c_act", ""));
        mLayout.addField(new TxField("_menu_id", "메뉴ID"));
        updateActIndex = mLayout.addField(new TxField("c_update_act", ""));
        mLayout.addField(new TxField("c_appstore_url", "업데이트URL"));
        mLayout.addField(new TxField("c_server_oid", "c_server_oid"));
        mLayout.addField(new TxField("_last_modified_date", "마지막수정일시비교"));
        programVerIndex = mLayout.addField(new TxField("c_program_ver", "프로그램 버전"));
        minimumVerIndex = mLayout.addField(new TxField("c_minimum_ver", "프로그램 min 버전"));
        availableServiceIndex = mLayout.addField(new TxField("c_available_service", "서비스여부"));
        updateDateIndex = mLayout.addField(new TxField("c_update_date", ""));
        mLayout.addField(new TxField("c_session_time", "세션타임아웃"));
        serviceUrlIndex = mLayout.addField(new TxField("c_selrora_url", "Exampleco URL"));
        channelIdIndex = mLayout.addField(new TxField("c_channel_id", ""));
        portalIdIndex = mLayout.addField(new TxField("c_portal_id", ""));
        memberUrlIndex = mLayout.addField(new TxField("c_member_url", "c_member_url"));
        memberUrl2Index = mLayout.addField(new TxField("c_member_url2", "c_member_url2"));
        // Runs after all twenty fields are registered, so every handle is set before any getter
        // can be called.
        initRecvMessage(context, data, txNo);
    }

    /**
     * Builds a new TX_APPR_MM_RES_MENU_INFO on each call from the raw _menu_info record, passing
     * this message's mContext and mTxNo so the wrapper parses the data with its own three-field
     * layout.
     */
    public TX_APPR_MM_RES_MENU_INFO getMenuInfo() throws JSONException {
        Object data = getRecord(mLayout.getField(menuInfoIndex).getId());
        return new TX_APPR_MM_RES_MENU_INFO(mContext, data, mTxNo);
    }

    /**
     * Same pattern for _app_info, wrapped in TX_APPR_MM_RES_APP_INFO with its four-field layout;
     * each call constructs a fresh wrapper.
     */
    public TX_APPR_MM_RES_APP_INFO getAppInfo() throws JSONException {
        Object data = getRecord(mLayout.getField(appInfoIndex).getId());
        return new TX_APPR_MM_RES_APP_INFO(mContext, data, mTxNo);
    }

    public String getAct() throws JSONException {
        return getString(mLayout.getField(actIndex).getId());
    }

    public String getUpdateAct() throws JSONException {
        return getString(mLayout.getField(updateActIndex).getId());
    }

    public String getProgramVer() throws JSONException {
        return getString(mLayout.getField(programVerIndex).getId());
    }

    /**
     * Like getProgramVer, returns the version as a string; any comparison between the two versions
     * is left to the caller.
     */
    public String getMinimumVer() throws JSONException {
        return getString(mLayout.getField(minimumVerIndex).getId());
    }

    /**
     * Returns a Boolean object from getBoolean, unlike the other scalar getters, which return
     * strings.
     */
    public Boolean getAvailableService() throws JSONException {
        return getBoolean(mLayout.getField(availableServiceIndex).getId());
    }

    public String getUpdateDate() throws JSONException {
        return getString(mLayout.getField(updateDateIndex).getId());
    }

    /**
     * Reads c_selrora_url, the field labelled as the service URL.
     */
    public String getServiceUrl() throws JSONException {
        return getString(mLayout.getField(serviceUrlIndex).getId());
    }

    public String getChannelId() throws JSONException {
        return getString(mLayout.getField(channelIdIndex).getId());
    }

    public String getPortalId() throws JSONException {
        return getString(mLayout.getField(portalIdIndex).getId());
    }

    /**
     * Reads the top-level c_member_url; TX_APPR_MM_RES_MENU_INFO reads its own c_member_url from
     * inside the nested _menu_info record.
     */
    public String getMemberUrl() throws JSONException {
        return getString(mLayout.getField(memberUrlIndex).getId());
    }

    public String getMemberUrl2() throws JSONException {
        return getString(mLayout.getField(memberUrl2Index).getId());
    }

}
