/*
 * Walks through adding a note: MainActivity's add button starts AddNewNotesActivity, the test
 * builds that screen from the captured intent, fills in title and text and taps Save, then reads
 * the saved note and image rows back through NotesData. Dates are chosen in the DatePickerDialog,
 * images through the slot menu dialog whose gallery or camera request gets a fake result, and
 * emoji through a popup. The checks cover date labels and week, month and year groups, the
 * untitled fallback, refusal of empty text, image slots that survive recreation, and emoji
 * inserted at the cursor.
 */
package com.apps.mydairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.apps.localdatabase.NotesData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AddNewNotesActivityTest {

    @Before
    public void runLoadersInline() {
        // Runs AsyncTask work inline, so MainActivity's list has loaded by the time the looper is
        // idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The main screen is kept so a test can resume it and see the saved note in its list.
     */
    private ActivityController<MainActivity> main;
    /**
     * Kept so a test can recreate the add screen.
     */
    private ActivityController<AddNewNotesActivity> addController;

    private AddNewNotesActivity openAdd(String title, String text) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        main.get().findViewById(R.id.fab_add).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The add button must target AddNewNotesActivity; the same intent then builds the screen
        // under test.
        assertEquals(AddNewNotesActivity.class.getName(), intent.getComponent().getClassName());
        addController = Robolectric.buildActivity(AddNewNotesActivity.class, intent).setup();
        AddNewNotesActivity add = addController.get();
        ((EditText) add.findViewById(R.id.edt_notesTitle)).setText(title);
        ((EditText) add.findViewById(R.id.edt_notesDescription)).setText(text);
        return add;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String savedNote(String notesId, String column) {
        // Reads one column of the note's row; try-with-resources closes the cursor.
        try (Cursor cursor = new NotesData(app).getRowData("notes_Master", "notes_id", notesId)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(column));
        }
    }

    private int savedImages(String notesId) {
        // Counts the image rows stored under a note id.
        try (Cursor cursor = new NotesData(app).getRowData("image_Master", "notes_id", notesId)) {
            return cursor.getCount();
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void choose(AddNewNotesActivity add, int slot, String item) {
        add.findViewById(slot).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Clicks the dialog item whose label equals the given text; if none matches, nothing
            // is clicked. idle() then lets the chosen action run.
            if (list.getAdapter().getItem(i).toString().equals(item)) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }

    private static void answer(AddNewNotesActivity add, Intent result) {
        // Takes the request the activity just started, gallery or camera, and answers it with
        // RESULT_OK and the given data.
        Intent request = shadowOf(add).getNextStartedActivity();
        shadowOf(add).receiveResult(request, Activity.RESULT_OK, result);
        idle();
    }

    private static Intent photo() {
        // A camera answer carries its bitmap in the "data" extra.
        return new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void noteWithPickedDateListsUnderThatDateAndItsGroups() {
        AddNewNotesActivity add = openAdd("Trip", "Went to the sea");
        add.findViewById(R.id.tv_notesDate).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 2 is March, and the label shows "10 March 2021".
        picker.updateDate(2021, 2, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("10 March 2021", text(add.findViewById(android.R.id.content), R.id.tv_notesDate));
        add.findViewById(R.id.tv_Save).performClick();
        // Saving finishes the add screen.
        assertTrue(add.isFinishing());

        // Resuming the main screen reloads the list with the new note first.
        main.pause().resume();
        idle();
        ListView list = main.get().findViewById(R.id.lv_notes);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Trip", text(row, R.id.tv_notesTitle));
        // The row splits the chosen date into day, month name and year.
        assertEquals("10", text(row, R.id.tv_date));
        assertEquals("March", text(row, R.id.tv_month));
        assertEquals("2021", text(row, R.id.tv_year));
        // Under the default locale the week runs from Sunday 7 March to Saturday 13 March 2021,
        // unlike the Monday-first UK week in MyNotesFragmentTest.
        assertEquals("Mar 07, 2021 - Mar 13, 2021", savedNote(add.notesId, "notes_week"));
        assertEquals("March 2021", savedNote(add.notesId, "notes_month"));
        assertEquals("2021", savedNote(add.notesId, "notes_year"));
    }

    @Test
    public void blankTitleSavesAsUntitled() {
        AddNewNotesActivity add = openAdd("   ", "Just text");
        add.findViewById(R.id.tv_Save).performClick();
        // A title of only spaces counts as blank and is stored as the untitled-note string.
        assertEquals(add.getString(R.string.untitled_note), savedNote(add.notesId, "notes_title"));
    }

    @Test
    public void emptyTextShowsRedSnackbarAndSavesNothing() {
        AddNewNotesActivity add = openAdd("Title", "");
        add.findViewById(R.id.tv_Save).performClick();
        idle();
        TextView message = add.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(add.getString(R.string.can_not_save_empty_notes), message.getText().toString());
        // Two parents up from the message is the snackbar layout, which carries the red
        // background.
        View snackbar = (View) message.getParent().getParent();
        assertEquals(Color.RED, ((ColorDrawable) snackbar.getBackground()).getColor());
        // With empty text the screen stays open and no row is written.
        assertFalse(add.isFinishing());
        assertEquals(0, new NotesData(app).getNotesCount());
    }

    @Test
    public void galleryAndCameraResultsFillTwoSlotsAndSaveTwoImages() throws Exception {
        // SDK 35 never grants the storage permission, and the gallery needs none.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AddNewNotesActivity add = openAdd("Pictures", "Two of them");
        // The camera icon opens the image row; slots appear one at a time as earlier slots fill.
        add.findViewById(R.id.iv_camera).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.lnr_image).getVisibility());

        // A real PNG file is written so the gallery answer points at a decodable image.
        File png = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        choose(add, R.id.iv_notesImageOne, add.getString(R.string.add_from_photo_album));
        answer(add, new Intent().setData(Uri.fromFile(png)));
        // Filling slot one reveals slot two, and filling slot two reveals slot three.
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_notesImageTwo).getVisibility());

        choose(add, R.id.iv_notesImageTwo, add.getString(R.string.take_a_new_photo));
        answer(add, photo());
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_notesImageThree).getVisibility());

        add.findViewById(R.id.tv_Save).performClick();
        // Both filled slots are stored as image rows for this note.
        assertEquals(2, savedImages(add.notesId));
    }

    @Test
    public void deleteEmptiesAFilledSlotBeforeSaving() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AddNewNotesActivity add = openAdd("Pictures", "One left");
        add.findViewById(R.id.iv_camera).performClick();
        choose(add, R.id.iv_notesImageOne, add.getString(R.string.take_a_new_photo));
        answer(add, photo());
        choose(add, R.id.iv_notesImageTwo, add.getString(R.string.take_a_new_photo));
        answer(add, photo());

        // Choosing Delete on slot one empties it, so only slot two's photo is saved.
        choose(add, R.id.iv_notesImageOne, "Delete");
        add.findViewById(R.id.tv_Save).performClick();
        assertEquals(1, savedImages(add.notesId));
    }

    @Test
    public void picturesStayWhenTheScreenIsRecreated() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AddNewNotesActivity add = openAdd("Pictures", "Turned around");
        add.findViewById(R.id.iv_camera).performClick();
        choose(add, R.id.iv_notesImageOne, add.getString(R.string.take_a_new_photo));
        answer(add, photo());

        // recreate() destroys and rebuilds the add screen; the filled slot keeps its picture, so
        // slot two stays shown and one image is saved.
        add = addController.recreate().get();
        idle();
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_notesImageTwo).getVisibility());
        add.findViewById(R.id.tv_Save).performClick();
        assertEquals(1, savedImages(add.notesId));
    }

    @Test
    public void emojiButtonInsertsIntoTheFocusedDescription() {
        AddNewNotesActivity add = openAdd("Title", "Hi ");
        EditText description = add.findViewById(R.id.edt_notesDescription);
        // The description has focus with the cursor at its end, so the emoji lands after "Hi ".
        description.requestFocus();
        description.setSelection(description.length());
        add.findViewById(R.id.emoji_btn).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        assertEquals("Hi \uD83D\uDE00", description.getText().toString());
        assertEquals("Title", text(add.findViewById(android.R.id.content), R.id.edt_notesTitle));
    }
}
