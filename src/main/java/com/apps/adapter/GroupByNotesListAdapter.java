/*
 * Shows groups of notes in an expandable list: each group row shows its label and child count, and
 * each child row shows the note's title, description, a date picked by the session's sort setting
 * and an image count read from the local database. The filter matches note titles and descriptions
 * case-insensitively and swaps in a reduced group list, while the full list is kept for the next
 * search. All position lookups, drawing and counting read the filtered list. Checks live in
 * checkedPositions, keyed by group position and then child position, and setClicked changes them
 * according to the choice mode. getChildView reads those checks to colour rows and to keep
 * MyNotesFragment's static selection lists in step, so those lists only change when rows are
 * drawn.
 */
package com.apps.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.apps.fragment.MyNotesFragment;
import com.apps.localdatabase.NotesData;
import com.apps.model.GroupByData;
import com.apps.model.NotesMaster;
import com.apps.mydairy.MainActivity;
import com.apps.mydairy.R;
import com.apps.utils.Global;
import com.apps.utils.SessionManager;

import java.util.ArrayList;

public class GroupByNotesListAdapter extends BaseExpandableListAdapter implements Filterable {

    private Context context;
    private LayoutInflater inflater;
    private NotesData dbHelper;

    /**
     * groupByArrayList holds every group and is only read by the filter; filtered_groupByArrayList
     * is what the adapter shows. The constructor points both at the same list, and publishResults
     * later replaces the filtered one.
     */
    private ArrayList<GroupByData> groupByArrayList, filtered_groupByArrayList;

    private SessionManager sessionManager;

    /**
     * These values drive the switch in setClicked. SINGLE_ABSOLUTE allows one checked child across
     * all groups, while SINGLE_PER_GROUP allows one per group; MULTIPLE_MODAL throws in both
     * setClicked and setChoiceMode.
     */
    public final static int CHOICE_MODE_NONE = 0;
    public final static int CHOICE_MODE_SINGLE_PER_GROUP = 1;
    public final static int CHOICE_MODE_SINGLE_ABSOLUTE = 10001;
    public final static int CHOICE_MODE_MULTIPLE = 2;
    public final static int CHOICE_MODE_MULTIPLE_MODAL = 3;

    /**
     * Set by getGroupView only while MyNotesFragment.isSearchedNotes is true, and passed on to
     * MainActivity each time a group row is drawn.
     */
    public static int searchNotesCount;


    /**
     * Current choice mode. This field uses CHOICE_MODE_MULTIPLE by default.
     */
    private int choiceMode = CHOICE_MODE_MULTIPLE;

    /**
     * Total checked count, recalculated by {@link #getCheckedItemCount()}.
     */
    private int totalCheckedCount = 0;
    /**
     * Keys are the group position. The values of the hash map are another
     * SparseBooleanArray objects which their keys are is the indexes of children
     * and values are the checked state of the children
     */
    private SparseArray<SparseBooleanArray> checkedPositions = new SparseArray<>();


    /**
     * Replaces the check map instead of clearing it, then redraws, and every row gets a
     * transparent background because no group has an entry. The static selection lists in
     * MyNotesFragment are not emptied here, because getChildView removes notes from them only when
     * the group has an entry.
     */
    public void removeSelection() {
        totalCheckedCount = 0;
        checkedPositions = new SparseArray<>();
        notifyDataSetChanged();
    }

