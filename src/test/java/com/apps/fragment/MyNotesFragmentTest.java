/*
 * Drives MainActivity's notes screen under Robolectric after seeding notes through TestNotes or
 * NotesData, and checks the flat list, grouped list, toolbar count, search, multi-select, share
 * and ad banner. Each test inserts rows first and then start() builds the activity. Database
 * changes made later are picked up by calling controller.pause().resume() and then idle(). Helpers
 * drive the drawer, search view and long-press selection the way a user would, and read results
 * back through the adapters. Share checks unwrap the chooser intent the screen starts, and billing
 * state set by a test is undone after each test.
 */
package com.apps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.apps.TestNotes;
import com.apps.localdatabase.NotesData;
import com.apps.model.GroupByData;
import com.apps.model.NotesMaster;
import com.apps.mydairy.MainActivity;
import com.apps.mydairy.R;
import com.apps.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MyNotesFragmentTest {
    /**
     * Uses the application context, so the tests can seed rows and compare the stored count with
     * what the toolbar shows.
     */
    private final NotesData notesData = new NotesData(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void runLoadersInline() {
        // Runs each AsyncTask on the thread that executes it, so work the screen starts has
        // finished once the main looper is idled; reloadKeepsTheShownListsInStepWithTheirAdapters
        // swaps this for a checking executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void dropPurchases() {
        // Clears test purchases and the static subscription flag, which would otherwise carry into
        // the next test and hide the banner there.
        BillingClient.clearPurchasesForTest();
        MainActivity.isSubscribedLive.setValue(false);
    }

    @Test
    public void countAndNewestFirstByCreatedThenUpdatedDate() {
        // Note a is created first but updated last, and b is the reverse, so sorting by created
        // date and sorting by updated date give opposite orders: created, newest first, gives b
        // then a.
        TestNotes.insertNote("a", "Old", "first", date(2020, 0, 5), date(2024, 2, 1));
        TestNotes.insertNote("b", "New", "second", date(2023, 5, 10), date(2021, 0, 1));
        start();
        // The toolbar count is the stored count as text, here "2".
        assertEquals(String.valueOf(notesData.getNotesCount()), count());
        assertEquals("2", count());
        assertEquals(Arrays.asList("b", "a"), listed());

        // Drawer entry 7 orders by updated date: a, updated in March 2024, now comes before b,
        // updated in January 2021.
        drawer(7);
        assertEquals(Arrays.asList("a", "b"), listed());
    }

    @Test
    public void drawerEntriesOneToFiveGroupByWeekMonthAndYear() {
        // Both notes keep the same created and updated date, so only the grouping key decides the
        // group order, newest group first.
        String older = date(2020, 0, 5), newer = date(2023, 5, 10);
        TestNotes.insertNote("a", "Old", "first", older, older);
        TestNotes.insertNote("b", "New", "second", newer, newer);
        start();
        // Entry 1 groups by week, entries 2 and 3 by month, and entries 4 and 5 by year; each one
        // hides the flat list and shows the expandable one.
        for (int position = 1; position <= 5; position++) {
            drawer(position);
            ExpandableListView groups = activity.findViewById(R.id.expandableListView);
            assertEquals(View.VISIBLE, groups.getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.lv_notes).getVisibility());
            List<String> expected = position == 1 ? Arrays.asList(Global.getWeekStartEndDate(newer), Global.getWeekStartEndDate(older))
                    : position <= 3 ? Arrays.asList(Global.getMonth(newer), Global.getMonth(older))
                    : Arrays.asList(Global.getYear(newer), Global.getYear(older));
            assertEquals("position " + position, expected, groupNames(groups));
            // Only entries 2 and 4 open their first group; entries 1, 3 and 5 leave it closed.
            assertEquals("position " + position, position == 2 || position == 4, groups.isGroupExpanded(0));
        }
    }

    @Test
    public void sundayNoteGroupsUnderTheMondayFirstWeekThatEndsOnIt() {
        // The default locale is process-wide, so it is saved here and restored in finally, which
        // keeps the Monday-first week out of other tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.UK);
        try {
            // Months count from 0, so this is Sunday 11 June 2023; with the UK locale its week
            // starts on Monday 5 June, not on the Sunday itself.
            TestNotes.insertNote("a", "Rest", "a quiet day", date(2023, 5, 11), date(2023, 5, 11));
            start();
            drawer(1);
            assertEquals(Arrays.asList("Jun 05, 2023 - Jun 11, 2023"), groupNames(activity.findViewById(R.id.expandableListView)));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** While a reload runs, each list on screen still counts what its adapter holds, as ListView requires; an emptied list searches nothing. */
    @Test
    public void reloadKeepsTheShownListsInStepWithTheirAdapters() {
        threeNotes();
        start();
        List<String> outOfStep = new ArrayList<>();
        // Before each queued task runs, compares each list's own count with its adapter's count
        // and records any mismatch as "list/adapter"; the task then runs inline as before.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            for (int id : new int[]{R.id.lv_notes, R.id.expandableListView}) {
                ListView list = activity.findViewById(id);
                if (list.getAdapter() != null && list.getCount() != list.getAdapter().getCount()) {
                    outOfStep.add(list.getCount() + "/" + list.getAdapter().getCount());
                }
            }
            task.run();
        });
        // Reloads once with the flat list, then again after switching to month groups, so both
        // lists are checked during a reload.
        controller.pause().resume();
        idle();
        drawer(2);
        controller.pause().resume();
        idle();
        assertEquals(new ArrayList<String>(), outOfStep);
        // The newest month group holds only c, from March 2024; a and b share June 2023.
        assertEquals(Arrays.asList("c"), children(((ExpandableListView) activity.findViewById(R.id.expandableListView)).getExpandableListAdapter(), 0));

        // With every note deleted and the screen reloaded, a search must show the empty message
        // instead of matching rows loaded earlier.
        notesData.deleteAll();
        controller.pause().resume();
        idle();
        search("milk");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noNotesMsg).getVisibility());
    }

    @Test
    public void submittedSearchShowsMatchesCountAndComesBackAsSuggestion() {
        threeNotes();
        start();
        // Matching ignores case and covers title and text: a matches by its title, c by "Milky" in
        // its text, and b not at all. The results stay newest first, and the count shows the
        // matches, not the total.
        search("MILK");
        assertEquals(Arrays.asList("c", "a"), listed());
        assertEquals("2", count());
        // The submitted query becomes the toolbar title.
        assertEquals("MILK", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        controller.pause().resume();
        idle();
        SearchView searchView = expandSearch();
        // Typing "mi" without submitting asks for suggestions; the single row holds the query
        // submitted earlier, read from the column named "notes".
        searchView.setQuery("mi", false);
        Cursor suggestions = searchView.getSuggestionsAdapter().getCursor();
        assertEquals(1, suggestions.getCount());
        suggestions.moveToFirst();
        assertEquals("MILK", suggestions.getString(suggestions.getColumnIndexOrThrow("notes")));
    }

    @Test
    public void searchWithNoMatchShowsTheNoNotesMessage() {
        threeNotes();
        start();
        // No note contains "zebra", so the flat list is hidden, the message is shown and the count
        // reads "0".
        search("zebra");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noNotesMsg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lv_notes).getVisibility());
        assertEquals("0", count());
    }

    @Test
    public void groupedSearchCountsMatchesOfAllGroupsAndNextSearchStartsFromAllNotes() {
        threeNotes();
        start();
        drawer(2);
        // In month groups, a and c fall in different months, so two groups remain and the count
        // adds up matches across the groups.
        search("milk");
        ExpandableListView groups = activity.findViewById(R.id.expandableListView);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        assertEquals("2", count());

        // b did not match "milk", so finding it proves a new search starts from all notes, not
        // from the last results; its June 2023 group is the only one left.
        search("book");
        assertEquals(View.VISIBLE, groups.getVisibility());
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals("b", ((NotesMaster) adapter.getChild(0, 0)).getNotesID());
        assertEquals("1", count());
    }

    @Test
    public void longPressThenTapsSelectAndDeleteRemovesAfterTheDialog() {
        threeNotes();
        start();
        // Long-presses row 0 to start selection, then taps rows 0 and 2, which are c and a; the
        // action bar then reads "2 selected".
        select(0, 2);
        assertNotNull(find(activity.getWindow().getDecorView(), "2 selected"));

        find(activity.getWindow().getDecorView(), activity.getString(R.string.delete)).performClick();
        // Confirms the dialog; after idle() only b is left in the list, in the toolbar count and
        // in the database.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Positive).performClick();
        idle();
        assertEquals(Arrays.asList("b"), listed());
        assertEquals("1", count());
        assertEquals(1, notesData.getNotesCount());
    }

    @Test
    public void groupedListSharesAndDeletesTheChosenNotes() {
        threeNotes();
        // d, dated 3 March 2024, joins c in the March 2024 group, so the first group has two
        // children.
        TestNotes.insertNote("d", "Swim", "in the lake", date(2024, 2, 3), date(2024, 2, 3));
        start();
        drawer(2);
        ExpandableListView groups = activity.findViewById(R.id.expandableListView);
        // Selects both children of the first group; the shared text must hold each note as title,
        // newline, text, and nothing from the June group.
        selectInGroups(groups, 0, 1);
        find(activity.getWindow().getDecorView(), activity.getString(R.string.share)).performClick();
        String text = chosen().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Swim\nin the lake") && text.contains("Walk\nthe Milky way"));
        assertFalse(text, text.contains("Read") || text.contains("Buy Milk"));

        // A second long press starts a new selection with only child 0, which the remaining child
        // c shows was d.
        selectInGroups(groups, 0);
        find(activity.getWindow().getDecorView(), activity.getString(R.string.delete)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Positive).performClick();
        idle();
        assertEquals(3, notesData.getNotesCount());
        assertEquals(Arrays.asList("c"), children(groups.getExpandableListAdapter(), 0));
    }

    @Test
    public void cancelledDeleteForgetsItsNotes() {
        threeNotes();
        start();
        // Selects c, asks to delete it, then cancels the dialog.
        select(0);
        find(activity.getWindow().getDecorView(), activity.getString(R.string.delete)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Negative).performClick();
        idle();
        // Deleting b afterwards must not take c with it: the cancelled choice is dropped, so c and
        // a remain.
        select(1);
        find(activity.getWindow().getDecorView(), activity.getString(R.string.delete)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Positive).performClick();
        idle();
        assertEquals(Arrays.asList("c", "a"), listed());
        assertEquals(2, notesData.getNotesCount());
    }

    @Test
    public void shareAllSendsTheNotesTextThenTheirImages() {
        // Note a uses the untitled-note string as its title.
        TestNotes.insertNote("a", RuntimeEnvironment.getApplication().getString(R.string.untitled_note), "shop list", date(2020, 0, 5), date(2020, 0, 5));
        TestNotes.insertNote("b", "Walk", "the dog", date(2021, 0, 5), date(2021, 0, 5));
        start();
        shadowOf(activity).clickMenuItem(R.id.action_share_all);
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The newest note comes first in the text, and a note titled with the untitled string
        // contributes only its text.
        assertTrue(text, text.indexOf("Walk\nthe dog\n") < text.indexOf("shop list\n"));
        assertFalse(text, text.contains(activity.getString(R.string.untitled_note)));

        // Adding an image to a and reloading turns the plain send into a multiple send with the
        // same text and one image stream.
        image("a");
        controller.pause().resume();
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_share_all);
        send = chosen();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        assertStreams(send, 1);
    }

    @Test
    public void shareSelectedSendsOnlyTheSelectedNotesWithTheirImages() {
        threeNotes();
        // Only c has an image; b is selected as well but adds only text and no stream.
        image("c");
        start();
        // Rows 0 and 1 are c and b.
        select(0, 1);
        find(activity.getWindow().getDecorView(), activity.getString(R.string.share)).performClick();
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Walk\nthe Milky way") && text.contains("Read\na book"));
        assertFalse(text, text.contains("Buy Milk"));
        assertStreams(send, 1);
    }

    @Test
    public void bannerShowsForUnpaidUserAndHidesAfterSubscription() {
        start();
        // Finds the banner inside the fragment in container_body; for an unpaid user it is shown
        // with the text "Ad".
        TextView banner = activity.getSupportFragmentManager().findFragmentById(R.id.container_body).getView().findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", banner.getText().toString());

        // Records a purchase of this product id; after a resume the banner is hidden.
        BillingClient.addPurchaseForTest("remove.advertisement.monthly");
        controller.pause().resume();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    /**
     * Months count from 0, so date(2023, 5, 11) is 11 June 2023, as the week test expects.
     */
    private static String date(int year, int month, int day) {
        return Global.getformatDateTime(year, month, day);
    }

    /** Listed newest first as c, b, a; a and b share a month, c matches "milk" by its text. */
    private void threeNotes() {
        TestNotes.insertNote("a", "Buy Milk", "at the shop", date(2023, 5, 10), date(2023, 5, 10));
        TestNotes.insertNote("b", "Read", "a book", date(2023, 5, 12), date(2023, 5, 12));
        // c is the only note from 2024, so it is listed first and has a month group to itself.
        TestNotes.insertNote("c", "Walk", "the Milky way", date(2024, 2, 1), date(2024, 2, 1));
    }

    private void image(String notesId) {
        ContentValues values = new ContentValues();
        values.put("notes_id", notesId);
        values.put("image_id", notesId + "-image");
        // Stores a small blank bitmap as bytes, which is enough for a share to add one stream for
        // this note.
        values.put("notes_image", Global.convertBitmapToByte(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        notesData.insertData("image_Master", values);
    }

    private void start() {
        // setup() takes the activity through create, start and resume; idle() then runs whatever
        // was posted, so the lists are filled before a test reads them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String count() {
        return ((TextView) activity.findViewById(R.id.toolbar_notes_count)).getText().toString();
    }

    private List<String> listed() {
        // Reads note ids from the adapter rather than from the drawn rows, so every item counts,
        // including items that are not laid out.
        ListView list = activity.findViewById(R.id.lv_notes);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((NotesMaster) list.getAdapter().getItem(i)).getNotesID());
        }
        return ids;
    }

    private static List<String> groupNames(ExpandableListView groups) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.getExpandableListAdapter().getGroupCount(); i++) {
            names.add(((GroupByData) groups.getExpandableListAdapter().getGroup(i)).getGroupByValue());
        }
        return names;
    }

    private void drawer(int position) {
        ListView list = activity.findViewById(R.id.drawerList);
        // Builds the row view for the entry and clicks it, passing the position as both position
        // and id, as a user tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private SearchView expandSearch() {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // Expanding the action item opens its SearchView, so a query can be set on it.
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    private void search(String query) {
        // Passing true submits the query, the same as pressing search on the keyboard.
        expandSearch().setQuery(query, true);
        idle();
    }

    private void select(int... positions) {
        ListView list = activity.findViewById(R.id.lv_notes);
        // The long press goes straight to the listener with a null view at the first position, so
        // at least one position is required.
        list.getOnItemLongClickListener().onItemLongClick(list, null, positions[0], positions[0]);
        for (int position : positions) {
            // Every given position, including the first, is then tapped.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        }
        idle();
    }

    /** Long press, then taps on the given children of the first group. */
    private void selectInGroups(ExpandableListView groups, int... children) {
        // Long-presses flat position 1, which is the first child when group 0 is open, as it is
        // for month groups.
        groups.getOnItemLongClickListener().onItemLongClick(groups, null, 1, 1);
        for (int child : children) {
            // Children are addressed by packed group and child position and converted to the flat
            // position performItemClick expects; idle() after each tap lets the selection update.
            groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0);
            idle();
        }
    }

    private static List<String> children(ExpandableListAdapter adapter, int group) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            ids.add(((NotesMaster) adapter.getChild(group, i)).getNotesID());
        }
        return ids;
    }

    private static View find(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches by its
        // characters; the search is depth first and returns the first match, or null if there is
        // none.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Intent chosen() {
        // Each call takes the next started activity, which must be a chooser; its wrapped
        // EXTRA_INTENT is the send intent under test.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertStreams(Intent send, int count) {
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("image/*", send.getType());
        assertEquals(count, streams.size());
        for (Uri stream : streams) {
            assertNotNull(stream);
        }
    }
}
