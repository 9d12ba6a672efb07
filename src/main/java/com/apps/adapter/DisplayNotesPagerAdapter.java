/*
 * Serves ViewPager pages, one per NotesMaster, each showing the note's created date, its day and
 * time, the description in an emoji-capable edit text, and a horizontal strip of image thumbnails
 * with a count. Styling follows SessionManager settings read as each page is built (theme, date
 * pattern, ruled lines, font, text colour), except font size, which is read once in the
 * constructor. The notes list sits in a static field, so each new adapter replaces the list every
 * instance reads. Tapping a thumbnail decodes its bytes again and hands the bitmap to ImagesDialog
 * through that activity's static field before starting it.
 */
package com.apps.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.apps.localdatabase.NotesData;
import com.apps.model.NotesMaster;
import com.apps.mydairy.ImagesDialog;
import com.apps.mydairy.R;
import com.apps.utils.Global;
import com.apps.utils.SessionManager;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Item:- ViewPager For Display Notes Adapter
 */

public class DisplayNotesPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Static, so shared by all instances and replaced by each constructor call; getCount and
     * instantiateItem both read it.
     */
    public static ArrayList<NotesMaster> arr_NotesMaster;
    private LayoutInflater inflater;
    private SessionManager sessionManager;
    /**
     * Cached at construction, so a font-size change reaches pages only after a new adapter is
     * created.
     */
    private int fontSize;
    private NotesData dbHelper;

    public DisplayNotesPagerAdapter(Context context,
                                    ArrayList<NotesMaster> arr_NotesMaster) {
        this.context = context;
        DisplayNotesPagerAdapter.arr_NotesMaster = arr_NotesMaster;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sessionManager = new SessionManager(context);
        dbHelper=new NotesData(context);
        fontSize = sessionManager.getFontSize();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arr_NotesMaster.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are dropped rather than recycled; instantiateItem inflates a new layout every
        // time.
        container.removeView((View)object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.row_display_notes, null);
        Global.setTheme(view,sessionManager);
        TextView tv_date = view.findViewById(R.id.tv_date);
        TextView tv_dayTime = view.findViewById(R.id.tv_dayTime);
        EmojiconEditText tv_notesDescription = view.findViewById(R.id.tv_notesDescription);
        TextView tv_notesImageCount = view.findViewById(R.id.tv_notesImageCount);
        TextView tv_notesVideoCount = view.findViewById(R.id.tv_notesVideoCount);
        LinearLayout lnr_image_list = view.findViewById(R.id.lnr_image_list);
        HorizontalScrollView hs_images = view.findViewById(R.id.hs_images);

        tv_notesDescription.setTextSize(fontSize);
        tv_notesImageCount.setTextSize(fontSize);
        tv_notesVideoCount.setTextSize(fontSize);

        // The date line builds a SimpleDateFormat from the pattern string stored in settings for
        // each page, while the day/time line uses the shared Global.sdf_day_time formatter.
        tv_date.setText(Global.longToCustomDate(arr_NotesMaster.get(position).getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat())));
        tv_dayTime.setText(Global.longToCustomDate(arr_NotesMaster.get(position).getNotesCreatedDate(), Global.sdf_day_time));
        tv_notesDescription.setText(arr_NotesMaster.get(position).getNotesDescription());

        // With ruled lines switched off, the line colour is set to a fully transparent ARGB value,
        // which hides the lines without changing the view.
        if(!sessionManager.getTextLines())
        {
            tv_notesDescription.setLineColor(Color.parseColor("#00000000"));
        }
        else
            tv_notesDescription.setLineColor(context.getResources().getColor(R.color.textEditLineColor));

        // The image strip is shown only when the list is non-null, non-empty and holds at least
        // one non-null entry; null entries are skipped and not counted. Example: entries [image,
        // null, image] add two thumbnails and set the label to the images string followed by " 2".
        if (arr_NotesMaster.get(position).getImageMasterArrayList()!= null && arr_NotesMaster.get(position).getImageMasterArrayList().size() != 0) {
            lnr_image_list.removeAllViews();
            int imageCount = 0;
            for (int i = 0; i < arr_NotesMaster.get(position).getImageMasterArrayList().size(); i++) {
                if (arr_NotesMaster.get(position).getImageMasterArrayList().get(i) != null) {
                    imageCount++;
                    rowForImages(lnr_image_list, arr_NotesMaster.get(position).getImageMasterArrayList().get(i).getEventImage());
                }
            }

            if (imageCount > 0) {
                tv_notesImageCount.setText(context.getString(R.string.notes_images)
                        + " " + imageCount);
                hs_images.setVisibility(View.VISIBLE);
                tv_notesImageCount.setVisibility(View.VISIBLE);
            } else {
                hs_images.setVisibility(View.GONE);
                tv_notesImageCount.setVisibility(View.GONE);
            }
        } else {
            hs_images.setVisibility(View.GONE);
            tv_notesImageCount.setVisibility(View.GONE);
        }
        // Colour is applied after the text appearance because a style can set its own text colour,
        // which would otherwise override the user's setting.
        tv_notesDescription.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));
        Global.setTextColor(tv_notesDescription,sessionManager);
        // The page must be added to the container and the same view returned, since
        // isViewFromObject matches pages by identity with this return value.
        container.addView(view);
        return view;
    }

    /**
     * Decodes the stored bytes for the thumbnail; if decoding or binding throws, the error is
     * printed and the thumbnail row is still added, possibly blank.
     */
    private void rowForImages(LinearLayout lnr_image_list, final byte[] pathToImage) {
        View view = inflater.inflate(R.layout.row_image_thumbnail, null);
        try {
            ImageView iv_imageSmall = view.findViewById(R.id.iv_notesImage);
            iv_imageSmall.setImageBitmap(Global.convertByteToImage(pathToImage));

            iv_imageSmall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ImagesDialog.class);
                    // The bitmap reaches ImagesDialog through a static field, not the Intent, so
                    // it must be set before startActivity.
                    ImagesDialog.bitmap = Global.convertByteToImage(pathToImage);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        lnr_image_list.addView(view);
    }

    /**
     * Builds a thumbnail from a video URI string through Global.createVideoThumbnail, with no
     * click handler; on failure the empty row is still added.
     */
    private void rowForVideos(LinearLayout lnr_image_list, String pathToImage) {
        View view = inflater.inflate(R.layout.row_image_thumbnail, null);
        try {
            ImageView iv_imageSmall = view.findViewById(R.id.iv_notesImage);
            Bitmap bitmap = Global.createVideoThumbnail(context, Uri.parse(pathToImage));
            iv_imageSmall.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lnr_image_list.addView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }
}
