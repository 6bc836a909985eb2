/*
 * Runs a turn-based battle between up to three party members, taken from gc.allMonsterVec, and up
 * to three enemies; update is called once a frame and keypressed or KeyPresscontrol on input.
 * phase leaves APPEAR once every monster is back in NORMAL_STATE, goes through COMMAND, LIST and
 * TARGET for each hero able to act, then to ACT. In ACT the speed-sorted queue built by runRound
 * is started one action at a time, each waiting for the previous one's animation and floating
 * numbers to finish. endRound ticks magic states and goes back to APPEAR unless checkEnd reaches
 * WIN, LOSE or escape. Most battle state lives on the shared GameCanvas gc and static fields of
 * monster.
 */
package com.NORBELIA;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The battle: the heroes on the left, the enemies on the right. Each round a command is chosen
 * for every hero that can act, the enemies pick a hero to attack, and the actions (attackObj) run
 * one at a time in speed order through monster's states. It ends in victory, defeat or escape.
 */
public class GameAttack {
	/**
	 * APPEAR also means waiting for every monster to come to rest before a new round. END waits
	 * for appearMonster to be null before finish.
	 */
	static final int APPEAR = 0, COMMAND = 1, TARGET = 2, LIST = 3, ACT = 4, WIN = 5, LOSE = 6, RUN = 7, MIE = 8, END = 9;
	/**
	 * The index of a command is cmdSel and also the attackObj state: 0 attack, 1 magic, 2 item, 3
	 * defend, 4 escape. The sixth entry starts a purchase instead of making a choice.
	 */
	static final String[] cmdStr = { "攻击", "法术", "物品", "防御", "逃跑", "灭" };
	/**
	 * Heroes stand at OUR_X and enemies at ENEMY_X. Slot i has its feet at TOP_Y + i * STEP_Y, so
	 * at 120, 176 and 232.
	 */
	static final int OUR_X = 64, ENEMY_X = 176, TOP_Y = 120, STEP_Y = 56;
	// a monster that slides in on our side and out again
	static monster appearMonster = null;

	GameCanvas gc;
	Ani daoguangAni = null;
	/**
	 * -1 while undecided, 0 victory, 1 defeat, 2 escape.
	 */
	int endResult = -1;
	int phase = APPEAR;
	/**
	 * Counts updates. It is reset on WIN and LOSE to time a 30-frame pause, about two seconds at
	 * the 66 ms tick.
	 */
	int frame = 0;
	// the hero choosing, the command, the selection in a list or of a target
	int selHero = 0, cmdSel = 0, listSel = 0, targetSel = 0;
	/**
	 * Spell ids or item ids offered in the LIST phase.
	 */
	int[] listID = new int[0];
	/**
	 * One action per hero slot for this round. A slot stays null when the hero cannot act.
	 */
	attackObj[] choice = new attackObj[3];
	Vector queue = new Vector();
	/**
	 * The action that has been started and is still playing out; null between actions.
	 */
	attackObj current = null;

	public GameAttack(GameCanvas _gc) {
		gc = _gc;
	}

	// touch: the commands, the six places of the monsters, the rows of a list
	static void initKeyControl(int w, int h) {
		Rect[][] r = new Rect[3][6];
		for (int i = 0; i < 6; i++) {
			r[0][i] = new Rect(4 + i % 3 * 78, h - 72 + i / 3 * 24, 76, 22);
			r[1][i] = new Rect((i < 3 ? OUR_X : ENEMY_X) - 22, TOP_Y + i % 3 * STEP_Y - 48, 44, 52);
			r[2][i] = new Rect(12, 48 + i * 22, 216, 20);
		}
		for (int t = 0; t < 3; t++) {
			GameCanvas.keycontrol[12 + t] = GameCanvas.rowControl(r[t]);
		}
	}

