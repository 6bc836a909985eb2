/*
 * Holds a background tile's resource id and its x, y position.
 */
package com.NORBELIA;

public final class BgTileObj {

    public short resId;
    public short x;
    public short y;
}
