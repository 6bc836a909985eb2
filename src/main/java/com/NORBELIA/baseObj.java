/*
 * Base state for a map object: its position, direction, action and frame, and deletion and
 * visibility flags. It also holds event lists. One event Vector can be set directly with
 * setNPCEventVec, or several can be collected in allVec. getEvent looks an event up by the ID kept
 * as a String in its first element.
 */
package com.NORBELIA;

import java.util.Vector;

public class baseObj//游戏物体粗对象 
{
    boolean zhui;
    int md = 0;
    
    int objID;
    int manID;
    //物体是否被删除
    boolean isDel = false;
    boolean isMapDel = false;
    GameCanvas gameCanvas = null;

    int currentState = 0;


    int olddir;
    int currentDirection; 	
    GameEvent currentEvent = null;
    int oldState;
    int shanGuangFrame = 0;
    boolean isCanSee = true;
    int currentX = 0;
    int currentY = 0;
    int actionID = 0;
    int frameID = 0;
    int []oldxy;
    Vector gameEventVec;

    /**
     * When the action changes, the frame goes back to 0 so the new action starts from its first
     * frame. Setting the same action again keeps the current frame. An ID at or above the action
     * count falls back to action 0, frame 0.
     */
    void setActionID(int aID,Ani ani){
        //动作号超出范围时重置为第0个动作

        if(aID >= Ani.getActionCounts(ani)){
            frameID=actionID=0;
        }else{
            if(aID != actionID){
                frameID=0;
            }
            actionID=aID;
        }

    }
    //构造函数--加上obj的类型objType
    public baseObj(GameCanvas _gameCanvas, int _currentX, int _currentY, int _objID, int _manID, Vector _gameEventVec,int _objType) {
        gameCanvas = _gameCanvas;
        currentX = _currentX;
        currentY = _currentY;
        gameEventVec = _gameEventVec;
        objID = _objID;
        manID = _manID;
        objType=_objType;
    }
     //物体的对象类型
    int objType;
    //设置单个事件Vector
    void setNPCEventVec(Vector _gameEvent){
        gameEventVec=_gameEvent;
    }

    Vector allVec;

    //添加事件Vector
    void addNPCEvent(Vector _gameEvent){
        if(allVec==null){
            allVec=new Vector();
        }

        // 把此Vector加入其中
        allVec.addElement(_gameEvent);

    }

    //获得事件，每个事件Vector的第一个元素是事件ID
    Vector getEvent(int eventID){
        if(allVec!=null){
            for(int i=0,size=allVec.size();i<size;i++){
                Vector tVec=(Vector)allVec.elementAt(i);
                if(tVec!=null){
                    int s = tVec.size();
                    if(s!=0){
                        int tid=Integer.parseInt((String)tVec.elementAt(0));
                        if(tid == eventID){
                            return tVec;
                        }
                    }
                }
            }
            return null;
        }
        return null;
    }
}
