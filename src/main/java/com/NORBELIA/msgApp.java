/*
 * Runs the game's paid shop. It draws a menu of purchase options, moves a cursor on key presses
 * and, on confirmation, starts a charged text-message purchase through MJQYActivity.sendSMS with
 * an SMSListener. Each purchase sets Game.needChange to false before sending and back to true in
 * every callback of its listener. On success the listener grants the reward (money, items, levels
 * or flags), in most cases saves the game and shows a hint. Some purchases are also written to
 * named records so that loadAllReadyBuy can restore them at startup, and all state lives in static
 * fields shared with GameCanvas.
 */
package com.NORBELIA;

import cn.game189.sms.SMSListener;

import javax.microedition.lcdui.Graphics;

/**
 * Every member is static, so shop state such as the cursor cCount persists between openings until
 * gotoSMSShop resets it.
 */
public class msgApp {
	/**
	 * Cursor index into smsShopMenu; keyPressed keeps it within 0 to smsShopMenu.length - 1 by
	 * wrapping.
	 */
	static int cCount = 0;
	static int sendSmsCount = 2;// 当前需要发送的短信的条数
	static int currentSendCount = 0;
	static String mobileID = "101";// 当前执行短信的ID号
	static String pointID = "01";
	static boolean isSMSCk = false;// 是否在短信结算中的标志
	static String gateID;
	static int onePrice = 1;
	static String smsHint = "需支付信息费1元，需发送1条，1元/条（不含通信费），是否确定？";// 当前提示信息
	static String smsText;// 当前短信文本
	static String scoreID = "10000000000";// 排行榜上传存档的ID号
	static String scoreText = "";// 上传的文本
	static int sendCount = 0;// 排行榜上传存档的发送次数
	static boolean buyGold = false;
	static boolean buydian = false;
	static boolean isEvent = false;// 是否有剧情冒险结算事件
	static boolean reLive = false;
	static monster deadObj = null;
	static int stage = -1;
	static boolean key = false;
	static int oldState; // 进入支付前的状态
	
	/**
	 * Records the current state, marks a purchase as pending, and computes the message count as
	 * price / onePrice (2 / 1 = 2) into sendSmsCount. It then shows the hint and points
	 * hintOldState at the saved state so the hint can return there.
	 */
	public static void gotoOpenFly(){
		isFly = true;
		oldState = GameCanvas.currentState;
		int price = 2;
		int needCount = price / onePrice;
		oldState = GameCanvas.currentState;
		isSMSCk = true;
		sendSmsCount = needCount;
		String str = "学习玄门道术，在人形，猎豹和苍鹰间随意切换。提高行动速度，自由穿越障碍物。";
		GameCanvas.gotoHint(str);
		GameCanvas.hintOldState = oldState;
		msgApp.pointID = "19";
	}
	
	/**
	 * If the record shows this purchase was already made, the event advances with yesID + 4 and no
	 * message is sent. Otherwise the event advances from the listener, with yesID and a final flag
	 * of true on success or false on failure or cancel.
	 */
	static void gotoSmsEvent(GameCanvas _gameCanvas, int price, String hints){
		String temp = Tool.loadRecord(Game.gameName + "jqid0");
		// The record is null when it was never saved, so the null check must come before equals.
		if(temp != null && temp.equals("true")){//已经购买过剧情激活，直接继续剧情
			GameCanvas.achiev[12].havepay = 1;
			_gameCanvas.eventChange(_gameCanvas.yesID + 4, _gameCanvas.noID, GameCanvas.currentEvent, true);
		}
		else{
			// Stays false while the message request is outstanding; each of the three callbacks
			// sets it back to true.
			Game.needChange = false;
			MJQYActivity.sendSMS("剧情激活", "YOUR_FEE_CODE_13",
					hints+GetSms(6), "剧情激活成功",
					new SMSListener() {
						
						@Override
						public void smsOK(String text) {
							Game.needChange = true;
							GameCanvas.nback = true;
							GameCanvas.achiev[12].havepay = 1;
							// Writing "true" here makes later calls take the already-bought branch
							// above.
							Tool.saveRecord(Game.gameName + "jqid0", "true");
							new saveAndLoad(_gameCanvas, GameCanvas.game).saveGame(false);
							_gameCanvas.eventChange(_gameCanvas.yesID, _gameCanvas.noID, GameCanvas.currentEvent, true);
						}
						
						@Override
						public void smsFail(String text, int code) {
							Game.needChange = true;
							_gameCanvas.eventChange(_gameCanvas.yesID, _gameCanvas.noID, GameCanvas.currentEvent, false);
						}
						
						@Override
						public void smsCancel(String text, int code) {
							Game.needChange = true;
							_gameCanvas.eventChange(_gameCanvas.yesID, _gameCanvas.noID, GameCanvas.currentEvent, false);
						}
					});
		}
	}
	
