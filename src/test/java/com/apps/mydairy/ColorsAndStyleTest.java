/*
 * Robolectric tests that go from the main screen through the settings screen into the
 * colours-and-style screen, make a choice there, and check both the value `SessionManager` stores
 * and what the screens then show. `startMain`, `openColorsAndStyle` and `pickColor` drive the
 * screens in that order. `resume` pauses and resumes the main activity so it reapplies saved style
 * before its list rows or fragment root are inspected. Every helper reads started intents and
 * preferences through the one shared `app` field, so each test's steps must run in the order the
 * screens open.
 */
package com.apps.mydairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.apps.TestNotes;
import com.apps.utils.Global;
import com.apps.utils.SessionManager;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

@RunWith(RobolectricTestRunner.class)
public class ColorsAndStyleTest {

    /**
     * The one application instance whose shadow queues started intents and whose preferences the
     * screens and `sessionManager` share.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same stored preferences the screens write, so each test can assert a saved value
     * without going back through the UI.
     */
    private final SessionManager sessionManager = new SessionManager(app);

    private void insertNote() {
        // The same formatted string serves as both dates of the note inserted before the main
        // screen loads, so its list has a row 0.
        String date = Global.getformatDateTime(2024, 4, 6);
        TestNotes.insertNote("1", "Walk", "By the river", date, date);
    }

