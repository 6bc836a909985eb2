/*
 * Byte constants whose names mark screens (0 to 7) and transitions between them (10 to 14). The
 * values are distinct, so any one of them fits in a byte field or a switch case.
 */
package com.NORBELIA;

public interface CanvasID {

    public static final byte GAME_CANVAS = 0;
    public static final byte GAME_MENU = 1;
    public static final byte SHOP_CANVAS = 2;
    public static final byte RUN_AWAY = 3;
    public static final byte GAME_OPTION = 4;
    public static final byte GAME_WIN = 5;
    public static final byte GAME_LOSE = 6;
    public static final byte GAME_INTRO_CANVAS = 7;

    public static final byte LOAD_GAME = 10;
    public static final byte BATTLE_TO_SHOP = 11;
    public static final byte BATTLE_TO_DEPORT = 12;
    public static final byte SHOP_TO_BATTLE = 13;
    public static final byte DEPORT_TO_BATTLE = 14;
}
