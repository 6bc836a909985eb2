// Stand-in for the J2ME javax.microedition.lcdui.Font on Android: wraps an
// antialiased Paint; SMALL/MEDIUM/LARGE map to text sizes 12/14/16, height = size + 2.
package javax.microedition.lcdui;

import android.graphics.Paint;

public final class Font {
    public static final int FACE_SYSTEM = 0;
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_BOLD = 1;
    public static final int SIZE_SMALL = 8;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_LARGE = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Font(float textSize, boolean bold) {
        paint.setTextSize(textSize);
        paint.setFakeBoldText(bold);
    }

    public static Font getFont(int face, int style, int size) {
        float textSize = size == SIZE_SMALL ? 12 : size == SIZE_LARGE ? 16 : 14;
        return new Font(textSize, (style & STYLE_BOLD) != 0);
    }

    public int stringWidth(String s) {
        return Math.round(paint.measureText(s));
    }

    public int getHeight() {
        return Math.round(paint.getTextSize()) + 2;
    }

    Paint getPaint() {
        return paint;
    }
}
