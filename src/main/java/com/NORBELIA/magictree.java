/*
 * Holds a skill-tree node's level data and text, and formats them as a description.
 */
package com.NORBELIA;

public class magictree {
	byte addneng;

	int id = 0;

	int maxlev = 0;

	String name = "";

	String intro = "";

	byte curlev = 0;

	byte addmagic = -1;

	int imgid;

	byte levupadd = 0;
	// 属性成长的基数。。
	int base;

	/**
	 * Reads from mt, not this: name n with levels 2 and 5 gives *n/&当前等级#2/最大等级#5/& followed by
	 * the intro.
	 */
	String gettreeintro(magictree mt, int cs) {
		String str = "*" + mt.name + "/&";
		str += "当前等级" + "#" + mt.curlev + "/" + "最大等级" + "#" + mt.maxlev
				+ "/&";
		return str + mt.intro;
	}

}
