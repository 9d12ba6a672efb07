// Stand-in for the emoji library's text view
// (hani.momanii.supernova_emoji_library.Helper.EmojiconTextView): emoji are plain Unicode text
// here, so a TextView does the work.
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