	static void gotoBuyMie(final GameCanvas _gameCanvas){
		Game.needChange = false;
		// The current time in milliseconds is appended to the title, so repeated purchases of this
		// consumable carry different titles.
		MJQYActivity.sendSMS("灭"+System.currentTimeMillis(),"YOUR_FEE_CODE_21",
				"敌人太难对付了？试试看灭，瞬间消灭所有敌人，并额外获得2000银两"+GetSms(2), "成功学得妙手空空", new SMSListener() {
					
					@Override
					public void smsOK(String text) {
						Game.needChange = true;
						// Both the spendable money and the running total allmoney get the 2000
						// reward.
						GameCanvas.money += 2000;
						GameCanvas.allmoney += 2000;
						GameCanvas.achiev[16].havepay = 1;
						_gameCanvas.getGameAttack().gotoMieState();
					}
					
					@Override
					public void smsFail(String text, int code) {
						Game.needChange = true;
						GameCanvas.gotoAutoHint("信息发送失败，请重新发送。", null);
					}
					
					@Override
					public void smsCancel(String text, int code) {
						Game.needChange = true;
						GameCanvas.gotoAutoHint("信息发送失败，请重新发送。", null);
					}
				});
	}
	
	static boolean isFly = false;
	/**
	 * Runs the purchase for the menu row given by the parameter cCount, which shadows the static
	 * cursor. Cases 0 to 5 follow the order of smsShopMenu, and case 6 does nothing.
	 */
	static void doSmsMenu(int cCount, GameCanvas gameCanvas){
		boolean tt;
		boolean isFinish;
		switch(cCount){
		case 0:// 奖励翻倍
			// A successful purchase adds 2 to isDouble, so any value above 1 is taken to mean the
			// option is already bought, and no message is sent.
			if(GameCanvas.isDouble > 1){
				GameCanvas.gotoAutoHint("已开通过奖励翻倍，无需开通", null);
				break;
			}
			Game.needChange = false;
			// The prompt shows the multipliers as they will be after purchase; for example,
			// isDouble 0 and getMoney 1 yield experience ×2 and money ×2.
			MJQYActivity.sendSMS("奖励翻倍", "YOUR_FEE_CODE_15", 
					"战斗胜利后获得的经验翻"+(GameCanvas.isDouble + 2)+"倍，银两翻"+(GameCanvas.getMoney + 1)+"倍"+GetSms(3),
					"成功获得奖励翻倍", new SMSListener() {
				
				@Override
				public void smsOK(String text) {
					Game.needChange = true;
					GameCanvas.isDouble += 2;
					GameCanvas.getMoney += 1;
					GameCanvas.getShengwang += 1;
					GameCanvas.achiev[11].havepay = 1;
					new saveAndLoad(gameCanvas, GameCanvas.game).saveGame(false);
					// Stores isDouble so loadAllReadyBuy can restore it at the next startup.
					Tool.saveRecord(Game.gameName + "jyfb",""+GameCanvas.isDouble);
					GameCanvas.gotoAutoHint("已经开启战斗胜利后获得的奖励翻倍！自动保存完毕", null);
				}
				
				@Override
				public void smsFail(String text, int code) {
					Game.needChange = true;
					GameCanvas.gotoAutoHint("信息发送失败，请重新发送。", null);
				}
				
				@Override
				public void smsCancel(String text, int code) {
					Game.needChange = true;
					GameCanvas.gotoAutoHint("信息发送失败，请重新发送。", null);
				}
			});
			break;
		case 1:// 兑换银两
			gotoBUYGOLD(gameCanvas);
			break;
		case 2:// 兑换灵玉
			gotobuydian(gameCanvas);
			break;
		case 3:// 连升十级
			tt = false;
			// tt becomes true if any team member is below monster.maxLevel; when all are at the
			// cap, the purchase is refused before any message is sent.
			for (byte i = 0; i < gameCanvas.allMonsterVec.size(); i++) {
				monster m = (monster) gameCanvas.allMonsterVec.elementAt(i);
				if (m.level < monster.maxLevel) {
					tt = true;
				}
			}
			if (!tt) {
				GameCanvas.gotoAutoHint("队伍中所有成员等级达到"+monster.maxLevel, null);
				break;
			}

			isFinish = false;
			// isFinish is false here, so needChange is set to false as in the other purchases.
			Game.needChange = isFinish ? true : false;
			MJQYActivity.sendSMS("等级提升10级" + System.currentTimeMillis(), 
					"YOUR_FEE_CODE_18", 
					"全体成员等级提升10级"+GetSms(2), "等级提升成功", 
					new SMSListener() {
						
						@Override
						public void smsOK(String text) {
							Game.needChange = true;
							// Ten separate level-ups of the whole team, one allLevelUp call each.
							for (byte i = 0; i < 10; i++)
								gameCanvas.allLevelUp();
							
							
							GameCanvas.achiev[14].havepay = 1;
							new saveAndLoad(gameCanvas,	GameCanvas.game).saveGame(false);
							String temp = "";
							
							// Collects the names of members now at the cap, each prefixed with a
							// comma; an empty result drops the "reached full level" clause from
							// the hint.
							for (byte i = 0; i < gameCanvas.allMonsterVec.size(); i++){
								monster m = (monster) gameCanvas.allMonsterVec.elementAt(i);
								if (m.level >= monster.maxLevel) 
									temp += "," + monster.getMonsterName(m.monsterID, gameCanvas);
							}
							GameCanvas.gotoAutoHint("购买等级提升10级成功，"+(temp.equals("") ? "" : "其中"+temp+"等级已达到满级，")+"自动保存完毕", null);
						}
						
						@Override
						public void smsFail(String text, int code) {
							Game.needChange = true;
							GameCanvas.gotoAutoHint("信息发送失败，请重新发送。", null);
						}
						
						@Override
						public void smsCancel(String text, int code) {
							Game.needChange = true;
							GameCanvas.gotoAutoHint("信息发送失败，请重新发送。", null);
						}
					}
			);
			break;
		case 4:// 神兽飞行
			// The flight option is unavailable until isfunopen[2] is set.
			if(!gameCanvas.isfunopen[2]){
				GameCanvas.gotoAutoHint("神兽飞行功能稍后开启", null);
				break;
			}
			// Once flight has been bought, this option toggles it without any message: yudi true
			// switches to flight with animation 33, and otherwise the code tries to land.
			if (GameCanvas.isCannotouch) {
				if(gameCanvas.yudi){
					GameCanvas.gotoAutoHint("神兽飞行已开启", null);
					gameCanvas.yudi = false;
					gameCanvas.setManNewAni(1, 33);//飞行
					gameCanvas.isset = true;
					break;
				}
				// Takes the collision box of the main character's current frame, offsets it by the
				// map position, and lands only if ckManMove2 reports 0 and both coordinates exceed
				// 64.
				Ani ani = gameCanvas.getMapManAni(gameCanvas.mainMan);
            	Rect r = Ani.getCollision(ani, gameCanvas.mainMan.actionID, gameCanvas.mainMan.frameID);
            	gameCanvas.yudi = true;
            	// 当前位置可以降落时关闭飞行
            	if(gameCanvas.ckManMove2(r.startX + GameCanvas.acculateX(gameCanvas.mainMan.currentX), 
            			r.startY + GameCanvas.acculateY(gameCanvas.mainMan.currentY), r.width, r.height, 
						gameCanvas.mainMan) == 0 && gameCanvas.mainMan.currentX > 64 && gameCanvas.mainMan.currentY > 64){
            		GameCanvas.gotoAutoHint("神兽飞行已关闭", null);
            		gameCanvas.yudi = true;
            		gameCanvas.setManNewAni(1, 0);
            		gameCanvas.isset = false;
            		break;
            	}
            	// Landing is refused here, so the character keeps flying and yudi is reset to
            	// false.
            	gameCanvas.yudi = false;
            	GameCanvas.gotoAutoHint("无法降落于此处", null);
            	break;
			}
			// Flight not bought yet, so the paid unlock starts.
			gotoOpennotouch(gameCanvas);
			break;
		case 5:// 学会妙手空空
			gotoKey(gameCanvas);
			break;
		case 6:
			break;
		}
	}

