package com.apps;

import android.content.ContentValues;

import com.apps.localdatabase.NotesData;
import com.apps.utils.Global;

import org.robolectric.RuntimeEnvironment;

/**
 * Saves notes the way AddNewNotesActivity.insertNotesData does, for tests that need notes already there.
 */
public final class TestNotes {

    /** created and updated are stored dates, as Global.getformatDateTime gives them. */
    public static void insertNote(String id, String title, String text, String created, String updated) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("notes_id", id);
        contentValues.put("notes_title", title);
        contentValues.put("notes_description", text);
        contentValues.put("notes_week", Global.getWeekStartEndDate(created));
        contentValues.put("notes_month", Global.getMonth(created));
        contentValues.put("notes_year", Global.getYear(created));
        contentValues.put("notes_created_date", Global.stringToDate(created));
        contentValues.put("notes_updated_date", Global.stringToDate(updated));
        new NotesData(RuntimeEnvironment.getApplication()).insertData("notes_Master", contentValues);
    }
}
