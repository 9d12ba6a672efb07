/*
 * Static helpers shared across the app: date and time formatting around one stored timestamp
 * pattern, bitmap conversion, scaling and Base64 encoding, short UI messages and keyboard hiding,
 * colouring views from SessionManager values, and mapping a style tag to a style resource or a PDF
 * font. Stored timestamps are written by getCurrentDateTime, getDate and getformatDateTime and
 * read back through stringToDate. getWeekStartEndDate, getMonth and getYear all parse through
 * stringToDate, so their inputs must match that pattern. getScaledDownBitmap works out target
 * sizes and hands the actual resize to getResizedBitmap. The only shared state is the static
 * formatters and pattern strings.
 */
package com.apps.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.apps.mydairy.R;
import com.google.android.material.snackbar.Snackbar;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.BaseFont;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Global {
    /**
     * Storage pattern for timestamps: getCurrentDateTime, getDate and getformatDateTime write it
     * and stringToDate reads it back, so a string made by one of them parses to the same
     * millisecond. Like the other formatters here it is built without a Locale, so month names
     * follow the device's default locale, and one shared instance serves every caller.
     */
    public static SimpleDateFormat insertInDatabase_DateFormate = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss.SSS");
    public static SimpleDateFormat sdf_date = new SimpleDateFormat("dd");
    public static SimpleDateFormat sdf_month = new SimpleDateFormat("MMMM");
    public static SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");
    /**
     * hh is the 12-hour clock and aa the AM/PM marker, so sdf_time and sdf_day_time show a 12-hour
     * time with its marker.
     */
    public static SimpleDateFormat sdf_time = new SimpleDateFormat("hh:mm aa");
    public static SimpleDateFormat sdf_full_date = new SimpleDateFormat("MMMM dd, yyyy");
    public static SimpleDateFormat sdf_day_time = new SimpleDateFormat("EEE, hh:mm aa");
    /**
     * Pattern strings rather than formatters; a caller has to build a SimpleDateFormat from them
     * before formatting.
     */
    public static String share_FormatDate = "dd MMMM yyyy HH:mm:ss aa";
    public static String displayformatDate = "dd MMMM yyyy";


    /**
     * Alternative display patterns kept as plain strings; MMM gives the short month name, MMMM the
     * full one, yy two digits of the year and yyyy all four.
     */
    public static String custom_sdf1 ="MMM dd, yyyy.";
    public static String custom_sdf2 ="yyyy: MMMM dd";
    public static String custom_sdf3 ="dd, MMM yyyy";
    public static String custom_sdf4 ="MMM dd, yyyy";
    public static String custom_sdf5 ="dd MMM yyyy";
    public static String custom_sdf6 ="MMM yyyy";
    public static String custom_sdf7 ="MMMM yyyy";
    public static String custom_sdf8 ="MMMM dd, yy";
    public static String custom_sdf9 ="MMMM dd - yy";
    public static String custom_sdf10 ="MMM, yy";
    public static String custom_sdf11 ="MMM - yy";
    public static String custom_sdf12 ="yyyy: MMM dd";
    public static String custom_sdf13 ="yy: MMMM dd";
    public static String custom_sdf14 ="yy: MMM dd";



    public static String custom_theme1="Blue";
    public static String custom_theme2="Purple";
    public static String custom_theme3="Orange";
    public static String custom_theme4="Brown";
    public static String custom_theme5="Sky";
    public static String custom_theme6="Gray";
    public static String custom_theme7="Green";
    public static String custom_theme8="Teal";
    public static String custom_theme9="Red";
    public static String custom_theme10="Indigo";




    /**
     * Formats a calendar date picked by parts with the caller's pattern, which decides whether any
     * time fields appear.
     */
    public static String displayformatDate(int year, int month, int day, String passformat) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        // Setting the epoch first clears leftover fields; set() then replaces only year, month and
        // day, so the time of day is the epoch's in the default zone (midnight at UTC, 05:30 at
        // UTC+5:30). month is zero-based, 0 for January, and the lenient Calendar rolls day 32 of
        // month 0 into the next month.
        calendar.set(year, month, day);
        Date chosenDate = calendar.getTime();
        SimpleDateFormat fmt = new SimpleDateFormat(passformat);
        return fmt.format(chosenDate);
    }

    /**
     * Formats the current moment with the caller's pattern; a malformed pattern makes the
     * SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static String getCurrentDate(String passformat) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat fmt = new SimpleDateFormat(passformat);
        return fmt.format(calendar.getTime());
    }

    public static String getCurrentDateTime() {
        Calendar calendar = Calendar.getInstance();
        return insertInDatabase_DateFormate.format(calendar.getTime());
    }

    /**
     * Parses a storage-pattern string to epoch milliseconds. Text that does not match only prints
     * the stack trace and yields 0, so callers get the epoch instant instead of an error. The
     * result is a double, but millisecond counts for present-day dates fit exactly in its 53-bit
     * mantissa, so the long cast in getWeekStartEndDate loses nothing.
     */
    public static double stringToDate(String date) {
        long millis = 0;
        try {
            Date d = insertInDatabase_DateFormate.parse(date);
            millis = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Inverse of stringToDate: formats epoch milliseconds with the storage pattern, milliseconds
     * field included.
     */
    public static String getDate(long milliSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return insertInDatabase_DateFormate.format(calendar.getTime());
    }

    /**
     * Returns the locale's week that contains the stored date, as "MMM dd, yyyy - MMM dd, yyyy".
     * Input that fails to parse becomes 0, so the week of the epoch is returned.
     */
    public static String getWeekStartEndDate(String serverdate) {
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis((long) stringToDate(serverdate));
        Calendar sDate = (Calendar) currentDate.clone();
        // Moves back to the locale's first day of the week. With Sunday first (1) and a Wednesday
        // date (4), this adds -3 days; with Monday first (2) and a Sunday date (1), -6 days. The
        // clone keeps the parsed date itself unchanged.
        sDate.add(Calendar.DAY_OF_WEEK, -((sDate.get(Calendar.DAY_OF_WEEK) - sDate.getFirstDayOfWeek() + 7) % 7));
        Calendar eDate = (Calendar) sDate.clone();
        // Six days past the first day gives an inclusive seven-day range; adding to DAY_OF_YEAR
        // carries into the next year when the week crosses the year end.
        eDate.add(Calendar.DAY_OF_YEAR, 6);
        SimpleDateFormat fmt = new SimpleDateFormat("MMM dd, yyyy");
        // Logs the start date as the tag and the end date as the message before returning the same
        // text.
        printLog(fmt.format(sDate.getTime()), " - " + fmt.format(eDate.getTime()));
        return fmt.format(sDate.getTime()) + " - " + fmt.format(eDate.getTime());
    }

    /**
     * The double from stringToDate is boxed and goes through DateFormat.format(Object), which
     * takes a Number as epoch milliseconds; unparsable input therefore formats the epoch month in
     * the default time zone.
     */
    public static String getMonth(String stringDate) {
        SimpleDateFormat monthFormate = new SimpleDateFormat("MMMM yyyy");
        return monthFormate.format(stringToDate(stringDate));
    }

    /**
     * Same route as getMonth, keeping only the four-digit year.
     */
    public static String getYear(String stringDate) {
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        return year.format(stringToDate(stringDate));
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect on the bytes;
     * convertByteToImage decodes them back. A null bitmap returns null rather than an empty array.
     */
    public static byte[] convertBitmapToByte(Bitmap bitmapPicture) {
        if (bitmapPicture == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmapPicture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Unlike displayformatDate, the clock fields are not cleared, so the result carries the
     * current time of day on the chosen date; month is zero-based.
     */
    public static String getformatDateTime(int year, int month, int date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, date);
        Date chosenDate = calendar.getTime();
        return insertInDatabase_DateFormate.format(chosenDate);
    }

    /**
     * Same date arithmetic as getformatDateTime, returned as the decimal text of epoch
     * milliseconds, which longToCustomDate can parse back.
     */
    public static String getformatDateTimeInMilliseconds(int year, int month, int date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, date);
        return String.valueOf(calendar.getTimeInMillis());
    }

    /**
     * millies_seconds must be a decimal long such as the output of
     * getformatDateTimeInMilliseconds; other text throws NumberFormatException.
     */
    public static String longToCustomDate(String millies_seconds, SimpleDateFormat simpleDateFormat) {
        long dt = Long.parseLong(millies_seconds);
        return (simpleDateFormat.format(new Date(dt)));
    }

    /**
     * Returns a 200 by 200 thumbnail of the video at uri, or null when the source cannot be read
     * or no frame is available.
     */
    public static Bitmap createVideoThumbnail(Context context, Uri uri) {
        MediaMetadataRetriever mMMR = new MediaMetadataRetriever();

        try {
            mMMR.setDataSource(context, uri);
            // A negative time lets the retriever return whatever frame it treats as representative
            // instead of seeking to a timestamp.
            Bitmap b = mMMR.getFrameAtTime(-1);
            if (b != null) {
                // extractThumbnail centre-crops and scales to 200 by 200; OPTIONS_RECYCLE_INPUT
                // frees the full-size frame, so only the thumbnail survives.
                b = ThumbnailUtils.extractThumbnail(b, 200, 200, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
            return b;
        } catch (Throwable e) {
            return null;
        } finally {
            // release runs on every path; an IOException from it is rethrown unchecked, and an
            // exception leaving this finally block replaces the thumbnail or null being returned.
            try {
                mMMR.release();
            } catch (RuntimeException ex) {

            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Returns null when the bytes are not a decodable image; a null array fails in the
     * ByteArrayInputStream constructor.
     */
    public static Bitmap convertByteToImage(byte[] data) {
        return BitmapFactory.decodeStream(new ByteArrayInputStream(data));
    }

    /**
     * Shows a short snackbar on the activity's content view, red with yellow text;
     * showSnackBarMessage differs only in its dark gray background.
     */
    public static void snackErrorMessage(Activity activity, String message) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.RED);
        // The message view is looked up by id inside the snackbar's own view so its text colour
        // can be changed.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    public static void showSnackBarMessage(Activity activity, String message) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Logs at error level with tag and message padded by equals signs, so entries stand out in
     * logcat.
     */
    public static void printLog(String tag, String message) {
        Log.e(tag + "=====", "====" + message);
    }

    public static void showToastMessage(Context context, String message){
        Toast.makeText(context, message ,Toast.LENGTH_LONG).show();
    }

    /**
     * context must be an Activity, since it is cast directly; with no focused view there is no
     * window token and the call does nothing.
     */
    public static void hideSoftKeyboard(Context context) {
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shrinks a bitmap so its longer side is at most threshold, keeping the aspect ratio; on API
     * level 23 and below the bitmap is returned unchanged.
     */
    public static Bitmap getScaledDownBitmap(Bitmap bitmap, int threshold, boolean isNecessaryToKeepOrig) {
        if (Build.VERSION.SDK_INT <= 23) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = width;
        int newHeight = height;
        // Landscape: 4000 by 3000 with threshold 1000 gives width 1000 and height (int)(3000 *
        // 1000f / 4000) = 750.
        if (width > height && width > threshold) {
            newWidth = threshold;
            newHeight = (int) (height * (float) threshold / width);
        }
        if (width > height && width <= threshold) {
            return bitmap;
        }
        // Portrait: 1080 by 1920 with threshold 1280 gives height 1280 and width (int)(1080 *
        // 1280f / 1920) = 720.
        if (width < height && height > threshold) {
            newHeight = threshold;
            newWidth = (int) (width * (float) threshold / height);
        }
        if (width < height && height <= threshold) {
            return bitmap;
        }
        // Square: both sides become threshold, so 2000 by 2000 with threshold 1000 becomes 1000 by
        // 1000.
        if (width == height && width > threshold) {
            newWidth = threshold;
            newHeight = newWidth;
        }
        if (width == height && width <= threshold) {
            return bitmap;
        }
        // Reaching here means one side exceeds threshold; each early return above hands back the
        // same bitmap, which is then never recycled whatever isNecessaryToKeepOrig says.
        return getResizedBitmap(bitmap, newWidth, newHeight, isNecessaryToKeepOrig);
    }

    /**
     * Scales the whole bitmap to newWidth by newHeight through a matrix whose factors are ratios,
     * e.g. 1000 / 4000 = 0.25 across and 750 / 3000 = 0.25 down; createBitmap runs with filtering
     * off, so pixels are sampled without smoothing.
     */
    private static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight, boolean isNecessaryToKeepOrig) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // Unless the caller keeps the original, its pixel memory is freed once the copy exists,
        // and the passed bitmap must not be drawn or read afterwards.
        if (!isNecessaryToKeepOrig) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    /**
     * PNG bytes encoded with Base64.DEFAULT, which wraps the output with line breaks; decodeBase64
     * reads that form back. The whole string is also written to the debug log.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();

        String imageEncoded = Base64.encodeToString(b,Base64.DEFAULT);
        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
    }

    /**
     * Null or empty input returns null. Flag 0 is DEFAULT, which skips line breaks while decoding;
     * malformed Base64 throws IllegalArgumentException, and bytes that are not an image give a
     * null bitmap.
     */
    public static Bitmap decodeBase64(String input) {
        if (input == null || input.isEmpty()) return null;
        byte[] decodedBytes = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

    }

    /**
     * getAppTheme must hold hex digits without the leading #, six for RRGGBB or eight for
     * AARRGGBB, so "3F51B5" becomes "#3F51B5"; an empty value leaves the background as it is,
     * while other text makes parseColor throw IllegalArgumentException.
     */
    public static void setTheme(View view, SessionManager sessionManager) {
        if (!sessionManager.getAppTheme().equals("")) {
            view.setBackgroundColor(Color.parseColor("#" + sessionManager.getAppTheme()));
        }
    }

    /**
     * Same hex rule for getTextColor, but with no empty check, so a usable text colour has to be
     * stored before any of these three overloads is called.
     */
    public static void setTextColor(EditText editText, SessionManager sessionManager) {
        editText.setTextColor(Color.parseColor("#" + sessionManager.getTextColor()));
    }

    /**
     * Colours only the toolbar's title text.
     */
    public static void setTextColor(Toolbar toolbar, SessionManager sessionManager) {
        toolbar.setTitleTextColor(Color.parseColor("#" + sessionManager.getTextColor()));
    }

    public static void setTextColor(TextView textView, SessionManager sessionManager) {
        textView.setTextColor(Color.parseColor("#" + sessionManager.getTextColor()));
    }

    /**
     * Maps one of fourteen exact, case-sensitive tags to a style resource; the tags match the
     * branches of getFontFromAppTheme. Any other tag returns 0, which is never a valid resource
     * id, and a null tag throws NullPointerException.
     */
    public static int getStylesFromTag(String tag) {

        if(tag.equals("Regular")){
            return R.style.Regular;
        }else if(tag.equals("Italic")){
            return R.style.Italic;
        }else if(tag.equals("Bold")){
            return R.style.Bold;
        }

        else if(tag.equals("RegularCondensed")){
            return R.style.RegularCondensed;
        }else if(tag.equals("ItalicCondensed")){
            return R.style.ItalicCondensed;
        }else if(tag.equals("BoldCondensed")){
            return R.style.BoldCondensed;
        }

        else if(tag.equals("Casual")){
            return R.style.Casual;
        }else if(tag.equals("Cursive")){
            return R.style.Cursive;
        }

        else if(tag.equals("RegularMono")){
            return R.style.RegularMono;
        }else if(tag.equals("ItalicMono")){
            return R.style.ItalicMono;
        }else if(tag.equals("BoldMono")){
            return R.style.BoldMono;
        }

        else if(tag.equals("RegularMonoSerif")){
            return R.style.RegularMonoSerif;
        }else if(tag.equals("ItalicMonoSerif")){
            return R.style.ItalicMonoSerif;
        }else if(tag.equals("BoldMonoSerif")){
            return R.style.BoldMonoSerif;
        }

        else{
            return 0;
        }
    }



    /**
     * Loads the PDF font for a style tag: Regular, Italic and Bold share one file, the three
     * Condensed tags another, the Mono and MonoSerif trios one each, Casual and Cursive their own,
     * and any other tag the Regular file. Both is_for_year branches load the same file, so the
     * font depends on theme_mode alone. IDENTITY_H with embedding on writes Unicode glyphs into
     * the PDF; an unreadable file raises IOException or DocumentException.
     */
    public static BaseFont getFontFromAppTheme(String theme_mode, SessionManager sessionManager,int day,int month,int year,boolean is_for_year ) throws IOException, DocumentException {
        // A null theme_mode throws NullPointerException here, before any font is loaded.
        if(theme_mode.equals("Regular")){
            if(is_for_year){
                return BaseFont.createFont("res/font/opensans_regular.ttf", BaseFont.IDENTITY_H, true);
            } else{
                return BaseFont.createFont("res/font/opensans_regular.ttf", BaseFont.IDENTITY_H, true);
            }
        }else if(theme_mode.equals("Italic")){
            if(is_for_year){
                return BaseFont.createFont("res/font/opensans_regular.ttf", BaseFont.IDENTITY_H, true);
            } else{
                return BaseFont.createFont("res/font/opensans_regular.ttf", BaseFont.IDENTITY_H, true);
            }
        }else if(theme_mode.equals("Bold")){
            if(is_for_year){
                return BaseFont.createFont("res/font/opensans_regular.ttf", BaseFont.IDENTITY_H, true);
            } else{
                return BaseFont.createFont("res/font/opensans_regular.ttf", BaseFont.IDENTITY_H, true);
            }
        }


        else if(theme_mode.equals("RegularCondensed")){
        // The Condensed tags all load one file, so bold and italic are not separate faces in the
        // PDF.
        if(is_for_year){
            return BaseFont.createFont("res/font/micross.ttf", BaseFont.IDENTITY_H, true);
        } else{
            return BaseFont.createFont("res/font/micross.ttf", BaseFont.IDENTITY_H, true);
        }
    }else if(theme_mode.equals("ItalicCondensed")){
        if(is_for_year){
            return BaseFont.createFont("res/font/micross.ttf", BaseFont.IDENTITY_H, true);
        } else{
            return BaseFont.createFont("res/font/micross.ttf", BaseFont.IDENTITY_H, true);
        }
    }else if(theme_mode.equals("BoldCondensed")){
        if(is_for_year){
            return BaseFont.createFont("res/font/micross.ttf", BaseFont.IDENTITY_H, true);
        } else{
            return BaseFont.createFont("res/font/micross.ttf", BaseFont.IDENTITY_H, true);
        }
    }


        else if(theme_mode.equals("Casual")){
            if(is_for_year){
                return BaseFont.createFont("res/font/casual.ttf", BaseFont.IDENTITY_H, true);
            } else{
                return BaseFont.createFont("res/font/casual.ttf", BaseFont.IDENTITY_H, true);
            }
        }else if(theme_mode.equals("Cursive")){
            if(is_for_year){
                return BaseFont.createFont("res/font/cursive.ttf", BaseFont.IDENTITY_H, true);
            } else{
                return BaseFont.createFont("res/font/cursive.ttf", BaseFont.IDENTITY_H, true);
            }
        }

        else if(theme_mode.equals("RegularMono")){
            if(is_for_year){
                return BaseFont.createFont("res/font/monospace.ttf", BaseFont.IDENTITY_H, true);
            } else{
                return BaseFont.createFont("res/font/monospace.ttf", BaseFont.IDENTITY_H, true);
            }
        }else if(theme_mode.equals("ItalicMono")){
            if(is_for_year){
                return BaseFont.createFont("res/font/monospace.ttf", BaseFont.IDENTITY_H, true);
            } else{
                return BaseFont.createFont("res/font/monospace.ttf", BaseFont.IDENTITY_H, true);
            }
        }else if(theme_mode.equals("BoldMono")){
            if(is_for_year){
                return BaseFont.createFont("res/font/monospace.ttf", BaseFont.IDENTITY_H, true);
            } else{
                return BaseFont.createFont("res/font/monospace.ttf", BaseFont.IDENTITY_H, true);
            }
        }

        else if(theme_mode.equals("RegularMonoSerif")){
            // The MonoSerif trio likewise shares a single file.
            if(is_for_year){
                return BaseFont.createFont("res/font/web_hebrew_monospace.ttf", BaseFont.IDENTITY_H, true);
            } else{
                return BaseFont.createFont("res/font/web_hebrew_monospace.ttf", BaseFont.IDENTITY_H, true);
            }
        }else if(theme_mode.equals("ItalicMonoSerif")){
            if(is_for_year){
                return BaseFont.createFont("res/font/web_hebrew_monospace.ttf", BaseFont.IDENTITY_H, true);
            } else{
                return BaseFont.createFont("res/font/web_hebrew_monospace.ttf", BaseFont.IDENTITY_H, true);
            }
        }else if(theme_mode.equals("BoldMonoSerif")){
            if(is_for_year){
                return BaseFont.createFont("res/font/web_hebrew_monospace.ttf", BaseFont.IDENTITY_H, true);
            } else{
                return BaseFont.createFont("res/font/web_hebrew_monospace.ttf", BaseFont.IDENTITY_H, true);
            }
        }

      else {
            // Unknown tags, including those getStylesFromTag maps to 0, fall back to the Regular
            // font rather than failing.
            if(is_for_year){
                return BaseFont.createFont("res/font/opensans_regular.ttf", BaseFont.IDENTITY_H, true);
            } else{
                return BaseFont.createFont("res/font/opensans_regular.ttf", BaseFont.IDENTITY_H, true);
            }
        }

    }

}
