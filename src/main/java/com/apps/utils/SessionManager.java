package com.apps.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The user's settings and state, kept in the app's shared preferences.
 */
public class SessionManager {
    private static final String PREF_NAME = "MyDairySession";
    private static final String KEY_IS_NEW_USER = "isNewUser";
    private static final String KEY_SEARCHED_HISTORY = "searchedHistory";
    private static final String KEY_SORT_TYPE = "sortType";
    private static final String KEY_SORT_BY_DATE = "sortByDate";
    private static final String KEY_SUBSCRIPTION = "subscription";
    private static final String KEY_APP_THEME = "appTheme";
    private static final String KEY_CUSTOM_THEME = "customTheme";
    private static final String KEY_TEXT_COLOR = "textColor";
    private static final String KEY_TEXT_FONT = "textFont";
    private static final String KEY_TEXT_LINES = "textLines";
    private static final String KEY_DATE_FORMAT = "dateFormat";
    /**
     * Search history entries are joined with this character, which a typed query cannot hold.
     */
    private static final String HISTORY_SEPARATOR = "\u001F";

    /**
     * Kept from the last constructor, so the static save_SearchedHistory has a file to write to.
     */
    private static SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isNewUser() {
        return pref.getBoolean(KEY_IS_NEW_USER, true);
    }

    public void saveIsNewUser(boolean isNewUser) {
        pref.edit().putBoolean(KEY_IS_NEW_USER, isNewUser).apply();
    }

    /**
     * Saves the submitted queries in their order.
     */
    public static void save_SearchedHistory(ArrayList<String> searchedHistory) {
        pref.edit().putString(KEY_SEARCHED_HISTORY, String.join(HISTORY_SEPARATOR, searchedHistory)).apply();
    }

    public static ArrayList<String> get_SearchedHistory(Context context) {
        String history = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_SEARCHED_HISTORY, "");
        ArrayList<String> searchedHistory = new ArrayList<>();
        if (!history.isEmpty()) {
            searchedHistory.addAll(Arrays.asList(history.split(HISTORY_SEPARATOR)));
        }
        return searchedHistory;
    }

    /**
     * The whole sorting choice, the sort type and the date it sorts by, as one value to compare.
     */
    public String getSortingType() {
        return getSortType() + "," + getSortByDate();
    }

    public void saveSortType(int sortType) {
        pref.edit().putInt(KEY_SORT_TYPE, sortType).apply();
    }

    public int getSortType() {
        return pref.getInt(KEY_SORT_TYPE, 0);
    }

    public void saveSortByDate(int sortByDate) {
        pref.edit().putInt(KEY_SORT_BY_DATE, sortByDate).apply();
    }

    public int getSortByDate() {
        return pref.getInt(KEY_SORT_BY_DATE, 0);
    }

    public void setSubscription(boolean isSubscribed) {
        pref.edit().putBoolean(KEY_SUBSCRIPTION, isSubscribed).apply();
    }

    public boolean getSubscription() {
        return pref.getBoolean(KEY_SUBSCRIPTION, false);
    }

    /**
     * The background colour as hex digits without '#', empty when none was picked.
     */
    public String getAppTheme() {
        return pref.getString(KEY_APP_THEME, "");
    }

    public void saveAppTheme(String appTheme) {
        pref.edit().putString(KEY_APP_THEME, appTheme).apply();
    }

    /**
     * The theme name chosen in the settings list, one of Global.custom_theme1..10, empty when none.
     */
    public String getCustomTheme() {
        return pref.getString(KEY_CUSTOM_THEME, "");
    }

    public void saveCustomTheme(String customTheme) {
        pref.edit().putString(KEY_CUSTOM_THEME, customTheme).apply();
    }

    public String getTextColor() {
        return pref.getString(KEY_TEXT_COLOR, "000000");
    }

    public void setTextColor(String textColor) {
        pref.edit().putString(KEY_TEXT_COLOR, textColor).apply();
    }

    /**
     * A tag of Global.getStylesFromTag.
     */
    public String getTextFont() {
        return pref.getString(KEY_TEXT_FONT, "Regular");
    }

    public void setTextFont(String textFont) {
        pref.edit().putString(KEY_TEXT_FONT, textFont).apply();
    }

    public boolean getTextLines() {
        return pref.getBoolean(KEY_TEXT_LINES, true);
    }

    public void setTextLines(boolean textLines) {
        pref.edit().putBoolean(KEY_TEXT_LINES, textLines).apply();
    }

    /**
     * The text size of the note screens in sp; nothing in the app changes it.
     */
    public int getFontSize() {
        return 16;
    }

    /**
     * A SimpleDateFormat pattern, one of Global.custom_sdf1..14 once the user has chosen.
     */
    public String getDateFormat() {
        return pref.getString(KEY_DATE_FORMAT, Global.displayformatDate);
    }

    public void saveDateFormat(String dateFormat) {
        pref.edit().putString(KEY_DATE_FORMAT, dateFormat).apply();
    }
}