	/**
	 * Menu labels. Their order must match the cases of doSmsMenu and the 12-pixel rows of the
	 * word[10] image drawn by drawSmsShop at i * 12.
	 */
	static String[] smsShopMenu = {
		"奖励翻倍",
		"兑换银两",
		"兑换灵玉",
		"连升十级",
		"不遇敌/开",
		"妙手空空"
	};
	
	static int currentJQID = 0;
	
	/**
	 * Keys -6, -5 and 5 confirm the current row, -2/8 move down and -1/2 move up, both wrapping;
	 * for example, cCount 5 plus down becomes 6, which wraps to 0. Key -7 clears isadd, which
	 * drawSmsShop uses to leave the shop.
	 */
	static void keyPressed(int keyCode, GameCanvas gameCanvas){
		switch (keyCode) {
		case -6:
		case -5:
		case 5:
			doSmsMenu(cCount, gameCanvas);
			break;
		case -2:
		case 8:// 下
			cCount++;
			if (cCount >= smsShopMenu.length) {
				cCount = 0;
			}
			break;
		case -1:
		case 2:// 上
			cCount--;
			if (cCount < 0) {
				cCount = smsShopMenu.length - 1;
			}
			break;
		case-7://右软键
			GameCanvas.isadd = false;
			break;
		}
	}
	
