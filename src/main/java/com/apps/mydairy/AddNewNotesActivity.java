/*
 * Lets the user write a new diary note with a title, a description, a chosen date and up to five
 * pictures, then saves it to the local database. onCreate first sets up the view references and
 * five empty picture slots. setContents then styles the screen from SessionManager settings and
 * refills any slots that onSaveInstanceState stored. Tapping a slot raises exactly one of five
 * flags; the photo dialog, the permission callback and onActivityResult then pass a bitmap to
 * setBitmapInImage, which writes the flagged slot and lowers every flag. Saving writes one notes
 * row plus one image row per filled slot, all under the same notesId.
 */
package com.apps.mydairy;

import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.apps.fragment.DatePickerFragment;
import com.apps.localdatabase.NotesData;
import com.apps.utils.Global;
import com.apps.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;

/**
 * Extends the permission helper activity from the imported library, and handles clicks on the date
 * label, save, cancel, the camera icon and the five picture slots through its own onClick.
 */
public class AddNewNotesActivity extends ActivityManagePermission implements View.OnClickListener {

    /**
     * Request codes for runtime permission requests; they travel on a separate channel from the
     * activity-result codes in REQUEST_CAMERA and SELECT_IMAGE_FILE, so the shared value 1 does
     * not clash.
     */
    private static final int TAKE_PHOTO_PERMISSION = 1;
    private static final int ADD_PHOTO_PERMISSION = 2;
    private AdView mAdView;
    EmojiconEditText edt_notesTitle, edt_notesDescription;
    TextView tv_notesDate;

    LinearLayout lnr_image, lnr_video;

    /**
     * Static, so the PNG bytes of the last picked or captured picture outlive this instance; this
     * class only writes it.
     */
    public static byte[] bytePic;

