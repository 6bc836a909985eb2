// Stand-in for the J2ME javax.microedition.lcdui.Font on Android: wraps an
// antialiased Paint of text size 14 (the plain medium system font); height = size + 2.
package javax.microedition.lcdui;

import android.graphics.Paint;

public final class Font {
    public static final int FACE_SYSTEM = 0;
    public static final int STYLE_PLAIN = 0;
    public static final int SIZE_MEDIUM = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Font() {
        paint.setTextSize(14);
    }

    public static Font getFont(int face, int style, int size) {
        return new Font();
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
