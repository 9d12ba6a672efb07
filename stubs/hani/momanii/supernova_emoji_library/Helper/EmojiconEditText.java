// Stand-in for the emoji library's text field
// (hani.momanii.supernova_emoji_library.Helper.EmojiconEditText): an EditText that draws ruled
// lines under its text lines, down to its bottom, in the colour given to setLineColor. Emoji are
// plain Unicode text here, so it needs nothing else.
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

    private final Rect lineBounds = new Rect();
    private final Paint linePaint = new Paint();

    public EmojiconEditText(Context context) {
        super(context);
        linePaint.setColor(0);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0);
    }

    /** A colour int, not a resource id; a fully transparent colour shows no lines. */
    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight = getLineHeight();
        int lines = Math.max(getLineCount(), (getHeight() - getPaddingTop() - getPaddingBottom()) / lineHeight);
        int baseline = getLineBounds(0, lineBounds);
        for (int i = 0; i < lines; i++) {
            canvas.drawLine(lineBounds.left, baseline + 1, lineBounds.right, baseline + 1, linePaint);
            baseline += lineHeight;
        }
        super.onDraw(canvas);
    }
}