    private ImageView iv_notesImageOne, iv_notesImageTwo, iv_notesImageThree, iv_notesImageFour, iv_notesImageFive;
    /**
     * Five slots, index 0 to 4, matching image views one to five; an empty slot holds null and is
     * skipped on save and when state is saved.
     */
    private ArrayList<Bitmap> bitmapArray = new ArrayList<>();
    ImageView emojiButton;
    View rootView;
    EmojIconActions emojIcon;
    /**
     * Hold dates in the form the Global date helpers produce; notesCreatedDateTime stays empty
     * until a date is picked, which tells insertNotesData to use the current time instead.
     */
    String notesUpdatedTime = "";
    String notesUpdatedDateTime = "";
    String notesCreatedDateTime = "";
    /**
     * Generated once per screen, so the notes row and every image row saved with it share this
     * key.
     */
    String notesId = UUID.randomUUID().toString();
    /**
     * Activity-result request codes passed to startActivityForResult and compared in
     * onActivityResult.
     */
    int REQUEST_CAMERA = 0, SELECT_IMAGE_FILE = 1, SELECT_VIDEO_FILE = 2;
    boolean changePicture = false;
    String selectedImagePath = "";
    private Bundle mBundle;
    SessionManager sessionManager;
    /**
     * Marks which slot the next picture or delete is for; onClick raises one, and setBitmapInImage
     * reads the first raised in order and then lowers them all.
     */
    boolean firstImage = false, secondImage = false, thirdImage = false, fourthImage = false, fifthImage = false;
    /**
     * Guards the slot setup in findViewByIds so the list gets its five nulls only once per
     * instance.
     */
    private boolean isFirstLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_note);

        // Must run first: it fills bitmapArray with five nulls, and the restore step in
        // setContents calls setBitmapInImage, which uses List.set on those indexes and would throw
        // on an empty list.
        findViewByIds();

        // Stored before setContents runs, because setContents reads it to restore pictures.
        mBundle = savedInstanceState;
        setContents();
    }

    /**
     * Keeps the slot images under the keys that setContents restores them from.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Slot i goes under key image(i+1), so index 0 is saved as image1; empty slots are stored
        // as null, which the restore step reads back as null and skips.
        for (int i = 0; i < bitmapArray.size(); i++) {
            outState.putParcelable("image" + (i + 1), bitmapArray.get(i));
        }
    }

    private void findViewByIds() {

        if (isFirstLoading) {
            isFirstLoading = false;
            for (int i = 0; i < 5; i++) {
                bitmapArray.add(null);
            }
        }

        lnr_image = findViewById(R.id.lnr_image);
        lnr_video = findViewById(R.id.lnr_video);

        iv_notesImageOne = findViewById(R.id.iv_notesImageOne);
        iv_notesImageTwo = findViewById(R.id.iv_notesImageTwo);
        iv_notesImageThree = findViewById(R.id.iv_notesImageThree);
        iv_notesImageFour = findViewById(R.id.iv_notesImageFour);
        iv_notesImageFive = findViewById(R.id.iv_notesImageFive);
    }

    private void setContents() {
        sessionManager = new SessionManager(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ViewGroup contentView = findViewById(android.R.id.content);
        // Applies the theme from the saved settings to the layout root, the first child of the
        // content frame.
        Global.setTheme(contentView.getChildAt(0),sessionManager);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.add_new_notes));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootView = findViewById(R.id.root_view);

        mAdView = findViewById(R.id.adView);
        Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Subscribers get no ad request at all; everyone else loads a banner.
        if (!sessionManager.getSubscription())
            mAdView.loadAd(new AdRequest.Builder().build());

        // The banner is hidden when it fails to load or is closed, and is shown on load only for
        // non-subscribers.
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
                if(!sessionManager.getSubscription()){
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });

        //Image Part
        TextView tv_notesImage = findViewById(R.id.tv_notesImage);

        //Video Part
        TextView tv_notesVideo = findViewById(R.id.tv_notesVideo);

        //Detail Part
        tv_notesDate = findViewById(R.id.tv_notesDate);

        TextView tv_Save = findViewById(R.id.tv_Save);
        TextView tv_Cancel = findViewById(R.id.tv_Cancel);
        edt_notesTitle = findViewById(R.id.edt_notesTitle);
        // A fully transparent line colour, so the title shows no ruled lines.
        edt_notesTitle.setLineColor(Color.parseColor("#00000000"));

        edt_notesDescription = findViewById(R.id.edt_notesDescription);
        // Ruled lines under the description follow the user's text-lines setting; when it is off
        // they are made transparent.
        if (sessionManager.getTextLines()) {
            edt_notesDescription.setLineColor(getResources().getColor(R.color.textEditLineColor));
        } else {
            edt_notesDescription.setLineColor(Color.parseColor("#00000000"));
        }

        emojiButton = toolbar.findViewById(R.id.emoji_btn);
        emojiButton.setVisibility(View.VISIBLE);
        // Binds the emoji keyboard to the title, the root view and the toolbar button; adding the
        // description lets the same keyboard type into it.
        emojIcon = new EmojIconActions(this, rootView, edt_notesTitle, emojiButton);

        emojIcon.addEmojiconEditTextList(edt_notesDescription);
        edt_notesTitle.requestFocus();
        emojIcon.ShowEmojIcon();

        final ImageView iv_camera = findViewById(R.id.iv_camera);

        // A single font size from settings applies to the date, title, description and both
        // section labels.
        int fontSize = sessionManager.getFontSize();
        tv_notesDate.setTextSize(fontSize);
        edt_notesTitle.setTextSize(fontSize);
        edt_notesDescription.setTextSize(fontSize);
        tv_notesImage.setTextSize(fontSize);
        tv_notesVideo.setTextSize(fontSize);

        // Seeds the note date with the current time, so the date picker opens on today until the
        // user picks a date.
        notesUpdatedDateTime = Global.getCurrentDateTime();
        tv_notesDate.setText(Global.getCurrentDate(sessionManager.getDateFormat()));

        // Restore images from the saved instance state
        if (mBundle != null) {
            // Each restore block raises one flag before calling setBitmapInImage, which writes
            // that slot and lowers the flags again, so the five blocks do not interfere; for
            // example, image3 alone fills slot three and reveals slot four. Only a restored first
            // picture makes the picture row visible.
            Bitmap defaultBitmap = mBundle.getParcelable("image1");
            if (defaultBitmap != null) {
                lnr_image.setVisibility(View.VISIBLE);
                firstImage = true;
                setBitmapInImage(defaultBitmap);
            }
            defaultBitmap = mBundle.getParcelable("image2");
            if (defaultBitmap != null) {
                secondImage = true;
                setBitmapInImage(defaultBitmap);
            }
            defaultBitmap = mBundle.getParcelable("image3");
            if (defaultBitmap != null) {
                thirdImage = true;
                setBitmapInImage(defaultBitmap);
            }
            defaultBitmap = mBundle.getParcelable("image4");
            if (defaultBitmap != null) {
                fourthImage = true;
                setBitmapInImage(defaultBitmap);
            }
            defaultBitmap = mBundle.getParcelable("image5");
            if (defaultBitmap != null) {
                fifthImage = true;
                setBitmapInImage(defaultBitmap);
            }
        }

        tv_notesDate.setOnClickListener(this);
        tv_Cancel.setOnClickListener(this);
        tv_Save.setOnClickListener(this);
        iv_camera.setOnClickListener(this);

        iv_notesImageOne.setOnClickListener(this);
        iv_notesImageTwo.setOnClickListener(this);
        iv_notesImageThree.setOnClickListener(this);
        iv_notesImageFour.setOnClickListener(this);
        iv_notesImageFive.setOnClickListener(this);

        //Set Style
        edt_notesDescription.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));
        edt_notesTitle.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));

        Global.setTextColor(edt_notesDescription, sessionManager);
        Global.setTextColor(edt_notesTitle, sessionManager);
        Global.setTextColor(tv_notesDate, sessionManager);
    }

    /**
     * Opens a second emoji keyboard for the description, with the passed view as its root,
     * separate from the one built in setContents.
     */
    public void openEmojiKeyBoard(View v) {
        EmojIconActions emojIcon = new EmojIconActions(this, v, edt_notesDescription, emojiButton);
        emojIcon.ShowEmojIcon();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Shows the picture row without opening a picker, after closing the emoji panel and
            // the soft keyboard.
            case R.id.iv_camera:
                emojIcon.closeEmojIcon();
                Global.hideSoftKeyboard(this);
                lnr_image.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_Cancel:
                finish();
                break;

            // Save goes through the description check; a valid note is written and the screen
            // closes.
            case R.id.tv_Save:
                isValidate();
                break;

            case R.id.tv_notesDate:
                openDatePicker();
                break;

            // Each slot tap clears all flags and raises only its own, so setBitmapInImage writes
            // exactly that slot.
            case R.id.iv_notesImageOne:
                resetImageFlags();
                firstImage = true;
                selectImage();
                break;

            case R.id.iv_notesImageTwo:
                resetImageFlags();
                secondImage = true;
                selectImage();
                break;

            case R.id.iv_notesImageThree:
                resetImageFlags();
                thirdImage = true;
                selectImage();
                break;

            case R.id.iv_notesImageFour:
                resetImageFlags();
                fourthImage = true;
                selectImage();
                break;

            case R.id.iv_notesImageFive:
                resetImageFlags();
                fifthImage = true;
                selectImage();
                break;
        }
    }

    private void resetImageFlags() {
        firstImage = false;
        secondImage = false;
        thirdImage = false;
        fourthImage = false;
        fifthImage = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar back arrow closes the screen without saving, like Cancel.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    // -------------------------Select and Take Picture------------------------------------

    CharSequence items[];

    private void selectImage() {
        // The Delete entry appears only when the tapped slot already holds a picture; for an empty
        // slot the list is album, camera, cancel.
        if (firstImage && bitmapArray.get(0) != null) {
            items = new CharSequence[]{getString(R.string.add_from_photo_album), getString(R.string.take_a_new_photo), "Delete", getString(R.string.cancel)};
        } else if (secondImage && bitmapArray.get(1) != null) {
            items = new CharSequence[]{getString(R.string.add_from_photo_album), getString(R.string.take_a_new_photo), "Delete", getString(R.string.cancel)};
        } else if (thirdImage && bitmapArray.get(2) != null) {
            items = new CharSequence[]{getString(R.string.add_from_photo_album), getString(R.string.take_a_new_photo), "Delete", getString(R.string.cancel)};
        } else if (fourthImage && bitmapArray.get(3) != null) {
            items = new CharSequence[]{getString(R.string.add_from_photo_album), getString(R.string.take_a_new_photo), "Delete", getString(R.string.cancel)};
        } else if (fifthImage && bitmapArray.get(4) != null) {
            items = new CharSequence[]{getString(R.string.add_from_photo_album), getString(R.string.take_a_new_photo), "Delete", getString(R.string.cancel)};
        } else {
            items = new CharSequence[]{getString(R.string.add_from_photo_album), getString(R.string.take_a_new_photo), getString(R.string.cancel)};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by their label rather than their position, so the three- and
                // four-entry lists need no index mapping.
                if (items[item].equals(getString(R.string.take_a_new_photo))) {
                    // Without camera permission a request is sent, and onRequestPermissionsResult
                    // starts the camera once it is granted; with permission the camera starts at
                    // once. Both rationale branches send the same request.
                    if (ContextCompat.checkSelfPermission(AddNewNotesActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(AddNewNotesActivity.this, android.Manifest.permission.CAMERA)) {
                            //callback onRequestPermissionsResult

                            requestPermissions(new String[]{android.Manifest.permission.CAMERA}, TAKE_PHOTO_PERMISSION);
                        } else {

                            requestPermissions(new String[]{android.Manifest.permission.CAMERA}, TAKE_PHOTO_PERMISSION);
                        }
                    } else if (ContextCompat.checkSelfPermission(AddNewNotesActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, REQUEST_CAMERA);
                    }
                } else if (items[item].equals(getString(R.string.add_from_photo_album))) {
                    // From API level R onward the storage permission grants nothing (and Android 13
                    // never grants it); the picker needs none.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(AddNewNotesActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(AddNewNotesActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, ADD_PHOTO_PERMISSION);
                        } else {
                            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, ADD_PHOTO_PERMISSION);
                        }
                    } else {
                        // setType clears the data URI set by the constructor, and setAction
                        // replaces ACTION_PICK, so the chooser receives a plain GET_CONTENT
                        // request for any image type.
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file)), SELECT_IMAGE_FILE);
                    }
                } else if (items[item].equals(getString(R.string.cancel))) {
                    // With no flag raised, a later setBitmapInImage call writes no slot.
                    resetImageFlags();
                    dialog.dismiss();
                } else if (items[item].equals("Delete")) {
                    // Passing null while the slot's flag is still raised clears that slot,
                    // restores the add-photo icon and empties its list entry.
                    setBitmapInImage(null);
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set for every result, before the result code is checked.
        changePicture = true;
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // ACTION_IMAGE_CAPTURE without an output URI returns a small bitmap in the data
                // extra.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                // Writes a PNG copy to the external storage root, named by the current time in
                // milliseconds. The path is recorded before writing, and write failures are only
                // logged, so the picture still reaches its slot.
                File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".png");
                FileOutputStream fo;
                selectedImagePath = destination.getAbsolutePath();
                try {
                    destination.createNewFile();
                    fo = new FileOutputStream(destination);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Compresses again for bytePic; the slot itself receives the scaled bitmap from
                // setBitmapInImage.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                bytePic = stream.toByteArray();

                setBitmapInImage(bitmap);

            } else if (requestCode == SELECT_IMAGE_FILE) {
                // selectedImagePath starts as the URI string and is replaced by the resolved file
                // path, which is null when getFilePath cannot resolve the URI.
                Uri selectedImageUri = data.getData();
                String unifiedPath = selectedImageUri.toString();
                selectedImagePath = unifiedPath;
                Uri uri = Uri.parse(unifiedPath);
                try {
                    selectedImagePath = getFilePath(this, uri);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // If loading fails, bitmap stays null and setBitmapInImage clears the flagged slot
                // instead of filling it.
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    bytePic = stream.toByteArray();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                setBitmapInImage(bitmap);
            }
        }
    }

    /**
     * Writes the bitmap into whichever slot's flag is raised first, in order one to five; a
     * non-null bitmap is first passed through Global.getScaledDownBitmap with 150 and true. A null
     * bitmap puts the add-photo icon back. Slots one to four each reveal the next slot's view, so
     * slots appear one by one. For example, with secondImage raised the bitmap shows in view two,
     * view three becomes visible and list index 1 holds it. All flags are lowered at the end, even
     * when none was raised.
     */
    void setBitmapInImage(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap = Global.getScaledDownBitmap(bitmap, 150, true);
        }
        if (firstImage) {
            if (bitmap != null)
                iv_notesImageOne.setImageBitmap(bitmap);
            else
                iv_notesImageOne.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_a_photo_white));

            iv_notesImageTwo.setVisibility(View.VISIBLE);
            bitmapArray.set(0, bitmap);
        } else if (secondImage) {
            if (bitmap != null)
                iv_notesImageTwo.setImageBitmap(bitmap);
            else
                iv_notesImageTwo.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_a_photo_white));

            iv_notesImageThree.setVisibility(View.VISIBLE);
            bitmapArray.set(1, bitmap);
        } else if (thirdImage) {
            if (bitmap != null)
                iv_notesImageThree.setImageBitmap(bitmap);
            else
                iv_notesImageThree.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_a_photo_white));

            iv_notesImageFour.setVisibility(View.VISIBLE);
            bitmapArray.set(2, bitmap);
        } else if (fourthImage) {
            if (bitmap != null)
                iv_notesImageFour.setImageBitmap(bitmap);
            else
                iv_notesImageFour.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_a_photo_white));

            iv_notesImageFive.setVisibility(View.VISIBLE);
            bitmapArray.set(3, bitmap);
        } else if (fifthImage) {
            if (bitmap != null)
                iv_notesImageFive.setImageBitmap(bitmap);
            else
                iv_notesImageFive.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_a_photo_white));

            bitmapArray.set(4, bitmap);
        }

        resetImageFlags();
    }

    //-------------------------------------------------------------------------------------------------------------------
    // get real file path from URI
    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {

        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                if (id.startsWith("raw:")) {
                    return id.replaceFirst("raw:", "");
                }
                try {
                    uri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                // A media type other than image, video or audio keeps the document URI but still
                // gets the _id selection.
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        // Content URIs, rewritten or not, are queried for the DATA column, and the first row's
        // value is returned; any query failure is swallowed and falls through to null.
        // Non-document content URIs are queried with no selection.
        if ("content".equalsIgnoreCase(uri.getScheme())) {

            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(uri, projection, selection, selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // File URIs already carry the path.
            return uri.getPath();
        }

        return null;
    }

    /**
     * The three helpers tell the providers apart by URI authority; a null authority matches none
     * of them.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());

    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Opens the date picker at the note's current date; if notesUpdatedDateTime fails to parse,
     * the calendar stays at now. The month passed is Calendar.MONTH, counted from 0, so March is
     * sent as 2.
     */
    protected void openDatePicker() {

        DatePickerFragment frag = new DatePickerFragment();


        final Calendar c = Calendar.getInstance();
        try {
            c.setTime(Global.insertInDatabase_DateFormate.parse(notesUpdatedDateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Bundle args = new Bundle();
        args.putInt("year", c.get(Calendar.YEAR));
        args.putInt("month", c.get(Calendar.MONTH));
        args.putInt("day", c.get(Calendar.DAY_OF_MONTH));
        frag.setArguments(args);

        // The chosen date comes back through mDateSetListener.
        frag.setCallBack(mDateSetListener);
        frag.show(getSupportFragmentManager(), getString(R.string.date_picker));

    }

    /**
     * Shows the picked date in the user's format and stores it in all three date strings.
     * notesUpdatedDateTime makes the picker reopen on this date, and notesCreatedDateTime makes
     * the save use it instead of now.
     */
    DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            tv_notesDate.setText(Global.displayformatDate(year, monthOfYear, dayOfMonth, sessionManager.getDateFormat()));
            notesUpdatedTime = Global.getformatDateTime(year, monthOfYear, dayOfMonth);
            notesUpdatedDateTime = Global.getformatDateTime(year, monthOfYear, dayOfMonth);
            notesCreatedDateTime = Global.getformatDateTime(year, monthOfYear, dayOfMonth);
            Global.printLog("notesUpdatedTime", "====" + notesUpdatedTime);
        }
    };


    /**
     * Refuses to save when the description text is empty, showing an error snackbar and keeping
     * the screen open; otherwise it saves and closes.
     */
    private void isValidate() {

        if (edt_notesDescription.getText().toString().isEmpty()) {
            Global.snackErrorMessage(this, getString(R.string.can_not_save_empty_notes));
        } else {
            insertNotesData();

        }
    }

    private void insertNotesData() {
        NotesData notesData = new NotesData(this);

        ContentValues contentValues = new ContentValues();

        // A title that trims to empty is stored as the untitled-note string.
        String notesTitle = edt_notesTitle.getText().toString().trim().isEmpty() ? getString(R.string.untitled_note) : edt_notesTitle.getText().toString().trim();

        contentValues.put("notes_id", notesId);
        contentValues.put("notes_title", notesTitle);
        contentValues.put("notes_description", edt_notesDescription.getText().toString().trim());

        Global.printLog("Add New Notes Activity", "==notesCreatedDateTime===============" + notesCreatedDateTime);
        Global.printLog("Add New Notes Activity", "==Global.getCurrentDateTime()===============" + Global.getCurrentDateTime());

        //Add Date of Entry
        if (notesCreatedDateTime.equalsIgnoreCase("")) {
            contentValues.put("notes_week", Global.getWeekStartEndDate(Global.getCurrentDateTime()));
            contentValues.put("notes_month", Global.getMonth(Global.getCurrentDateTime()));
            contentValues.put("notes_year", Global.getYear(Global.getCurrentDateTime()));
            contentValues.put("notes_created_date", Global.stringToDate(Global.getCurrentDateTime()));
        } else {
            contentValues.put("notes_week", Global.getWeekStartEndDate(notesCreatedDateTime));
            contentValues.put("notes_month", Global.getMonth(notesCreatedDateTime));
            contentValues.put("notes_year", Global.getYear(notesCreatedDateTime));
            contentValues.put("notes_created_date", Global.stringToDate(notesCreatedDateTime));
        }

        contentValues.put("notes_updated_date", Global.stringToDate(Global.getCurrentDateTime()));

        // The notes row is written before the image rows that carry its notes_id.
        saveNotesRow(notesData, contentValues);

        // Adds one image_Master row per filled slot in slot order, each with a fresh image_id;
        // empty slots add nothing, so a note with no pictures has no image rows.
        for (int i = 0; i < bitmapArray.size(); i++) {
            if (bitmapArray.get(i) != null) {
                contentValues = new ContentValues();
                contentValues.put("notes_id", notesId);
                contentValues.put("image_id", UUID.randomUUID().toString());
                contentValues.put("notes_image", Global.convertBitmapToByte(bitmapArray.get(i)));
                notesData.insertData("image_Master", contentValues);
            }
        }
        // Closes the screen once all rows are written.
        finish();
    }

    /**
     * A new note gets its own row; EditNotesActivity updates the row it opened instead.
     */
    void saveNotesRow(NotesData notesData, ContentValues contentValues) {
        notesData.insertData("notes_Master", contentValues);
    }

    /**
     * Only the first grant result is checked. On a grant, the camera or the image chooser starts
     * just as the dialog would have started it; on denial nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case TAKE_PHOTO_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, REQUEST_CAMERA);
                }
                return;
            }

            case ADD_PHOTO_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file)), SELECT_IMAGE_FILE);
                }
                return;
            }

        }
    }

}