	// the party and the given enemies slide in
	void start(int[] ids, int[] levels) {
		// All eight animations are loaded on the first battle only; dustAni stands for all of them
		// in the check.
		if (GameCanvas.dustAni == null) {
			GameCanvas.dustAni = new Ani("/ani/dust.ani");
			GameCanvas.dust2Ani = new Ani("/ani/dust2.ani");
			GameCanvas.beAttackAni = new Ani("/ani/spark.ani");
			GameCanvas.jian = new Ani("/ani/slash.ani");
			GameCanvas.mu = new Ani("/ani/mu.ani");
			GameCanvas.shu = new Ani("/ani/shu.ani");
			GameCanvas.xiaoshi = new Ani("/ani/xiaoshi.ani");
			GameCanvas.defend = new Ani("/ani/defend.ani");
		}
		monster.isKai = false;
		gc.fightState = 0;
		gc.isCanAttackSel = 0;
		gc.ourMonsterArray = new monster[3];
		gc.enemyMonsterArray = new monster[3];
		// Only the first three party members fight. Each one drops leftover states, pending
		// numbers and its defend flag.
		for (int i = 0; i < 3 && i < gc.allMonsterVec.size(); i++) {
			monster m = (monster) gc.allMonsterVec.elementAt(i);
			m.currentMagicState = new Vector();
			m.hitvalue.removeAllElements();
			m.isdefend = false;
			gc.ourMonsterArray[i] = m;
			// A starting offset of 120 px. place recomputes x from it on every paint, so the party
			// begins at OUR_X - 120 = -56 and the enemies at ENEMY_X + 120 = 296.
			gc.ourInitXArray[i] = 120;
			monster.gotoAppearState(m, -1);
			place(m, i, true);
		}
		for (int i = 0; i < ids.length && i < 3; i++) {
			monster m = new monster(gc, ids[i]);
			// Ids beyond three are ignored. A level of 0 or less is replaced by
			// monster.getMonsterLevel, and levels must be at least as long as the ids used.
			monster.initMonsterAttribute(m, levels[i] > 0 ? levels[i] : monster.getMonsterLevel(ids[i], gc), false);
			gc.enemyMonsterArray[i] = m;
			gc.enemyInitXArray[i] = 120;
			monster.gotoAppearState(m, 1);
			place(m, i, false);
		}
		phase = APPEAR;
		endResult = -1;
		if (GameCanvas.musicVolume > 0) {
			GameCanvas.soundPlay.startSound(2);
			GameCanvas.soundPlay.playAgain();
		}
	}

	// where a monster stands: its feet, and the box magic animations play over
	void place(monster m, int i, boolean ours) {
		// Called from start and again every paint, so slide offsets and row changes show at once.
		// startY is half a frame height above the feet: a 40 px high enemy in slot 1 with offset 0
		// gets x 176, y 176 and startY 156.
		Ani ani = monster.getMonsterAni(m.monsterID, gc);
		int[] wh = Ani.getFrameWidthHeight(ani, 0, 0);
		m.width = wh[0];
		m.height = wh[1];
		m.currentx = ours ? OUR_X - gc.ourInitXArray[i] : ENEMY_X + gc.enemyInitXArray[i];
		m.currenty = TOP_Y + i * STEP_Y;
		m.startX = m.currentx;
		m.startY = m.currenty - m.height / 2;
	}

	static boolean canAct(monster m) {
		// A sleeping, frozen or DING-state monster is skipped while choosing, and its queued
		// action is dropped.
		return m != null && m.isAlive && !monster.havestate(m, magicState.SLEEP_STATE) && !monster.havestate(m, magicState.ICE_STATE) && !monster.havestate(m, magicState.DING_STATE);
	}

	// every monster of the battle back at rest
	boolean allNormal() {
		// Gates three things: the start of a round, the end of an escape and the completion of
		// each action.
		Vector vec = gc.getallwar();
		for (int i = 0; i < vec.size(); i++) {
			monster m = (monster) vec.elementAt(i);
			if (m.state != monster.NORMAL_STATE) {
				return false;
			}
		}
		return true;
	}

	void update() {
		Vector vec = gc.getallwar();
		for (int i = 0; i < vec.size(); i++) {
			monster.update((monster) vec.elementAt(i));
		}
		if (appearMonster != null) {
			monster.updateAppearMonster(appearMonster);
		}
		// shakeFrame counts down to 0. paint uses its parity to jitter the monsters by 2 px.
		if (gc.shakeFrame > 0) {
			gc.shakeFrame--;
		}
		frame++;
		switch (phase) {
		case APPEAR:
			if (allNormal()) {
				newRound();
			}
			break;
		case ACT:
			updateAct();
			break;
		case MIE:
			// The battle stays in MIE until gc.isCanAttackSel becomes 10, the value that win also
			// sets.
			if (gc.isCanAttackSel == 10) {
				win();
			}
			break;
		case WIN:
			if (frame > 30) {
				reward();
			}
			break;
		case RUN:
			if (allNormal()) {
				for (int i = 0; i < 3; i++) {
					// After the escape animation, any party member marked with side 1 is made
					// alive again with side -1 before the battle ends as an escape.
					if (gc.ourMonsterArray[i] != null && gc.ourMonsterArray[i].side == 1) {
						gc.ourMonsterArray[i].isAlive = true;
						gc.ourMonsterArray[i].side = -1;
					}
				}
				endResult = 2;
				finish();
			}
			break;
		case LOSE:
			// After 30 frames the lose screen is requested through Game.nextCanvasID. END then
			// waits for appearMonster before calling finish.
			if (frame > 30) {
				phase = END;
				monster.releaseAllMonsterAni(gc);
				GameCanvas.game.nextCanvasID = CanvasID.GAME_LOSE;
			}
			break;
		case END:
			if (appearMonster == null) {
				finish();
			}
			break;
		}
	}

