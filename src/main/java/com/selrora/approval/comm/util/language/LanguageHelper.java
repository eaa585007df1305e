/*
 * Maps between the app's four languages in three forms kept in parallel arrays: the app code (ko),
 * the server code (KO, or JP for ja) and the display name. Each lookup falls back to Korean, index
 * 0, when nothing matches.
 */
package com.selrora.approval.comm.util.language;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

/**
 * @Class LanguageHelper
 * @brief 앱이 제공하는 언어(LanguageDateFormat의 KO, EN, JP, ZH)와 서버 언어코드 변환
 */
public class LanguageHelper {

    /** 웹 페이지에 언어를 넘기는 파라미터 이름 */
    public static final String languageParam = "LANG";

    /**
     * CODES, SERVER_CODES and NAMES must stay in the same order, because every lookup pairs them
     * by index.
     */
    private static final String[] CODES = {"ko", "en", "ja", "zh"};
    private static final String[] SERVER_CODES = {"KO", "EN", "JP", "ZH"};
    private static final String[] NAMES = {"한국어", "English", "日本語", "中文"};

    public static ArrayList<LanguageItemObject> getLanguageItems(Context context) {
        ArrayList<LanguageItemObject> items = new ArrayList<LanguageItemObject>();
        for (int i = 0; i < CODES.length; i++) {
            LanguageItemObject item = new LanguageItemObject();
            item.setCode(CODES[i]);
            item.setName(NAMES[i]);
            // Image names follow the code, for example flag_ja. getImageResourceId turns such a
            // name into a drawable id, or 0 when no drawable has that name.
            item.setImageName("flag_" + CODES[i]);
            item.setPosition(i);
            items.add(item);
        }
        return items;
    }

    public static int getImageResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** 언어코드(ko) -> 서버 언어코드(KO); 모르는 코드는 한국어 */
    public static String getServerCode(String languageCode) {
        for (int i = 0; i < CODES.length; i++) {
            // A null or unknown code never equals an entry, so it ends at the Korean default.
            if (CODES[i].equals(languageCode)) {
                return SERVER_CODES[i];
            }
        }
        return SERVER_CODES[0];
    }

    /** 서버 언어코드(KO) -> 언어코드(ko); 모르는 코드는 한국어 */
    public static String getLanguageCode(String serverCode) {
        for (int i = 0; i < SERVER_CODES.length; i++) {
            if (SERVER_CODES[i].equals(serverCode)) {
                return CODES[i];
            }
        }
        return CODES[0];
    }

    /** Locale -> 앱이 제공하는 언어코드; 제공하지 않는 언어는 한국어 */
    public static String toLanguageCode(Locale locale) {
        for (String code : CODES) {
            // Only the language part counts, so a Japan locale gives ja and a French one falls
            // back to ko.
            if (code.equals(locale.getLanguage())) {
                return code;
            }
        }
        return CODES[0];
    }
}