    private ActivityController<MainActivity> startMain() {
        // `setup()` runs the activity through create, start and resume; the idle then drains
        // posted main-looper work so the notes list is filled before a test reads it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Main menu settings, then the settings screen's Colors & Style row. */
    private ColorsAndStyle openColorsAndStyle(MainActivity main) {
        // Each `getNextStartedActivity` call removes one queued intent, so the settings intent
        // must be taken before the row click queues the next one.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        settings.findViewById(R.id.tv_colorsAndStyle).performClick();
        intent = shadowOf(app).getNextStartedActivity();
        // Fails early if the Colors & Style row starts any screen other than `ColorsAndStyle`.
        assertEquals(ColorsAndStyle.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ColorsAndStyle.class, intent).setup().get();
    }

    private void pickColor(ColorsAndStyle colorsAndStyle, int picker, int color) throws Exception {
        colorsAndStyle.findViewById(picker).performClick();
        // Idling first lets the picker's posted dialog show run, so `getLatestDialog` returns the
        // colour dialog and not an older one.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView colorPickerView = dialog.findViewById(com.skydoves.colorpickerview.R.id.colorPickerView);
        // Selecting by HSV colour sets the picker's chosen colour; the positive button then hands
        // that colour to the screen.
        colorPickerView.selectByHsvColor(color);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void resume(ActivityController<MainActivity> main) {
        // Pause then resume re-runs the main activity's resume path, which is where these tests
        // expect saved colours, fonts and lines to be reapplied.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView firstRowTitle(MainActivity main) {
        ListView lv_notes = main.findViewById(R.id.lv_notes);
        // Builds row 0 fresh from the adapter with no convert view, so the title reflects the
        // current settings rather than a recycled view.
        return lv_notes.getAdapter().getView(0, null, lv_notes).findViewById(R.id.tv_notesTitle);
    }

    @Test
    public void textColourPickSavesHexAndColoursSample() throws Exception {
        ColorsAndStyle colorsAndStyle = openColorsAndStyle(startMain().get());
        pickColor(colorsAndStyle, R.id.textcolorpicker, 0xFF336699);

        // The opaque ARGB `0xFF336699` is expected to be stored as the six hex digits "336699",
        // with the alpha byte dropped.
        assertEquals("336699", sessionManager.getTextColor());
        EmojiconEditText sampleText = colorsAndStyle.findViewById(R.id.sampleText);
        assertEquals(0xFF336699, sampleText.getCurrentTextColor());
    }

    @Test
    public void themePickColoursLayoutAndNotesScreen() throws Exception {
        ActivityController<MainActivity> main = startMain();
        ColorsAndStyle colorsAndStyle = openColorsAndStyle(main.get());
        pickColor(colorsAndStyle, R.id.themepicker, 0xFF4CAF50);

        // The theme is expected to be stored as lowercase hex digits without alpha; the layout
        // background must be a `ColorDrawable`, or the cast fails.
        assertEquals("4caf50", sessionManager.getAppTheme());
        assertEquals(0xFF4CAF50, ((ColorDrawable) colorsAndStyle.findViewById(R.id.linearLayout).getBackground()).getColor());
        resume(main);
        // The notes fragment in `container_body` is read after the resume, because only then has
        // the main screen taken up the new theme.
        View root = main.get().getSupportFragmentManager().findFragmentById(R.id.container_body).requireView();
        assertEquals(0xFF4CAF50, ((ColorDrawable) root.getBackground()).getColor());
    }

    @Test
    public void italicFontIsSavedAndStylesRowsAndSample() {
        insertNote();
        ActivityController<MainActivity> main = startMain();
        // Checking for `NORMAL` before the pick proves that the later `ITALIC` comes from the
        // choice and not from a default.
        assertEquals(Typeface.NORMAL, firstRowTitle(main.get()).getTypeface().getStyle());
        ColorsAndStyle colorsAndStyle = openColorsAndStyle(main.get());
        colorsAndStyle.findViewById(R.id.textfontpicker).performClick();
        Dialog fontDialog = ShadowDialog.getLatestDialog();
        // The font option is found by its "Italic" tag; tapping it both saves the font and closes
        // the dialog, with no OK button involved.
        fontDialog.getWindow().getDecorView().findViewWithTag("Italic").performClick();

        assertFalse(fontDialog.isShowing());
        assertEquals("Italic", sessionManager.getTextFont());
        assertEquals(Typeface.ITALIC, ((EmojiconEditText) colorsAndStyle.findViewById(R.id.sampleText)).getTypeface().getStyle());
        resume(main);
        assertEquals(Typeface.ITALIC, firstRowTitle(main.get()).getTypeface().getStyle());
    }

    /**
     * Native graphics mode makes `draw` write real pixels into the bitmap, which the line count
     * below depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void untickedLinesAreSavedAndNoteScreenDrawsNone() {
        insertNote();
        ActivityController<MainActivity> main = startMain();
        ColorsAndStyle colorsAndStyle = openColorsAndStyle(main.get());
        colorsAndStyle.findViewById(R.id.checkboxLines).performClick();
        // A single click on the checkbox is expected to leave lines switched off in the stored
        // settings.
        assertFalse(sessionManager.getTextLines());

        resume(main);
        ((ListView) main.get().findViewById(R.id.lv_notes)).performItemClick(null, 0, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        DisplayNotesActivity display = Robolectric.buildActivity(DisplayNotesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EmojiconEditText description = display.findViewById(R.id.tv_notesDescription);
        // The view is measured and laid out at exactly 400 by 300, so the bitmap of the same size
        // covers all of it.
        description.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        description.layout(0, 0, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        description.draw(new Canvas(bitmap));
        // Masking with `0xFFFFFF` keeps only the RGB of the line colour, so pixels match
        // regardless of alpha, e.g. `0x80AABBCC` and `0xFFAABBCC` both give `0xAABBCC`.
        int lineRgb = app.getResources().getColor(R.color.textEditLineColor) & 0xFFFFFF;
        int linePixels = 0;
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                // Untouched bitmap pixels are 0 and are skipped, so only drawn pixels whose RGB
                // equals the line colour are counted.
                if (bitmap.getPixel(x, y) != 0 && (bitmap.getPixel(x, y) & 0xFFFFFF) == lineRgb) {
                    linePixels++;
                }
            }
        }
        assertEquals(0, linePixels);
    }
}
