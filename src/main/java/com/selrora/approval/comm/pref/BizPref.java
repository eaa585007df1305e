/*
 * Keeps the app's login, server-address and settings values in persistent key-value storage by
 * wrapping the getString, getBoolean, setString and setBoolean calls inherited from Pref. Every
 * method is a one-line accessor that names a section and a key: Config uses section "CONFIG" and
 * Push uses "PUSH". A getter and its setter agree only because they repeat the same literal key,
 * so a value written by one method is found by another only when both strings match exactly.
 * Getters pass a fixed fallback as their last argument. No method caches or validates anything, so
 * calls may come in any order.
 */
package com.selrora.approval.comm.pref;

import android.app.Activity;
import android.content.Context;

import com.webcash.sws.comm.pref.Pref;

/**
 * Holds no fields of its own. The nested classes reach the storage helpers as static members of
 * Pref, so callers use BizPref.Config or BizPref.Push and never create an instance.
 */
public class BizPref extends Pref {

    /**
     * Groups every accessor stored under the "CONFIG" section. Some take an Activity and others a
     * Context. Because an Activity is a Context, the Context versions accept either, but the
     * Activity versions cannot be called with only a service or application context.
     */
    public static class Config {
        /*
         * 앱 버전
         * @return
         */
        public static String getAppVersion(Activity activity) {
            // Reads the version with an empty-string fallback, so a caller comparing it with the
            // running version sees "" until setAppVersion has stored a value.
            return getString(activity, "CONFIG", "APP_VERSION", "");
        }

        /*
         * 사용자 ID
         * @return
         */
        public static String getUserId(Context context) {
            return getString(context, "CONFIG", "USER_ID", "");
        }

        /*
         * 그룹ID
         * @return
         */
        public static String getIntegrationId(Context context) {
            return getString(context, "CONFIG", "USE_INTT_ID", "");
        }

        /*
         * 사용자 이름
         * @return
         */
        public static String getUserName(Context context) {
            return getString(context, "CONFIG", "USER_NM", "");
        }

        /*
        * 부서 코드
        * @return
        */
        public static String getDivisionCode(Activity activity) {
            return getString(activity, "CONFIG", "DVSN_CD", "");
        }

        /*
         * 자동로그인 여부
         * @return
         */
        public static boolean isAutoLogin(Activity activity) {
            // Reads the AUTOLOGIN_YN key that setAutoLoginEnabled writes, with a fallback of
            // false, so auto-login stays off until it is explicitly enabled. This flag is
            // independent of AUTOLOGIN_DISABLED_YN, and nothing here keeps the two consistent.
            return getBoolean(activity, "CONFIG", "AUTOLOGIN_YN", false);
        }

        /*
         * 처음실행여부
         * @return
         */
        public static boolean isFirstRun(Activity activity) {
            // Falls back to true, unlike the other flags, so a fresh install reports a first run
            // until setFirstRun(activity, false) stores a value. Storing true again makes it
            // report a first run once more.
            return getBoolean(activity, "CONFIG", "IS_FIRST", true);
        }


        /*
         * 사용자 ID
         * @param userId
         */
        public static void setUserId(Context context, String userId) {
            setString(context, "CONFIG", "USER_ID", userId);
        }

        /*
         * 그룹ID
         * @param integrationId
         */
        public static void setIntegrationId(Context context, String integrationId) {
            setString(context, "CONFIG", "USE_INTT_ID", integrationId);
        }

        /*
         * 사용자 이름
         * @param userName
         */
        public static void setUserName(Context context, String userName) {
            setString(context, "CONFIG", "USER_NM", userName);
        }

        /*
         * 부서 코드
         * @param divisionCode
         */
        public static void setDivisionCode(Activity activity, String divisionCode) {
            setString(activity, "CONFIG", "DVSN_CD", divisionCode);
        }

        /*
         * 부서 이름
         * @param divisionName
         */
        public static void setDivisionName(Activity activity, String divisionName) {
            // Writes the division name under DVSN_NM, which no getter in this class reads, so any
            // reader must use the identical key string.
            setString(activity, "CONFIG", "DVSN_NM", divisionName);
        }

        /*
         * 이메일
         * @param email
         */
        public static void setEmail(Context context, String email) {
            setString(context, "CONFIG", "EML", email);
        }

        /*
         * 회원URL
         * @return
         */
        public static String getMemberUrl(Context context) {
            return getString(context, "CONFIG", "MEMBER_URL", "");
        }

        /*
         * 회원URL
         * @param url
         */
        public static void setMemberUrl(Context context, String url) {
            setString(context, "CONFIG", "MEMBER_URL", url);
        }

        /*
         * 회원URL2
         * @return
         */
        public static String getMemberUrl2(Context context) {
            return getString(context, "CONFIG", "MEMBER_URL2", "");
        }

        /*
         * 회원URL2
         * @param url
         */
        public static void setMemberUrl2(Context context, String url) {
            setString(context, "CONFIG", "MEMBER_URL2", url);
        }

