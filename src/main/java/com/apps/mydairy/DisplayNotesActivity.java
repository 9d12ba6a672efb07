/*
 * Shows the notes held in MyNotesFragment.notesMasterArrayList one page at a time in a ViewPager,
 * with edit, delete and share actions for the page in view. The static arrayPosition is the shared
 * cursor into that list. It is read from the launching intent, updated on every page change and
 * after a delete, and used by each menu action and by onResume, which rebuilds the pager adapter
 * from the list whenever the screen returns. Sharing builds a text body from the note; when the
 * note has images, it also writes each one into the media store and shares the resulting uris. On
 * older API levels, sharing may first wait for the storage permission result. A banner ad is
 * requested only when the stored subscription flag is off.
 */
package com.apps.mydairy;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.apps.adapter.DisplayNotesPagerAdapter;
import com.apps.fragment.MyNotesFragment;
import com.apps.localdatabase.NotesData;
import com.apps.model.NotesMaster;
import com.apps.utils.Global;
import com.apps.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DisplayNotesActivity extends AppCompatActivity {
    private static final int SHARE_ALL_PERMISSION = 1;
    /**
     * shareNotesMaster is the note being shared; it is set right before each share call and read
     * by shareMultipleImagesOrVideo.
     */
    public static NotesMaster mNotesData, shareNotesMaster;
    private ViewPager notesPager;
    /**
     * Static index of the note on screen within MyNotesFragment.notesMasterArrayList, shared
     * across instances of this screen.
     */
    public static int arrayPosition;
    private DisplayNotesPagerAdapter displayNotesPagerAdapter;
    private Dialog shareOptionAlert;
    private NotesData dbHelper;
    private String whatToShare;
    private EmojiconTextView toolbar_title_;
    private AdView mAdView;
    private SessionManager sessionManager;
    private Toolbar mToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_pager);
        setContents();
    }

    private void setContents() {
        dbHelper = new NotesData(this);
        sessionManager = new SessionManager(this);
        notesPager = findViewById(R.id.notesPager);
        ViewGroup root = findViewById(android.R.id.content);
        // The theme is applied to the first child of the content frame, which is the root view
        // inflated by setContentView.
        Global.setTheme(root.getChildAt(0), sessionManager);

        Global.printLog("getIntent()===", "======" + getIntent());
        if (getIntent() != null) {
            // A missing extra gives index 0; the next line needs the shared list to hold a note at
            // that index, or it throws.
            arrayPosition = getIntent().getIntExtra("arrayPosition", 0);
        }
        NotesMaster notesMaster = MyNotesFragment.notesMasterArrayList.get(arrayPosition);
        mToolbar = findViewById(R.id.toolbar);
        toolbar_title_ = mToolbar.findViewById(R.id.toolbar_title_);
        mToolbar.setTitle(notesMaster.getNotesTitle());
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mAdView = findViewById(R.id.adView);
        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Ads are requested only without a subscription; onAdLoaded checks the flag again before
        // showing the banner, and closing or a load failure hides it.
        if (!sessionManager.getSubscription()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                if (!sessionManager.getSubscription()) {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }

            }
        });
        // Each page change moves arrayPosition, so edit, delete and share act on the visible note,
        // and it restyles the toolbar title with the stored font and text color.
        notesPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                arrayPosition = i;
                mToolbar.setTitle(MyNotesFragment.notesMasterArrayList.get(i).getNotesTitle());
                mToolbar.setTitleTextAppearance(getApplicationContext(), Global.getStylesFromTag(sessionManager.getTextFont()));
                Global.setTextColor(mToolbar, sessionManager);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing before inflating keeps the edit menu items from being added twice if the menu
        // is created again.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        switch (i) {
            case R.id.action_delete:
                showDeleteAlertDialog();
                return true;
            case R.id.action_edit:
                Intent editIntent = new Intent(DisplayNotesActivity.this, EditNotesActivity.class);
                // The editor receives the index under the key arrPosition; finishing removes this
                // screen from the back stack.
                editIntent.putExtra("arrPosition", arrayPosition);
                startActivity(editIntent);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                finish();
                return true;
            case R.id.action_share:
                // Without write storage permission the request is made here and sharing continues
                // in onRequestPermissionsResult. With it, or from API level R onward, where it grants
                // nothing (Android 13 never grants it) and sharing needs none, sharing starts right
                // away.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SHARE_ALL_PERMISSION);

                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SHARE_ALL_PERMISSION);

                    }
                } else {
                    // A note with no images is shared as plain text; a note with any image is sent
                    // as a multiple-item image share.
                    shareNotesMaster = MyNotesFragment.notesMasterArrayList.get(arrayPosition);
                    int imagesCount = MyNotesFragment.notesMasterArrayList.get(arrayPosition).getImageMasterArrayList().size();
                    if (imagesCount == 0) {
                        shareMultipleImagesOrVideo("OnlyNotes");
                    } else if (imagesCount != 0) {
                        shareMultipleImagesOrVideo("Image");
                        Global.printLog("images ", "only available");
                    }
                }
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * <p>Lets the user choose whether to share images or video, then shares the selected option.</p>
     */
    private void showShareOptionDialog() {
        whatToShare = "Image";
        shareOptionAlert = new Dialog(this);
        shareOptionAlert.setContentView(R.layout.alert_share_option);
        shareOptionAlert.setCanceledOnTouchOutside(true);
        shareOptionAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_Cancel = shareOptionAlert.findViewById(R.id.tv_cancel);
        TextView tv_Share = shareOptionAlert.findViewById(R.id.tv_share);
        RadioGroup rgGroup = shareOptionAlert.findViewById(R.id.radioGroup);
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // pick the share type by the checked radio button id
                if (checkedId == R.id.rb_image) {
                    whatToShare = "Image";
                } else if (checkedId == R.id.rb_video) {
                    whatToShare = "Video";
                }
            }
        });
        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareOptionAlert.dismiss();

            }
        });
        tv_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMultipleImagesOrVideo(whatToShare);
                shareOptionAlert.dismiss();

            }
        });
        shareOptionAlert.show();
    }

    /**
     * Builds the body as the formatted creation date, then the title unless it matches the
     * untitled-note string ignoring case, then the description and a blank line. For a note titled
     * Trip with the text Hello, the body is the date line, Trip, Hello and two newlines.
     */
    private void shareMultipleImagesOrVideo(String whatToShare) {
        String shareBody = Global.longToCustomDate(shareNotesMaster.getNotesCreatedDate(),
                new SimpleDateFormat(sessionManager.getDateFormat())) + "\n";
        shareBody += shareNotesMaster.getNotesTitle().equalsIgnoreCase(getString(R.string.untitled_note)) ? ""
                : shareNotesMaster.getNotesTitle() + "\n";

        shareBody += shareNotesMaster.getNotesDescription() + "\n\n";
        Intent intent = null;
        // OnlyNotes sends text only; Image sends the body together with a list of image uris.
        if (whatToShare.equalsIgnoreCase("OnlyNotes")) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
        } else if (whatToShare.equalsIgnoreCase("Image")) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // Read permission on the uris lets the receiving app open the shared images.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            for (int i = 0; i < shareNotesMaster.getImageMasterArrayList().size(); i++) {
                // Null entries in the image list are skipped; every other entry's bytes are
                // decoded to a bitmap and inserted into the media store to get a uri that can be
                // shared.
                if (shareNotesMaster.getImageMasterArrayList().get(i) != null) {
                    imageUris.add(getImageUri(Global.convertByteToImage(shareNotesMaster.getImageMasterArrayList().get(i).getEventImage())));
                }
            }
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        }
        // Text and subject are attached in each case, so image shares carry the note text too.
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // A chooser lets the user pick the receiving app each time.
        startActivity(Intent.createChooser(intent, getString(R.string.choose_any)));

    }

    /**
     * <p>Get Uri from Bitmap.</p>
     * Inserts the bitmap into the media store and returns its uri.
     */
    public Uri getImageUri(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // insertImage adds a new media store image titled with the app name and returns its
        // content uri as a string; each share adds new entries, so sharing the same note twice
        // stores its images twice.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, getResources().getString(R.string.app_name), null);
        Global.printLog("getImageUri", "====Uri.parse(path)==========" + Uri.parse(path));
        return Uri.parse(path);
    }

    /**
     * <p>Show Alert to Delete Particular Notes </p>
     * where we are passing unique key for particular notes and as per that we are deleting notes.
     */
    private void showDeleteAlertDialog() {
        String title_String = getResources().getString(R.string.warning);
        String message_String = getResources().getString(R.string.warning_for_delete);
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(true);
        TextView tv_Message = dialog.findViewById(R.id.tv_Message);
        TextView tv_Title = dialog.findViewById(R.id.tv_Title);
        Button btn_Negative = dialog.findViewById(R.id.btn_Negative);
        Button btn_Positive = dialog.findViewById(R.id.btn_Positive);
        btn_Negative.setText(getResources().getString(R.string.cancel_normal));
        btn_Positive.setText(getResources().getString(R.string.delete));
        tv_Message.setText(message_String);
        tv_Title.setText(title_String);
        btn_Positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id of the note on the current page is passed to deleteRowData for both
                // notes_Master and image_Master, using the same notes_id condition.
                String[] args = {MyNotesFragment.notesMasterArrayList.get(arrayPosition).getNotesID()};
                dbHelper.deleteRowData("notes_Master", "notes_id LIKE ?", args);
                dbHelper.deleteRowData("image_Master", "notes_id LIKE ?", args);
                // After removal the list is one shorter, so the check below holds for any valid
                // index and the pager steps back one page. Deleting index 2 of 3 shows index 1;
                // deleting index 0 gives -1 and closes the screen.
                MyNotesFragment.notesMasterArrayList.remove(arrayPosition);
                int position = arrayPosition;
                if (arrayPosition <= MyNotesFragment.notesMasterArrayList.size()) {
                    position = arrayPosition - 1;
                }
                if (position < 0) {
                    dialog.dismiss();
                    finish();
                } else {
                    mToolbar.setTitle(MyNotesFragment.notesMasterArrayList.get(position).getNotesTitle());
                    mToolbar.setTitleTextAppearance(getApplicationContext(), Global.getStylesFromTag(sessionManager.getTextFont()));
                    Global.setTextColor(mToolbar, sessionManager);
                    // A new adapter is set because the list has changed under the old one; the
                    // title is restyled for the note now in view.
                    displayNotesPagerAdapter = new DisplayNotesPagerAdapter(DisplayNotesActivity.this, MyNotesFragment.notesMasterArrayList);
                    notesPager.setAdapter(displayNotesPagerAdapter);
                    displayNotesPagerAdapter.notifyDataSetChanged();
                    notesPager.invalidate();
                    notesPager.setCurrentItem(position);
                    arrayPosition = position;
                    dialog.dismiss();
                }
            }
        });
        btn_Negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Rebuilds the pager from the shared list whenever the screen comes to the front, so changes
     * made elsewhere in that list show up. Any error here, such as arrayPosition being past the
     * end of the list, is printed and the screen stays as it was.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            displayNotesPagerAdapter = new DisplayNotesPagerAdapter(this, MyNotesFragment.notesMasterArrayList);
            notesPager.setAdapter(displayNotesPagerAdapter);
            displayNotesPagerAdapter.notifyDataSetChanged();
            notesPager.invalidate();
            notesPager.setCurrentItem(arrayPosition);
            mToolbar.setTitle(MyNotesFragment.notesMasterArrayList.get(arrayPosition).getNotesTitle());
            mToolbar.setTitleTextAppearance(getApplicationContext(), Global.getStylesFromTag(sessionManager.getTextFont()));
            Global.setTextColor(mToolbar, sessionManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues the share that onOptionsItemSelected held back for the storage permission; a
     * refused or cancelled request shares nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case SHARE_ALL_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Makes the same text-or-images choice as the menu path, for the note on the
                    // current page.
                    shareNotesMaster = MyNotesFragment.notesMasterArrayList.get(arrayPosition);
                    int imagesCount = MyNotesFragment.notesMasterArrayList.get(arrayPosition).getImageMasterArrayList().size();
                    if (imagesCount == 0) {
                        shareMultipleImagesOrVideo("OnlyNotes");
                    } else if (imagesCount != 0) {
                        shareMultipleImagesOrVideo("Image");
                        Global.printLog("images ", "only available");
                    }
                }
                return;
            }
        }
    }
}
