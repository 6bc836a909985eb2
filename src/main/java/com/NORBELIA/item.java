package com.NORBELIA;

/**
 * An item in the bag or on a monster. Its id is the type table times idsPerType plus the index in
 * that table, so 400 is the first item of type 4.
 */
public class item {
	static ItemTypeInfo[] itemType = null;
	static int idsPerType = 100;
	int itemID;
	int count;

	public item(GameCanvas _gameCanvas, int _itemID, int _count) {
		itemID = _itemID;
		count = _count;
	}

	static itemInfo getItemInfo(int itemID) {
		return itemType[itemID / idsPerType].items[itemID % idsPerType];
	}

	static int[] getAllTypeItems(int type) {
		int[] ids = new int[itemType[type].items.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = itemType[type].items[i].id;
		}
		return ids;
	}

	static int getItemPrice(int itemID, GameCanvas _gameCanvas) {
		return getItemInfo(itemID).price;
	}

	static int getItemUseCount(int itemID, GameCanvas _gameCanvas) {
		return getItemInfo(itemID).useCount;
	}

	static int[] getItemAttribute(item it, int itemID, GameCanvas _gameCanvas) {
		return getItemInfo(itemID).attribute;
	}
}
