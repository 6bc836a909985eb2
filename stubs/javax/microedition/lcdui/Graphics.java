// Stand-in for the J2ME javax.microedition.lcdui.Graphics on Android: draws on a
// Canvas (keeping any scale it already carries); setClip replaces the clip.
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics {
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;

    private final Canvas canvas;
    private int saved;
    private int color;
    private Font font;
    private final Paint fill = new Paint();
    private final Paint text = new Paint();
    private final Paint bitmapPaint = new Paint();

    public Graphics(Canvas c) {
        canvas = c;
        saved = c.save();
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(0xFF000000);
        bitmapPaint.setFilterBitmap(false);
    }

    public void setColor(int rgb) {
        color = rgb & 0xFFFFFF;
        fill.setColor(0xFF000000 | color);
    }

    public void setColor(int r, int g, int b) {
        setColor((r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF));
    }

    public int getColor() {
        return color;
    }

    public void setFont(Font f) {
        font = f;
    }

    public Font getFont() {
        if (font == null) {
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        }
        return font;
    }

    public void fillRect(int x, int y, int w, int h) {
        if (w > 0 && h > 0) {
            canvas.drawRect(x, y, x + w, y + h, fill);
        }
    }

    public void drawRect(int x, int y, int w, int h) {
        if (w < 0 || h < 0) {
            return;
        }
        fillRect(x, y, w + 1, 1);
        fillRect(x, y + h, w + 1, 1);
        fillRect(x, y, 1, h + 1);
        fillRect(x + w, y, 1, h + 1);
    }

    public void drawString(String s, int x, int y, int anchor) {
        text.set(getFont().getPaint());
        text.setColor(0xFF000000 | color);
        // Only the RIGHT anchor bit is honoured and y is always the text top; unlike MIDP,
        // HCENTER, BOTTOM and BASELINE anchors do not move the text.
        if ((anchor & RIGHT) != 0) {
            x -= Math.round(text.measureText(s));
        }
        canvas.drawText(s, x, y - text.ascent(), text);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        // A null image draws nothing here, where MIDP throws NullPointerException; HCENTER and
        // vertical anchors are also ignored.
        if (img == null) {
            return;
        }
        canvas.drawBitmap(img.getBitmap(), anchorX(x, img.getWidth(), anchor), y, bitmapPaint);
    }

    /** MIDP Sprite transforms 0..7 (TRANS_NONE .. TRANS_MIRROR_ROT90). */
    public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform,
            int xDest, int yDest, int anchor) {
        if (src == null || width <= 0 || height <= 0) {
            return;
        }
        int w = width;
        int h = height;
        boolean swap = transform >= 4;
        int dx = anchorX(xDest, swap ? h : w, anchor);
        int dy = yDest;
        // (x, y) -> (a*x + b*y + c, d*x + e*y + f) over the region's local coordinates
        float a, b, c, d, e, f;
        switch (transform) {
            case 1: a = 1; b = 0; c = 0; d = 0; e = -1; f = h; break;   // TRANS_MIRROR_ROT180
            case 2: a = -1; b = 0; c = w; d = 0; e = 1; f = 0; break;   // TRANS_MIRROR
            case 3: a = -1; b = 0; c = w; d = 0; e = -1; f = h; break;  // TRANS_ROT180
            case 4: a = 0; b = 1; c = 0; d = 1; e = 0; f = 0; break;    // TRANS_MIRROR_ROT270
            case 5: a = 0; b = -1; c = h; d = 1; e = 0; f = 0; break;   // TRANS_ROT90
            case 6: a = 0; b = 1; c = 0; d = -1; e = 0; f = w; break;   // TRANS_ROT270
            case 7: a = 0; b = -1; c = h; d = -1; e = 0; f = w; break;  // TRANS_MIRROR_ROT90
            // An undefined transform is drawn untransformed, whereas MIDP throws
            // IllegalArgumentException.
            default: a = 1; b = 0; c = 0; d = 0; e = 1; f = 0; break;   // TRANS_NONE
        }
        Matrix m = new Matrix();
        m.setValues(new float[] {a, b, c + dx, d, e, f + dy, 0, 0, 1});
        canvas.save();
        canvas.concat(m);
        canvas.drawBitmap(src.getBitmap(), new Rect(xSrc, ySrc, xSrc + w, ySrc + h),
                new RectF(0, 0, w, h), bitmapPaint);
        canvas.restore();
    }

    public void setClip(int x, int y, int w, int h) {
        canvas.restoreToCount(saved);
        saved = canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
    }

    private static int anchorX(int x, int w, int anchor) {
        return (anchor & RIGHT) != 0 ? x - w : x;
    }
}
