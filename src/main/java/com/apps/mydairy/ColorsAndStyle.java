/*
 * Lets the user change the stored text color, background color, font and ruled-line setting, and
 * previews each change on a sample text field. Each control writes to SessionManager first and
 * then redraws from the value it reads back, so the preview and the other screens read the same
 * stored settings. The text and background pickers are color dialogs whose OK handlers save the
 * picked color as a six-digit hex string. A font is chosen in a dialog whose click handler
 * selectFont must run after one of the two dialog openers has set fontAlert.
 */
package com.apps.mydairy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.apps.utils.Global;
import com.apps.utils.SessionManager;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorListener;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class ColorsAndStyle extends AppCompatActivity {
    ImageView themepicker, textcolorpicker, textfontpicker;
    private SessionManager sessionManager;
    CheckBox checkboxLines;
    EmojiconEditText sampleText;
    /**
     * Holds the most recently opened font dialog; selectFont dismisses it, so it stays null until
     * the dialog has been opened once.
     */
    Dialog fontAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_style);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.color_style));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sessionManager = new SessionManager(this);

        sampleText = findViewById(R.id.sampleText);
        // The preview starts from the stored settings: Global.getStylesFromTag maps the font key
        // to a style, then the size, line color and text color are applied.
        sampleText.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));
        sampleText.setTextSize(sessionManager.getFontSize());
        // Lines are hidden by painting them fully transparent rather than removing them; the
        // stored flag picks between the resource line color and #00000000.
        if (sessionManager.getTextLines()) {
            sampleText.setLineColor(getResources().getColor(R.color.textEditLineColor));
        } else {
            sampleText.setLineColor(Color.parseColor("#00000000"));
        }
        sampleText.setText(R.string.sample_text);
        // The stored text color is hex without '#', so the prefix is added before parsing.
        sampleText.setTextColor(Color.parseColor("#" + sessionManager.getTextColor()));

        checkboxLines = findViewById(R.id.checkboxLines);
        checkboxLines.setChecked(sessionManager.getTextLines());
        checkboxLines.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The new state is saved, read back, and used to reset the checkbox;
                // CompoundButton calls this listener only when the checked state actually changes,
                // so setting the same value again does not call it a second time.
                sessionManager.setTextLines(isChecked);
                checkboxLines.setChecked(sessionManager.getTextLines());
                if (!sessionManager.getTextLines()) {
                    sampleText.setLineColor(Color.parseColor("#00000000"));
                    // Hiding and then showing the field makes it lay out and redraw, so the new
                    // line color appears at once.
                    sampleText.setVisibility(View.GONE);
                    sampleText.setVisibility(View.VISIBLE);
                } else {
                    sampleText.setLineColor(getResources().getColor(R.color.textEditLineColor));
                    sampleText.setVisibility(View.GONE);
                    sampleText.setVisibility(View.VISIBLE);
                }
            }

        });
        LinearLayout rootLayout = findViewById(R.id.linearLayout);
        // An empty stored theme leaves the layout's own background in place.
        if (!sessionManager.getAppTheme().equals("")) {
            rootLayout.setBackgroundColor(Color.parseColor("#" + sessionManager.getAppTheme()));
        }

        themepicker = findViewById(R.id.themepicker);
        textfontpicker = findViewById(R.id.textfontpicker);
        textcolorpicker = findViewById(R.id.textcolorpicker);

        textcolorpicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(ColorsAndStyle.this, 4);
                builder.setTitle("ColorPicker Dialog");
                // Different preference names keep the saved selections of the text and background
                // pickers apart inside the color picker library.
                builder.setPreferenceName("MyTextColorPickerDialog");
                builder.setPositiveButton("OK", new ColorListener() {
                    @Override
                    public void onColorSelected(int color, boolean fromUser) {
                        // Drops the alpha pair from the ARGB hex: 0xFFFF0000 becomes ffff0000 and
                        // then ff0000, the form that later gets a '#' prefix for Color.parseColor.
                        String tColor = Integer.toHexString(color).substring(2);
                        sessionManager.setTextColor(tColor);
                        // Global.setTextColor reapplies the color that SessionManager now holds,
                        // not the local tColor.
                        Global.setTextColor(sampleText, sessionManager);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.attachAlphaSlideBar(false);
                builder.attachBrightnessSlideBar(false);
                builder.show();
            }
        });
        themepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(ColorsAndStyle.this, 4);
                builder.setTitle("ColorPicker Dialog");
                builder.setPreferenceName("MyThemePickerDialog");
                builder.setPositiveButton("OK", new ColorListener() {
                    @Override
                    public void onColorSelected(int color, boolean fromUser) {
                        // The layout is looked up again inside the callback, and the saved theme
                        // is applied through Global.setTheme, as DisplayNotesActivity does when it
                        // starts.
                        LinearLayout rootLayout = findViewById(R.id.linearLayout);
                        String tColor = Integer.toHexString(color).substring(2);
                        sessionManager.saveAppTheme(tColor);
                        Global.setTheme(rootLayout, sessionManager);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.attachAlphaSlideBar(false);
                builder.attachBrightnessSlideBar(false);
                builder.show();
            }
        });
        // Opens the font dialog with the text colors set in its own layout; opening it from the
        // sample text below also tints them.
        textfontpicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontAlert = new Dialog(ColorsAndStyle.this);
                fontAlert.setContentView(R.layout.font_styles);
                fontAlert.setCanceledOnTouchOutside(true);
                fontAlert.show();
            }
        });


        sampleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontAlert = new Dialog(ColorsAndStyle.this);
                fontAlert.setContentView(R.layout.font_styles);
                fontAlert.setCanceledOnTouchOutside(true);
                fontAlert.show();
                // Only the direct TextView children of the root's first child are tinted, so the
                // font names show in the stored text color.
                LinearLayout background = fontAlert.findViewById(R.id.activity_main); // root layout of the font dialog
                LinearLayout linearLayout = (LinearLayout) background.getChildAt(0); // this retrieves the linearlayout in your layout file
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    View v = linearLayout.getChildAt(i);
                    if (v instanceof TextView)
                        ((TextView) v).setTextColor(Color.parseColor("#" + sessionManager.getTextColor()));
                }
            }
        });


    }


    /**
     * Handles a font choice. Its View parameter fits an onClick handler, and the clicked view's
     * tag must be a String font key. It needs fontAlert to have been created by one of the two
     * dialog openers. After applying the new style, it sets the line color again from the stored
     * flag.
     */
    public void selectFont(View view) {
        fontAlert.dismiss();
        sessionManager.setTextFont((String) view.getTag());
        sampleText.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));
        if (sessionManager.getTextLines()) {
            sampleText.setLineColor(getResources().getColor(R.color.textEditLineColor));
        } else {
            sampleText.setLineColor(Color.parseColor("#00000000"));
        }
    }


    /**
     * The toolbar's up arrow closes the screen; any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
