package com.apps.localdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.apps.utils.Global;

import java.io.File;

/**
 * Wraps the app's notes database and a separately opened imported one. Most methods open the app
 * database, run one statement and close it again within the same call.
 */
public class NotesData {

    public static final String DATABASE_NAME = "MyNotes.db";
    public static final String COPIED_DATABASE_NAME = "MyNotesDairy.db";
    /**
     * Not final. It is read when an ImportDatabaseHelper is constructed, so a change affects only
     * helpers created afterwards.
     */
    public static String IMPORTED_DATABASE_NAME = "ImportedMyNotesDairy.db";

    /**
     * Shared by both helpers. Raising it makes SQLiteOpenHelper call onUpgrade on the next open of
     * an existing file.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String APP_FOLDER = "MyNotesDairy";

    /***	all tables name*/

    public static final String NOTES_MASTER = "notes_Master";

    public static final String IMAGE_MASTER = "image_Master";


    /***	all keys name*/

    public static final String KEY_NOTES_ID = "notes_id";
    public static final String KEY_NOTES_WEEK = "notes_week";
    public static final String KEY_NOTES_MONTH = "notes_month";
    public static final String KEY_NOTES_YEAR = "notes_year";
    public static final String KEY_NOTES_TITLE = "notes_title";
    public static final String KEY_NOTES_DESCRIPTION = "notes_description";
    public static final String KEY_NOTES_CREATED_DATE = "notes_created_date";
    public static final String KEY_NOTES_UPDATED_DATE = "notes_updated_date";

    public static final String KEY_IMAGE_ID = "image_id";
    public static final String KEY_IMAGE = "notes_image";

    /**
     * create all the table from query
     */
    private static final String CREATE_TABLE_NOTES_MASTER = "CREATE TABLE IF NOT EXISTS " + NOTES_MASTER
            + " (" + KEY_NOTES_ID + " TEXT PRIMARY KEY NOT NULL, "
            + KEY_NOTES_WEEK + " TEXT, "
            + KEY_NOTES_MONTH + " TEXT, "
            + KEY_NOTES_YEAR + " TEXT, "
            + KEY_NOTES_TITLE + " TEXT, "
            + KEY_NOTES_DESCRIPTION + " TEXT, "
            + KEY_NOTES_CREATED_DATE + " DATE, "
            + KEY_NOTES_UPDATED_DATE + " DATE, UNIQUE("
            + KEY_NOTES_ID + ") ON CONFLICT REPLACE);";

    private static final String CREATE_TABLE_IMAGE_MASTER = "CREATE TABLE IF NOT EXISTS " + IMAGE_MASTER
            + " (" + KEY_IMAGE_ID + " TEXT PRIMARY KEY NOT NULL, "
            + KEY_NOTES_ID + " TEXT REFERENCES " + NOTES_MASTER + "(" + KEY_NOTES_ID + ") ON DELETE CASCADE, "
            + KEY_IMAGE + " BLOB, UNIQUE("
            + KEY_IMAGE_ID + ") ON CONFLICT REPLACE);";

    private SQLiteDatabase sqLiteDb;
    private SQLiteDatabase import_sqLiteDb;
    private final Context context;
    private String importDBFilePath = "";

    public NotesData(Context _context) {
        context = _context;
    }

    public NotesData(Context _context, String dbPath) {
        context = _context;
        importDBFilePath = dbPath;
    }

    /**
     * open database and enable the foreign key
     * @return database object
     * @throws SQLException throw exception if error occurred while open the database
     */
    public NotesData open() throws SQLException {
        // A new helper is built on every call, so each open() gives a new handle in sqLiteDb.
        DatabaseHelper openHelper = new DatabaseHelper(context);
        sqLiteDb = openHelper.getWritableDatabase();
        // When getWritableDatabase succeeded, SQLiteOpenHelper hands back the same cached database
        // here. The writable call first is what creates the file or runs onCreate/onUpgrade.
        sqLiteDb = openHelper.getReadableDatabase();
        if (!sqLiteDb.isReadOnly()) {
            sqLiteDb.execSQL("PRAGMA foreign_keys = ON;");
        }
        return this;
    }

    /**
     * open database which user has imported
     * @return database object
     * @throws SQLException throw exception if error occurred while open the database
     */
    public NotesData openImportDB() throws SQLException {

        ImportDatabaseHelper openHelper = new ImportDatabaseHelper(context, importDBFilePath);
        import_sqLiteDb = openHelper.getWritableDatabase();
        import_sqLiteDb = openHelper.getReadableDatabase();

        if (!import_sqLiteDb.isReadOnly()) {
            // Enable foreign key constraints
            import_sqLiteDb.execSQL("PRAGMA foreign_keys = ON;");
        }
        return this;
    }

