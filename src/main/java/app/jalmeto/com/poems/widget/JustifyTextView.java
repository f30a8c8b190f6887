/*
 * Draws its text itself, line by line, so that wrapped lines fill the whole view width;
 * super.onDraw is not called. onDraw walks the lines of the view's layout. It draws the last line
 * of the text, and any line that ends in a newline, at the left as it is, and passes every other
 * line to drawJustifiedLine, which spreads the leftover width evenly between the characters. The
 * baseline field is shared: onDraw sets it to the text size, raises it by the line height after
 * each line, and drawJustifiedLine draws at it. No movement method is set and no context menu
 * entries are added.
 */
package app.jalmeto.com.poems.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.TextView;

public class JustifyTextView extends TextView {
    private int viewWidth;

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }


    public JustifyTextView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }


    @Override

    protected MovementMethod getDefaultMovementMethod() {

        return null;

    }


    @Override

    protected void onCreateContextMenu(ContextMenu menu) {

        return;

    }




    // 使Text两端对齐
    private void drawJustifiedLine(Canvas canvas, int start, String line, float lineWidth) {
        // Example: with viewWidth 300, lineWidth 280 and a 5-character line, blankWhiteSpace is 20
        // and averageSpace is 20 / 4 = 5. Each character is placed at the previous x plus that
        // character's own width plus 5, so the last character ends at the right edge.
        float x = 0f;
        // A line with two leading spaces has them drawn at x 0, and x moves past their width. They
        // are then cut off so they get no extra spacing of their own.
        boolean withIndent = startsWithIndent(start, line);
        if (withIndent) {
            String twoIndent = "  ";
            canvas.drawText(twoIndent, 0, baseline, getPaint()); // 首行缩进 两个空格
            x += StaticLayout.getDesiredWidth(twoIndent, getPaint());
            line = line.substring(2);
        }

        // 未对齐的空白
        final float blankWhiteSpace = viewWidth - lineWidth;
        // 平均每两个字之间需要填充的空白
        final float averageSpace = blankWhiteSpace / (line.length() - 1);
        for (int j = 0; j < line.length(); j++) {  // 逐字绘制
            String one = String.valueOf(line.charAt(j));
            float oneLen = StaticLayout.getDesiredWidth(one, getPaint());
            canvas.drawText(one, x, baseline, getPaint());
            x += oneLen + averageSpace;
        }

    }

    private boolean startsWithIndent(int start, String line) {
        // Only lines longer than 3 characters count, so a short line that starts with two spaces
        // is spread like any other.
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    private boolean endsWithoutNewline(String line) {

        // An empty line returns false, so onDraw draws it left-aligned like a paragraph end.
        if (line.length() == 0)

            return false;

        // 0x0A is the newline character, which marks the last line of a paragraph.
        return (line.charAt(line.length() - 1) != 0x0A);

    }


    private int baseline;

    @Override

    protected void onDraw(Canvas canvas) {

        final TextPaint paint = getPaint();

        paint.setColor(getCurrentTextColor());

        paint.drawableState = getDrawableState();

        viewWidth = getMeasuredWidth();

        final String text = getText().toString();


        // The first baseline sits one text size below the top of the view.
        baseline = (int) (getTextSize() + 0);

        final Layout layout = getLayout();

        for (int i = 0; i < layout.getLineCount(); i++) {

            // 遍历文字的每行

            final int lineStart = layout.getLineStart(i);

            final int lineEnd = layout.getLineEnd(i);

            final String line = text.substring(lineStart, lineEnd);

            // 行宽
            float lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());


            if (endsWithoutNewline(line)) {

                // The final line of the whole text stays left-aligned even though it has no
                // newline.
                if (i == layout.getLineCount() - 1) {

                    // 如果是最后一行，左对齐

                    canvas.drawText(line, 0, baseline, paint);

                } else {
                    drawJustifiedLine(canvas, lineStart, line, lineWidth);
                }
            } else {

                // 如果段落末行，左对齐

                canvas.drawText(line, 0, baseline, paint);
                setHintTextColor(Color.parseColor("#26CEAD53"));
            }

            baseline += getLineHeight();
            System.out.println("lineHeight---" + getLineHeight());

        }

    }


}
