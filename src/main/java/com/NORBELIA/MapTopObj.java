package com.NORBELIA;

/**
 * One building on the map. i and j link it back to its entries in MoveDownObj and in the map
 * array.
 */
public class MapTopObj {
    int y=0;//当此物体的Y位置
    int x=0;//当此物体的X位置
    int j=0;//此物体在地图描述数组中的位置
    int i=0;//此物体描述在MoveDownObj中的位置
    ResObj building;//建筑
}
