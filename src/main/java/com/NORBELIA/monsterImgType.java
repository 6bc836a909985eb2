package com.NORBELIA;

/**
 * One monster image: the animation file and, once loaded, its animation (aniObj) and the white
 * silhouette shown while hit (whiteAniObj).
 */
public class monsterImgType {
	int id;
	String srcPath;
	Ani aniObj;
	Ani whiteAniObj;
}
