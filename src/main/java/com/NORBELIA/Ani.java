/*
 * Reads a binary sprite-animation file from the asset manager and draws its frames through the
 * lcdui Graphics API. A load call fills several arrays in this order: image file names, modules
 * (rectangles cut from those images), frames (two boxes plus a list of placed modules, each with a
 * rotation id) and actions (lists of frame ids). It then computes a bounding size for each frame.
 * draw, getCollision and getACollision all go from an action and a frame index to a frame id
 * through actions_frm, and then read the other arrays by that id. Every method is static and takes
 * the Ani as a parameter, so a failed load leaves arrays that these methods will dereference.
 */
package com.NORBELIA;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Ani {
    /**
     * Decoded images, one slot per imgFile entry; load leaves every slot null and draw fills each
     * slot the first time a module needs it.
     */
    public Image image[] = null;
    /**
     * Number of image files, read as a signed byte by both loaders.
     */
    int count = 1;
    public String imgFile[] = null;
    /**
     * One row per module: source x, y, width and height inside the image, plus the index into
     * image and imgFile.
     */
    public short modules[][] = null;
    /**
     * One row per frame. CX..CH are read as bytes and AX..AH as shorts. The CW/CH and AW/AH slots
     * hold far-edge coordinates, because the collision getters subtract the start from them.
     */
    public short frames_info[][] = null;
    /**
     * Indexed [frame][placement]; each placement holds a module id, an x and y offset from the
     * frame origin, and a rotation id.
     */
    public short frames_mod[][][] = null;
    /**
     * Indexed [action][step]; each value is a frame id that indexes frames_info, frames_mod and
     * allfrm_widthheight.
     */
    public short actions_frm[][] = null;
    /**
     * Per-frame [width, height] of the union of the frame's placed modules, filled by
     * setActionFrameWidthHeight.
     */
    public int allfrm_widthheight[][] = null;

    /**
     * Column indices into a modules row.
     */
    private static final int MOD_X = 0, MOD_Y = 1;
    private static final int MOD_W = 2, MOD_H = 3, MOD_IMGID = 4;
    private static final int MOD_COUNT = 5;

    /**
     * Column indices into a frames_mod placement.
     */
    private static final int FRM_MOD_ID = 0;
    private static final int FRM_MOD_X = 1, FRM_MOD_Y = 2, FRM_MOD_ROT = 3;
    private static final int FRM_MOD_COUNT = 4;

    /**
     * Column indices into a frames_info row.
     */
    private static final int FRM_INFO_CX = 0, FRM_INFO_CY = 1;
    private static final int FRM_INFO_CW = 2, FRM_INFO_CH = 3;
    private static final int FRM_INFO_AX = 4, FRM_INFO_AY = 5;
    private static final int FRM_INFO_AW = 6, FRM_INFO_AH = 7;
    private static final int FRM_INFO_COUNT = 8;

    /**
     * A load failure is only printed, so the object can still be built with null or partly filled
     * arrays.
     */
    public Ani(String FullPath) {
        Ani.load(this, FullPath);
    }

    /**
     * Builds through loadW, which also loads and recolours every image immediately.
     */
    public Ani(String FullPath, int width) {
        Ani.loadW(this, FullPath, width);
    }

    /**
     * The object stays non-null with null arrays afterwards, and the accessors below only test the
     * Ani itself for null, so they must not be called on it again until a new load.
     */
    static void release(Ani pAni) {
        if (pAni != null) {
            pAni.image = null;
            pAni.imgFile = null;
            pAni.modules = null;
            pAni.frames_info = null;
            pAni.frames_mod = null;
            pAni.actions_frm = null;
            System.gc();
        }
    }

    /**
     * Returns 0 for a null Ani.
     */
    static int getActionCounts(Ani pAni) {
        return pAni == null ? 0 : pAni.actions_frm.length;
    }

    /**
     * Unlike draw, actionIndex is not clamped here, so it must be below getActionCounts.
     */
    static int getActionFrames(Ani pAni, int actionIndex) {
        return pAni == null ? 0 : pAni.actions_frm[actionIndex].length;
    }

    /**
     * Draws one frame with its origin at xPos, yPos. The frame's placements are drawn in stored
     * order, so later placements cover earlier ones.
     */
    public static void draw(Ani pAni, Graphics g, int xPos, int yPos,
            int aIndex, int fIndex, boolean isHMirror) {
        if (pAni == null) {
            return;
        }
        // Too-large indices fall back to 0; for example, action 5 of an Ani with 3 actions draws
        // action 0. The frame index is then checked against the chosen action.
        if (aIndex >= pAni.actions_frm.length) {
            aIndex = 0;
        }
        if (fIndex > pAni.actions_frm[aIndex].length - 1) {
            fIndex = 0;
        }

        int index = pAni.actions_frm[aIndex][fIndex];
        int len = pAni.frames_mod[index].length;
        for (int i = 0; i < len; i++) {
            // Offsets are reset for each placement, because only some rotation cases set them.
            int widthOffset = 0, heightOffset = 0;

            short pModules[] = pAni.frames_mod[index][i];
            short pModule[] = pAni.modules[pModules[FRM_MOD_ID]];

            // map the stored rotation id to a drawRegion transform and its offsets
            int trans = 0;
            // Each offset is the negative of the module's width or height; for example, rotation 2
            // on a 20x10 module gives widthOffset -20 and heightOffset -10. Ids outside 0..7 fall
            // through with transform 0 and no offset.
            switch (pModules[FRM_MOD_ROT]) {
                case 0:
                    trans = 0;
                    break;
                case 1:
                    trans = 5;
                    widthOffset = -pModule[MOD_H];
                    break;
                case 2:
                    trans = 3;
                    widthOffset = -pModule[MOD_W];
                    heightOffset = -pModule[MOD_H];
                    break;
                case 3:
                    trans = 6;
                    heightOffset = -pModule[MOD_W];
                    break;
                case 4:
                    trans = 2;
                    widthOffset = -pModule[MOD_W];
                    break;
                case 5:
                    trans = 7;
                    widthOffset = -pModule[MOD_H];
                    heightOffset = -pModule[MOD_W];
                    break;
                case 6:
                    trans = 1;
                    heightOffset = -pModule[MOD_H];
                    break;
                case 7:
                    trans = 4;
                    break;
            }
            // An image is loaded from its imgFile path on first use and cached in its slot, so
            // later draws reuse it.
            Image tempImage = pAni.image[pModule[MOD_IMGID]];
            if (tempImage == null) {
                pAni.image[pModule[MOD_IMGID]] = Tool.createImage(
                        pAni.image[pModule[MOD_IMGID]],
                        pAni.imgFile[pModule[MOD_IMGID]]);
                tempImage = pAni.image[pModule[MOD_IMGID]];
            }
            // When mirroring, the placement's x is reflected about xPos and anchored by its right
            // edge. Example: FRM_MOD_X 10, xPos 100, rotation 0 draws with the left edge at 110
            // unmirrored, and with the right edge at 90 mirrored. The width offset is subtracted
            // instead of added for the same reason.
            if (isHMirror) {
                // horizontally mirrored counterpart of each transform
                switch (trans) {
                    // Swaps the transform within fixed pairs: 0 with 2, 1 with 3, 4 with 5 and 6
                    // with 7.
                    case 0:
                        trans = 2;
                        break;
                    case 1:
                        trans = 3;
                        break;
                    case 2:
                        trans = 0;
                        break;
                    case 3:
                        trans = 1;
                        break;
                    case 4:
                        trans = 5;
                        break;
                    case 5:
                        trans = 4;
                        break;
                    case 6:
                        trans = 7;
                        break;
                    case 7:
                        trans = 6;
                        break;
                }
                Tool.drawRegion(g, tempImage, pModule[MOD_X],
                        pModule[MOD_Y], pModule[MOD_W],
                        pModule[MOD_H], trans, (-pModules[FRM_MOD_X] + xPos)
                        - widthOffset, pModules[FRM_MOD_Y] + yPos
                        + heightOffset, Graphics.RIGHT | Graphics.TOP);
            } else {
                Tool.drawRegion(g, tempImage, pModule[MOD_X],
                        pModule[MOD_Y], pModule[MOD_W],
                        pModule[MOD_H], trans, (pModules[FRM_MOD_X] + xPos)
                        + widthOffset, pModules[FRM_MOD_Y] + yPos
                        + heightOffset, Graphics.LEFT | Graphics.TOP);
            }
        }

        // Debug overlay: the getCollision box in green and the getACollision box in red. Both are
        // offset by xPos and yPos and are not mirrored with the sprite.
        if (Game.isDebug) {
            Rect r1 = getCollision(pAni, aIndex, fIndex);
            g.setColor(0, 255, 0);
            if (r1 != null) {
                g.drawRect(r1.startX + xPos, r1.startY + yPos, r1.width,
                        r1.height);
            }
            Rect r2 = getACollision(pAni, aIndex, fIndex);
            g.setColor(255, 0, 0);
            if (r2 != null) {
                g.drawRect(xPos + r2.startX, yPos + r2.startY, r2.width,
                        r2.height);
            }
        }
    }

    /**
     * Returns true only when the whole file was parsed. It returns false on a header mismatch or
     * on any exception, after printing a message. The reads follow the file layout field by field
     * through DataInputStream's big-endian readers, so their order must match the file exactly.
     */
    public static boolean load(Ani pAni, String fileName) {
        InputStream is = null;
        try {
            // The parent directory is taken from the resolved path, so image names in the file are
            // relative to the animation file's own folder.
            fileName = Game.returnpath(fileName);
            is = Game.assetmanager.open(fileName);

            DataInputStream input = new DataInputStream(is);

            String fatherPath = Tool.getFatherPath(fileName);
            // The header is 4 identifier bytes followed by 3 version bytes, compared byte by byte;
            // any mismatch rejects the file.
            boolean ck = true;
            byte[] fileid = new byte[]{'J', 'A', 'C', 'K'};
            byte[] verid = new byte[]{'0', '1', '0'}; // version
            byte[] headInfo = new byte[fileid.length + verid.length];
            input.read(headInfo);
            for (int j = 0; j < fileid.length; j++) {
                if (fileid[j] != headInfo[j]) {
                    ck = false;
                }
            }
            for (int j = 0; j < verid.length; j++) {
                if (verid[j] != headInfo[j + 4]) {
                    ck = false;
                }
            }
            if (ck == false) {
                System.out.println("not this ani type");
                return false;
            }
            // The count is a signed byte, so a stored value above 127 becomes negative. The array
            // allocation then throws, and the method returns false through the catch.
            pAni.count = input.readByte();
            pAni.image = new Image[pAni.count];
            pAni.imgFile = new String[pAni.count];
            for (int i = 0; i < pAni.count; i++) {
                String imgFileStr = input.readUTF();
                pAni.imgFile[i] = fatherPath + imgFileStr;
            }

            // The module count comes from read(), an unsigned byte, so there are at most 255
            // modules.
            pAni.modules = new short[input.read()][MOD_COUNT];

            for (int i = 0; i < pAni.modules.length; i++) {
                // Module record: a 1-byte image index, then x, y, width and height as 2-byte
                // shorts, 9 bytes in all.
                pAni.modules[i][MOD_IMGID] = input.readByte();
                pAni.modules[i][MOD_X] = input.readShort();
                pAni.modules[i][MOD_Y] = input.readShort();
                pAni.modules[i][MOD_W] = input.readShort();
                pAni.modules[i][MOD_H] = input.readShort();
            }

            // The frame count is a signed short.
            pAni.frames_info = new short[input.readShort()][FRM_INFO_COUNT];
            pAni.frames_mod = new short[pAni.frames_info.length][][];
            for (int i = 0; i < pAni.frames_info.length; i++) {
                // Frame record: four 1-byte collision values, four 2-byte shorts, a 1-byte
                // unsigned placement count, and then 7 bytes per placement (three shorts and a
                // rotation byte).
                pAni.frames_info[i][FRM_INFO_CX] = input.readByte();
                pAni.frames_info[i][FRM_INFO_CY] = input.readByte();
                pAni.frames_info[i][FRM_INFO_CW] = input.readByte();
                pAni.frames_info[i][FRM_INFO_CH] = input.readByte();
                pAni.frames_info[i][FRM_INFO_AX] = input.readShort();
                pAni.frames_info[i][FRM_INFO_AY] = input.readShort();
                pAni.frames_info[i][FRM_INFO_AW] = input.readShort();
                pAni.frames_info[i][FRM_INFO_AH] = input.readShort();
                pAni.frames_mod[i] = new short[input.read()][FRM_MOD_COUNT];
                for (int j = 0; j < pAni.frames_mod[i].length; j++) {
                    pAni.frames_mod[i][j][FRM_MOD_ID] = input.readShort();
                    pAni.frames_mod[i][j][FRM_MOD_X] = input.readShort();
                    pAni.frames_mod[i][j][FRM_MOD_Y] = input.readShort();
                    pAni.frames_mod[i][j][FRM_MOD_ROT] = input.readByte();
                }

            }
            // The action count and each action's frame count are unsigned bytes; frame ids are
            // shorts.
            pAni.actions_frm = new short[input.read()][];
            for (int i = 0; i < pAni.actions_frm.length; i++) {
                pAni.actions_frm[i] = new short[input.read()];
                for (int j = 0; j < pAni.actions_frm[i].length; j++) {
                    pAni.actions_frm[i][j] = input.readShort();
                }
            }
            // Must run after modules and frames are filled, because it reads both.
            Ani.setActionFrameWidthHeight(pAni);
            input.close();
            is.close();
            System.gc();
            return true;
        } catch (Exception e) {
            System.out.println("ani load error " + fileName);
        } finally {
            // closes the asset on the early return and the error path too
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Parses exactly the same layout as load. After parsing, it loads every image at once and
     * replaces it with a recoloured copy. It returns false if either the parse or the recolouring
     * throws.
     */
    public static boolean loadW(Ani pAni, String fileName, int width) {
        InputStream is = null;
        try {

            fileName = Game.returnpath(fileName);

            is = Game.assetmanager.open(fileName);

            DataInputStream input = new DataInputStream(is);

            String fatherPath = Tool.getFatherPath(fileName);
            boolean ck = true;
            byte[] fileid = new byte[]{'J', 'A', 'C', 'K'};
            byte[] verid = new byte[]{'0', '1', '0'}; // version
            byte[] headInfo = new byte[fileid.length + verid.length];
            input.read(headInfo);
            for (int j = 0; j < fileid.length; j++) {
                if (fileid[j] != headInfo[j]) {
                    ck = false;
                }
            }
            for (int j = 0; j < verid.length; j++) {
                if (verid[j] != headInfo[j + 4]) {
                    ck = false;
                }
            }
            if (ck == false) {
                System.out.println("not this ani type");
                return false;
            }
            pAni.count = input.readByte();
            pAni.image = new Image[pAni.count];
            pAni.imgFile = new String[pAni.count];
            for (int i = 0; i < pAni.count; i++) {
                String imgFileStr = input.readUTF();
                pAni.imgFile[i] = fatherPath + imgFileStr;
            }

            pAni.modules = new short[input.read()][MOD_COUNT];

            for (int i = 0; i < pAni.modules.length; i++) {
                pAni.modules[i][MOD_IMGID] = input.readByte();
                pAni.modules[i][MOD_X] = input.readShort();
                pAni.modules[i][MOD_Y] = input.readShort();
                pAni.modules[i][MOD_W] = input.readShort();
                pAni.modules[i][MOD_H] = input.readShort();
            }

            pAni.frames_info = new short[input.readShort()][FRM_INFO_COUNT];
            pAni.frames_mod = new short[pAni.frames_info.length][][];
            for (int i = 0; i < pAni.frames_info.length; i++) {
                pAni.frames_info[i][FRM_INFO_CX] = input.readByte();
                pAni.frames_info[i][FRM_INFO_CY] = input.readByte();
                pAni.frames_info[i][FRM_INFO_CW] = input.readByte();
                pAni.frames_info[i][FRM_INFO_CH] = input.readByte();
                pAni.frames_info[i][FRM_INFO_AX] = input.readShort();
                pAni.frames_info[i][FRM_INFO_AY] = input.readShort();
                pAni.frames_info[i][FRM_INFO_AW] = input.readShort();
                pAni.frames_info[i][FRM_INFO_AH] = input.readShort();
                pAni.frames_mod[i] = new short[input.read()][FRM_MOD_COUNT];
                for (int j = 0; j < pAni.frames_mod[i].length; j++) {
                    pAni.frames_mod[i][j][FRM_MOD_ID] = input.readShort();
                    pAni.frames_mod[i][j][FRM_MOD_X] = input.readShort();
                    pAni.frames_mod[i][j][FRM_MOD_Y] = input.readShort();
                    pAni.frames_mod[i][j][FRM_MOD_ROT] = input.readByte();
                }

            }
            pAni.actions_frm = new short[input.read()][];
            for (int i = 0; i < pAni.actions_frm.length; i++) {
                pAni.actions_frm[i] = new short[input.read()];
                for (int j = 0; j < pAni.actions_frm[i].length; j++) {
                    pAni.actions_frm[i][j] = input.readShort();
                }
            }
            Ani.setActionFrameWidthHeight(pAni);
            input.close();
            is.close();
            System.gc();

            // Every slot is still null after parsing, so each image is loaded here. Because the
            // slots are now non-null, draw never reloads the originals.
            for (byte j = 0; j < pAni.image.length; j++) {
                if (pAni.image[j] == null) {
                    pAni.image[j] = Tool.createImage(pAni.image[j],
                            pAni.imgFile[j]);

                    int w = pAni.image[j].getWidth();
                    int h = pAni.image[j].getHeight();
                    int[] pixels = new int[w * h];

                    pAni.image[j].getRGB(pixels, 0, w, 0, 0, w, h);

                    // non-white pixels become white, white pixels keep only their colour bits
                    for (int i = 0; i < pixels.length; i++) {
                        // Example: 0xFF336699 becomes 0xFFFFFFFF, keeping its alpha, while
                        // 0xFFFFFFFF becomes 0x00FFFFFF with alpha 0. The result is a white
                        // silhouette on a transparent background.
                        if ((pixels[i] & 0x00ffffff) != 0x00ffffff) {
                            pixels[i] |= 0x00ffffff;
                        } else if ((pixels[i] & 0x00ffffff) == 0x00ffffff) {
                            pixels[i] &= 0x00ffffff;
                        }
                    }
                    // processAlpha is true, so the alpha bytes written above take effect.
                    pAni.image[j] = Image.createRGBImage(pixels, w, h, true);
                }
            }

            return true;
        } catch (Exception e) {
            System.out.println("ani load error " + fileName);
        } finally {
            // closes the asset on the early return and the error path too
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }

        return false;
    }

    /**
     * For each frame, finds the smallest box containing all its rotated placements and stores that
     * box's width and height.
     */
    static void setActionFrameWidthHeight(Ani pAni) {
        pAni.allfrm_widthheight = new int[pAni.frames_mod.length][2]; // w h

        for (int j = 0; j < pAni.allfrm_widthheight.length; j++) {
            // The sentinels are never replaced for a frame with no placements, which therefore
            // gets a size of -1998 by -1998.
            int xmin = 999, ymin = 999, xmax = -999, ymax = -999;
            for (int k = 0; k < pAni.frames_mod[j].length; k++) {
                short pModules[] = pAni.frames_mod[j][k];
                int widthOffset = 0, heightOffset = 0;
                short pModule[] = pAni.modules[pModules[FRM_MOD_ID]];
                // Same offsets as in draw; rotation 7 and unknown ids add none.
                switch (pModules[FRM_MOD_ROT]) {
                    case 0:
                        break;
                    case 1:
                        widthOffset = -pModule[MOD_H];
                        break;
                    case 2:
                        widthOffset = -pModule[MOD_W];
                        heightOffset = -pModule[MOD_H];
                        break;
                    case 3:
                        heightOffset = -pModule[MOD_W];
                        break;
                    case 4:
                        widthOffset = -pModule[MOD_W];
                        break;
                    case 5:
                        widthOffset = -pModule[MOD_H];
                        heightOffset = -pModule[MOD_W];
                        break;
                    case 6:
                        heightOffset = -pModule[MOD_H];
                        break;
                }
                // Both edges add the rotation offset, and the odd rotations (quarter turns) swap
                // the drawn width and height. Example: x=10, w=20, rotation 0 gives xmin 10,
                // xmax 30, width 20.
                int drawnW = pModules[FRM_MOD_ROT] % 2 == 1 ? pModule[MOD_H] : pModule[MOD_W];
                int drawnH = pModules[FRM_MOD_ROT] % 2 == 1 ? pModule[MOD_W] : pModule[MOD_H];
                // Each placement's drawn rectangle widens the running min/max edges.
                if (pModules[FRM_MOD_X] + widthOffset < xmin) {
                    xmin = pModules[FRM_MOD_X] + widthOffset;
                }
                if (pModules[FRM_MOD_Y] + heightOffset < ymin) {
                    ymin = pModules[FRM_MOD_Y] + heightOffset;
                }
                if (pModules[FRM_MOD_X] + drawnW + widthOffset > xmax) {
                    xmax = pModules[FRM_MOD_X] + drawnW + widthOffset;
                }
                if (pModules[FRM_MOD_Y] + drawnH + heightOffset > ymax) {
                    ymax = pModules[FRM_MOD_Y] + drawnH + heightOffset;
                }
            }
            // For example, one placement at x 10 with width 20 and another at x -5 with width 10
            // give xmin -5 and xmax 30, so a width of 35.
            pAni.allfrm_widthheight[j][0] = xmax - xmin;
            pAni.allfrm_widthheight[j][1] = ymax - ymin;
        }
    }

    /**
     * Returns the stored row itself, not a copy, so writes into it change the cached size. It
     * returns null for a null Ani. Indices are clamped as in draw.
     */
    static int[] getFrameWidthHeight(Ani pAni, int aniaction, int aniframe) {
        if (pAni == null) {
            return null;
        }
        if (aniaction >= pAni.actions_frm.length) {
            aniaction = 0;
        }
        if (aniframe >= pAni.actions_frm[aniaction].length) {
            aniframe = 0;
        }

        int[] aniActionFramePixelDimensions = null;
        try {
            aniActionFramePixelDimensions = pAni.allfrm_widthheight[pAni.actions_frm[aniaction][aniframe]];
        } catch (Exception ex) {
            // out-of-range frame ids yield null
        }
        return aniActionFramePixelDimensions;
    }

    /**
     * Builds a Rect from the AX..AH values of the chosen frame. Since AW and AH hold far edges, AX
     * 5 and AW 25 give a width of 20. It returns null for a null Ani.
     */
    static Rect getACollision(Ani pAni, int aniaction, int aniframe) {
        if (pAni == null) {
            return null;
        }
        if (aniaction >= pAni.actions_frm.length) {
            aniaction = 0;
        }
        if (aniframe >= pAni.actions_frm[aniaction].length) {
            aniframe = 0;
        }

        int frm_id = pAni.actions_frm[aniaction][aniframe];
        Rect ACollsition = null;
        int ax = pAni.frames_info[frm_id][FRM_INFO_AX];
        int ay = pAni.frames_info[frm_id][FRM_INFO_AY];
        int aw = pAni.frames_info[frm_id][FRM_INFO_AW]
                - pAni.frames_info[frm_id][FRM_INFO_AX];
        int ah = pAni.frames_info[frm_id][FRM_INFO_AH]
                - pAni.frames_info[frm_id][FRM_INFO_AY];
        ACollsition = new Rect(ax, ay, aw, ah);
        ACollsition.startX = ax;
        ACollsition.startY = ay;
        ACollsition.width = aw;
        ACollsition.height = ah;
        return ACollsition;
    }

    /**
     * The same as getACollision but using the byte-sized CX..CH values. For example, CX -10 and CW
     * 10 give a width of 20. pAni must be non-null, since it is dereferenced at once.
     */
    public static Rect getCollision(Ani pAni, int aniaction, int aniframe) {
        if (aniaction >= pAni.actions_frm.length) {
            aniaction = 0;
        }
        if (aniframe >= pAni.actions_frm[aniaction].length) {
            aniframe = 0;
        }
        int frm_id = pAni.actions_frm[aniaction][aniframe];
        Rect Collsition = null;
        int cx = pAni.frames_info[frm_id][FRM_INFO_CX];
        int cy = pAni.frames_info[frm_id][FRM_INFO_CY];
        int cw = pAni.frames_info[frm_id][FRM_INFO_CW]
                - pAni.frames_info[frm_id][FRM_INFO_CX];
        int ch = pAni.frames_info[frm_id][FRM_INFO_CH]
                - pAni.frames_info[frm_id][FRM_INFO_CY];
        Collsition = new Rect(cx, cy, cw, ch);
        Collsition.startX = cx;
        Collsition.startY = cy;
        Collsition.width = cw;
        Collsition.height = ch;
        return Collsition;
    }

}