    /**
     * close database
     */
    public void close() {
        // close() may be called before any open(), hence the null check.
        if (sqLiteDb != null) {
            if (sqLiteDb.isOpen()) {
                sqLiteDb.close();
            }
        }
    }

    /**
     * close imported database
     */
    public void closeImportDB() {
        if (import_sqLiteDb != null) {
            if (import_sqLiteDb.isOpen()) {
                import_sqLiteDb.close();
            }
        }
    }

    /**
     * Keeps the handle that the cursor reads from open until the cursor is closed, so rows past the
     * cursor's first window can still be read after the method has closed its own use of it.
     */
    private static Cursor closeWithCursor(final SQLiteDatabase db, Cursor cursor) {
        db.acquireReference();
        return new CursorWrapper(cursor) {
            @Override
            public void close() {
                if (!isClosed()) {
                    super.close();
                    db.releaseReference();
                }
            }
        };
    }

    /**
     * delete all data from all the tables of database
     */
    public void deleteAll() {

        open();
        // Deleting the notes first lets the cascade clear their images. The second delete then
        // removes images that had no matching note, including ones with a null notes_id.
        sqLiteDb.execSQL("delete from " + NOTES_MASTER);
        sqLiteDb.execSQL("delete from " + IMAGE_MASTER);
        close();
    }

    /**
     * insert data into table of database
     *
     * @param tableName   name of table in which the data insert
     * @param rowData value of row
     * @return always return true
     */
    public boolean insertData(String tableName, ContentValues rowData) {

        open();
        Global.printLog("insertData", tableName);
        // The ContentValues keys must be column names of tableName.
        sqLiteDb.insert(tableName, null, rowData);
        close();
        return true;
    }

    /**
     * replace data into table of database
     *
     * @param tableName   name of table in which the data replace
     * @param rowData value of row
     * @return always return true
     */
    public boolean replaceData(String tableName, ContentValues rowData) {
        open();
        sqLiteDb.replace(tableName, null, rowData);
        close();
        return true;

    }

    /**
     * update row data into table of database
     *
     * @param tableName   name of table in which the data update
     * @param rowData value of row
     * @return always return true
     */
    public boolean updateRowData(String tableName, ContentValues rowData, String where, String wherevalue[]) {
        open();
        sqLiteDb.update(tableName, rowData, where, wherevalue);
        close();
        return true;
    }

    /**
     * delete row of records from table of database
     *
     * @param tableName   name of table in data delete
     * @param where       the where clause hold data where to delete from
     * @param wherevalue  the value of hold data where to delete from
     * @return always return true
     */
    public boolean deleteRowData(String tableName, String where, String wherevalue[]) {
        open();
        sqLiteDb.delete(tableName, where, wherevalue);
        close();
        return true;
    }