	static boolean isMie = false;
	static boolean istouch = false;
	
	static void drawSmsShop(Graphics g, GameCanvas gameCanvas) {
		// 设置当前按键状态代号
		Game.NowKeyCt = 19;
		GameCanvas.drawShopBg(g);
		int allWidth = 176;
		int strHeight = 26;
		int allHeight = 208;
		// The shift binds more loosely than the subtraction, so this is (screenw - 176) / 2; for
		// example, a 240-pixel screen gives 32.
		int sx = Game.screenw - allWidth >> 1;
		int sy = Game.screenh - allHeight >> 1;

		if (GameCanvas.drawbegin(g, allWidth, allHeight)) {
			GameCanvas.rollStep = 5;
			GameCanvas.drawBookRect(g, sx, sy, allWidth, allHeight);
			allWidth = 108;
			GameCanvas.drawTaitou(g, (Game.screenw - allWidth) / 2, sy + 15, "商店");
			for (byte i = 0; i < smsShopMenu.length; i++) {
				int y = sy + 46 + i * strHeight;
				// The selected row uses source y 0 of imgui[6] and the other rows use y 20, so the
				// image holds two 20-pixel button states.
				final byte index = (byte) (i != cCount ? 20 : 0);
				Tool.drawRegion(g, GameCanvas.imgui[6], 0, index, 97, 20, 0, Game.screenw - 97 >> 1, y, 0);
				Tool.drawRegion(g, GameCanvas.word[10], 0, i * 12, 67, 12, 0, Game.screenw - 67 >> 1, y + 4, 0);
			}
		}
		// After the right soft key clears isadd, the shop goes back once rollStep is 1.
		if (!GameCanvas.isadd && GameCanvas.rollStep == 1) {
			GameCanvas.goBack();
		}
		GameCanvas.drawButton(g, true, true);
	}

	/**
	 * On success flight is unlocked and started at once. A non-empty record is saved, which is all
	 * loadAllReadyBuy checks for to restore isCannotouch.
	 */
	public static void gotoOpennotouch(GameCanvas gameCanvas) {
		Game.needChange = false;
		MJQYActivity.sendSMS("开启神兽飞行", "YOUR_FEE_CODE_19", "开启神兽飞行，助您纵横天下"+GetSms(2), "成功开启不遇敌", 
				new SMSListener() {
			@Override
			public void smsOK(String text) {
				Game.needChange = true;
				GameCanvas.isCannotouch = true;
				gameCanvas.yudi = false;
				gameCanvas.setManNewAni(1, 33);//飞行
				gameCanvas.isset = true;
				saveAndLoad sv = new saveAndLoad(gameCanvas, GameCanvas.game);
				sv.saveGame(false);
				Tool.saveRecord(Game.gameName + "jynt", "开启");
			}
			@Override
			public void smsFail(String text, int code) {
				Game.needChange = true;
				GameCanvas.gotoAutoHint("信息发送失败，请重新发送。", null);
			}
			@Override
			public void smsCancel(String text, int code) {
				Game.needChange = true;
				GameCanvas.gotoAutoHint("信息发送失败，请重新发送。", null);
			}
		});
	}
	
