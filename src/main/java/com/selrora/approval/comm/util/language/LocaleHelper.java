/*
 * Stores the chosen language code in the LOCALE preferences and builds a context whose
 * configuration uses it. Screens call onAttach, so each new screen picks up the stored code. With
 * nothing stored, the device language is used, mapped through LanguageHelper.
 */
package com.selrora.approval.comm.util.language;

import android.content.Context;
import android.content.res.Configuration;

import com.webcash.sws.comm.pref.Pref;

import java.util.Locale;

/**
 * @Class LocaleHelper
 * @brief 선택한 언어를 저장하고 Context에 적용
 */
public class LocaleHelper {

    private static final String PREF = "LOCALE";
    private static final String KEY = "LANGUAGE";

    /** 화면의 attachBaseContext에서 저장된 언어를 적용 */
    public static Context onAttach(Context context) {
        return updateResources(context, getLanguage(context));
    }

    /** 언어를 저장하고, 그 언어가 적용된 Context를 돌려준다 */
    public static Context setLocale(Context context, String language) {
        Pref.setString(context, PREF, KEY, language);
        return updateResources(context, language);
    }

    /** 저장된 언어코드, 없으면 단말 언어 */
    public static String getLanguage(Context context) {
        // The fallback comes from Locale.getDefault, which updateResources itself replaces, so
        // after one apply the fallback follows the last applied language.
        return Pref.getString(context, PREF, KEY, LanguageHelper.toLanguageCode(Locale.getDefault()));
    }

    public static Locale currentLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    private static Context updateResources(Context context, String language) {
        // Only the language is set, without a country. The returned context must be used, because
        // the context passed in keeps its old configuration.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
