// Stand-in for the emoji library's picker
// (hani.momanii.supernova_emoji_library.Actions.EmojIconActions): the emoji button opens a small
// panel of emoji at the bottom of the root view; a tapped emoji goes in at the cursor of the
// focused field, or of the field focused last.
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EmojIconActions {

    private static final int[] EMOJI = {0x1F600, 0x1F602, 0x1F60A, 0x1F60D, 0x1F622, 0x1F620,
            0x1F44D, 0x1F64F, 0x2764, 0x1F389, 0x2600, 0x1F319};

    private final Context context;
    private final View rootView;
    private final ImageView emojiButton;
    private final ArrayList<EmojiconEditText> editTexts = new ArrayList<>();
    private EmojiconEditText lastFocused;
    private PopupWindow popup;

    public EmojIconActions(Context context, View rootView, EmojiconEditText emojiconEditText, ImageView emojiButton) {
        this.context = context;
        this.rootView = rootView;
        this.emojiButton = emojiButton;
        editTexts.add(emojiconEditText);
        lastFocused = emojiconEditText;
    }

    public void addEmojiconEditTextList(EmojiconEditText... emojiconEditTexts) {
        editTexts.addAll(Arrays.asList(emojiconEditTexts));
    }

    /** Makes the emoji button open the picker, or close it when it is open. */
    public void ShowEmojIcon() {
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) {
                    closeEmojIcon();
                } else {
                    showPicker();
                }
            }
        });
    }

    public void closeEmojIcon() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void showPicker() {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(6);
        grid.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        for (int codePoint : EMOJI) {
            final String emoji = new String(Character.toChars(codePoint));
            Button button = new Button(context);
            button.setText(emoji);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    insert(emoji);
                }
            });
            grid.addView(button);
        }
        // Not focusable, so the field keeps its focus and cursor while emoji are tapped.
        popup = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void insert(String emoji) {
        for (EmojiconEditText editText : editTexts) {
            if (editText.hasFocus()) {
                lastFocused = editText;
            }
        }
        int start = Math.max(lastFocused.getSelectionStart(), 0);
        int end = Math.max(lastFocused.getSelectionEnd(), 0);
        lastFocused.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
    }
}
