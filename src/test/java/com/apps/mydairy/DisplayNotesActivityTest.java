/*
 * Robolectric tests for the note pager screen opened from the main list: tapping a row, swiping,
 * the image thumbnail, edit, delete and share. `setUp` stores a date format, inserts notes 1 to 3
 * on days 1 to 3 of this month plus one image row for note 2, then starts the main screen, so list
 * positions 0, 1 and 2 hold notes 3, 2 and 1. `open` taps a list row and builds the pager from the
 * intent that tap queued. `next` pops each started intent in order. `note` reads the fragment's
 * static list, which the pager's delete also changes.
 */
package com.apps.mydairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.apps.TestNotes;
import com.apps.fragment.MyNotesFragment;
import com.apps.localdatabase.NotesData;
import com.apps.model.NotesMaster;
import com.apps.utils.Global;
import com.apps.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayNotesActivityTest {

    /**
     * Running `AsyncTask` work on the calling thread makes loaders finish inside each click or
     * idle, so assertions right after see loaded data.
     */
    @Before
    public void runLoadersInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static final String FORMAT = "dd.MM.yyyy";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A 4 by 3 bitmap; its width of 4 is what the share test decodes back from the written image
     * stream.
     */
    private final Bitmap image = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
    private ActivityController<MainActivity> main;

    /** Notes 1 (no image), 2 (one image) and 3 of days 1 to 3 of this month; the list shows 3, 2, 1. */
    @Before
    public void setUp() {
        new SessionManager(app).saveDateFormat(FORMAT);
        // Filling the bitmap with blue gives `sameAs` real pixel content to compare after the
        // round trip through the database.
        image.eraseColor(Color.BLUE);
        insertNote("1", "First", "one text", 1);
        insertNote("2", "Second", "two text", 2);
        insertNote("3", "Third", "three text", 3);
        ContentValues contentValues = new ContentValues();
        contentValues.put("notes_id", "2");
        contentValues.put("image_id", "img");
        contentValues.put("notes_image", Global.convertBitmapToByte(image));
        // The image row only links to note 2 by `notes_id`, so notes 1 and 3 have no images.
        new NotesData(app).insertData("image_Master", contentValues);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void insertNote(String id, String title, String text, int day) {
        Calendar today = Calendar.getInstance();
        // Uses today's year and month with the given day, so all three notes fall in the current
        // month.
        String date = Global.getformatDateTime(today.get(Calendar.YEAR), today.get(Calendar.MONTH), day);
        TestNotes.insertNote(id, title, text, date, date);
    }

    /** Taps the list row at position and opens the pager it starts. */
    private DisplayNotesActivity open(int position) {
        ListView lv_notes = main.get().findViewById(R.id.lv_notes);
        // A null view is passed; the position and the id are the same, so the listener receives
        // the list position either way.
        lv_notes.performItemClick(null, position, position);
        // `next()` takes the intent the row tap queued; idling afterwards lets the pager's posted
        // work finish before its pages are read.
        DisplayNotesActivity display = Robolectric.buildActivity(DisplayNotesActivity.class, next()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return display;
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The pager page showing the given text. */
    private View page(DisplayNotesActivity display, String text) {
        ViewPager pager = display.findViewById(R.id.notesPager);
        // Pages are matched by their description text instead of by child index, so the lookup
        // does not depend on the order in which the pager added its children.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView description = pager.getChildAt(i).findViewById(R.id.tv_notesDescription);
            if (description.getText().toString().equals(text)) {
                return pager.getChildAt(i);
            }
        }
        // Throwing `AssertionError` fails the test with a message naming the missing text instead
        // of a later null-pointer error.
        throw new AssertionError("no page shows " + text);
    }

    private String title(DisplayNotesActivity display) {
        return ((Toolbar) display.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private int count(String table, String id) {
        // Counts rows of any table by `notes_id`; the cursor is closed before returning so
        // repeated counts do not leak.
        Cursor cursor = new NotesData(app).getRowData(table, "notes_id", id);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private NotesMaster note(int position) {
        // Reads the static list the main fragment fills, which reflects list order (3, 2, 1) and
        // any delete done from the pager.
        return MyNotesFragment.notesMasterArrayList.get(position);
    }

    @Test
    public void tapOpensNoteSwipeMovesTitleAndThumbnailOpensImage() {
        DisplayNotesActivity display = open(1);
        View second = page(display, "two text");
        String created = note(1).getNotesCreatedDate();
        // The pager opens on the item matching the tapped list position, here 1, which is note 2.
        assertEquals(1, ((ViewPager) display.findViewById(R.id.notesPager)).getCurrentItem());
        assertEquals("Second", title(display));
        // The created date is stored as a millisecond string, so the expected text parses it and
        // formats it with the saved "dd.MM.yyyy" pattern.
        assertEquals(new SimpleDateFormat(FORMAT).format(new Date(Long.parseLong(created))),
                ((TextView) second.findViewById(R.id.tv_date)).getText().toString());
        // The image count label is the `notes_images` string, a space and the count, here 1 for
        // note 2's single image.
        assertEquals(app.getString(R.string.notes_images) + " 1",
                ((TextView) second.findViewById(R.id.tv_notesImageCount)).getText().toString());

        ((ViewPager) display.findViewById(R.id.notesPager)).setCurrentItem(2);
        // Moving to item 2 shows note 1, so the toolbar title follows the page in view.
        assertEquals("First", title(display));

        // The strip is taken from note 2's page captured before the swipe, whose thumbnail views
        // still exist.
        LinearLayout strip = second.findViewById(R.id.lnr_image_list);
        strip.getChildAt(0).findViewById(R.id.iv_notesImage).performClick();
        Intent intent = next();
        assertEquals(ImagesDialog.class.getName(), intent.getComponent().getClassName());
        ImagesDialog dialog = Robolectric.buildActivity(ImagesDialog.class, intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_image)).getDrawable()).getBitmap();
        // `sameAs` compares dimensions and pixels, so the dialog must show the exact blue 4 by 3
        // image stored for note 2.
        assertTrue(shown.sameAs(image));
    }

    @Test
    public void editSavesNewTextUnderSameIdAndKeepsImages() {
        shadowOf(open(1)).clickMenuItem(R.id.action_edit);
        Intent intent = next();
        // The edit intent carries the list position (1) under "arrPosition", with -1 returned if
        // the extra is missing.
        assertEquals(1, intent.getIntExtra("arrPosition", -1));
        EditNotesActivity edit = Robolectric.buildActivity(EditNotesActivity.class, intent).setup().get();
        ((TextView) edit.findViewById(R.id.edt_notesDescription)).setText("two text changed");
        edit.findViewById(R.id.tv_Save).performClick();
        // Pause and resume make the main list reload from the database so the edited text shows.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        ListView lv_notes = main.get().findViewById(R.id.lv_notes);
        NotesMaster shown = (NotesMaster) lv_notes.getAdapter().getItem(1);
        assertEquals("2", shown.getNotesID());
        assertEquals("two text changed", shown.getNotesDescription());
        // Still 3 notes, and note 2 is still at position 1, so the save updated the row in place
        // instead of adding one.
        assertEquals(3, new NotesData(app).getNotesCount());
        Cursor cursor = new NotesData(app).getRowData("notes_Master", "notes_id", "2");
        cursor.moveToFirst();
        assertEquals("two text changed", cursor.getString(cursor.getColumnIndexOrThrow("notes_description")));
        cursor.close();
        // The edit leaves note 2's one image row untouched.
        assertEquals(1, count("image_Master", "2"));
    }

    @Test
    public void deleteAfterDialogRemovesNoteAndItsImages() {
        DisplayNotesActivity display = open(1);
        shadowOf(display).clickMenuItem(R.id.action_delete);
        // The delete confirmation is a custom dialog, so its own `btn_Positive` view is clicked
        // rather than an `AlertDialog` button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Positive).performClick();

        assertEquals(2, new NotesData(app).getNotesCount());
        assertEquals(0, count("notes_Master", "2"));
        assertEquals(0, count("image_Master", "2"));
        // The static list shrinks with the database, leaving notes 3 and 1.
        assertEquals(2, MyNotesFragment.notesMasterArrayList.size());
        // After deleting position 1, the toolbar is expected to show "Third", the note now at
        // position 0.
        assertEquals("Third", title(display));
    }

    @Test
    public void deletingTheFirstNoteClosesTheScreen() {
        DisplayNotesActivity display = open(0);
        shadowOf(display).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Positive).performClick();

        // Deleting the note at position 0 is expected to finish the pager screen, and note 3's row
        // is gone from the database.
        assertTrue(display.isFinishing());
        assertEquals(0, count("notes_Master", "3"));
    }

    /** Shares the note on screen, without the storage permission that SDK 35 never grants, and returns the intent inside the chooser. */
    private Intent share(DisplayNotesActivity display) {
        // Each call pops the next queued intent, which must be the chooser; the real send intent
        // is wrapped inside it under `EXTRA_INTENT`.
        shadowOf(display).clickMenuItem(R.id.action_share);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsTextWithoutImagesAndStreamsWithThem() {
        DisplayNotesActivity display = open(0);
        Intent text = share(display);
        String date = new SimpleDateFormat(FORMAT).format(new Date(Long.parseLong(note(0).getNotesCreatedDate())));
        assertEquals(Intent.ACTION_SEND, text.getAction());
        // A note without images is shared as plain text: the formatted date, title and description
        // on separate lines, followed by a blank line.
        assertEquals(date + "\nThird\nthree text\n\n", text.getStringExtra(Intent.EXTRA_TEXT));

        ((ViewPager) display.findViewById(R.id.notesPager)).setCurrentItem(1);
        // The test expects the one image written to MediaStore to get row 1 under the external
        // images URI.
        Uri stored = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Registering an output stream for that URI captures the bytes the screen writes there, so
        // they can be decoded below.
        shadowOf(display.getContentResolver()).registerOutputStream(stored, written);
        Intent images = share(display);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, images.getAction());
        ArrayList<Uri> streams = images.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Collections.singletonList(stored), streams);
        // Decoding the captured bytes to a width of 4 shows it was note 2's stored 4 by 3 bitmap
        // that was written.
        assertEquals(4, BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size()).getWidth());
        // A note with images is sent as `ACTION_SEND_MULTIPLE` with the image URIs as streams, and
        // its text still holds the title and description.
        assertTrue(images.getStringExtra(Intent.EXTRA_TEXT).contains("Second\ntwo text"));
    }

    @Test
    public void shareLeavesOutTheUntitledTitle() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("notes_title", app.getString(R.string.untitled_note));
        // Sets note 3's title to the untitled string; the pause and resume that follow reload the
        // list so the pager gets the new title.
        new NotesData(app).updateRowData("notes_Master", contentValues, "notes_id = ?", new String[]{"3"});
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        String date = new SimpleDateFormat(FORMAT).format(new Date(Long.parseLong(note(0).getNotesCreatedDate())));
        // The shared text keeps the date and description but has no title line when the title
        // equals the untitled string.
        assertEquals(date + "\nthree text\n\n", share(open(0)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