	void newRound() {
		for (int i = 0; i < 3; i++) {
			if (gc.ourMonsterArray[i] != null) {
				// Defending set at choice time lasts only until the next round begins.
				gc.ourMonsterArray[i].isdefend = false;
			}
			choice[i] = null;
		}
		// Starts at -1 because nextHero increments before it tests.
		selHero = -1;
		nextHero();
	}

	// the next hero that can act chooses; when none is left the round runs
	void nextHero() {
		do {
			selHero++;
		} while (selHero < 3 && !canAct(gc.ourMonsterArray[selHero]));
		if (selHero >= 3) {
			runRound();
			return;
		}
		// 1 while a hero is choosing, 0 while actions run.
		gc.isCanAttackSel = 1;
		cmdSel = 0;
		phase = COMMAND;
	}

	/**
	 * Overwrites any earlier choice for this hero, so backing out with -7 and choosing again
	 * replaces it.
	 */
	attackObj choose(int cmd) {
		attackObj a = new attackObj();
		a.m = gc.ourMonsterArray[selHero];
		a.side = -1;
		a.state = cmd;
		choice[selHero] = a;
		return a;
	}

	// the enemies pick their targets, then every action in speed order
	void runRound() {
		gc.isCanAttackSel = 0;
		queue.removeAllElements();
		for (int i = 0; i < 3; i++) {
			if (choice[i] != null) {
				queue.addElement(choice[i]);
			}
			monster e = gc.enemyMonsterArray[i];
			if (canAct(e)) {
				attackObj a = new attackObj();
				a.m = e;
				a.side = 1;
				a.state = 0;
				queue.addElement(a);
			}
		}
		for (int i = 1; i < queue.size(); i++) {
			// A stable insertion sort by currentSpeed, highest first. Strict > keeps ties in slot
			// order: speeds hero0 5, enemy0 9, hero1 5 become enemy0, hero0, hero1.
			for (int j = i; j > 0 && speed(j) > speed(j - 1); j--) {
				Object o = queue.elementAt(j);
				queue.setElementAt(queue.elementAt(j - 1), j);
				queue.setElementAt(o, j - 1);
			}
		}
		current = null;
		phase = ACT;
	}

	int speed(int i) {
		return ((attackObj) queue.elementAt(i)).m.currentSpeed;
	}

	/**
	 * Returns null when no entry is alive; otherwise one living entry picked with Tool.GetRndNum
	 * over their count.
	 */
	monster randomAlive(monster[] a) {
		Vector v = new Vector();
		for (int i = 0; i < a.length; i++) {
			if (a[i] != null && a[i].isAlive) {
				v.addElement(a[i]);
			}
		}
		return v.size() == 0 ? null : (monster) v.elementAt(Tool.GetRndNum(GameCanvas.rnd, v.size()));
	}

	void updateAct() {
		if (current != null) {
			// An action is done once its monster has set isAction, or at once for items, defence
			// and escape (state 2 or more). Everyone must also be at rest with no floating
			// numbers. The battle end is checked before the next action starts.
			if ((current.m.isAction || current.state >= 2) && allNormal() && hitsShown()) {
				current.m.isAction = false;
				current = null;
				if (checkEnd()) {
					return;
				}
			} else {
				return;
			}
		}
		// Actions whose monster can no longer act, or whose doAction declines, are dropped in the
		// same frame. An empty queue ends the round.
		while (queue.size() > 0) {
			attackObj a = (attackObj) queue.elementAt(0);
			queue.removeElementAt(0);
			if (canAct(a.m) && doAction(a)) {
				current = a;
				return;
			}
		}
		endRound();
	}

	boolean hitsShown() {
		Vector vec = gc.getallwar();
		for (int i = 0; i < vec.size(); i++) {
			if (((monster) vec.elementAt(i)).hitvalue.size() > 0) {
				return false;
			}
		}
		return true;
	}

