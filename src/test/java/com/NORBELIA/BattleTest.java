package com.NORBELIA;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import java.util.Collections;
import java.util.Random;

import org.junit.Test;

import cn.game189.sms.SMS;

/**
 * Plays battles on the host: battle starts a fight from the map against the given monster ids,
 * play runs frames until a command is wanted or the battle ends, and command chooses a command
 * entry and presses further keys. The tests cover the slide in, speed order, magic cost and
 * scripts, growth rules, items and defending, running away, states, victory rewards, defeat, and
 * the paid sweep switched on through SMS.paysForTest.
 */
public class BattleTest extends HostTest {
	GameCanvas gc;
	GameAttack ga;

	void battle(int... ids) {
		gc = toMap();
		// Each enemy gets a 0 in the second array; enemy places beyond the ids given stay null.
		gc.startBattle(ids, new int[ids.length]);
		ga = gc.gameAttack;
	}

	monster hero(int i) {
		return gc.ourMonsterArray[i];
	}

	// frames until the next choice, or the end of the battle
	void play() {
		// Stops after at most 800 frames, on leaving the game canvas or the battle, or once the
		// phase is COMMAND while the state is not 7.
		for (int i = 0; i < 800 && game.canvasID == CanvasID.GAME_CANVAS && GameCanvas.currentState != GameCanvas.MAP
				&& (GameCanvas.currentState == 7 || ga.phase != GameAttack.COMMAND); i++) {
			frames(1);
		}
	}

	void command(int cmd, int... more) {
		// cmdSel is set directly; the tests use 0 to attack, 1 for magic, 2 for items, 3 to
		// defend, 4 to run and 5 for the paid sweep.
		ga.cmdSel = cmd;
		keys(KEYCODE_DPAD_CENTER);
		for (int k : more) {
			keys(k);
		}
	}

	@Test
	public void theSidesSlideInThenCommandsAreChosen() {
		battle(3, 4);
		assertEquals(GameCanvas.BATTLE, GameCanvas.currentState);
		assertEquals(monster.APPEAR_STATE, hero(0).state);
		// Heroes start 120 away from their places and slide to 0 while play runs.
		assertEquals(120, gc.ourInitXArray[0]);
		assertEquals(2, gc.enemyMonsterArray[1].level);
		assertNull(gc.enemyMonsterArray[2]);
		play();
		assertEquals(0, gc.ourInitXArray[0]);
		assertEquals(0, gc.enemyInitXArray[1]);
		assertEquals(monster.NORMAL_STATE, gc.enemyMonsterArray[0].state);
		assertNotNull(monsterApp.getMonsterImgType(4).aniObj);
		assertEquals(GameAttack.COMMAND, ga.phase);
		assertEquals(1, gc.isCanAttackSel);
		assertEquals(0, ga.selHero);
	}

	@Test
	public void actionsRunOneAtATimeInSpeedOrder() {
		battle(3, 4);
		play();
		for (int i = 0; i < 3; i++) {
			// Three attacks against two enemies make five actions, each by the acting side's
			// current monster, in falling speed.
			command(0, KEYCODE_DPAD_CENTER);
		}
		assertEquals(GameAttack.ACT, ga.phase);
		assertEquals(0, gc.isCanAttackSel);
		int last = Integer.MAX_VALUE, seen = 0;
		attackObj cur = null;
		for (int i = 0; i < 800 && ga.phase == GameAttack.ACT; i++) {
			frames(1);
			if (ga.current != null && ga.current != cur) {
				cur = ga.current;
				seen++;
				assertTrue(cur.m.currentSpeed <= last);
				last = cur.m.currentSpeed;
				assertTrue(cur.side == 1 ? gc.enemyMonster == cur.m : gc.ourMonster == cur.m);
			}
		}
		assertEquals(5, seen);
	}