    /**
     * run the graph data query; no query is defined, so a null query is executed
     *
     * @param tableName               name of table in data
     * @param sortColumn              the name of column to get sort data of it
     * @param isEventCountNotRequired get the status of isEventCountNotRequired
     * @return the cursor of result
     */
    public Cursor getGraphData(String tableName, String sortColumn,
                               boolean isEventCountNotRequired) {
        Cursor cursor = null;
        open();

        String selectGraphDataQuery = null;

        Log.e("selectGraphDataQuery", "" + selectGraphDataQuery);
        cursor = sqLiteDb.rawQuery(selectGraphDataQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        close();

        return cursor;
    }

    /**
     * get notes count of database
     *
     * @return count of notes
     */
    public int getNotesCount() {
        int notesCount = 0;
        open();
        String countQuery = "SELECT  * FROM " + NOTES_MASTER;
        Cursor cursor = sqLiteDb.rawQuery(countQuery, null);
        // The count is the number of rows the cursor holds, 0 for an empty table.
        notesCount = cursor.getCount();

        cursor.close();
        sqLiteDb.close();
        return notesCount;
    }

    /**
     * retrieve all records from table of database
     *
     * @param tableName   name of table in data
     * @param sortColumn  the name of column to get sort data of it
     * @param sortType    the sort type(ASC-Ascending or DESC-Descending) of the data
     * @return            the result in cursor
     */

    public Cursor getNotesSortData(String tableName, String sortColumn, String sortType) {
        Cursor cursor = null;
        open();
        // tableName and sortColumn are pasted into the SQL text, because identifiers cannot be
        // bound with ?, so they must be real table and column names. sortType is pasted as-is and
        // is expected to be ASC or DESC.
        String selectSortDataQuery = "SELECT * FROM " + tableName + " ORDER BY " + sortColumn + " " + sortType;
        cursor = closeWithCursor(sqLiteDb, sqLiteDb.rawQuery(selectSortDataQuery, null));
        if (cursor != null) {
            cursor.moveToFirst();
        }
        close();
        return cursor;
    }

    /**
     * retrieve all records from table of database
     *
     * @param tableName   name of table in data
     * @param groupColumn the column name to group by data
     * @param sortColumn  the name of column to get sort data of it
     * @param sortType    the sort type(ASC-Ascending or DESC-Descending) of the data
     * @return            the result in cursor
     */
    public Cursor getNotesGroupBySortData(String tableName, String groupColumn, String sortColumn, String sortType) {
        Cursor cursor = null;
        open();
        // With SELECT * and GROUP BY, each distinct groupColumn value gives one row. SQLite takes
        // the other columns from an arbitrary row of that group, so they need not belong to the
        // newest or oldest note.
        String selectGroupBySortDataQuery = "SELECT * FROM " + tableName + " GROUP BY " + groupColumn + " ORDER BY " + sortColumn + " " + sortType;
        cursor = closeWithCursor(sqLiteDb, sqLiteDb.rawQuery(selectGroupBySortDataQuery, null));
        if (cursor != null) {
            cursor.moveToFirst();
        }

        close();
        return cursor;
    }

    /**
     * run the graph sync count query; no query is defined, so an empty query is executed
     *
     * @param tableName name of table in data
     * @return  the result in cursor
     */
    public Cursor getGraphSyncCount(String tableName) {
        Cursor cursor = null;
        open();
        String selectGraphDataQuery = "";

        cursor = sqLiteDb.rawQuery(selectGraphDataQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        close();
        return cursor;
    }

    /**
     * get the row data of one of the column from table
     *
     * @param tableName        name of table in data
     * @param columnName   the name of column based on which the date get
     * @param id           the name of column value based on which the date get
     * @return             the result in cursor
     */
    public Cursor getRowData(String tableName, String columnName, String id) {
        Cursor cursor = null;
        open();
        // Only the value is bound as a parameter. String.valueOf on a null id gives the text
        // "null", so it matches rows holding that text, not SQL NULL.
        String selectRowDataQuery = "SELECT * FROM " + tableName + " WHERE " + columnName + " = ?";
        cursor = closeWithCursor(sqLiteDb, sqLiteDb.rawQuery(selectRowDataQuery, new String[]{String.valueOf(id)}));
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (cursor.moveToNext()) {
                continue;
            }
        }

        close();
        return cursor;
    }

    /**
     * get the notes data of the database
     *
     * @param tableName          name of table in data
     * @param columnName         the name of column based on which the date get
     * @param id                 the name of column value based on which the date get
     * @param sortByNotesColumn  the name of column to get sorted by data of it
     * @return                   the result in cursor
     */
    public Cursor getNotesRowData(String tableName, String columnName, String id, String sortByNotesColumn) {
        Cursor cursor = null;
        open();
        String selectRowDataQuery = "SELECT * FROM " + tableName + " WHERE " + columnName + " = ? ORDER BY " + sortByNotesColumn + " " + "DESC";
        cursor = closeWithCursor(sqLiteDb, sqLiteDb.rawQuery(selectRowDataQuery, new String[]{String.valueOf(id)}));
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (cursor.moveToNext()) {
                continue;
            }
        }

        close();
        return cursor;
    }