	// starts one action; false when it has nothing to do
	boolean doAction(attackObj a) {
		monster m = a.m;
		boolean ours = a.side == -1;
		// Cleared first, so the completion check in updateAct waits for the new animation to set
		// it.
		m.isAction = false;
		switch (a.state) {
		case 0: {
			monster t = a.beattmon;
			// A chosen target that has died is replaced by a random living foe.
			if (t == null || !t.isAlive) {
				t = randomAlive(ours ? gc.enemyMonsterArray : gc.ourMonsterArray);
			}
			if (t == null) {
				return false;
			}
			setPair(m, t, ours);
			// A critical hit happens when a roll below 100 falls under currentLuck. The damage is
			// passed as a negative life change.
			boolean bomb = Tool.GetRndNum(GameCanvas.rnd, 100) < m.currentLuck;
			monster.gotoAttackState(m, -damage(m.currentPower, t.currentDefend, bomb, t.isdefend), bomb, a.side, false);
			return true;
		}
		case 1: {
			int type = magic.getMagicUseType(a.magicID, gc);
			monster[] targets = magicTargets(type, ours, a.beattmon, m);
			// The spell cost is checked again and paid only when the action starts. With no living
			// target the action is dropped.
			if (targets.length == 0 || m.currentMag < magic.getMagicMag(a.magicID, gc)) {
				return false;
			}
			m.currentMag -= magic.getMagicMag(a.magicID, gc);
			setPair(m, targets[0], ours);
			// All targets are stored for the animation; setPair uses the first as the opponent
			// shown.
			gc.magicAttackMonster = targets;
			magicState[] mg = new magicState[targets.length];
			for (int i = 0; i < targets.length; i++) {
				// Each target gets its own effect roll.
				mg[i] = effect(m, a.magicID, a.magicLevel, targets[i]);
			}
			monster.gotoMagicAttackState(m, a.magicID, mg, a.magicLevel, targets, a.side, false, false);
			return true;
		}
		case 2: {
			monster t = a.beattmon;
			// The item target was chosen among the party. The action is dropped when the target
			// has died or gc.useBagItem returns false.
			if (t == null || !t.isAlive || !gc.useBagItem(a.magicID)) {
				return false;
			}
			int[] v = item.getItemAttribute(null, a.magicID, gc);
			gc.magicAttackMonster = new monster[] { t };
			// The first attribute is used when it is non-zero, otherwise the second; the last
			// argument tells which one was used.
			monster.gotouseitemstate(m, new int[] { v[0] != 0 ? v[0] : v[1] }, false, a.side, v[0] != 0);
			return true;
		}
		case 3:
			monster.gotodefState(m, a.side);
			return true;
		case 4:
			// Success clears the queue, so nobody else acts, and update finishes the battle in RUN
			// once the escape animation ends.
			if (Tool.GetRndNum(GameCanvas.rnd, 100) < monster.getManXiangRate(m.monsterID, gc)) {
				monster.gotorunawaystate(m);
				phase = RUN;
				queue.removeAllElements();
				return true;
			}
			// A failed escape only shows a hint and drops the action; the round continues.
			GameCanvas.gotoAutoHint("逃跑失败", null);
			return false;
		}
		return false;
	}

	void setPair(monster m, monster t, boolean ours) {
		// gc.ourMonster is always the party side of the pair, whichever side acts.
		gc.ourMonster = ours ? m : t;
		gc.enemyMonster = ours ? t : m;
	}

	/**
	 * Example: power 40 and defend 21 give 40 - 10 plus a random bonus bounded by 40/8 + 1 = 6. A
	 * critical doubles the result and defending halves it. The result is never below 1.
	 */
	static int damage(int power, int defend, boolean bomb, boolean defending) {
		int v = power - defend / 2 + Tool.GetRndNum(GameCanvas.rnd, power / 8 + 1);
		if (v < 1) {
			v = 1;
		}
		if (bomb) {
			v *= 2;
		}
		if (defending) {
			v /= 2;
		}
		return v < 1 ? 1 : v;
	}

	// the targets by the magic's use type: 0 one enemy, 1 all enemies, 2 one ally, 3 all allies, 4 itself
	monster[] magicTargets(int type, boolean ours, monster chosen, monster m) {
		monster[] foes = ours ? gc.enemyMonsterArray : gc.ourMonsterArray;
		monster[] friends = ours ? gc.ourMonsterArray : gc.enemyMonsterArray;
		Vector v = new Vector();
		if (type == 4) {
			v.addElement(m);
		} else if (type == 0 || type == 2) {
			// A missing or dead single target is replaced by a random living one of the right
			// side. Any type not listed, 3 included, takes every living friend.
			if (chosen == null || !chosen.isAlive) {
				chosen = randomAlive(type == 0 ? foes : friends);
			}
			if (chosen != null) {
				v.addElement(chosen);
			}
		} else {
			monster[] a = type == 1 ? foes : friends;
			for (int i = 0; i < a.length; i++) {
				if (a[i] != null && a[i].isAlive) {
					v.addElement(a[i]);
				}
			}
		}
		monster[] out = new monster[v.size()];
		v.copyInto(out);
		return out;
	}