    /**
     * The caller's list is kept by reference as both the full and the shown list. The NotesData
     * helper is opened here so each child row can count its images.
     */
    public GroupByNotesListAdapter(Context context, ArrayList<GroupByData> groupByArrayList) {
        this.context = context;
        dbHelper = new NotesData(context);
        sessionManager = new SessionManager(context);
        inflater = LayoutInflater.from(context);
        this.groupByArrayList = groupByArrayList;
        this.filtered_groupByArrayList = groupByArrayList;

        checkedPositions = new SparseArray<>();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        try {
            // Reads from the filtered list, so positions refer to whatever the last filter
            // published.
            return filtered_groupByArrayList.get(groupPosition).getNotesMasterArrayList().get(childPosition);

        } catch (Exception exception) {

            exception.printStackTrace();

            // When the index is exactly one past the end, the last note is returned instead. For
            // example, a group of 3 notes asked for child 3 returns child 2; any other failure
            // gives null, and getChildView then leaves the row's text as it was.
            if (!filtered_groupByArrayList.get(groupPosition).getNotesMasterArrayList().isEmpty() && childPosition == filtered_groupByArrayList.get(groupPosition).getNotesMasterArrayList().size()) {
                // one past the end: fall back to the last child
                return filtered_groupByArrayList.get(groupPosition).getNotesMasterArrayList().get(childPosition - 1);
            } else
                return null;

        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the child's index within its group in the current filtered list.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {
            // Inflates a new child row only when the list has no recycled view to reuse.
            view = inflater.inflate(R.layout.sub_row_expandable_my_notes, parent, false);
        }

        try {

            // May be null when getChild fails, so all binding below sits behind the null check.
            final NotesMaster child = (NotesMaster) getChild(groupPosition, childPosition);

            TextView tv_notesTitle = view.findViewById(R.id.tv_notesTitle);
            TextView tv_notesDescription = view.findViewById(R.id.tv_notesDescription);
            TextView tv_year = view.findViewById(R.id.tv_year);
            TextView tv_date = view.findViewById(R.id.tv_date);
            TextView tv_month = view.findViewById(R.id.tv_month);
            TextView tv_notesCreateTime = view.findViewById(R.id.tv_notesCreateTime);
            TextView tv_imageCount = view.findViewById(R.id.tv_imageCount);
            TextView tv_videoCount = view.findViewById(R.id.tv_videoCount);

            if (child != null) {

                tv_notesTitle.setText(child.getNotesTitle());
                tv_notesDescription.setText(child.getNotesDescription());

                // A sort setting of 0 shows the created date; any other value shows the updated
                // date. All four fields use the same timestamp with different formats.
                if (sessionManager.getSortByDate() == 0) {
                    tv_year.setText(Global.longToCustomDate(child.getNotesCreatedDate(), Global.sdf_year));
                    tv_date.setText(Global.longToCustomDate(child.getNotesCreatedDate(), Global.sdf_date));
                    tv_month.setText(Global.longToCustomDate(child.getNotesCreatedDate(), Global.sdf_month));
                    tv_notesCreateTime.setText(Global.longToCustomDate(child.getNotesCreatedDate(), Global.sdf_time));
                } else {
                    tv_year.setText(Global.longToCustomDate(child.getNotesUpdatedDate(), Global.sdf_year));
                    tv_date.setText(Global.longToCustomDate(child.getNotesUpdatedDate(), Global.sdf_date));
                    tv_month.setText(Global.longToCustomDate(child.getNotesUpdatedDate(), Global.sdf_month));
                    tv_notesCreateTime.setText(Global.longToCustomDate(child.getNotesUpdatedDate(), Global.sdf_time));
                }
                // Runs one count query against image_Master per bound row and closes the cursor
                // straight away, so the number shown is the row count for this note's id.
                Cursor imageCursor = dbHelper.getDataCount("image_Master", "notes_id", child.getNotesID());
                tv_imageCount.setText(String.valueOf(imageCursor.getCount()));
                imageCursor.close();

                // highlight checked children and keep the selection lists in sync
                if (checkedPositions.get(groupPosition) != null) {

                    // SparseBooleanArray.get returns false for a child that was never set, so
                    // children with no entry take the unchecked branch.
                    if (checkedPositions.get(groupPosition).get(childPosition)) {

                        // The contains check stops repeated redraws of the same checked row from
                        // adding the note twice. The temp list is only added to when the main list
                        // lacks the note.
                        if (!MyNotesFragment.selected_notesMasterArrayList.contains(child)) {
                            MyNotesFragment.selected_notesMasterArrayList.add(child);
                            MyNotesFragment.temp_selected_notesMasterArrayList.add(child);
                        }

                        try {
                            // From Lollipop on, the checked row is filled with the accent colour;
                            // older versions get the bg_pin drawable instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                try {
                                    view.setBackgroundColor( ContextCompat.getColor(context, R.color.colorAccent) );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_pin));
                                } catch (NoSuchMethodError exception) {
                                    exception.printStackTrace();
                                }
                            }
                        } catch (NoSuchMethodError exception) {
                            exception.printStackTrace();
                        }

                    } else {
                        // An unchecked child in a group that has an entry is taken out of both
                        // selection lists. This is how a toggle-off in setClicked reaches
                        // MyNotesFragment after the redraw.
                        MyNotesFragment.selected_notesMasterArrayList.remove(child);
                        MyNotesFragment.temp_selected_notesMasterArrayList.remove(child);
                        try {
                            view.setBackgroundColor(Color.TRANSPARENT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // A group with no entry only clears the background and leaves the selection
                    // lists untouched.
                    view.setBackgroundColor(Color.TRANSPARENT);
                }

            }
        } catch (Exception e) {
        }


