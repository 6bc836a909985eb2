/*
 * Pairs a map figure type id with a source path and its Ani.
 */
package com.NORBELIA;

public class mapManType{
	byte id;
    String srcPath;
    Ani aniObj;
}
