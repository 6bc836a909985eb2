/*
 * Holds one item category with its flags, image and item list; getItemInfo scans items in order
 * and returns the first with a matching id, or null.
 */
package com.NORBELIA;

import javax.microedition.lcdui.Image;

public class ItemTypeInfo {

	byte id;

	String name;

	boolean isDrop;
	boolean isShopShow;
	boolean isW;
	boolean isUse;
	boolean isEquip;
	byte imgID;
	String  imgPath = null;
	Image img = null;
	itemInfo[] items;

	itemInfo getItemInfo(int itemID) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].id == itemID) {
				return items[i];

			}
		}
		return null;
	}

}
