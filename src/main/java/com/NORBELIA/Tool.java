/*
 * Static helpers for a MIDP game: saving and loading one UTF string in a named record store,
 * drawing outlined text, cutting frames out of sprite sheets, and wrapping and drawing text with
 * inline colour markers. getStringArray leaves the markers #, $, * and / inside its lines.
 * drawCustomStr and drawCustomStr1 later act on those markers through setCustomColor and do not
 * draw them. cutImageDirect passes through drawRegion, which clamps source sizes before the
 * platform call. Some drawing helpers restore the Graphics colour and others leave it changed, so
 * callers should not rely on the colour afterwards.
 */
package com.NORBELIA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class Tool {

    /**
     * Steps index back from the last character until the one-character substring there is "/",
     * then returns everything before that slash. For "a/b/c.png" index starts at 8, stops at 3,
     * and the result is "a/b". It returns "" if there is no slash or the only slash is at position
     * 0. An empty url throws at substring(-1, 0).
     */
    static String getFatherPath(String url)
    {
        int index=url.length()-1;
        int end = url.length();
        String s = url.substring(index,end);
        while(!s.equals("/") && --index >=0)
        {
            end--;
            s = url.substring(index,end);
        }	
        String p = "";
        if(index > 0)
            p = url.substring(0,index);
        return p;	
    }

    /**
     * Opens the named store, creating it if it is absent, and reads one writeUTF string from
     * record 1, the ID that the first addRecord into an empty store receives. It returns null when
     * the store has no records or when any step throws; the store is closed in every path and the
     * exception is swallowed.
     */
    static String loadRecord(String name)
    {
        String sText = null;
        RecordStore pRecord =null;
        try
        {
            pRecord = RecordStore.openRecordStore(name,true);
            int allCount = pRecord.getNumRecords();
            if(allCount > 0)
            {
                final int INDEX = 1; 		// Record里的ID是从1开始的
                byte[] record = pRecord.getRecord(INDEX);


                // 从Record解析出有用数据
                ByteArrayInputStream bisMain = new ByteArrayInputStream(record);
                DataInputStream dosMain = new DataInputStream(bisMain);		 


                sText = dosMain.readUTF(); // 读取第一个String

                bisMain.close();
                dosMain.close();					
                pRecord.closeRecordStore();

            }
            else
            {
                pRecord.closeRecordStore();					
            }
        }
        catch (Exception e)
        {

            if (pRecord != null)
            {
                try
                {
                    pRecord.closeRecordStore();
                }
                catch (Exception e1)
                {
                }
            }
        }	
        return sText;
    }

    /**
     * Encodes content with writeUTF, which writes a two-byte length and then modified UTF-8, and
     * appends it as a new record, leaving existing records in place. A null content, text too long
     * for writeUTF, or any RMS error ends in the catch block with nothing saved.
     */
    static void saveRecord(String name, String content)
    {
        RecordStore pRecord =null;
        try
        {
            pRecord = RecordStore.openRecordStore(name, true);
            pRecord.getNumRecords();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeUTF(content); 				// 保存内容string
            byte[] bytes = bos.toByteArray();
            dos.close();
            bos.close();
            pRecord.addRecord(bytes, 0, bytes.length);
            pRecord.closeRecordStore();		

        }
        catch (Exception e)
        {
            if (pRecord != null)
            {
                try
                {
                    pRecord.closeRecordStore();
                }
                catch (Exception e1)
                {
                }
            }
        }
    }

    /**
     * The outline colour (fr,fg,fb) is drawn at the four diagonal one-pixel offsets, then the text
     * is drawn in (r,g,b) on top. The font is restored afterwards, but the colour stays (r,g,b).
     */
    public static void drawFontWithShadow(Graphics graphics, String text, int x, int y,int r,int g,int b,int fr,int fg,int fb, Font font, int anchor)
    {
        final int ox = 1;
        final int oy = 1;

        Font oldFont = graphics.getFont();
        graphics.setFont(font);			// 设置字体
        graphics.setColor(fr,fg,fb);		// 设置颜色
        graphics.drawString(text, x - ox, y - oy, anchor);
        graphics.drawString(text, x - ox, y + oy, anchor);
        graphics.drawString(text, x + ox, y - oy, anchor);
        graphics.drawString(text, x + ox, y + oy, anchor);			 
        graphics.setColor(r,g,b);	
        graphics.drawString(text, x, y, anchor);		 
        graphics.setFont(oldFont);
    }
    /**
     * Loads only when img is null, so a caller can pass a cached field and assign the result back
     * to it. On failure it prints the path and returns the null it was given.
     */
    public static Image createImage(Image img, String path) {
        if (img == null) {
            try {
                img = Image.createImage(path);
            } catch (Exception e) {
                System.out.println(path);
            }
        }
        return img;
    }
    public static void cutImage(Game game, Graphics g, Image img, int x, int y, int cellW, int cellH, int frame) {
        int columns;

        // Frames sit in a grid of cellW by cellH cells, columns per row. A frame is at column
        // frame % columns, row frame / columns; with a 96-pixel-wide image, cellW 32 and frame 4,
        // columns is 3 and the cell at column 1, row 1 is shifted into the clip at (x, y). cellW
        // must not exceed the image width, or columns is 0 and the modulo throws.
        columns = img.getWidth() / cellW;
        g.setClip(x, y, cellW, cellH);
        g.drawImage(img, x - (frame % columns) * cellW, y - (frame / columns) * cellH, 0);
        // The clip is reset to the full Game.screenw by Game.screenh screen rather than to the
        // caller's earlier clip, so any clip set before this call is lost.
        g.setClip(0, 0, Game.screenw, Game.screenh);

    }
    public static int GetRndNum(Random rnd, int bound) {
        int rnum;
        if (rnd != null) {
            // Masking the sign bit keeps the value non-negative, so for positive bound the result
            // is in 0..bound-1; bound of 0 throws. A null rnd gives -1.
            rnum = (rnd.nextInt() & 0x7fffffff) % bound;
        } else {
            rnum = -1;
        }
        return rnum;
    }

    /**
     * Returns MIDP Sprite transform codes: horizontal flip gives 2 (TRANS_MIRROR), vertical gives
     * 1 (TRANS_MIRROR_ROT180) and both give 3 (TRANS_ROT180). Any flag value other than 0 or 1
     * gives 0.
     */
    public static byte getTransformByFlip(int flipH, int flipV) {
        byte transform = 0;
        if (flipH == 0 && flipV == 0) {
            transform = 0;
        } else if (flipH == 1 && flipV == 0) {
            transform = 2;
        } else if (flipH == 0 && flipV == 1) {
            transform = 1;
        } else if (flipH == 1 && flipV == 1) {
            transform = 3;
        }
        return transform;
    }

    /**
     * Replaces each occurrence of s1 from left to right and resumes the search after the inserted
     * s2. For "a-b-c" with "-" to "--": a match at 1 gives "a--b-c" and i becomes 3; a match at 4
     * gives "a--b--c" and i becomes 6; the next search returns -1 and ends the loop.
     */
    static String replaceString(String s, String s1, String s2) {
        for (int i = 0; i != -1;) {
            if ((i = s.indexOf(s1, i)) != -1) {
                int j = i + s1.length();
                s = s.substring(0, i) + s2 + s.substring(j, s.length());
                // 跳过刚替换进去的内容，避免替换串含有被替换串时死循环
                i += s2.length();
            }
        }

        return s;
    }

    /**
     * Draws one source cell of oneWidth by oneHeight at (sX, sY) with the given transform, and
     * relies on drawRegion for clamping.
     */
    public static void cutImageDirect(Graphics graphics, int transform, Image img, int x, int y, int sX, int sY, int oneWidth, int oneHeight, int anchor) {
        Tool.drawRegion(graphics, img, sX, sY, oneWidth, oneHeight, transform, x, y, anchor);
    }

    /**
     * Wraps s into lines narrower than maxWidth pixels of Game.font. #, $ and * start a colour and /
     * ends it; these markers stay in the lines but add no width. & forces a break and is dropped,
     * and never produces an empty line. Returns null, not an empty array, when there is no text.
     */
    static String[] getStringArray(String s, int maxWidth, Game game, int charWidth) {
        Vector tempVec = new Vector();
        String tips_point = null;
        String tips = null;
        String strTemp;
        String tips_tag_strTmp = null;
        int width;

        // tips keeps a marker found at the very start of the text. It is cleared on the first
        // width wrap, and from then on wrapped lines get the active marker as a prefix.
        if (s.length() > 0) {
            tips = s.substring(0, 1);
            if (!tips.equals("#") && !tips.equals("$") && !tips.equals("*")) {
                tips = null;
            }
        }

        // Each pass builds one line. When a line wraps on width while a colour is open, the next
        // line starts with that marker again. For example, "#abc" that fits only "ab" becomes
        // "#ab" and then "#c".
        do {
            strTemp = "";
            width = 0;
            // 换行后延续上一行的颜色标记
            if (tips_point != null && tips == null) {
                strTemp = tips_point + strTemp;
            }
            while (s.length() > 0) {

                String lineBefore = strTemp;
                tips_tag_strTmp = s.substring(0, 1);

                boolean tag = false;
                if (tips_tag_strTmp.equals("#")) {
                    tips_point = tips_tag_strTmp;
                    tag = true;
                } else if (tips_tag_strTmp.equals("$")) {
                    tips_point = tips_tag_strTmp;
                    tag = true;
                } else if (tips_tag_strTmp.equals("*")) {
                    tips_point = tips_tag_strTmp;
                    tag = true;
                } else if (tips_tag_strTmp.equals("/")) {
                    tips_point = null;
                    tag = true;
                } else if (tips_tag_strTmp.equals("&")) {

                    s = s.substring(1, s.length());
                    if (!strTemp.equals("")) {
                        tempVec.addElement(strTemp);
                        strTemp = "";
                        width = 0;
                    }
                    continue;
                }

                String t = s.substring(0, 1);
                strTemp = strTemp + t;
                if (!tag) {
                    if (charWidth == 11) {
                        width += Game.font.stringWidth(t);
                    } else {
                        width += Game.font.stringWidth(t);
                    }
                }

                // The character that reaches the limit is put back and starts the next line.
                // maxWidth must exceed the width of every single character, or that character never
                // fits and the outer loop never ends.
                if (width >= maxWidth) {
                    strTemp = lineBefore;
                    tips = null;
                    break;
                }
                // A character is removed from s only after it has fit, so the character that
                // overflowed is still at the front of s for the next line.
                s = s.substring(1, s.length());
            }
            if (!strTemp.equals("")) {
                tempVec.addElement(strTemp);
            }
        } while (s.length() > 0);
        int lineCount = tempVec.size();
        String[] outputStringArray = null;
        if (lineCount > 0) {
            outputStringArray = new String[lineCount];
            tempVec.copyInto(outputStringArray);
        }
        return outputStringArray;
    }

    /**
     * Draws the same diagonal outline with packed 0xRRGGBB colours in the current font. The colour
     * is left as frontColor.
     */
    public static void drawFontWithShadow(Graphics g, String text, int x, int y, int frontColor, int backColor, int anchor) {
        final int ox = 1;
        final int oy = 1;
        g.setColor(backColor);
        g.drawString(text, x - ox, y - oy, anchor);
        g.drawString(text, x - ox, y + oy, anchor);
        g.drawString(text, x + ox, y - oy, anchor);
        g.drawString(text, x + ox, y + oy, anchor);
        g.setColor(frontColor);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Outlines with the four straight one-pixel offsets instead of diagonals, uses anchor 0
     * (TOP|LEFT), and restores the caller's colour.
     */
    static void drawWords(Graphics g, String words, int x, int y, int mainColor, int shadowColor) {
        int color = g.getColor();
        g.setColor(shadowColor);
        g.drawString(words, x - 1, y, 0);
        g.drawString(words, x + 1, y, 0);
        g.drawString(words, x, y - 1, 0);
        g.drawString(words, x, y + 1, 0);
        g.setColor(mainColor);
        g.drawString(words, x, y, 0);
        g.setColor(color);
    }

    /**
     * Sets the colour to white first, so both a "/" marker and the final restore go back to white.
     * Text with no marker or ^ is drawn in one call at (x+1, y+1). Otherwise it is drawn one
     * character at a time from x: markers are skipped without advancing, ^ is drawn as "/", and
     * the position moves by font's width of each character. The font argument is used only for
     * measuring.
     */
    static void drawCustomStr(Game game, Graphics g, String pStr, int x, int y, int anchor, Font font) {
        g.setColor(0xffffff);
        int color = g.getColor();
        if (pStr.indexOf("#") == -1 && pStr.indexOf("$") == -1 && pStr.indexOf("*") == -1
                && pStr.indexOf("/") == -1 && pStr.indexOf("^") == -1) {
            g.drawString(pStr, x + 1, y + 1, anchor);
        } else {
            int size = pStr.length();
            int nowX = x;
            String t;
            for (int i = 0; i < size; i++) {
                t = pStr.substring(i, i + 1);
                if (!setCustomColor(g, t, color)) {
                    if (t.equals("^")) {
                        g.drawString("/", nowX, y, anchor);
                    } else {
                        g.drawString(t, nowX, y, anchor);
                    }
                    nowX += font.stringWidth(t);
                }
            }
        }
        g.setColor(color);
    }

    /**
     * Same as drawCustomStr, except that the caller's current colour is the base that "/" and the
     * final restore return to.
     */
    static void drawCustomStr1(Game game, Graphics g, String pStr, int x, int y, int anchor, Font font) {
        int color = g.getColor();
        if (pStr.indexOf("#") == -1 && pStr.indexOf("$") == -1 && pStr.indexOf("*") == -1
                && pStr.indexOf("/") == -1 && pStr.indexOf("^") == -1) {
            g.drawString(pStr, x + 1, y + 1, anchor);
        } else {
            int size = pStr.length();
            int nowX = x;
            String t;
            for (int i = 0; i < size; i++) {
                t = pStr.substring(i, i + 1);
                if (!setCustomColor(g, t, color)) {
                    if (t.equals("^")) {
                        g.drawString("/", nowX, y, anchor);
                    } else {
                        g.drawString(t, nowX, y, anchor);
                    }
                    nowX += font.stringWidth(t);
                }
            }
        }
        g.setColor(color);
    }

    /**
     * Returns true when mark is a colour marker and has been applied, so the caller neither draws
     * it nor advances past it.
     */
    static boolean setCustomColor(Graphics g, String mark, int color) {
        boolean result = false;
        if (mark.equals("#")) {
            g.setColor(0xff3936);
            result = true;
        } else if (mark.equals("$")) {
            g.setColor(0x00FFED);
            result = true;
        } else if (mark.equals("*")) {
            g.setColor(0xffff51);
            result = true;
        } else if (mark.equals("/")) {
            g.setColor(color);
            result = true;
        }
        return result;
    }

    /**
     * 是否镜像 true 镜像 false不镜像
     */
    public static final boolean isHMirror(int dir) {

        return dir == -1;
    }

    /**
     * Returns false only for dir 3, 44 or 49, and true for every other value.
     */
    public static final boolean isHMirror1(int dir) {

        int[] mirror = {3, 44, 49};
        for (byte i = 0; i < mirror.length; i++) {
            if (dir == mirror[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 绘制图片的一个区域，宽高超出图片范围时先裁剪到图片范围内再绘制。
     */
    public static void drawRegion(Graphics graphics, Image image, int sx, int sy, int width, int height, int transform, int dx, int dy, int anchor) {
        if (width > 0 && height > 0) {
            if (width > image.getWidth()) {
                width = image.getWidth();
            }
            if (height > image.getHeight()) {
                height = image.getHeight();
            }
            // The size is also cut so the region ends at the image edge. For an image 100 pixels
            // wide, sx 80 and width 40 give a width of 20. A width or height of zero or less draws
            // nothing.
            graphics.drawRegion(image, sx, sy,
                    sx + width > image.getWidth() ? (image.getWidth() - sx) : width,
                    sy + height > image.getHeight() ? (image.getHeight() - sy) : height,
                    transform, dx, dy, anchor);
        }
    }
}