    /**
     * get all the value of one of the column
     *
     * @param tableName          name of table in data
     * @param columnID           the name of column based on which the date get
     * @return                   the result in cursor
     */
    public Cursor getUniqueKeyId(String tableName, String columnID) {
        open();
        Cursor cursor = null;
        // Returns that one column for every row, without DISTINCT, so repeated values appear as
        // often as they are stored.
        String selectRowDataQuery = "SELECT " + columnID + " FROM " + tableName;
        Global.printLog("getUniqueKeyId", "=========" + selectRowDataQuery);
        cursor = closeWithCursor(sqLiteDb, sqLiteDb.rawQuery(selectRowDataQuery, null));
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (cursor.moveToNext()) {
                continue;
            }
        }
        close();
        return cursor;
    }

    /**
     * retrieve event records from table of database; without isRequired no query is defined, and
     * the result is null
     *
     * @param tableName   name of table in data
     * @param columnName  the name of column based on which the date get
     * @param id          the name of column value based on which the date get
     * @param isRequired  get the status of isRequired
     * @return            the result in cursor
     */
    public Cursor getEventData(String tableName, String columnName, String id, boolean isRequired) {
        Cursor cursor = null;
        open();
        String selectRowDataQuery = null;
        String[] selectionArgs = null;
        if (isRequired) {
            selectRowDataQuery = "SELECT event_id, graph_id, event_title, objectId, event_date, event_created_date, isGrayed, isDeleted FROM "
                    + tableName
                    + " WHERE "
                    + columnName
                    + " = ?";
            selectionArgs = new String[]{String.valueOf(id)};
        }

        if (selectRowDataQuery != null) {
            cursor = closeWithCursor(sqLiteDb, sqLiteDb.rawQuery(selectRowDataQuery, selectionArgs));
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (cursor.moveToNext()) {
                continue;
            }
        }
        close();
        return cursor;
    }

    /**
     * get the rows of table where one of the column has the given value
     *
     * @param tableName    name of table in data
     * @param columnName   the name of column based on which the date get
     * @param id           the name of column value based on which the date get
     * @return             the result in cursor
     */
    public Cursor getDataCount(String tableName, String columnName, String id) {
        Cursor cursor = null;
        try {
            // Any exception is caught, so the caller gets a null cursor on failure; close() still
            // runs afterwards. Despite the name, this returns the matching rows rather than a
            // number.
            open();
            String selectRowDataQuery = "SELECT * FROM " + tableName + " WHERE " + columnName + " = ?";
            cursor = closeWithCursor(sqLiteDb, sqLiteDb.rawQuery(selectRowDataQuery, new String[]{String.valueOf(id)}));
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (cursor.moveToNext()) {
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        close();
        return cursor;
    }

    /**
     * check whether an image with the image_id exists and delete it if so
     *
     * @param image_ID    the unique id of image to look for
     * @param where       the where clause used to delete the image
     * @param wherevalue  the value of hold data where to delete from
     * @return            true if the image existed and was deleted
     */
    public boolean getIsImageExists(String image_ID, String where, String wherevalue[]) {
        // Existence is tested by image_ID, but the delete uses where/wherevalue on their own, so
        // the caller must pass a clause that selects that same image. Answers false when no row
        // matched or anything threw.
        try {
            open();
            String selectQuery = "SELECT * FROM " + IMAGE_MASTER + " WHERE " + KEY_IMAGE_ID + " = ?";
            Cursor cursor = sqLiteDb.rawQuery(selectQuery, new String[]{String.valueOf(image_ID)});
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    // deleteRowData runs its own open() and close(), which replaces sqLiteDb with
                    // a fresh handle, so this handle and its cursor are closed first.
                    cursor.close();
                    close();
                    deleteRowData(IMAGE_MASTER, where, wherevalue);
                    Global.printLog("getIsImageExists Image Deleted!!!", "==DELETED!!!!===");
                    close();
                    return true;
                } else {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        close();
        return false;
    }

    /**
     * retrieve all notes data from table of database
     *
     * @param tableName               name of table in data
     * @param note_ID                 the name of column based on which the data get
     * @param id                      the column value based on which the data get
     * @return                        the result in cursor
     */
    public Cursor getNotesData(String tableName, String note_ID, String id) {
        Cursor cursor = null;
        open();
        String selectRowDataQuery = "SELECT * FROM " + tableName + " WHERE " + note_ID + " = ?";
        cursor = closeWithCursor(sqLiteDb, sqLiteDb.rawQuery(selectRowDataQuery, new String[]{String.valueOf(id)}));
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (cursor.moveToNext()) {
                continue;
            }
        }
        close();
        return cursor;
    }

    /**
     * retrieve the image blob from table of database
     *
     * @param tableName   name of table in data
     * @param imageID     the image id of image blob data
     * @return            the result in bytes[]
     */
    public byte[] getNotesImage(String tableName, String imageID) {
        byte[] blob = null;
        Cursor cursor = null;
        open();
        // Column names are written out here and equal KEY_IMAGE and KEY_IMAGE_ID, so tableName
        // must have both columns. Answers null when no row matched or the blob column is NULL.
        String selectImageQuery = "SELECT notes_image"
                + " FROM " + tableName
                + " WHERE image_id=?";

        cursor = sqLiteDb.rawQuery(selectImageQuery, new String[]{String.valueOf(imageID)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // If several rows matched, the last one's blob is returned.
            do {
                blob = cursor.getBlob(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return blob;
    }

    /**
     * run the event sort query; no query is defined, so an empty query is executed
     *
     * @param tableName     name of table in data
     * @param columnName    the name of column based on which the date get
     * @param id            the name of column value based on which the date get
     * @param sortColumn    the name of column to get sort data of it
     * @param sortType      the sort type(ASC-Ascending or DESC-Descending) of the data
     * @return              the result in cursor
     */

    public Cursor getEventSortRowData(String tableName, String columnName, String id, String sortColumn, String sortType) {
        Cursor cursor = null;
        open();

        String selectRowDataQuery = "";

        cursor = sqLiteDb.rawQuery(selectRowDataQuery, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (cursor.moveToNext()) {
                continue;
            }
        }

        close();
        return cursor;
    }

    /**
     * check whether the table exists in the imported database or not
     * @param imported_table_name    name to check exists or not
     * @return                       true or false based on table exists or not
     */
    public boolean isTableExists(String imported_table_name) {
        // Only the imported database is checked, so openImportDB() must have been called first. A
        // null name or a closed handle answers false rather than throwing.
        if (imported_table_name == null || import_sqLiteDb == null || !import_sqLiteDb.isOpen()) {
            return false;
        }
        // Counts only entries of type "table", so an index or view with the same name gives false.
        // name is compared with SQLite's default binary collation, so "notes_master" does not
        // match a stored "notes_Master".
        Cursor cursor = import_sqLiteDb.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                new String[]{"table", imported_table_name}
        );
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    /**
     * retrieve all notes data from table of the imported database
     *
     * @param tableName   name of table in data
     * @return            the result in cursor
     */
    public Cursor importNotestData(String tableName) {
        Cursor cursor = null;
        openImportDB();
        String selectRowDataQuery = "SELECT * FROM " + tableName;
        cursor = closeWithCursor(import_sqLiteDb, import_sqLiteDb.rawQuery(selectRowDataQuery, null));
        if (cursor != null) {
            cursor.moveToFirst();
        }

        closeImportDB();
        return cursor;
    }

    /**
     * reset and create the table notes list and image master
     */
    public void resetDatabase() {
        open();
        // The drops come before both creates, so every note and image is lost and the schema
        // returns to the two CREATE statements. The notes table is recreated first so the image
        // table's REFERENCES target is in place.
        sqLiteDb.execSQL("DROP TABLE IF EXISTS " + NOTES_MASTER);
        sqLiteDb.execSQL("DROP TABLE IF EXISTS " + IMAGE_MASTER);

        sqLiteDb.execSQL(CREATE_TABLE_NOTES_MASTER);
        sqLiteDb.execSQL(CREATE_TABLE_IMAGE_MASTER);
        sqLiteDb.close();
    }

    /**
     * DatabaseHelper Class extends with its parent SQlLiteOpenHelper
     */

    public class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the file has no user_version yet, that is, on first creation. IF NOT
            // EXISTS keeps the same statements harmless when they are run again from onUpgrade or
            // resetDatabase.
            db.execSQL(CREATE_TABLE_NOTES_MASTER);
            db.execSQL(CREATE_TABLE_IMAGE_MASTER);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP table IF EXISTS " + DATABASE_NAME);
            onCreate(db);
        }
    }

    /**
     * ImportDatabaseHelper Class extends with its parent SQlLiteOpenHelper
     */

    public class ImportDatabaseHelper extends SQLiteOpenHelper {
        Context myContext;
        String dbPath;

        public ImportDatabaseHelper(Context context, String dbPath) {
            // The helper opens the file named by IMPORTED_DATABASE_NAME in the app's database
            // directory. A file with user_version 0 gets the empty onCreate below and is stamped
            // version 1 with no tables. A file with a version above 1 goes to SQLiteOpenHelper's
            // default onDowngrade, which throws.
            super(context, NotesData.IMPORTED_DATABASE_NAME, null, DATABASE_VERSION);
            this.myContext = context;
            this.dbPath = dbPath;

            try {
                new File(dbPath).exists();
            } catch (SQLiteException e) {
                System.out.println("Database doesn't exist");
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        }
    }
}