	// the effect on one target, from the magic's table row at its level
	magicState effect(monster m, int id, int lev, monster t) {
		magicState ms = new magicState();
		ms.magicid = id;
		ms.lev = lev;
		ms.state = magic.getMagicApp(id, gc);
		ms.attackCount = magic.getMagicAttackUseCount(id, gc, lev);
		ms.attackValue = magic.getMagicAttack(id, gc, lev);
		ms.rate = magic.getMagicRate(id, gc, lev);
		ms.isAttack = Tool.GetRndNum(GameCanvas.rnd, 100) < ms.rate;
		if (ms.state == magicState.LIFE_RECOVER) {
			ms.attackValue += m.currentTec / 2;
		}
		ms.aV = -damage(ms.attackValue + m.currentTec, t.currentMagicDefend, false, t.isdefend);
		return ms;
	}

	// every state counts down; poison hurts; expired ones go
	void endRound() {
		Vector vec = gc.getallwar();
		for (int i = 0; i < vec.size(); i++) {
			monster m = (monster) vec.elementAt(i);
			if (!m.isAlive || m.currentMagicState == null) {
				continue;
			}
			boolean changed = false;
			for (int j = m.currentMagicState.size() - 1; j >= 0; j--) {
				magicState ms = (magicState) m.currentMagicState.elementAt(j);
				if (ms.state == magicState.POISON_STATE) {
					monster.gotoNumberGo(m, -Math.max(1, ms.attackValue), false, false);
				}
				if (--ms.attackCount <= 0) {
					m.currentMagicState.removeElementAt(j);
					changed = true;
				}
			}
			if (changed) {
				monster.acculateCurrentAttribute(m);
			}
			if (!m.isAlive && m.side == 1) {
				monster.gotoDeadState(m);
			}
		}
		if (!checkEnd()) {
			phase = APPEAR;
		}
	}

	// victory, defeat, or the battle goes on
	boolean checkEnd() {
		// The win test comes first, so if both sides fall at once the battle is a victory.
		// fightState 1 also counts as won.
		if (gc.fightState == 1 || !gc.isHaveAlive(false)) {
			monster.gotowinState(gc.ourMonsterArray);
			win();
			return true;
		}
		if (!gc.isHaveAlive(true)) {
			phase = LOSE;
			frame = 0;
			endResult = 1;
			return true;
		}
		return false;
	}

	void win() {
		// 10 tells update, in MIE, that the battle is won. reward follows 30 frames later.
		gc.isCanAttackSel = 10;
		gc.fightState = 1;
		endResult = 0;
		phase = WIN;
		frame = 0;
	}

	// exp, money and drops from the enemies' data, then the result
	void reward() {
		int exp = 0, gold = 0;
		String drops = "";
		for (int i = 0; i < 3; i++) {
			monster e = gc.enemyMonsterArray[i];
			if (e == null) {
				continue;
			}
			monsterAtt ma = monster.monsters[e.monsterID];
			exp += ma.exp * e.level;
			gold += ma.money;
			int[][] it = monster.getMonsterItemArray(e.monsterID, gc);
			for (int j = 0; j < it.length; j++) {
				if (Tool.GetRndNum(GameCanvas.rnd, 100) < it[j][1]) {
					gc.addItemToBag1(gc.createItem(it[j][0], item.getItemUseCount(it[j][0], gc)));
					drops += "，" + item.getItemInfo(it[j][0]).name;
				}
			}
		}
		exp *= Math.max(1, GameCanvas.isDouble);
		gold *= GameCanvas.getMoney;
		GameCanvas.money += gold;
		GameCanvas.allmoney += gold;
		String result = "战斗胜利！经验" + exp + "，银两" + gold + drops;
		for (int i = 0; i < 3; i++) {
			monster m = gc.ourMonsterArray[i];
			if (m == null) {
				continue;
			}
			if (!m.isAlive) {
				m.isAlive = true;
				m.currentLife = 1;
			}
			m.currentExp += exp;
			// Levels are gained while the exp is enough, stopping at monster.maxLevel; each level
			// adds a line for that hero to the result text.
			while (m.currentExp >= m.nextExp && m.level < monster.maxLevel) {
				monster.levelUp(m, true);
				result += "&" + monster.getMonsterName(m.monsterID, gc) + "升到" + m.level + "级";
			}
			monster.gotoNormalState(m);
		}
		GameCanvas.gotoAutoHint(result, null);
		if (appearMonster != null) {
			monster.gotoDisAppearState(appearMonster, -1);
		}
		phase = END;
	}

	void finish() {
		gc.isCanAttackSel = 0;
		for (int i = 0; i < 3; i++) {
			if (gc.ourMonsterArray[i] != null) {
				// States from the battle are cleared from the party, and their attributes
				// recomputed without them.
				gc.ourMonsterArray[i].currentMagicState = new Vector();
				monster.acculateCurrentAttribute(gc.ourMonsterArray[i]);
			}
		}
		monster.releaseAllMonsterAni(gc);
		gc.endBattle();
	}