	//随机选一类物品，从该类最后一件物品开始取价格不低于3500的物品
	static item getTopItem(GameCanvas gameCanvas) {
		// Picks one of the six categories using Tool.GetRndNum with bound type.length, then walks
		// item IDs down from that category's last entry until one priced at 3500 or more is found.
		int[] type = { 1, 2, 3, 4, 5, 6 };
		
		 int[] tarray = item.getAllTypeItems(type[Tool.GetRndNum(GameCanvas.rnd,
		 type.length)]);
		 int itemID = tarray[tarray.length - 1];
		 while (item.getItemPrice(itemID, gameCanvas) < 3500){
			 itemID--;
		 }
		 final item it = gameCanvas.createItem(itemID,
		 item.getItemUseCount(itemID, gameCanvas));
		 return it;
	}
	
	/**
	 * On success sets isKey and saves the record as "1", the exact value loadAllReadyBuy compares
	 * against.
	 */
	public static void gotoKey(final GameCanvas gameCanvas) {
		Game.needChange = false;
		MJQYActivity.sendSMS("学习妙手空空", "YOUR_FEE_CODE_20",
				"你没有钥匙，无法开启宝箱。但是你可以学习妙手空空技能，以后无须钥匙，就能直接打开宝箱"+GetSms(2), "成功学得妙手空空", new SMSListener() {
					
					@Override
					public void smsOK(String text) {
						Game.needChange = true;
						GameCanvas.isKey = true;
						saveAndLoad sv = new saveAndLoad(gameCanvas, GameCanvas.game);
						sv.saveGame(false);
						Tool.saveRecord(Game.gameName + "key", "1");
						GameCanvas.gotoAutoHint("您成功学习到妙手空空技能", null);
						GameCanvas.nback = true;
					}
					
					@Override
					public void smsFail(String text, int code) {
						Game.needChange = true;
						GameCanvas.gotoAutoHint("信息发送失败，请重新发送。", null);
					}
					
					@Override
					public void smsCancel(String text, int code) {
						Game.needChange = true;
						GameCanvas.gotoAutoHint("信息发送失败，请重新发送。", null);
					}
				});
	}
	
	static String tempStr = "";
	public static void gotoSMSShop(GameCanvas gameCanvas) {
		String str = GameCanvas.currentState + "@0";
		GameCanvas.backVec.addElement(str);
		GameCanvas.currentState = 84;
		cCount = 0;
		GameCanvas.rollStep = 1;
		GameCanvas.isadd = true;
	}

	public static void gotobuydian(final GameCanvas gameCanvas) {
		Game.needChange = false;
		MJQYActivity.sendSMS("获得灵玉200个"+System.currentTimeMillis(), "YOUR_FEE_CODE_17",
				"获得额外灵玉200个"+GetSms(2), "成功获得灵玉200个", new SMSListener() {
				@Override
				public void smsOK(String text) {
					Game.needChange = true;
					// The second constructor argument matches the 200 promised in the prompt.
					item it = new item(gameCanvas, 400, 200);
					gameCanvas.addItemToBag1(it);
					GameCanvas.achiev[13].havepay = 1;
					new saveAndLoad(gameCanvas, GameCanvas.game).saveGame(false);
					GameCanvas.gotoAutoHint("获得灵玉200个，谢谢！自动保存完毕", null);
					GameCanvas.nback = true;
				}
				
				@Override
				public void smsFail(String text, int code) {
					Game.needChange = true;
					GameCanvas.gotoAutoHint("信息发送失败，请重新发送。", null);
				}
				
				@Override
				public void smsCancel(String text, int code) {
					Game.needChange = true;
					GameCanvas.gotoAutoHint("信息发送失败，请重新发送。", null);
				}
			});
	}

