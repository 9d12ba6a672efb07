package com.apps.model;

import java.util.ArrayList;

/**
 * One group of the grouped notes list: the week, month or year value and its notes.
 */
public class GroupByData {
    private String groupByValue;
    private ArrayList<NotesMaster> notesMasterArrayList = new ArrayList<>();

    public String getGroupByValue() {
        return groupByValue;
    }

    public void setGroupByValue(String groupByValue) {
        this.groupByValue = groupByValue;
    }

    public ArrayList<NotesMaster> getNotesMasterArrayList() {
        return notesMasterArrayList;
    }

    public void setNotesMasterArrayList(ArrayList<NotesMaster> notesMasterArrayList) {
        this.notesMasterArrayList = notesMasterArrayList;
    }
}