	// after the 灭 purchase: the helper slides in and its sweep ends every enemy
	void gotoMieState() {
		// The helper is monster 7 at level 1. Every living enemy is flagged ismie with its frame
		// reset. Input stops, since isCanAttackSel is 0, while update waits in MIE.
		appearMonster = new monster(gc, 7);
		monster.initMonsterAttribute(appearMonster, 1, false);
		monster.gotoAppearState(appearMonster, -1);
		gc.appearMonsterInitX = 120;
		daoguangAni = new Ani("/ani/daoguang.ani");
		for (int i = 0; i < 3; i++) {
			monster e = gc.enemyMonsterArray[i];
			if (e != null && e.isAlive) {
				e.ismie = true;
				e.frame = 0;
			}
		}
		gc.isCanAttackSel = 0;
		phase = MIE;
	}

	// ---------------------------------------------------------------- choosing

	void keypressed(int k) {
		switch (phase) {
		case COMMAND:
			switch (k) {
			case -3:
			case 4:
			case -1:
			case 2:
				cmdSel = (cmdSel + cmdStr.length - 1) % cmdStr.length;
				break;
			case -4:
			case 6:
			case -2:
			case 8:
				cmdSel = (cmdSel + 1) % cmdStr.length;
				break;
			case -6:
			case -5:
			case 5:
				command();
				break;
			}
			break;
		case TARGET:
			switch (k) {
			case -1:
			case 2:
			case -3:
			case 4:
				moveTarget(-1);
				break;
			case -2:
			case 8:
			case -4:
			case 6:
				moveTarget(1);
				break;
			case -6:
			case -5:
			case 5:
				// Stores the highlighted target, then moves on to the next hero.
				choice[selHero].beattmon = targets()[targetSel];
				nextHero();
				break;
			case -7:
				phase = COMMAND;
				break;
			}
			break;
		case LIST:
			switch (k) {
			case -1:
			case 2:
				if (listID.length > 0) {
					listSel = (listSel + listID.length - 1) % listID.length;
				}
				break;
			case -2:
			case 8:
				if (listID.length > 0) {
					listSel = (listSel + 1) % listID.length;
				}
				break;
			case -6:
			case -5:
			case 5:
				listChosen();
				break;
			case -7:
				phase = COMMAND;
				break;
			}
			break;
		}
	}

	/**
	 * Empty spell slots hold -1. Items are offered when item.itemType[id / item.idsPerType].isUse
	 * is set. An empty list shows a hint and stays in COMMAND. Defence sets isdefend at once, so
	 * it already protects against attacks earlier in the speed order.
	 */
	void command() {
		monster m = gc.ourMonsterArray[selHero];
		switch (cmdSel) {
		case 0:
			choose(0);
			gotoTarget(false);
			break;
		case 1:
		case 2:
			Vector v = new Vector();
			if (cmdSel == 1) {
				for (int i = 0; i < m.magicArray.length; i++) {
					if (m.magicArray[i][0] != -1) {
						v.addElement(Integer.valueOf(m.magicArray[i][0]));
					}
				}
			} else {
				for (int i = 0; i < gc.bagVec.size(); i++) {
					int id = ((item) gc.bagVec.elementAt(i)).itemID;
					if (item.itemType[id / item.idsPerType].isUse) {
						v.addElement(Integer.valueOf(id));
					}
				}
			}
			if (v.size() == 0) {
				GameCanvas.gotoAutoHint(cmdSel == 1 ? "没有可用的法术" : "没有可用的物品", null);
				return;
			}
			listID = new int[v.size()];
			for (int i = 0; i < listID.length; i++) {
				listID[i] = ((Integer) v.elementAt(i)).intValue();
			}
			listSel = 0;
			phase = LIST;
			break;
		case 3:
			choose(3);
			m.isdefend = true;
			nextHero();
			break;
		case 4:
			choose(4);
			nextHero();
			break;
		case 5:
			// Starts a purchase without recording a choice; gotoMieState runs only after it.
			msgApp.gotoBuyMie(gc);
			break;
		}
	}

