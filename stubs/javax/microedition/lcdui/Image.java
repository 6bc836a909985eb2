// Stand-in for the J2ME javax.microedition.lcdui.Image on Android: wraps a Bitmap;
// createImage(String) reads from the Activity's assets.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.rms.MidpUtil;

public final class Image {
    private final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static Image createImage(String path) throws IOException {
        // Images load from the Activity's assets with a leading slash dropped, instead of from the
        // MIDlet JAR's resources as in MIDP.
        String asset = path.startsWith("/") ? path.substring(1) : path;
        Bitmap b;
        try (InputStream in = MidpUtil.getActivity().getAssets().open(asset)) {
            b = BitmapFactory.decodeStream(in);
        }
        if (b == null) {
            throw new IOException("cannot decode image: " + path);
        }
        return new Image(b);
    }

    public static Image createImage(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        return new Image(b);
    }

    public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
        int[] px = rgb;
        if (!processAlpha) {
            px = new int[width * height];
            for (int i = 0; i < px.length; i++) {
                px[i] = rgb[i] | 0xFF000000;
            }
        }
        return new Image(Bitmap.createBitmap(px, width, height, Bitmap.Config.ARGB_8888));
    }

    public Graphics getGraphics() {
        return new Graphics(new Canvas(bitmap));
    }

    public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
        bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
