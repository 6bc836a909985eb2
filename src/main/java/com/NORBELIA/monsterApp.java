/*
 * Finds a monster's image record by the image id of its table row and builds its animations on
 * first use, caching them on the shared monsterImgType so that monsters sharing an image share one
 * Ani.
 */
package com.NORBELIA;

/**
 * Lookups over monster.monsters and the monster images; animations are loaded on first use.
 */
public class monsterApp {
	static monsterImgType[] monsterImgArray = null;

	public monsterApp(GameCanvas _gameCanvas) {
	}

	/**
	 * Linear search, since the array is in file order rather than indexed by id; returns null when
	 * no entry has the id.
	 */
	static monsterImgType getMonsterImgType(int imgID) {
		for (int i = 0; i < monsterImgArray.length; i++) {
			if (monsterImgArray[i].id == imgID) {
				return monsterImgArray[i];
			}
		}
		return null;
	}

	Ani getMonsterAni(int monsterID) {
		monsterImgType mt = getMonsterImgType(monster.monsters[monsterID].monsterImgID);
		if (mt.aniObj == null) {
			mt.aniObj = new Ani(mt.srcPath);
		}
		return mt.aniObj;
	}

	// the white silhouette of the same animation
	Ani getMonsterWhiteAni(int monsterID) {
		monsterImgType mt = getMonsterImgType(monster.monsters[monsterID].monsterImgID);
		if (mt.whiteAniObj == null) {
			mt.whiteAniObj = new Ani(mt.srcPath, 0);
		}
		return mt.whiteAniObj;
	}

	int[] getMonsterBaseAttribute(int monsterID) {
		return monster.monsters[monsterID].attribute;
	}

	int getMonsterLevel(int monsterID) {
		return monster.monsters[monsterID].level;
	}
}