        // The view is returned even when binding failed, since the outer catch swallows every
        // exception.
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        try {
            // Returns 0 for an invalid group position or a group whose note list is missing, so
            // the row count stays defined.
            return filtered_groupByArrayList.get(groupPosition).getNotesMasterArrayList().size();
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {

        try {
            return filtered_groupByArrayList.get(groupPosition);
        } catch (Exception e) {
            // On failure this returns the Integer 0 rather than a GroupByData. getGroupView's cast
            // then throws and is caught, which leaves the group title empty.
            return 0;
        }

    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // Group count comes from the filtered list, so a search that matches nothing gives an
        // empty list view.
        return filtered_groupByArrayList.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.row_expandable_my_notes, parent, false);
        }

        // Stays empty if the group can't be read, so the title TextView is always set.
        String groupTitle = "";

        try {
            GroupByData groupByData = (GroupByData) getGroup(groupPosition);
            groupTitle = groupByData.getGroupByValue();

        } catch (Exception e) {

            e.printStackTrace();
        }

        view.setVisibility(View.VISIBLE);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_count = view.findViewById(R.id.tv_count);
        tv_title.setTypeface(null, Typeface.BOLD);
        tv_title.setText(groupTitle);
        // The count is the number of children in the filtered group, so during a search it shows
        // matches rather than the group's full size.
        tv_count.setText("" + getChildrenCount(groupPosition));

        Global.printLog("getGroupView", "=====================" + getChildrenCount(groupPosition));

