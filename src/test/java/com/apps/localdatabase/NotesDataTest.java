/*
 * Exercises NotesData against Robolectric's SQLite: inserting, sorting, grouping, replacing,
 * updating and deleting note rows, storing and checking images, and reading a separate imported
 * database file. Rows are built with the class's own table and column constants. Dates go in as
 * doubles and come back as whole milliseconds. The sorted and imported reads are used without a
 * move, so those cursors come back already on their first row.
 */
package com.apps.localdatabase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NotesDataTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotesData notesData = new NotesData(context);

    /**
     * Writes one note with generated title and text; month is the grouping key, and the created
     * time also serves as the updated time, both stored as doubles.
     */
    private void insertNote(String id, String month, long created) {
        ContentValues values = new ContentValues();
        values.put(NotesData.KEY_NOTES_ID, id);
        values.put(NotesData.KEY_NOTES_TITLE, "title " + id);
        values.put(NotesData.KEY_NOTES_DESCRIPTION, "text " + id);
        values.put(NotesData.KEY_NOTES_MONTH, month);
        values.put(NotesData.KEY_NOTES_CREATED_DATE, (double) created);
        values.put(NotesData.KEY_NOTES_UPDATED_DATE, (double) created);
        notesData.insertData(NotesData.NOTES_MASTER, values);
    }

    private void insertThreeNotes() {
        // Created times of 1000, 3000 and 2000 give the newest-first order b, c, a; a and b share
        // May 2026.
        insertNote("a", "May 2026", 1000L);
        insertNote("b", "May 2026", 3000L);
        insertNote("c", "June 2026", 2000L);
    }

    private static String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    @Test
    public void sortedReadsGiveNewestFirstAndMillisecondsBack() {
        insertThreeNotes();

        assertEquals(3, notesData.getNotesCount());
        Cursor cursor = notesData.getNotesSortData(NotesData.NOTES_MASTER, NotesData.KEY_NOTES_CREATED_DATE, "DESC");
        // No move comes first: the sorted cursor already sits on its first row, which is b with
        // created time 3000.
        assertEquals("b", column(cursor, NotesData.KEY_NOTES_ID));
        // Although it was stored as a double, the date reads back as "3000" with no fractional
        // part.
        assertEquals("3000", column(cursor, NotesData.KEY_NOTES_CREATED_DATE));
        cursor.moveToNext();
        assertEquals("c", column(cursor, NotesData.KEY_NOTES_ID));
        cursor.close();
    }

    @Test
    public void readsGoPastTheFirstCursorWindowAndAnEventReadWithoutQueryGivesNull() {
        insertThreeNotes();
        ContentValues values = new ContentValues();
        // A null where clause updates all three rows, giving each one a 900,000-character
        // description, so the results exceed Android's default 2 MB cursor window and the loop
        // must page past it to read all three ids.
        values.put(NotesData.KEY_NOTES_DESCRIPTION, new String(new char[900_000]).replace('\0', 'x'));
        notesData.updateRowData(NotesData.NOTES_MASTER, values, null, null);

        Cursor cursor = notesData.getNotesSortData(NotesData.NOTES_MASTER, NotesData.KEY_NOTES_CREATED_DATE, "DESC");
        StringBuilder ids = new StringBuilder();
        while (!cursor.isAfterLast()) {
            ids.append(column(cursor, NotesData.KEY_NOTES_ID));
            cursor.moveToNext();
        }
        cursor.close();
        assertEquals("bca", ids.toString());
        // getEventData called with false returns null instead of a cursor.
        assertNull(notesData.getEventData(NotesData.NOTES_MASTER, NotesData.KEY_NOTES_ID, "a", false));
    }

    @Test
    public void groupedReadsGiveOneRowPerGroupAndItsNotes() {
        insertThreeNotes();

        Cursor groups = notesData.getNotesGroupBySortData(NotesData.NOTES_MASTER, NotesData.KEY_NOTES_MONTH, NotesData.KEY_NOTES_CREATED_DATE, "DESC");
        // Grouping by month gives one row for May 2026 and one for June 2026.
        assertEquals(2, groups.getCount());
        groups.close();
        Cursor may = notesData.getNotesRowData(NotesData.NOTES_MASTER, NotesData.KEY_NOTES_MONTH, "May 2026", NotesData.KEY_NOTES_CREATED_DATE);
        // The rows of a single group come back newest first: b (3000) before a (1000).
        assertEquals(2, may.getCount());
        may.moveToFirst();
        assertEquals("b", column(may, NotesData.KEY_NOTES_ID));
        may.close();
    }

    @Test
    public void replaceUpdateAndDeleteActOnOneNote() {
        insertNote("a", "May 2026", 1000L);
        insertNote("b", "May 2026", 2000L);
        ContentValues values = new ContentValues();
        values.put(NotesData.KEY_NOTES_ID, "a");
        values.put(NotesData.KEY_NOTES_TITLE, "replaced");
        // Replacing by id with only a title leaves a single row for a; the update then sets its
        // text through the where clause.
        notesData.replaceData(NotesData.NOTES_MASTER, values);
        values = new ContentValues();
        values.put(NotesData.KEY_NOTES_DESCRIPTION, "updated");
        notesData.updateRowData(NotesData.NOTES_MASTER, values, "notes_id = ?", new String[]{"a"});

        Cursor cursor = notesData.getRowData(NotesData.NOTES_MASTER, NotesData.KEY_NOTES_ID, "a");
        cursor.moveToFirst();
        assertEquals("replaced", column(cursor, NotesData.KEY_NOTES_TITLE));
        assertEquals("updated", column(cursor, NotesData.KEY_NOTES_DESCRIPTION));
        cursor.close();
        // Neither the replace nor the update added a row.
        assertEquals(2, notesData.getNotesCount());

        // LIKE without a wildcard matches only the exact id "a".
        notesData.deleteRowData(NotesData.NOTES_MASTER, "notes_id LIKE ?", new String[]{"a"});
        assertEquals(1, notesData.getNotesCount());
    }

    @Test
    public void imagesAreReadByIdAndDeletedOnlyWhenTheyExist() {
        insertNote("a", "May 2026", 1000L);
        ContentValues image = new ContentValues();
        image.put(NotesData.KEY_NOTES_ID, "a");
        image.put(NotesData.KEY_IMAGE_ID, "img");
        image.put(NotesData.KEY_IMAGE, new byte[]{1, 2, 3});
        notesData.insertData(NotesData.IMAGE_MASTER, image);

        // Images are looked up by image id, not by note id; an unknown id gives null.
        assertArrayEquals(new byte[]{1, 2, 3}, notesData.getNotesImage(NotesData.IMAGE_MASTER, "img"));
        assertNull(notesData.getNotesImage(NotesData.IMAGE_MASTER, "none"));
        // getDataCount counts rows by the given column, here the note id.
        assertEquals(1, notesData.getDataCount(NotesData.IMAGE_MASTER, NotesData.KEY_NOTES_ID, "a").getCount());
        String[] where = {"img"};
        // The first call finds the image and returns true, and the same check with the same
        // arguments then returns false, since the image no longer exists.
        assertTrue(notesData.getIsImageExists("img", "image_id = ?", where));
        assertFalse(notesData.getIsImageExists("img", "image_id = ?", where));
    }

    @Test
    public void deleteAllAndResetEmptyBothTables() {
        insertNote("a", "May 2026", 1000L);
        // deleteAll empties the notes; resetDatabase does as well, and the table accepts inserts
        // again afterwards.
        notesData.deleteAll();
        assertEquals(0, notesData.getNotesCount());
        insertNote("b", "May 2026", 1000L);
        notesData.resetDatabase();
        assertEquals(0, notesData.getNotesCount());
        insertNote("c", "May 2026", 1000L);
        assertEquals(1, notesData.getNotesCount());
    }

    @Test
    public void importedDatabaseIsReadFromTheDatabaseFolder() {
        // Builds a database file by hand in the app's database folder, holding only a two-column
        // notes table with one row.
        File file = context.getDatabasePath(NotesData.IMPORTED_DATABASE_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE notes_Master (notes_id TEXT PRIMARY KEY, notes_title TEXT)");
        db.execSQL("INSERT INTO notes_Master VALUES (?, ?)", new Object[]{"x", "imported"});
        db.close();

        // The two-argument constructor points at that file, but its tables show up only after
        // openImportDB.
        NotesData imported = new NotesData(context, file.getPath());
        assertFalse(imported.isTableExists(NotesData.NOTES_MASTER));
        imported.openImportDB();
        assertTrue(imported.isTableExists(NotesData.NOTES_MASTER));
        // Table names match case-sensitively, and the image table is reported missing because the
        // file has none.
        assertFalse(imported.isTableExists("notes_master"));
        assertFalse(imported.isTableExists(NotesData.IMAGE_MASTER));
        // The import cursor comes back on its first row, holding the single imported note.
        Cursor cursor = imported.importNotestData(NotesData.NOTES_MASTER);
        assertEquals(1, cursor.getCount());
        assertEquals("imported", column(cursor, NotesData.KEY_NOTES_TITLE));
        cursor.close();
        imported.closeImportDB();
    }
}