	void listChosen() {
		monster m = gc.ourMonsterArray[selHero];
		int id = listID[listSel];
		// An item becomes the choice at once, and its target is picked among the party.
		if (cmdSel == 2) {
			choose(2).magicID = id;
			gotoTarget(true);
			return;
		}
		// Spell cost is checked at choice time as well as when the action runs.
		if (m.currentMag < magic.getMagicMag(id, gc)) {
			GameCanvas.gotoAutoHint("内力不足", null);
			return;
		}
		attackObj a = choose(1);
		a.magicID = id;
		// The level comes from the last magicArray row with this id.
		for (int i = 0; i < m.magicArray.length; i++) {
			if (m.magicArray[i][0] == id) {
				a.magicLevel = m.magicArray[i][1];
			}
		}
		int type = magic.getMagicUseType(id, gc);
		// Only single-target spells ask for a target: type 2 among allies, type 0 among enemies.
		if (type == 0 || type == 2) {
			gotoTarget(type == 2);
		} else {
			nextHero();
		}
	}

	boolean targetOurs;

	void gotoTarget(boolean ours) {
		targetOurs = ours;
		// Starting at -1 and stepping forward lands on the first living slot: enemies [null,
		// alive, alive] give 1.
		targetSel = -1;
		moveTarget(1);
		phase = TARGET;
	}

	monster[] targets() {
		return targetOurs ? gc.ourMonsterArray : gc.enemyMonsterArray;
	}

	// to the next living target that way
	void moveTarget(int d) {
		monster[] t = targets();
		for (int n = 0; n < 3; n++) {
			// Adding 3 keeps the modulo non-negative when d is -1: (0 - 1 + 3) % 3 = 2. After
			// three misses targetSel is back where it started.
			targetSel = (targetSel + d + 3) % 3;
			if (t[targetSel] != null && t[targetSel].isAlive) {
				return;
			}
		}
	}

	// a first touch selects a command, row or target, a second one confirms it
	void KeyPresscontrol(int id, int value) {
		int row = id - 2;
		if (id >= 2) {
			if (phase == COMMAND && cmdSel != row) {
				cmdSel = row;
				return;
			}
			if (phase == LIST) {
				if (row >= listID.length) {
					return;
				}
				if (listSel != row) {
					listSel = row;
					return;
				}
			}
			if (phase == TARGET) {
				monster t = (row < 3) == targetOurs ? targets()[row % 3] : null;
				if (t == null || !t.isAlive) {
					return;
				}
				if (targetSel != row % 3) {
					targetSel = row % 3;
					return;
				}
			}
			value = -5;
		}
		keypressed(value);
	}

	// ---------------------------------------------------------------- drawing

	void paint(Graphics g) {
		int w = Game.screenw, h = Game.screenh;
		// The 2 px jitter alternates with shakeFrame's parity and is applied only to the monsters.
		int dx = gc.shakeFrame > 0 ? (gc.shakeFrame % 2 == 0 ? 2 : -2) : 0;
		g.setColor(0x2c4a2a);
		g.fillRect(0, 0, w, h);
		g.setColor(0x5b7c3a);
		g.fillRect(0, 80, w, 180);
		for (int i = 0; i < 3; i++) {
			monster m = gc.ourMonsterArray[i];
			if (m != null) {
				place(m, i, true);
			}
			m = gc.enemyMonsterArray[i];
			if (m != null) {
				place(m, i, false);
			}
		}
		// Animations, numbers and the panel are drawn after the monsters so they stay on top.
		for (int i = 0; i < 3; i++) {
			drawMonster(g, gc.ourMonsterArray[i], dx);
			drawMonster(g, gc.enemyMonsterArray[i], dx);
		}
		if (appearMonster != null) {
			Ani.draw(monster.getMonsterAni(appearMonster.monsterID, gc), g, OUR_X - 40 - gc.appearMonsterInitX, TOP_Y + STEP_Y, 0, 0, true);
		}
		Vector vec = gc.getallwar();
		for (int i = 0; i < vec.size(); i++) {
			monster m = (monster) vec.elementAt(i);
			if (m.mg != null) {
				m.mg.draw(g);
			}
			drawNumbers(g, m);
		}
		if (monster.bombMark[0] == 1) {
			Tool.drawWords(g, "暴击", monster.bombMark[1] - 12, monster.bombMark[2] - 30, 0xffff51, 0);
			// The critical-hit mark is shown for one frame, then cleared.
			monster.bombMark[0] = 0;
		}
		drawPanel(g);
	}

	void drawMonster(Graphics g, monster m, int dx) {
		if (m == null) {
			return;
		}
		// The pair's coordinates on gc are refreshed on every call, and set to 0 when a side has
		// no monster.
		gc.leftMonsterX = gc.ourMonster != null ? gc.ourMonster.currentx : 0;
		gc.leftMonsterY = gc.ourMonster != null ? gc.ourMonster.currenty : 0;
		gc.rightMonsterX = gc.enemyMonster != null ? gc.enemyMonster.currentx : 0;
		gc.rightMonsterY = gc.enemyMonster != null ? gc.enemyMonster.currenty : 0;
		// -1 when getMonsterIndex finds m in the party, else 1, the same side convention attackObj
		// uses.
		int side = gc.getMonsterIndex(m, true) == -1 ? 1 : -1;
		monster.drawMonsterAttack(m, g, monster.getMonsterAni(m.monsterID, gc), m.currentx + dx, m.currenty, side);
		// The life bar is hidden for the dead and while a monster is being hit.
		if (m.isAlive && m.state != monster.BEHIT_STATE) {
			gc.drawattlife(g, m, m.currentx - 12, m.currenty - m.height);
		}
	}

