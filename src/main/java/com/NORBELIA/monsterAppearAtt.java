package com.NORBELIA;

/**
 * One encounter of a map: the monster that may appear, its level and how many come at most.
 */
public class monsterAppearAtt {
	int monsterID;
	int level;
	int maxCount;
}