        /*
         * 비즈 URL
         * @return
         */
        public static String getBizUrl(Context context) {
            return getString(context, "CONFIG", "BIZ_URL", "");
        }

        /*
         * 비즈 URL
         * @param url
         */
        public static void setBizUrl(Context context, String url) {
            setString(context, "CONFIG", "BIZ_URL", url);
        }

        /*
         * KEY_MAIN_FIRST 값 저장
         * @param key
         */
        public static void setKeyMainFirst(Context context, String key) {
            setString(context, "CONFIG", "KEY_MAIN_FIRST", key);
        }

        /*
         * 로그인시간
         * @param loginDate
         */
        public static void setLoginDate(Context context, String loginDate) {
            setString(context, "CONFIG", "LOGIN_DATE", loginDate);
        }

        /*
         * 로그인시간
         * @return
         */
        public static String getLoginDate(Context context) {
            return getString(context, "CONFIG", "LOGIN_DATE", "");
        }

        /*
         * 자동로그인 여부
         * @param isUse
         */
        public static void setAutoLoginEnabled(Activity activity, boolean isUse) {
            // Overwrites the value that isAutoLogin reads. It does not touch the separate
            // AUTOLOGIN_DISABLED_YN flag.
            setBoolean(activity, "CONFIG", "AUTOLOGIN_YN", isUse);
        }

        /*
         * 처음실행여부
         * @param isFirstRun
         */
        public static void setFirstRun(Activity activity, boolean isFirstRun) {
            setBoolean(activity, "CONFIG", "IS_FIRST", isFirstRun);
        }

        /*
         * 아이디
         * @param portalId
         */
        public static void setPortalId(Context context, String portalId) {
            setString(context, "CONFIG", "PTL_ID", portalId);
        }

        /*
         * 아이디
         * @return
         */
        public static String getPortalId(Context context) {
            return getString(context, "CONFIG", "PTL_ID", "");
        }

        /*
         * 비밀번호
         * @param password
         */
        public static void setPassword(Context context, String password) {
            setString(context, "CONFIG", "PWD", password);
        }

        /*
         * 비밀번호
         * @return
         */
        public static String getPassword(Context context) {
            return getString(context, "CONFIG", "PWD", "");
        }

        /*
         * 업데이트시간
         * @param updateDate
         */
        public static void setUpdateDate(Context context, String updateDate) {
            setString(context, "CONFIG", "UPDATE_DATE", updateDate);
        }

        /*
         * 사원 업데이트시간 (빈 값이면 "00000000000000")
         * @param emplUpdateDate
         */
        public static void setEmplUpdateDate(Context context, String emplUpdateDate) {
            // Calls "".equals on the literal rather than equals on the argument, so a null
            // argument does not throw here. Only the exact empty string is replaced by the
            // fourteen-zero constant, so " " or null are passed on unchanged. For example, ""
            // stores "00000000000000", while "abc" stores "abc".
            setString(context, "CONFIG", "EMPL_UPDATE_DATE", "".equals(emplUpdateDate) ? "00000000000000" : emplUpdateDate);
        }

        /*
         * 계약서 업데이트시간 (빈 값이면 "00000000000000")
         * @param contractUpdateDate
         */
        public static void setContractUpdateDate(Context context, String contractUpdateDate) {
            // Applies the same empty-string rule as setEmplUpdateDate under its own key, so the
            // two update times are stored and replaced independently.
            setString(context, "CONFIG", "CONTRACT_UPDATE_DATE", "".equals(contractUpdateDate) ? "00000000000000" : contractUpdateDate);
        }

        /*
         * 상태
         * @param status
         */
        public static void setStatus(Context context, String status) {
            setString(context, "CONFIG", "STTS", status);
        }

        /*
         * 핸드폰번호
         * @param cellPhoneNo
         */
        public static void setCellPhoneNo(Context context, String cellPhoneNo) {
            setString(context, "CONFIG", "CLPH_NO", cellPhoneNo);
        }

        /*
         * 푸시 사용여부
         * @param isUse
         */
        public static void setPushEnabled(Context context, boolean isUse) {
            // IS_PUSH is a boolean in the CONFIG section and is separate from the PUSH_USE_YN
            // string in the Push section. Setting one does not change what getPushUsage returns.
            setBoolean(context, "CONFIG", "IS_PUSH", isUse);
        }

        /*
         * 푸시 사용여부
         * @return
         */
        public static boolean isPushEnabled(Context context) {
            return getBoolean(context, "CONFIG", "IS_PUSH", false);
        }

        /*
         * 사업자등록번호
         * @param businessNo
         */
        public static void setBusinessNo(Context context, String businessNo) {
            setString(context, "CONFIG", "BSNN_NO", businessNo);
        }

        /*
         * 상호명
         * @param businessName
         */
        public static void setBusinessName(Context context, String businessName) {
            setString(context, "CONFIG", "BSNN_NM", businessName);
        }

        /*
         * 상호명
         * @return
         */
        public static String getBusinessName(Context context) {
            return getString(context, "CONFIG", "BSNN_NM", "");
        }

