/*
 * Saves a snapshot as one byte record and refreshes the slot descriptions. saveGame and loadGame
 * must keep the same field order: map and hero position, flags, money and counters, the isfunopen
 * and achievement arrays, each party monster with its magics and equipment, the bag, then one
 * event id per map object. loadGame appends monsters and bag items to gc's vectors and leaves
 * position, animation and event ids in gc.loadX, loadY, loadAni and loadEvent. Any exception in
 * either is printed and otherwise ignored.
 */
package com.NORBELIA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Saves the game into record store gameName+"Game"+slot (slot 2 is the auto-save after a
 * purchase) and its description into record 1 of gameName+"save", which holds one text a slot.
 */
public class saveAndLoad {
	GameCanvas gc;

	public saveAndLoad(GameCanvas _gc, Game _game) {
		gc = _gc;
	}

	/**
	 * Each store holds a single record: the first write adds it as record 1 and later writes
	 * replace record 1 with setRecord.
	 */
	static void writeRecord(String name, byte[] data) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(name, true);
		if (rs.getNumRecords() > 0) {
			rs.setRecord(1, data, 0, data.length);
		} else {
			rs.addRecord(data, 0, data.length);
		}
		rs.closeRecordStore();
	}

	// false: the auto-save slot 2; true: the slot chosen on the save screen
	void saveGame(boolean chosen) {
		// The description record written below covers only slots 0 to 2.
		int slot = chosen ? GameCanvas.savesel : 2;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(gc.mapID);
			dos.writeInt(gc.mainMan.currentX);
			dos.writeInt(gc.mainMan.currentY);
			dos.writeInt(gc.mainMan.objID);
			dos.writeBoolean(gc.yudi);
			dos.writeBoolean(gc.isset);
			dos.writeInt(GameCanvas.money);
			dos.writeInt(GameCanvas.allmoney);
			dos.writeInt(GameCanvas.gameTime);
			dos.writeInt(GameCanvas.isDouble);
			dos.writeInt(GameCanvas.getMoney);
			dos.writeInt(GameCanvas.getShengwang);
			dos.writeBoolean(GameCanvas.isKey);
			dos.writeBoolean(GameCanvas.isCannotouch);
			// Neither loop writes its length; loadGame reads by the current array lengths, so
			// changing the size of isfunopen or of the achievement table changes how older records
			// are read.
			for (int i = 0; i < gc.isfunopen.length; i++) {
				dos.writeBoolean(gc.isfunopen[i]);
			}
			for (int i = 0; i < GameCanvas.achiev.length; i++) {
				dos.writeInt(GameCanvas.achiev[i].havepay);
			}
			dos.writeInt(gc.allMonsterVec.size());
			for (int i = 0; i < gc.allMonsterVec.size(); i++) {
				monster m = (monster) gc.allMonsterVec.elementAt(i);
				dos.writeInt(m.monsterID);
				dos.writeInt(m.level);
				dos.writeInt(m.currentExp);
				dos.writeInt(m.currentLife);
				dos.writeInt(m.currentMag);
				dos.writeBoolean(m.isAlive);
				// The magic count goes first, then one {id, level} pair for each magic; loadGame
				// skips pairs whose id is -1.
				dos.writeInt(m.magicArray.length);
				for (int j = 0; j < m.magicArray.length; j++) {
					dos.writeInt(m.magicArray[j][0]);
					dos.writeInt(m.magicArray[j][1]);
				}
				// One int per equipment slot, -1 for an empty one; the slot count comes from
				// dfdItem's length on both sides.
				for (int j = 0; j < m.dfdItem.length; j++) {
					dos.writeInt(m.dfdItem[j] == null ? -1 : m.dfdItem[j].itemID);
				}
			}
			dos.writeInt(gc.bagVec.size());
			for (int i = 0; i < gc.bagVec.size(); i++) {
				item it = (item) gc.bagVec.elementAt(i);
				dos.writeInt(it.itemID);
				dos.writeInt(it.count);
			}
			dos.writeInt(gc.objVec.size());
			for (int i = 0; i < gc.objVec.size(); i++) {
				baseObj o = (baseObj) gc.objVec.elementAt(i);
				// Objects with an event write the id string at element 0 of their gameEventVec as
				// an int, the others -1, so there is one entry per object in objVec order.
				dos.writeInt(o.gameEventVec == null ? -1 : Integer.parseInt((String) o.gameEventVec.elementAt(0)));
			}
			writeRecord(Game.gameName + "Game" + slot, bos.toByteArray());

			// Describes the slot by map name, the first party monster and its level, and the time
			// split into minutes and seconds: gameTime 125 gives 2分5秒.
			monster m = (monster) gc.allMonsterVec.elementAt(0);
			GameCanvas.savestr[slot] = gc.mapName + " " + monster.getMonsterName(m.monsterID, gc) + " 等级" + m.level
					+ " 时间" + GameCanvas.gameTime / 60 + "分" + GameCanvas.gameTime % 60 + "秒";
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			// All three descriptions are rewritten together into one record, an empty text
			// standing for an unused slot.
			for (int i = 0; i < 3; i++) {
				dos.writeUTF(GameCanvas.savestr[i] == null ? "" : GameCanvas.savestr[i]);
			}
			writeRecord(Game.gameName + "save", bos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void loadGame(int slot) {
		try {
			// Opening with false throws for a slot never saved, and the catch then returns with
			// nothing loaded.
			RecordStore rs = RecordStore.openRecordStore(Game.gameName + "Game" + slot, false);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			// The record bytes are already in memory, so reading goes on after the store is
			// closed.
			rs.closeRecordStore();
			gc.mapID = dis.readInt();
			gc.loadX = dis.readInt();
			gc.loadY = dis.readInt();
			gc.loadAni = dis.readInt();
			gc.yudi = dis.readBoolean();
			gc.isset = dis.readBoolean();
			GameCanvas.money = dis.readInt();
			GameCanvas.allmoney = dis.readInt();
			GameCanvas.gameTime = dis.readInt();
			GameCanvas.isDouble = dis.readInt();
			GameCanvas.getMoney = dis.readInt();
			GameCanvas.getShengwang = dis.readInt();
			GameCanvas.isKey = dis.readBoolean();
			GameCanvas.isCannotouch = dis.readBoolean();
			for (int i = 0; i < gc.isfunopen.length; i++) {
				gc.isfunopen[i] = dis.readBoolean();
			}
			for (int i = 0; i < GameCanvas.achiev.length; i++) {
				GameCanvas.achiev[i].havepay = dis.readInt();
			}
			int n = dis.readInt();
			for (int i = 0; i < n; i++) {
				// The monster is rebuilt from its table row at the saved level; life and mag wait
				// in locals and are set only after the attributes are recalculated, so the saved
				// values are the last ones written.
				monster m = new monster(gc, dis.readInt());
				monster.initMonsterAttribute(m, dis.readInt(), true);
				m.currentExp = dis.readInt();
				int life = dis.readInt();
				int mag = dis.readInt();
				m.isAlive = dis.readBoolean();
				int magicCount = dis.readInt();
				for (int j = 0; j < magicCount; j++) {
					int id = dis.readInt();
					int lev = dis.readInt();
					if (id != -1) {
						monster.addMagic(m, id, lev);
					}
				}
				for (int j = 0; j < m.dfdItem.length; j++) {
					int id = dis.readInt();
					// Equipment is recreated with a count of 1.
					m.dfdItem[j] = id == -1 ? null : gc.createItem(id, 1);
				}
				monster.acculateCurrentAttribute(m);
				m.currentLife = life;
				m.currentMag = mag;
				gc.allMonsterVec.addElement(m);
			}
			n = dis.readInt();
			for (int i = 0; i < n; i++) {
				gc.bagVec.addElement(gc.createItem(dis.readInt(), dis.readInt()));
			}
			// Event ids are kept as a plain array in objVec order, not applied to any object here.
			gc.loadEvent = new int[dis.readInt()];
			for (int i = 0; i < gc.loadEvent.length; i++) {
				gc.loadEvent[i] = dis.readInt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
