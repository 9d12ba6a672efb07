/*
 * Holds one note, as one row of notes_Master plus the list of its images. It is filled by the
 * activities and lists that read the database. SettingActivity fills only the title, description
 * and created date, so the other fields stay null in that case.
 */
package com.apps.model;

import java.util.ArrayList;

/**
 * One row of notes_Master with the images of the note. Dates are the millisecond strings stored in
 * the database.
 */
public class NotesMaster {
    /**
     * notesWeek, notesMonth and notesYear are kept as strings, separate from the dates, and are
     * read only through the getters.
     */
    private String notesID, notesTitle, notesWeek, notesMonth, notesYear, notesDescription;
    /**
     * Both dates are decimal millisecond strings. EditNotesActivity and the settings export parse
     * them as longs, so any other text makes that parsing throw.
     */
    private String notesCreatedDate, notesUpdatedDate;
    /**
     * Starts empty rather than null, so callers can call isEmpty or size on it without a null
     * check.
     */
    private ArrayList<ImageMaster> imageMasterArrayList = new ArrayList<>();

    public String getNotesID() {
        return notesID;
    }

    public void setNotesID(String notesID) {
        this.notesID = notesID;
    }

    public String getNotesTitle() {
        return notesTitle;
    }

    public void setNotesTitle(String notesTitle) {
        this.notesTitle = notesTitle;
    }

    public String getNotesWeek() {
        return notesWeek;
    }

    public void setNotesWeek(String notesWeek) {
        this.notesWeek = notesWeek;
    }

    public String getNotesMonth() {
        return notesMonth;
    }

    public void setNotesMonth(String notesMonth) {
        this.notesMonth = notesMonth;
    }

    public String getNotesYear() {
        return notesYear;
    }

    public void setNotesYear(String notesYear) {
        this.notesYear = notesYear;
    }

    public String getNotesDescription() {
        return notesDescription;
    }

    public void setNotesDescription(String notesDescription) {
        this.notesDescription = notesDescription;
    }

    public String getNotesCreatedDate() {
        return notesCreatedDate;
    }

    public void setNotesCreatedDate(String notesCreatedDate) {
        this.notesCreatedDate = notesCreatedDate;
    }

    public String getNotesUpdatedDate() {
        return notesUpdatedDate;
    }

    public void setNotesUpdatedDate(String notesUpdatedDate) {
        this.notesUpdatedDate = notesUpdatedDate;
    }

    public ArrayList<ImageMaster> getImageMasterArrayList() {
        return imageMasterArrayList;
    }

    /**
     * Stores the given list itself, not a copy; later changes to that list show up here.
     */
    public void setImageMasterArrayList(ArrayList<ImageMaster> imageMasterArrayList) {
        this.imageMasterArrayList = imageMasterArrayList;
    }
}