	@Test
	public void magicCostsItsPointsAndHitsItsTarget() {
		battle(5);
		play();
		monster e = gc.enemyMonsterArray[0];
		int life = e.currentLife;
		command(1);
		assertEquals(GameAttack.LIST, ga.phase);
		// Magic 0 is the only entry listed; two presses choose it and its target.
		assertArrayEquals(new int[] { 0 }, ga.listID);
		assertEquals("剑气", magic.getMagicName(0, gc));
		keys(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);
		// With 5 points the second hero cannot pay for it, which brings up the 内力不足 hint.
		hero(1).currentMag = 5;
		command(1, KEYCODE_DPAD_CENTER);
		assertEquals("内力不足", GameCanvas.hintStr);
		keys(KEYCODE_DPAD_CENTER, KEYCODE_SOFT_RIGHT);
		command(3);
		command(3);
		play();
		// The cast cost 8 points and took at least 20 life.
		assertEquals(hero(0).maxMag - 8, hero(0).currentMag);
		assertTrue(e.currentLife <= life - 20);
	}

	@Test
	public void aMagicPlaysEachOfItsEntriesOnEveryTarget() {
		battle(3, 4);
		magicAtt ma = magic.getMagicAtt(1);
		String script = ma.magicScript;
		// eleven entries, 153 characters
		ma.magicScript = "/magic/m1.txt" + String.join("", Collections.nCopies(10, ",/magic/m0.txt"));
		// The magicAtt is shared through magicApp.magicArray, so its script is restored in
		// finally.
		try {
			magic mg = new magic(gc, 1, 1);
			mg.init(1, new monster[] { gc.enemyMonsterArray[0], gc.enemyMonsterArray[1] }, hero(0));
			assertEquals(11, mg.mad.magicd.length);
			mg.gotoMagicAttackNow();
			int frames = 0;
			for (int i = 0; i < 2000 && !mg.isOver(); i++) {
				mg.update();
				// Counts the frames in which the first target's show still runs; both targets must
				// finish together.
				frames += mg.msArray[0].isOver ? 0 : 1;
				assertEquals(mg.msArray[0].isOver, mg.msArray[1].isOver);
			}
			assertTrue(mg.isOver());
			int all = Ani.getActionFrames(mg.mad.magicd[0].magicAni, 0) + 10 * Ani.getActionFrames(mg.mad.magicd[1].magicAni, 0);
			// Expected length: the first entry's frames plus ten times the second's, times three,
			// give or take three frames.
			assertEquals(all * 3, frames, 3);
		} finally {
			ma.magicScript = script;
		}
	}

	@Test
	public void framesAndNonHeroesGrowByTheirRules() {
		battle(3);
		// a frame of a 20x10 module at (10,0) and the same turned a quarter: 30x20
		Ani a = new Ani("/ani/chest.ani");
		a.modules = new short[][] { { 0, 0, 20, 10, 0 } };
		a.frames_mod = new short[][][] { { { 0, 10, 0, 0 }, { 0, 10, 0, 1 } } };
		Ani.setActionFrameWidthHeight(a);
		assertArrayEquals(new int[] { 30, 20 }, a.allfrm_widthheight[0]);
		// a level 4 monster on our side: life gains five times the square of the level
		monster m = new monster(gc, 3);
		m.level = 4;
		monster.initourMonster(m);
		int[] base = monster.getMonsterBaseAttribute(3, gc);
		// Level 4 is three levupadd steps above level 1; the extra life is 5 × 4 × 4 = 80 and the
		// extra tec 4 × 4 = 16.
		assertEquals(base[0] + GameCanvas.levupadd[3][0] * 3 + 80, m.baseLife);
		assertEquals(base[3] + GameCanvas.levupadd[3][3] * 3 + 16, m.baseTec);
	}