	public static void gotoBUYGOLD(final GameCanvas gameCanvas) {
		Game.needChange = false;
		MJQYActivity.sendSMS("购买金钱"+System.currentTimeMillis(), 
				"YOUR_FEE_CODE_16",
				"兑换10000银两"+GetSms(2), "成功兑换10000银两", new SMSListener() {
				@Override
				public void smsOK(String text) {
					Game.needChange = true;
					GameCanvas.money += 10000;
					GameCanvas.allmoney += 10000;
					GameCanvas.achiev[15].havepay = 1;
					new saveAndLoad(gameCanvas, GameCanvas.game).saveGame(false);
					GameCanvas.gotoAutoHint("银两已经增加，谢谢！自动保存完毕", null);
					GameCanvas.nback = true;
				}
				
				@Override
				public void smsFail(String text, int code) {
					Game.needChange = true;
					GameCanvas.gotoAutoHint("信息发送失败，请重新发送。", null);
				}
				
				@Override
				public void smsCancel(String text, int code) {
					Game.needChange = true;
					GameCanvas.gotoAutoHint("信息发送失败，请重新发送。", null);
				}
			});
	}
	
	static String GetSms(int price) {
		return ",需支付信息费" + price + "元（不含通信费），通过短信代收，是否确认购买？";
	}
	
	/**
	 * The fallen object is kept in deadObj so the failure and cancel callbacks can still put it
	 * into the dead state. Success instead revives every team member and clears deadObj.
	 */
	public static void gotoALIVE(GameCanvas gameCanvas, monster obj) {
		deadObj = obj;
		GameCanvas.isOk = false;
		Game.needChange = false;
		MJQYActivity.sendSMS("我方复活"+System.currentTimeMillis(), "YOUR_FEE_CODE_14", 
				"我方全体阵亡，发送短信可使我方全体复活，生命全满，本次战斗强制胜利，并可获赠2000银两"+GetSms(2), "我方全体已复活", new SMSListener() {
			
			@Override
			public void smsOK(String text) {
				Game.needChange = true;
				GameCanvas.money += 2000;
				GameCanvas.allmoney += 2000;
				//复活怪物
				for(byte i = 0; i < gameCanvas.allMonsterVec.size(); i++){
					monster m = (monster)gameCanvas.allMonsterVec.elementAt(i);
					m.isAlive = true;
					m.currentLife = m.maxLife;
					m.currentMag = m.maxMag;
					m.currentMagicState.removeAllElements();
					m.beHitValue = 0;
					// Reset inside the loop, once per revived member.
					monster.fID = 0;
					monster.gotoNormalState(m);
					// The index is bounded because ourInitXArray may hold fewer slots than there
					// are team members.
					if(i < gameCanvas.ourInitXArray.length){
						gameCanvas.ourInitXArray[i] = 0;
					}
					GameCanvas.gotoAutoHint(gameCanvas.getMonsterName(m, true) + "已经复活", null);
				}
				// Resumes the fight after the revival.
				gameCanvas.fightState = 1;
				msgApp.deadObj = null;
			}
			
			@Override
			public void smsFail(String text, int code) {
				monster.gotoDeadState(msgApp.deadObj);
				msgApp.deadObj = null;
				Game.needChange = true;
			}
			
			@Override
			public void smsCancel(String text, int code) {
				Game.needChange = true;
				monster.gotoDeadState(msgApp.deadObj);
				msgApp.deadObj = null;
			}
		});
	}
	
	static int nP = 0;
	
	//加载付费信息
	static void loadAllReadyBuy() {
		String temp;
		currentJQID = 0;
		temp = Tool.loadRecord(Game.gameName + "jyfb");
		if (temp != null && !temp.equals("")) {
			// The single stored number is assigned to isDouble, getMoney and, through getMoney,
			// getShengwang.
			GameCanvas.isDouble = Integer.parseInt(temp);
			GameCanvas.getMoney = Integer.parseInt(temp);
			GameCanvas.getShengwang = GameCanvas.getMoney;
		}
		temp = Tool.loadRecord(Game.gameName + "jynt");
		if (temp != null && !temp.equals("")) {
			GameCanvas.isCannotouch = true;
		}
		temp = Tool.loadRecord(Game.gameName + "key");
		if (temp != null && !temp.equals("") && temp.equals("1")) {
			GameCanvas.isKey = true;
		}
	}
	
}
