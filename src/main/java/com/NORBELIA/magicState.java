/*
 * Defines numeric codes for battle states and a record of one state's values, and draws the icon
 * for a state. draw does nothing when count is 0 or less. DING_STATE is always drawn as an
 * animation, every other drawn case needs gameCanvas.isCanAttackSel to be 1, and unlisted codes
 * draw nothing.
 */
package com.NORBELIA;

import javax.microedition.lcdui.Graphics;

public class magicState {
	/**
	 * Values are distinct; codes 15 to 17, 20 and 21 are not defined here.
	 */
	static final int POWER_UP_STATE = 1, SPEED_UP_STATE = 2, SLEEP_STATE = 3,
			ICE_STATE = 4, POISON_STATE = 5, LIFE_RECOVER = 6, DEF_UP_STATE = 7,
			TEC_UP_STATE = 8, KILLSEL_STATE = 9, NORMALATT_STATE = 10,
			POW_STATE = 11, TEC_STATE = 12, RECOVER_POISON_STATE = 13,
			RECOVER_DING_STATE = 14, DING_STATE = 26, JG_STATE = 25,
			CONTINUE_STATE = 27, ADD_LIFE_STATE = 43

	,ATTACK_SHANG=0,DEF_DOWN_STATE=19,SPEED_DOWN_STATE=22,POWER_DOWN_STATE=18
			, Z_STATE = 32, HY_STATE = 31, FENG_STATE = 30, LH_STATE = 28,
			SH_STATE = 29, SX_STATE = 33, XY_STATE = 34, SL_STATE = 35,FH_STATE=36,
	         ALL_KILL_STATE=39,NODEFEND_STATE=37,WD_STATE=38
			,NOTEC_STATE=40,MAG_LOSE_STATE=41,EXP_HIT=45,LOSE_MAG=42,CAN_DING=44,
			CAN_DU=46,JINJIA_STATE=47,XILAN=48,
			ZS_STATE = 24, ESC_STATE = 23;
	int magicid;
	// 增加玩家某个属性的百分比。。。
	int state = 0;
	// 属性的等级。
	int lev;
	// 状态的百分比。。
	int rate;
	boolean islan = false;
	// 攻击的次数。。
	int attackCount;
	// 攻击的伤害值。。
	int attackValue;
	// 增加的AV的值。。
	int aV;
	boolean isAttack = false;

	// 只有isCanAttackSel为1时才绘制大部分状态图标
	static void draw(Graphics g, GameCanvas gameCanvas, int state, int x,
			int y, int count) {
		if (count > 0) {
			int canAttackSel = gameCanvas.isCanAttackSel;
			// Static icons share the sheet gameCanvas.state1[0] and differ only in the last
			// Tool.cutImage argument; ADD_LIFE_STATE and WD_STATE both pass 2, and CAN_DING and
			// SL_STATE both pass 3.
			switch (state) {
			case XILAN:
				if (canAttackSel == 1) {
					Tool.cutImage(GameCanvas.game, g, gameCanvas.state1[0],
							x, y, 15, 15, 9);
				}
				break;
			case JINJIA_STATE://锦甲状态图标
				if (canAttackSel == 1) {
					Tool.cutImage(GameCanvas.game, g, gameCanvas.state1[0],
							x, y, 15, 15, 8);
				}
				break;
			case CAN_DU://可以毒他人
				if (canAttackSel == 1) {
					Tool.cutImage(GameCanvas.game, g, gameCanvas.state1[0],
							x, y, 15, 15, 5);
				}
				break;
			case EXP_HIT://可以特别暴击
				if (canAttackSel == 1) {
					Tool.cutImage(GameCanvas.game, g, gameCanvas.state1[0],
							x, y, 15, 15, 4);
				}
				break;
			case CAN_DING://可以定身他人
				if (canAttackSel == 1) {
					Tool.cutImage(GameCanvas.game, g, gameCanvas.state1[0],
							x, y, 15, 15, 3);
				}
				break;
			case ADD_LIFE_STATE:
				if (canAttackSel == 1) {
					Tool.cutImage(GameCanvas.game, g, gameCanvas.state1[0],
							x, y, 15, 15, 2);
				}
				break;
			case WD_STATE:
				if (canAttackSel == 1) {
					Tool.cutImage(GameCanvas.game, g, gameCanvas.state1[0],
							x, y, 15, 15, 2);
				}
				break;
			case SL_STATE:
				if (canAttackSel == 1) {
					Tool.cutImage(GameCanvas.game, g, gameCanvas.state1[0],
							x, y, 15, 15, 3);
					// SL_STATE is the one case that also prints count beside its icon.
					GameCanvas.drawNumberL(g, count, x + 10, y + 8,(byte)2);
				}
				break;

			case DING_STATE:
				// Animated states pick frame updateFrame / 2 % 4, cycling four frames and changing
				// every second tick: updateFrame 9 gives 0 and 10 gives 1.
				Ani.draw(gameCanvas.state[0], g, x, y, 0,
						GameCanvas.updateFrame / 2 % 4, false);
				break;

			case JG_STATE:
				if (canAttackSel == 1) {
					Tool.cutImage(GameCanvas.game, g, gameCanvas.state1[0],
							x, y, 15, 15, 7);
				}
				break;
         
			case POWER_UP_STATE:
				if (canAttackSel == 1) {
					Tool.cutImage(GameCanvas.game, g, gameCanvas.state1[0],
							x, y, 15, 15, 0);
				}
				break;
			   // HY_STATE falls through to DEF_UP_STATE and shows the same icon.
			   case HY_STATE:
			   case DEF_UP_STATE:
				if (canAttackSel == 1) {
					Tool.cutImage(GameCanvas.game, g, gameCanvas.state1[0],
							x, y, 15, 15, 1);
				}
				break;
          
			// POISON_STATE and MAG_LOSE_STATE use the animations state[1] and state[2], while
			// DING_STATE uses state[0].
			case POISON_STATE:
				if (canAttackSel == 1) {
					Ani.draw(gameCanvas.state[1], g, x, y, 0,
							GameCanvas.updateFrame / 2 % 4, false);
				}

				break;
          
			case MAG_LOSE_STATE:
				if (canAttackSel == 1) {
					Ani.draw(gameCanvas.state[2], g, x, y, 0,
							GameCanvas.updateFrame / 2 % 4, false);
				}
				break;
			default:
				break;
			}
		}
	}

}
