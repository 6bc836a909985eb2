/*
 * Holds a character record: id, name, headSrc string and mapManID.
 */
package com.NORBELIA;

//人物属性
public class manAtt {
	
	short id;
	String name = "";
	String headSrc = "";
	
	short mapManID;
}
