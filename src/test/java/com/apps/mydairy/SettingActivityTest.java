/*
 * Robolectric tests for the settings screen reached from the main menu: a date format choice, a
 * theme choice, reminder preferences and PDF export over a date range. `openSettings` builds the
 * screen from the menu's intent, and `chooseFromList` taps a row in a settings list dialog and
 * then OK. `exportRange` opens the Material date-range picker and uses `clickDay`, which walks the
 * dialog's view tree and taps any month-grid cell whose item is the UTC midnight of a day. Notes
 * are inserted at local times in this month, while `today` is taken in UTC to match the month the
 * picker opens on.
 */
package com.apps.mydairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.apps.TestNotes;
import com.apps.utils.Global;
import com.apps.utils.SessionManager;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Running `AsyncTask` work on the calling thread makes loaders and the export finish within
     * the click or idle that starts them.
     */
    @Before
    public void runLoadersInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /** The month the date picker opens on: its today is taken in UTC. */
    private final Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    /** Saves a note of this month's given day and hour as AddNewNotesActivity does; returns its time. */
    private long insertNote(String id, String title, String text, int day, int hour) {
        // A cleared calendar in the default time zone zeroes the minutes and smaller fields, so
        // day 3 at hour 10 gives exactly 10:00 local time on the 3rd.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), day, hour, 0);
        // The stored date comes from the same milliseconds that are returned, so tests can format
        // the expected date from the return value.
        String date = Global.getDate(calendar.getTimeInMillis());
        TestNotes.insertNote(id, title, text, date, date);
        return calendar.getTimeInMillis();
    }

    private ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the settings item of the main menu and opens the screen it starts. */
    private SettingActivity openSettings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** Taps a row of the settings list dialog opened by the given row, then OK. */
    private void chooseFromList(SettingActivity settings, int row, int position, int clickedView) {
        settings.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView listView = dialog.findViewById(R.id.lv_settingList);
        // Builds the row at `position` fresh and clicks `clickedView` inside it, because the
        // selection is made through that inner view; OK then applies it.
        listView.getAdapter().getView(position, null, listView).findViewById(clickedView).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Midnight UTC of the given day, as a `long`; it is compared below to the month grid's items.
     */
    private static long utcDay(int year, int month, int day) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month, day);
        return utc.getTimeInMillis();
    }

    /** Picks the days from and to of this month in the export's date-range picker and confirms. */
    private void exportRange(SettingActivity settings, int from, int to) {
        settings.findViewById(R.id.tv_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is found in the fragment manager under the tag "export" that the export row
        // shows it with.
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) settings.getSupportFragmentManager().findFragmentByTag("export");
        Dialog dialog = picker.requireDialog();
        // Tapping the first day and then the second marks the start and the end of the range
        // before confirming.
        for (int day : new int[]{from, to}) {
            clickDay(dialog.getWindow().getDecorView(), utcDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH), day));
        }
        dialog.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickDay(View view, long day) {
        // Searches depth first; any `month_grid` found has each cell whose adapter item equals the
        // day clicked, and other views are searched only if they are `ViewGroup`s.
        if (view.getId() == R.id.month_grid) {
            AdapterView<?> grid = (AdapterView<?>) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Cells are matched as boxed `Long` values, so items that are other days, or not
                // `Long`s at all, never match.
                if (Long.valueOf(day).equals(grid.getAdapter().getItem(i))) {
                    grid.performItemClick(null, i, i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickDay(((ViewGroup) view).getChildAt(i), day);
            }
        }
    }

    @Test
    public void fourthDateFormatShowsOnNoteScreen() {
        long created = insertNote("1", "Walk", "By the river", 3, 10);
        ActivityController<MainActivity> main = startMain();
        // Position 3 of the list dialog is the fourth date format; its `tv_date` view is the one
        // tapped.
        chooseFromList(openSettings(main.get()), R.id.tv_dateFormat, 3, R.id.tv_date);

        ListView lv_notes = main.get().findViewById(R.id.lv_notes);
        lv_notes.performItemClick(null, 0, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        DisplayNotesActivity display = Robolectric.buildActivity(DisplayNotesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView tv_date = display.findViewById(R.id.tv_date);
        // The note screen is expected to format the created time with `Global.custom_sdf4`.
        assertEquals(new SimpleDateFormat(Global.custom_sdf4).format(new Date(created)), tv_date.getText().toString());
    }

    @Test
    public void greenThemeBackgroundsNotesListInsideHexRoot() {
        // A theme of "FF0000" is saved before choosing row 6, so the test can check that picking
        // that list theme keeps the red root colour.
        new SessionManager(app).saveAppTheme("FF0000");
        ActivityController<MainActivity> main = startMain();
        chooseFromList(openSettings(main.get()), R.id.tv_theme, 6, R.id.lnr_main);
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment fragment = main.get().getSupportFragmentManager().findFragmentById(R.id.container_body);
        View list = fragment.requireView().findViewById(R.id.activity_my_notes_list);
        // The list inside the fragment is expected to use the `bkg6` drawable, while the fragment
        // root keeps the saved hex colour as a `ColorDrawable`.
        assertEquals(R.drawable.bkg6, shadowOf(list.getBackground()).getCreatedFromResId());
        assertEquals(Color.RED, ((ColorDrawable) fragment.requireView().getBackground()).getColor());
    }

    @Test
    public void reminderAtSevenFiveOnMondayAndFriday() {
        SettingActivity settings = openSettings(startMain().get());
        settings.findViewById(R.id.tv_reminderTime).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 7 and 5 are expected to be saved as the zero-padded "07:05".
        timePicker.updateTime(7, 5);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settings.findViewById(R.id.tv_reminderDays).performClick();
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        // Items 0 and 4 of the days list are expected to be saved as "Monday, Friday", joined by a
        // comma and a space.
        days.getListView().performItemClick(null, 0, 0);
        days.getListView().performItemClick(null, 4, 4);
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SwitchCompat sw_reminder = settings.findViewById(R.id.sw_reminder);
        // Turning the switch on and then off must leave `reminderActive` false; the default of
        // true makes a missing key fail the assertion.
        sw_reminder.setChecked(true);
        sw_reminder.setChecked(false);

        SharedPreferences preferences = app.getSharedPreferences(app.getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        assertEquals("07:05", preferences.getString("timeForReminder", null));
        assertEquals("Monday, Friday", preferences.getString("daysForReminder", null));
        assertFalse(preferences.getBoolean("reminderActive", true));
    }

    @Test
    public void exportWritesTheNotesOfTheRange() throws Exception {
        // Day 2 at 23:00 local lies at the end of the range's last day, while day 20 lies outside
        // the range of days 1 to 2.
        long first = insertNote("1", "First", "one text", 1, 9);
        insertNote("2", "Second", "two text", 2, 23);
        insertNote("3", "Third", "three text", 20, 12);
        SettingActivity settings = openSettings(startMain().get());
        exportRange(settings, 1, 2);

        // The toast is the saved-message string with the PDF path filled in; removing that string
        // formatted with an empty argument leaves the path alone.
        String path = ShadowToast.getTextOfLatestToast().replace(app.getString(R.string.setting_pdf_saved, ""), "");
        PdfReader reader = new PdfReader(path);
        String text = "";
        // `PdfReader` numbers pages from 1, so the loop runs from 1 to the page count inclusive.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text += PdfTextExtractor.getTextFromPage(reader, page);
        }
        assertTrue(text.contains(new SimpleDateFormat(new SessionManager(app).getDateFormat()).format(new Date(first))));
        int one = text.indexOf("one text");
        // "one text" must appear and come before "two text", so the notes are written in date
        // order.
        assertTrue(one >= 0 && one < text.indexOf("two text"));
        assertFalse(text.contains("Third"));
    }

    @Test
    public void exportOfRangeWithoutNotesSaysSo() {
        insertNote("3", "Third", "three text", 20, 12);
        exportRange(openSettings(startMain().get()), 1, 2);
        // A range holding no notes gives the nothing-to-export toast instead of a saved file.
        assertEquals(app.getString(R.string.setting_nothing_to_export), ShadowToast.getTextOfLatestToast());
    }
}
