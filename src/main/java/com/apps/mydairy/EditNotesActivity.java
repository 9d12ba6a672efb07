package com.apps.mydairy;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;

import com.apps.fragment.MyNotesFragment;
import com.apps.localdatabase.NotesData;
import com.apps.model.ImageMaster;
import com.apps.model.NotesMaster;
import com.apps.utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The add screen opened on MyNotesFragment.notesMasterArrayList at the "arrPosition" extra. Saving
 * updates that note's row and replaces its images.
 */
public class EditNotesActivity extends AddNewNotesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.edit_notes));

        NotesMaster notesMaster = MyNotesFragment.notesMasterArrayList.get(getIntent().getIntExtra("arrPosition", 0));
        notesId = notesMaster.getNotesID();
        edt_notesTitle.setText(notesMaster.getNotesTitle());
        edt_notesDescription.setText(notesMaster.getNotesDescription());
        // The note keeps its created date unless another one is picked.
        notesCreatedDateTime = Global.getDate(Long.parseLong(notesMaster.getNotesCreatedDate()));
        notesUpdatedDateTime = notesCreatedDateTime;
        tv_notesDate.setText(Global.longToCustomDate(notesMaster.getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat())));

        // A recreated screen has its slots back from the saved state already.
        ArrayList<ImageMaster> images = notesMaster.getImageMasterArrayList();
        if (savedInstanceState == null && !images.isEmpty()) {
            lnr_image.setVisibility(View.VISIBLE);
            for (int i = 0; i < images.size() && i < 5; i++) {
                firstImage = i == 0;
                secondImage = i == 1;
                thirdImage = i == 2;
                fourthImage = i == 3;
                fifthImage = i == 4;
                setBitmapInImage(Global.convertByteToImage(images.get(i).getEventImage()));
            }
        }
    }

    @Override
    void saveNotesRow(NotesData notesData, ContentValues contentValues) {
        String[] whereArgs = {notesId};
        notesData.updateRowData("notes_Master", contentValues, "notes_id = ?", whereArgs);
        // The slots hold every image the note keeps, and they are saved again after this.
        notesData.deleteRowData("image_Master", "notes_id = ?", whereArgs);
    }
}