        /*
         * App Info 저장
         * @param appInfo
         */
        public static void setAppInfo(Context context, String appInfo) {
            setString(context, "CONFIG", "APP_INFO", appInfo);
        }

        /*
         * App Info 조회
         * @return
         */
        public static String getAppInfo(Context context) {
            return getString(context, "CONFIG", "APP_INFO", "");
        }

        /*
         * 언어선택 상태
         * @return
         */
        public static boolean isLanguageSelected(Context context) {
            // Falls back to false, so the language counts as not yet chosen until
            // setLanguageSelected(context, true) has stored a value.
            return getBoolean(context, "CONFIG", "LNGG_SELECTED_YN", false);
        }

        /*
         * 언어선택 상태
         * @param isSelected
         */
        public static void setLanguageSelected(Context context, boolean isSelected) {
            setBoolean(context, "CONFIG", "LNGG_SELECTED_YN", isSelected);
        }

        /*
         * 언어 구분 (LNGG_DSNC)
         * @param langDiv
         */
        public static void setLanguageDiv(Context context, String langDiv) {
            setString(context, "CONFIG", "LNGG_DSNC", langDiv);
        }

        /**
         * Reads the channel id with an empty-string fallback. setChannelId writes the same
         * CHANNEL_ID key.
         */
        public static String getChannelId(Context context) {
            return getString(context, "CONFIG", "CHANNEL_ID", "");
        }

        public static void setChannelId(Context context, String channelId) {
            setString(context, "CONFIG", "CHANNEL_ID", channelId);
        }

        /*
         * 메뉴 정보
         * @return
         */
        public static String getMenuInfo(Context context) {
            return getString(context, "CONFIG", "MENU_INFO", "");
        }

    /*
     * 메뉴 정보
     * @param menuInfo
     */

        public static void setMenuInfo(Context context, String menuInfo) {
            setString(context, "CONFIG", "MENU_INFO", menuInfo);
        }

    /*
     * 프로필 사진
     * @param photoData
     */

        public static void setProfilePhoto(Activity activity, String photoData) {
            // Takes the photo as a String, so any image data must already be encoded as text by
            // the caller before it is stored under PRFL_PHTG.
            setString(activity, "CONFIG", "PRFL_PHTG", photoData);
        }

        /**
         * 앱 버전
         *
         * @param activity 컨텍스트
         * @param appInfo  저장할 앱 버전 문자열
         */
        public static void setAppVersion(Activity activity, String appInfo) {
            setString(activity, "CONFIG", "APP_VERSION", appInfo);
        }

        /*
         * 자동로그인 해제 여부
         * @return
         */
        public static boolean isAutoLoginDisabled(Activity activity) {
            // Kept under its own key, AUTOLOGIN_DISABLED_YN, with a fallback of false. Code
            // deciding whether to log in automatically must check this alongside isAutoLogin,
            // because changing one does not clear the other.
            return getBoolean(activity, "CONFIG", "AUTOLOGIN_DISABLED_YN", false);
        }

        /*
         * 자동로그인 해제 여부
         * @param isDisabled
         */
        public static void setAutoLoginDisabled(Activity activity, boolean isDisabled) {
            setBoolean(activity, "CONFIG", "AUTOLOGIN_DISABLED_YN", isDisabled);
        }

        /*
         * MG 게이트웨이 URL
         * @return
         */
        public static String getMgUrl(Context context) {
            // When no value has been stored, the built-in gateway address is the fallback, so the
            // app has a server address before setMgUrl has ever run. setMgUrl writes the same
            // MG_URL key that this getter reads.
            return getString(context, "CONFIG", "MG_URL", "https://gate.example/MgGate?master_id=A_BA_G_1");
        }

        public static void setMgUrl(Context context, String url) {
            setString(context, "CONFIG", "MG_URL", url);
        }

        /*
         * 푸시 게이트웨이 URL
         * @return
         */
        public static String getPushUrl(Context context) {
            // Follows the same pattern as getMgUrl: a built-in push gateway address is the
            // fallback for the PUSH_URL key, which setPushUrl overwrites.
            return getString(context, "CONFIG", "PUSH_URL", "https://push.example/gateway/gateway.jsp");
        }

        public static void setPushUrl(Context context, String url) {
            setString(context, "CONFIG", "PUSH_URL", url);
        }
    }

    /**
     * Keeps push consent in the separate "PUSH" section, stored as a string rather than a boolean.
     */
    public static class Push {
        /**
         * Stores whatever string is passed, with no check that it is "Y" or "N", so any other
         * value comes back unchanged from getPushUsage.
         */
        public static void setPushUsage(Context context, String isAllow) {
            setString(context, "PUSH", "PUSH_USE_YN", isAllow);
        }

        public static String getPushUsage(Context context) {
            // Falls back to "Y", so push usage reads as allowed until a value is stored. This is
            // the opposite of isPushEnabled, whose fallback is false.
            return getString(context, "PUSH", "PUSH_USE_YN", "Y");
        }
    }
}