	@Test
	public void anItemHealsAHeroAndDefendingHalvesTheHits() {
		battle(3);
		gc.addItemToBag1(gc.createItem(0, 2));
		play();
		magicState sleep = new magicState();
		sleep.state = magicState.SLEEP_STATE;
		// A sleeping enemy does not act, so the heroes' life changes come only from the item.
		sleep.attackCount = 9;
		monster.addstate(gc.enemyMonsterArray[0], sleep);
		hero(2).currentLife = 50;
		// Item command, the bag row, two downs to the third hero and center: life 50 becomes 130
		// and one item is used.
		command(2, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
		command(3);
		assertTrue(hero(1).isdefend);
		command(3);
		play();
		assertEquals(130, hero(2).currentLife);
		assertEquals(1, ((item) gc.bagVec.elementAt(0)).count);
		// Defending halves a hit within 3; 1 attack against 100 defence still deals 1; the third
		// flag takes a hit of 40 to at least 80.
		assertEquals(GameAttack.damage(40, 0, false, false) / 2, GameAttack.damage(40, 0, false, true), 3);
		assertEquals(1, GameAttack.damage(1, 100, false, false));
		assertTrue(GameAttack.damage(40, 0, true, false) >= 80);
	}

	@Test
	public void runningAwayWorksByItsRateElseTheTurnIsLost() {
		battle(3);
		play();
		// A fixed seed makes the outcome repeatable; the loop expects at least one 逃跑失败 before the
		// party gets away with endResult 2.
		GameCanvas.rnd = new Random(0);
		int x = gc.mainMan.currentX;
		for (int i = 0; i < 3; i++) {
			command(4);
		}
		boolean failed = false;
		for (int i = 0; i < 600 && GameCanvas.currentState != GameCanvas.MAP; i++) {
			frames(1);
			failed |= "逃跑失败".equals(GameCanvas.hintStr);
		}
		assertTrue(failed);
		assertEquals(GameCanvas.MAP, GameCanvas.currentState);
		assertEquals(2, ga.endResult);
		assertEquals(x, gc.mainMan.currentX);
		for (int i = 0; i < 3; i++) {
			assertTrue(hero(i).isAlive);
			assertEquals(-1, hero(i).side);
		}
	}

	@Test
	public void statesCountDownPoisonHurtsAndSleepLosesTheTurn() {
		battle(3);
		play();
		monster e = gc.enemyMonsterArray[0];
		magicState poison = new magicState();
		poison.state = magicState.POISON_STATE;
		poison.attackCount = 2;
		poison.attackValue = 5;
		// Poison takes 5 a round for two rounds; the power up lasts one round, power reading 23
		// with it and 18 after.
		monster.addstate(e, poison);
		magicState up = new magicState();
		up.state = magicState.POWER_UP_STATE;
		up.attackCount = 1;
		up.attackValue = 50;
		monster.addstate(hero(0), up);
		monster.acculateCurrentAttribute(hero(0));
		assertEquals(23, hero(0).currentPower);
		magicState sleep = new magicState();
		sleep.state = magicState.SLEEP_STATE;
		sleep.attackCount = 9;
		monster.addstate(hero(1), sleep);
		int life = e.currentLife;
		command(3);
		// The sleeping second hero gets no command, so selection jumps to the third.
		assertEquals(2, ga.selHero);
		command(3);
		play();
		// One round costs the enemy 5 life, two rounds 10, after which the poison is gone.
		assertEquals(life - 5, e.currentLife);
		assertEquals(18, hero(0).currentPower);
		assertFalse(monster.havestate(hero(0), magicState.POWER_UP_STATE));
		command(3);
		command(3);
		play();
		assertEquals(life - 10, e.currentLife);
		assertFalse(monster.havestate(e, magicState.POISON_STATE));
	}

	@Test
	public void victoryGivesExpMoneyDropsAndLevels() {
		battle(6);
		GameCanvas.isDouble = 2;
		GameCanvas.getMoney = 2;
		hero(0).level = 9;
		monster.initourMonster(hero(0));
		hero(0).currentExp = hero(0).nextExp - 1;
		// Loading animations 3 and 7 beforehand lets the test see which ones the victory releases.
		monster.getMonsterAni(3, gc);
		monster.getMonsterAni(7, gc);
		winBattle(gc);
		assertEquals(GameCanvas.MAP, GameCanvas.currentState);
		assertEquals(1000, GameCanvas.money);
		assertEquals(402, ((item) gc.bagVec.elementAt(0)).itemID);
		assertEquals(10, hero(0).level);
		assertTrue(monster.isHaveMagic(hero(0), 1));
		// 120 exp a level of the enemy, doubled: 720 take 苏瑶 from level 1 to 5 with 260 left
		assertEquals(5, hero(1).level);
		assertEquals(260, hero(1).currentExp);
		// released but for the battle's own and the map's encounters
		assertNull(monsterApp.getMonsterImgType(7).aniObj);
		assertNotNull(monsterApp.getMonsterImgType(3).aniObj);
	}

	// every hero left with one life and nothing to do: the enemy's blow ends the party
	void lose() {
		play();
		for (int i = 0; i < 3; i++) {
			// With life 1 and defence 0 any hit ends a hero.
			hero(i).currentLife = 1;
			hero(i).currentDefend = 0;
		}
		for (int i = 0; i < 3; i++) {
			command(3);
		}
		// Up to three more rounds while any hero lives.
		for (int i = 0; i < 3 && gc.isHaveAlive(true); i++) {
			play();
			for (int j = 0; j < 3 && ga.phase == GameAttack.COMMAND; j++) {
				command(3);
			}
		}
	}

	@Test
	public void defeatUnpaidEndsTheGame() {
		battle(6);
		lose();
		assertEquals(CanvasID.GAME_LOSE, game.canvasID);
		assertEquals(82, GameCanvas.currentState);
		assertTrue(mainMenu.itemIntroArray[0].startsWith("凌风一行"));
		// The lose screen goes back to the main menu within 400 frames.
		frames(400);
		assertEquals(CanvasID.GAME_MENU, game.canvasID);
	}

	@Test
	public void defeatPaidRevivesTheHeroesAndWins() {
		battle(6);
		// With payment on, defeat revives every hero at full life and money ends at 2000 + 500.
		SMS.paysForTest = true;
		lose();
		assertEquals(GameCanvas.MAP, GameCanvas.currentState);
		assertEquals(1, gc.fightState);
		for (int i = 0; i < 3; i++) {
			assertTrue(hero(i).isAlive);
			assertEquals(hero(i).maxLife, hero(i).currentLife);
		}
		assertEquals(2000 + 500, GameCanvas.money);
	}

	@Test
	public void mieUnpaidFailsAndPaidSweepsTheEnemiesAway() {
		battle(6, 3);
		play();
		command(5);
		// Unpaid, the sweep shows the send failure hint and center returns to choosing commands.
		assertEquals("信息发送失败，请重新发送。", GameCanvas.hintStr);
		keys(KEYCODE_DPAD_CENTER);
		assertEquals(GameAttack.COMMAND, ga.phase);
		assertTrue(gc.enemyMonsterArray[0].isAlive);
		SMS.paysForTest = true;
		command(5);
		assertEquals(GameAttack.MIE, ga.phase);
		assertNotNull(GameAttack.appearMonster);
		assertTrue(gc.enemyMonsterArray[0].ismie);
		for (int i = 0; i < 200 && ga.phase == GameAttack.MIE; i++) {
			frames(1);
		}
		assertFalse(gc.enemyMonsterArray[0].isAlive);
		assertFalse(gc.enemyMonsterArray[1].isAlive);
		assertEquals(0, ga.endResult);
		assertNull(ga.daoguangAni);
		for (int i = 0; i < 600 && GameCanvas.currentState != GameCanvas.MAP; i++) {
			frames(1);
		}
		assertNull(GameAttack.appearMonster);
		// Money ends at 2000 + 520 once the sweep's battle is won.
		assertEquals(2000 + 520, GameCanvas.money);
	}
}