	// the numbers floating up over a monster
	void drawNumbers(Graphics g, monster m) {
		for (int i = m.hitvalue.size() - 1; i >= 0; i--) {
			diaoxue d = (diaoxue) m.hitvalue.elementAt(i);
			// Type 3 when islan is set, 0 for a loss, 1 for a gain.
			byte type = (byte) (d.islan ? 3 : d.diaoxue < 0 ? 0 : 1);
			GameCanvas.drawNumberL(g, d.diaoxue, m.currentx - 8, m.currenty - m.height - 16 - d.frame * 2, type);
			if (++d.frame > 12) {
				m.hitvalue.removeElementAt(i);
			}
		}
	}

	/**
	 * Game.NowKeyCt is reset on every paint, so touches use the table for the current phase: 12 by
	 * default, 13 in TARGET, 14 in LIST.
	 */
	void drawPanel(Graphics g) {
		int w = Game.screenw, h = Game.screenh;
		Game.NowKeyCt = 12;
		g.setColor(0x1e0f3c);
		g.fillRect(0, h - 76, w, 76);
		if (phase == COMMAND || phase == TARGET || phase == LIST) {
			monster m = gc.ourMonsterArray[selHero];
			g.setColor(0xffffff);
			// The hero's status line sits at h - 96, just above the panel.
			g.drawString(monster.getMonsterName(m.monsterID, gc) + " 生命" + m.currentLife + "/" + m.maxLife + " 内力" + m.currentMag
					+ "/" + m.maxMag, 4, h - 96, 0);
			KeyControl kc = GameCanvas.keycontrol[12];
			for (int i = 0; i < cmdStr.length; i++) {
				// The buttons are drawn in the same rects that table 12 uses for touches.
				Rect r = kc.rect[i + 2];
				g.setColor(i == cmdSel ? 0xca06e7 : 0x5a2d0c);
				g.fillRect(r.startX, r.startY, r.width, r.height);
				g.setColor(0xffd870);
				g.drawString(cmdStr[i], r.startX + ((r.width - Game.font.stringWidth(cmdStr[i])) >> 1), r.startY + 3, 0);
			}
			GameCanvas.drawButton(g, true, false);
		}
		if (phase == TARGET) {
			Game.NowKeyCt = 13;
			monster t = targets()[targetSel];
			g.drawImage(GameCanvas.imgHand, t.currentx - 8, t.currenty - t.height - 28, 0);
			GameCanvas.drawButton(g, true, true);
		}
		if (phase == LIST) {
			Game.NowKeyCt = 14;
			GameCanvas.drawBookRect(g, 4, 36, w - 8, 6 * 22 + 60);
			// At most six rows are drawn.
			for (int i = 0; i < listID.length && i < 6; i++) {
				String s = cmdSel == 1 ? magic.getMagicName(listID[i], gc) + " 内力" + magic.getMagicMag(listID[i], gc)
						: item.getItemInfo(listID[i]).name + " ×" + count(listID[i]);
				g.setColor(i == listSel ? 0xca06e7 : 0x2d1555);
				g.drawString(s, 16, 50 + i * 22, 0);
			}
			String intro = cmdSel == 1 ? magic.getMagicIntro(listID[listSel], gc) : item.getItemInfo(listID[listSel]).intro;
			// The description of the selected entry is wrapped to w - 24, and up to three lines
			// are shown below the rows.
			String[] lines = Tool.getStringArray(intro, w - 24, GameCanvas.game, Game.font.stringWidth("一"));
			g.setColor(0x7e553a);
			for (int i = 0; lines != null && i < lines.length && i < 3; i++) {
				Tool.drawCustomStr1(GameCanvas.game, g, lines[i], 12, 50 + 6 * 22 + i * Game.font.getHeight(), 0, Game.font);
			}
			GameCanvas.drawButton(g, true, true);
		}
	}

	/**
	 * Returns the count of the first bag entry with this id, or 0 when there is none.
	 */
	int count(int itemID) {
		for (int i = 0; i < gc.bagVec.size(); i++) {
			item it = (item) gc.bagVec.elementAt(i);
			if (it.itemID == itemID) {
				return it.count;
			}
		}
		return 0;
	}
}