        if (MyNotesFragment.isSearchedNotes) {
            Global.printLog("getGroupView", "=====================" + getChildrenCount(groupPosition));
            // Each drawn group overwrites the value with its own count, so MainActivity receives
            // the count of the group drawn most recently. For example, groups with 2 and then 5
            // matches drawn in that order leave 5.
            searchNotesCount = getChildrenCount(groupPosition);
            MainActivity.Companion.getInstance().setSearchNotesCount(searchNotesCount);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Filtering reads groupByArrayList and publishing
        // writes filtered_groupByArrayList.
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // An empty search publishes the original list reference itself, so the adapter
                // shows the full data again.
                filtered_groupByArrayList = (ArrayList<GroupByData>) results.values;
                Global.printLog("publishResults","=========="+ filtered_groupByArrayList.size());
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<GroupByData> filteredArrList = new ArrayList<>();
                // Lowercased once here. Each note's title and description are lowercased before
                // the substring test, which makes the match case-insensitive.
                constraint = constraint.toString().toLowerCase();
                Global.printLog("constraint","============"+constraint);
                // An empty query returns every group unchanged instead of filtering.
                if (constraint == null || constraint.length() == 0) {
                    // set the Original result to return
                    results.values = groupByArrayList;
                    results.count = groupByArrayList.size();
                } else {
                    Global.printLog("groupByArrayList.size()","=====performFiltering======="+ groupByArrayList.size());
                    for (int i = 0; i < groupByArrayList.size(); i++) {

                        boolean isFound = false;
                        ArrayList<NotesMaster> matchedNotes = new ArrayList<>();
                        // Each group is scanned independently, and its notes are tested one by
                        // one.
                        ArrayList<NotesMaster> tempNotesMaster = groupByArrayList.get(i).getNotesMasterArrayList();
                        String description = "";
                        String title = "";

                        for (int j = 0; j < tempNotesMaster.size(); j++) {

                            description = tempNotesMaster.get(j).getNotesDescription();
                            title = tempNotesMaster.get(j).getNotesTitle();

                            // Missing titles or descriptions are treated as empty strings, which
                            // never contain a non-empty query.
                            if(description==null){
                                description="";
                            }
                            if(title==null){
                                title="";
                            }
                            // A note matches if either field contains the query. For example, the
                            // query "meet" matches the title "Team Meeting" because "team meeting"
                            // contains "meet".
                            if(title.toLowerCase().contains(constraint.toString().toLowerCase())
                                    ||description.toLowerCase().contains(constraint.toString().toLowerCase()) ) {
                                isFound=true;

                                matchedNotes.add(groupByArrayList.get(i).getNotesMasterArrayList().get(j));

                            }


                        }

                        try {

                            // title and description still hold the last note's values here, and
                            // that note was already tested in the loop, so a group is kept only
                            // when at least one of its notes matched.
                            if (description.toLowerCase().contains(constraint.toString().toLowerCase()) ||title.toLowerCase().contains(constraint.toString().toLowerCase()) || isFound) {

                                if(isFound) {
                                    // A matched group is copied into a new GroupByData holding
                                    // only the matching notes, which leaves the full list's groups
                                    // untouched. For example, a group "June" with 4 notes and 1
                                    // match becomes "June" with 1 note.
                                    GroupByData data = new GroupByData();
                                    data.setGroupByValue(groupByArrayList.get(i).getGroupByValue());
                                    data.setNotesMasterArrayList(matchedNotes);
                                    filteredArrList.add(data);
                                }else {
                                    filteredArrList.add(groupByArrayList.get(i));
                                }
                            }


                        }catch (Exception e){
                            e.printStackTrace();
                        }


                    }
                    // set the Filtered result to return
                    results.count = filteredArrList.size();
                    results.values = filteredArrList;
                }
                return results;
            }
        };
    }



    /**
     * Changes checkedPositions for the tapped child according to choiceMode, then redraws so
     * getChildView updates backgrounds and the selection lists.
     */
    public void setClicked(int groupPosition, int childPosition) {

        Global.printLog("adapter", "==setClicked===============");

        SparseBooleanArray checkedChildPositions;
        switch (choiceMode) {
            // The first tap in a group creates its entry with that child checked. A later tap on
            // an unchecked child clears the group and checks only that child, while a tap on the
            // already checked child leaves it checked.
            case CHOICE_MODE_SINGLE_PER_GROUP:
                checkedChildPositions = checkedPositions.get(groupPosition);
                if (checkedChildPositions == null) {
                    checkedChildPositions = new SparseBooleanArray();
                    checkedChildPositions.put(childPosition, true);
                    checkedPositions.put(groupPosition, checkedChildPositions);
                } else {
                    boolean isChecked = checkedChildPositions.get(childPosition);
                    if (!isChecked) {
                        checkedChildPositions.clear();
                        checkedChildPositions.put(childPosition, !isChecked);
                    }

                }
                break;
            case CHOICE_MODE_SINGLE_ABSOLUTE:
                // Every group's checks are dropped, so exactly one child in the whole list is
                // checked afterwards.
                checkedPositions.clear();
                checkedChildPositions = new SparseBooleanArray();
                checkedChildPositions.put(childPosition, true);
                checkedPositions.put(groupPosition, checkedChildPositions);
                break;
            case CHOICE_MODE_MULTIPLE:
                Global.printLog("adapter", "==setClicked=======CHOICE_MODE_MULTIPLE======groupPosition==" + groupPosition + "==childPosition==" + childPosition);

                // Toggles the child. For example, tapping group 1, child 2 twice first creates the
                // entry with true, then stores false.
                SparseBooleanArray checkedChildPositionsMultiple = checkedPositions.get(groupPosition);
                Global.printLog("adapter", "==setClicked=======checkedChildPositionsMultiple========" + checkedChildPositionsMultiple);
                if (checkedChildPositionsMultiple == null) {
                    checkedChildPositionsMultiple = new SparseBooleanArray();
                    checkedChildPositionsMultiple.put(childPosition, true);
                    checkedPositions.put(groupPosition, checkedChildPositionsMultiple);
                } else {
                    checkedChildPositionsMultiple.put(childPosition, !checkedChildPositionsMultiple.get(childPosition));
                }

                break;
            case CHOICE_MODE_MULTIPLE_MODAL:
                throw new RuntimeException("The choice mode CHOICE_MODE_MULTIPLE_MODAL has not implemented yet");

            case CHOICE_MODE_NONE:
                // With no choice mode, a tap clears all checks.
                checkedPositions.clear();
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the choice mode.
     * the choice mode can be
     *
     * @return Constant represents current choice mode
     * @see #CHOICE_MODE_NONE
     * @see #CHOICE_MODE_SINGLE_PER_GROUP
     * @see #CHOICE_MODE_SINGLE_ABSOLUTE
     * @see #CHOICE_MODE_MULTIPLE
     * @see #CHOICE_MODE_MULTIPLE_MODAL
     */
    public int getChoiceMode() {
        return choiceMode;
    }

    /**
     * Sets the choice mode of the <code>ExpandableListView</code>.
     * the choice mode can be
     * {@link #CHOICE_MODE_NONE},
     * {@link #CHOICE_MODE_SINGLE_PER_GROUP},
     * {@link #CHOICE_MODE_SINGLE_ABSOLUTE},
     * {@link #CHOICE_MODE_MULTIPLE},
     * {@link #CHOICE_MODE_MULTIPLE_MODAL}
     * <p>
     * @param choiceMode
     *            One of the choice modes listed above
     */
    public void setChoiceMode(int choiceMode) {
        // The field is assigned before the modal check, so a rejected modal mode is still stored,
        // and the existing checks are kept because the throw comes before the clear.
        this.choiceMode = choiceMode;
        if (choiceMode == CHOICE_MODE_MULTIPLE_MODAL)
            throw new RuntimeException(
                    "The choice mode CHOICE_MODE_MULTIPLE_MODAL has not implemented yet");
        // Changing the mode drops all checks, so selections made under one mode never carry into
        // another.
        checkedPositions.clear();
    }

    /**
     * Returns a SparseArray containing the checked states of the
     * <code>ExpandableListView</code>
     *
     * @return A SparseArray representing the checked states of the
     *         <code>ExpandableListView</code>
     */
    public SparseArray<SparseBooleanArray> getCheckedPositions() {
        // Returns the adapter's own map rather than a copy, so changes made through it affect
        // which rows getChildView highlights.
        return checkedPositions;
    }

    /**
     * return total checked count of this <code>ExpandableListView</code>
     *
     * @return int value that represents total checked items.
     *         <code>ExpandableListView</code>
     */
    public int getCheckedItemCount() {

        try {
            // Reset before counting, so repeated calls don't add up.
            totalCheckedCount = 0;

            Global.printLog("================", "getCheckedItemCount ==checkedPositions==== " + checkedPositions);

            if (checkedPositions != null) {
                // Only positions inside the current filtered group sizes are counted, so a stored
                // check beyond a group's size is ignored. For example, group 0 with 3 notes and
                // checks at 0, 2 and 5 counts 2.
                for (int i = 0; i < filtered_groupByArrayList.size(); i++) {

                    int size = filtered_groupByArrayList.get(i).getNotesMasterArrayList().size();
                    Global.printLog("================", "getCheckedItemCount ====== " + size);
                    for (int j = 0; j < size; j++) {

                        if (checkedPositions.get(i) != null && checkedPositions.get(i).get(j)) {
                            Global.printLog("================", "getCheckedItemCount ===checkedPositions.get(i).get(j)=== " + checkedPositions.get(i).get(j));
                            totalCheckedCount++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On an exception, the count reached so far is returned.
            e.printStackTrace();
        }

        return totalCheckedCount;
    }
}
