/*
 * Holds one battle combatant's stats, learned skills and active status effects, and runs its
 * per-frame battle animation as a state machine. acculateCurrentAttribute rebuilds the effective
 * stats in a fixed order: base values with level growth, then talents, equipment and status-effect
 * percentages. During that rebuild, life, mag and anger keep the amount already lost. Battle code
 * enters a state through one of the goto methods, then calls update once per frame and
 * drawMonsterAttack once per draw; both switch on the state field. The attack, magic, win and
 * run-away sequences share the static attackState and fID counters. The draw methods read target
 * positions from the shared GameCanvas, and drawMonsterMagicAttack zeroes those positions after it
 * draws.
 */
package com.NORBELIA;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Almost all behaviour lives in static methods that take the monster as an argument;
 * getStateHolder is the only instance method.
 */
public class monster
{
	public final static int ONE_MAGIC_LEVEL = 100;
	int aF = 0;
	public final static int MAX_DEAD_FRAME = 8;
	/**
	 * These are the values stored in state, and both update and drawMonsterAttack switch on them.
	 * The values 10 (set by gotodefState) and 11 (set by gotouseitemstate) are used as bare
	 * literals and have no named constant.
	 */
	public final static int NORMAL_STATE = 0;
	public final static int ATTACK_STATE = 1;
	public final static int BEHIT_STATE = 2;
	public final static int DEAD_STATE = 3;
	public final static int APPEAR_STATE = 4;
	public final static int MAGIC_BEHIT_STATE = 5;
	public final static int MAGIC_ATTACK_STATE = 6;
	public final static int DISAPPEAR_STATE = 7;
	public final static int DISAPPEAR_OVER_STATE = 8;
	public final static int MAGIC_OVER_UNHIT_STATE = 9;
	public final static int WIN_STATE = 12;
	public final static int RUNAWAY_STATE = 13;
	public final static int MAX_BODY = 145;
	public final static int MAX_HEAD = 187;
	/**
	 * Number of rows in magicArray and the cap that addMagic and addMagiclev check against
	 * currentMagicCount.
	 */
	public final static int MAX_MAGIC_COUNT = 30;

	/**
	 * Shared canvas that supplies screen positions, effect animations, the opposing monsters and
	 * the target array for magic and items.
	 */
	GameCanvas gameCanvas;

	/**
	 * Effective values after equipment, talents and status effects. acculateCurrentAttribute
	 * rebuilds them from the base fields, while life, mag and anger also track damage and
	 * spending.
	 */
	int currentLife;
	int currentMag;
	int currentPower;
	int currentTec;
	int currentDefend;
	int currentSpeed;
	int currentLuck;
	int currentMagicDefend;
	int currentAnger;
	int monsterID;
	/**
	 * Cleared by addLife when life reaches 0; levelUp and the revive paths in updateMagicAttack
	 * set it back to true.
	 */
	boolean isAlive = true;
	int state;
	/**
	 * Counts learned skills: addMagic and addMagiclev raise it, and delMagic lowers it once for
	 * each removed row.
	 */
	int currentMagicCount = 0;
	int isZhuanCount = 0;
	int side = 0;
	int isCanJin = 0;
	boolean isProduction = false;
	String proName = null;
	boolean isBeginPractice = false;
	boolean isFollow = false;

	/**
	 * Vector of magicState entries. addstate keeps only one entry per state kind. gotoDeadState
	 * can set it to null, and every helper below then reports no state.
	 */
	Vector currentMagicState;
	int actionID = 0;
	/**
	 * Secondary counter used by the use-item effect, the sweep animation in drawMonsterNormalState
	 * and the flash phase of attacks.
	 */
	int frame = 0;
	/**
	 * Frame index within the animation action chosen by actionID.
	 */
	int frameID = 0;
	boolean end = false;
	/**
	 * At the end of a magic attack, fanji sends the sequence to phase 6 instead of phase 4. In the
	 * use-item state it picks life instead of mag as the target of the value.
	 */
	boolean fanji = false,isdefend = false;
	/**
	 * When set, drawMonsterNormalState plays the sweep animation, and the end of that animation
	 * closes the battle.
	 */
	boolean ismie = false;
	boolean[] mA=new boolean[2];
	/**
	 * mianyi and shibai are draw-call countdowns for the immune and failed icons; while either is
	 * above 0, isAddMagicState refuses new states. isshan is the countdown for the icon drawn in
	 * the hit reaction.
	 */
	int mianyi,shibai,isshan,mtreeid;
	/**
	 * Base life plus equipment and talent bonuses; current life is clamped to it.
	 */
	int maxLife;
	int maxMag;
	int maxAnger = 100;
	/**
	 * Queue of diaoxue records for floating numbers, filled by gotoNumberGo and by the mag gains
	 * in this class.
	 */
	Vector hitvalue = new Vector();
	/**
	 * Caster position, written by gotoMagicAttackState and on every draw of the magic attack's
	 * main phases.
	 */
	int startX;
	int startY;
	int level = 0;
	/**
	 * currentExp carries the surplus after each level-up; nextExp comes from
	 * GameCanvas.acculateNextExp for the current level.
	 */
	int currentExp = 0;
	int nextExp = 0;
	boolean isBaoWu = false;
	boolean isAction = false;
	boolean isPay = false;
	boolean iswar = true;
	int[] friend=new int[2];
	/**
	 * Seven equipment slots, parallel to dfdItemTypeID, which holds the item type allowed in each
	 * slot; null slots add nothing.
	 */
	item[] dfdItem;
	int[] dfdItemTypeID;
	magicState[] magicStateArray;
	/**
	 * Per-target states of the magic being cast, indexed the same way as
	 * gameCanvas.magicAttackMonster.
	 */
	magicState[] mgArray;
	/**
	 * Base stats come from the base table plus level growth, with no equipment, talents or states.
	 */
	int baseLife,baseDefend,baseMagicDefend,baseSpeed,baseLuck,basePower,baseTec;
	int baseMag;
	int magicLevel;
	int proTime;
	/**
	 * Hit-reaction countdown, started at 20. The draw code uses its value to choose the flash,
	 * recoil and spark frames.
	 */
	int beHitFrame = 0;
	int deadAttackFrame = 0;
	int tempDeadAttackFrame = 0;
	int beHitValue = 0;
	int attackValue = 0;
	int magicWaitFrame = 0;
	/**
	 * Starts at 10 in gotoMagicAttackState. Once the magic is over it ticks down once per frame,
	 * and state effects that check for exactly 10 fire on the first such frame only.
	 */
	int magicBeHitFrame = 0;
	boolean isOpenMagicCount = false;

	/**
	 * Each of the MAX_MAGIC_COUNT rows holds a magic id and a level, and an id of -1 marks a free
	 * row. magiclen is a static field, so it is already set when this instance initializer runs.
	 */
	int[][]magicArray = new int[MAX_MAGIC_COUNT][magiclen];
	/**
	 * Goto methods reset this to -1; update steps it down by 2 while it is not negative.
	 */
	int numberPos = -1;
	/**
	 * Magic effect owned by this caster during a magic attack; updateMagicAttack releases it and
	 * sets it to null when the attack closes.
	 */
	magic mg = null;
	int aT=0;
	int atFrame=0;
	int nowAtFrame=0;
	boolean isBomb=false;

	int currenty = 0;
	int currentx;

	/**
	 * Once-per-attack guards for dobaowu_magicstate: [0] for the ding proc, [1] for the mag-loss
	 * proc and [2] for the mag gain. They are replaced with a fresh array before each use.
	 */
	static boolean[]state_du_ding=new boolean[3];
	/**
	 * Bomb marker written while a hit flash is drawn: [0] set to 1, [1] x and [2] y at half the
	 * body height.
	 */
	static int[]bombMark=new int[3];
	static boolean isKai=false;
	/**
	 * Phase of the running attack, magic, win or run-away sequence, with fID as the counter inside
	 * a phase. Both are static, so every instance reads and resets the same pair.
	 */
	static int attackState=0;
	static int fID=0;
	/**
	 * Static per-id table. It must be filled before any monster is constructed, because initItem
	 * reads monsters[monsterID].
	 */
	static monsterAtt[] monsters = null;
	/**
	 * Level cap for ids below 3. At the cap, levelUp only consumes experience.
	 */
	public static int maxLevel = 100;
	int width,height;
	/**
	 * Columns per magicArray row: the id and the level.
	 */
	static byte magiclen=2;
	String monsterName = "";
	/**
	 * Leaves stats unset; initMonsterAttribute or initourMonster computes them later. initItem
	 * runs before gameCanvas is assigned because it needs only the static table, but
	 * acculateNextExp runs last because it needs both the canvas and level 1.
	 */
	public monster(GameCanvas _gameCanvas,int _monsterID)
	{
		isOpenMagicCount = false;
		isCanJin = 0;
		ismie = false;
		currentMagicCount = 0;
		isZhuanCount = 0;
		for(int i=0;i<mA.length;i++)
		{
			mA[i]=false;
		}
		monsterID = _monsterID;
		mtreeid=monsterID;
		initItem(this);
		gameCanvas = _gameCanvas;
		isPay = false;
		level = 1;

		// Marks all 30 rows free; their level column stays 0 from array creation.
		for(int i=0;i<magicArray.length;i++)
		{
			magicArray[i][0] = -1;
		}
		currentMagicState = new Vector();
		isAlive = true;
		currentExp = 0;
		nextExp = gameCanvas.acculateNextExp(this,level);
	}

	/**
	 * Computes a hero's stats for its current level in closed form rather than by repeated levelUp
	 * calls. After setting base values it resets current values, adds equipment and then talents,
	 * and clamps life, mag and anger at 0.
	 */
	static  void initourMonster(monster m)
	{
		m.nextExp = m.gameCanvas.acculateNextExp(m,m.level);

		// The base array order is 0 life, 1 mag, 2 power, 3 tec, 4 defend, 5 magic defend, 6
		// speed, 7 luck.
		int[] array = getMonsterBaseAttribute(m.monsterID,m.gameCanvas);
		int[] levelBonus = new int[6];

		// Each growth row holds per-level gains in the base array's order, with ids 0 to 2 each
		// having their own row and every other id sharing row 3. For example, base life 100,
		// growth 10 and level 5 give 100 + 10*4 = 140 before levelBonus.
		int[] growth;
		if(m.monsterID < 3)
		{
			growth = GameCanvas.levupadd[m.monsterID];
		}else growth = GameCanvas.levupadd[3];

		// non-hero monsters get an extra bonus growing with the square of the level
		if(m.monsterID>=3)
		{
			levelBonus[0] = m.level*5*m.level;
			levelBonus[1] = m.level*m.level;
			levelBonus[2] = m.level*m.level;
			levelBonus[3] = m.level*m.level;
			levelBonus[4] = m.level*m.level/2;
			levelBonus[5] = m.level*m.level/2;
		}

		// levelBonus stays all zeros for heroes. Life takes the five-fold levelBonus[0]. At level 4
		// this gives life +80; mag, power and tec +16; defend and magic defend +8; speed and luck
		// get nothing.
		m.baseLife = array[0] + growth[0]*(m.level-1)+levelBonus[0];
		m.baseMag = array[1] + growth[1]*(m.level-1)+levelBonus[1];
		m.basePower = array[2] + growth[2]*(m.level-1)+levelBonus[2];
		m.baseTec = array[3] + growth[3]*(m.level-1)+levelBonus[3];
		m.baseDefend = array[4] + growth[4]*(m.level-1)+levelBonus[4];
		m.baseSpeed = array[6] + growth[6]*(m.level-1);
		m.baseLuck = array[7] + growth[7]*(m.level-1);
		m.baseMagicDefend = array[5] + growth[5]*(m.level-1)+levelBonus[5];

		// With false, the life, mag and anger already lost are kept. Equipment then raises current
		// and max values together.
		initCurrentAttributeToBase(m,false);

		for(int i=0;i<m.dfdItem.length;i++)
		{
			acculateEquipItem(m,m.dfdItem[i]);
		}
		if(m.monsterID < 3)acculatetf(m);
		if(m.currentLife < 0)m.currentLife = 0;
		if(m.currentMag < 0)m.currentMag = 0;
		if(m.currentAnger < 0)m.currentAnger = 0;
	}


	/**
	 * Creates a new monsterApp helper on every call and returns its animation for the id.
	 */
	public static Ani getMonsterAni(int monsterID,GameCanvas _gameCanvas)
	{
		monsterApp map = new monsterApp(_gameCanvas);
		return map.getMonsterAni(monsterID);
	}

	/**
	 * Uses the white flash animation only while GameCanvas.game.isying is set; otherwise the flash
	 * draws use the normal animation.
	 */
	public static Ani getMonsterWhiteAni(int monsterID,GameCanvas _gameCanvas)
	{
		Ani ani;
		monsterApp map = new monsterApp(_gameCanvas);
		if(GameCanvas.game.isying)ani = map.getMonsterWhiteAni(monsterID);
		else ani = map.getMonsterAni(monsterID);
		return ani;
	}

	/**
	 * Maps item type to slot: 0–2 → 0, 3–5 → 1–3, 6–9 → 3, 10 → -2, other types unchanged; e.g.
	 * type 4 → 2. itemID%idsPerType selects the entry within its type table.
	 */
	static int getItemArrayID(item it,int itemType)
	{
		int id = item.itemType[itemType].items[it.itemID%item.idsPerType].type;
		if(id < 3)id = 0;
		else if(id < 6)id-=2;
		else if(id < 10)id=3;
		else if(id==10)id=-2;
		return id;
	}
	/**
	 * Types below 3 match only when type%3 equals weaponType; every other type matches.
	 */
	static  boolean isItemForWeaponType(item it,int itemType,int weaponType)
	{
		int id = item.itemType[itemType].items[it.itemID%item.idsPerType].type;
		return id<3?(id%3)==weaponType:true;
	}
	/**
	 * Heroes (ids below 3) jump straight to cLevel and are recomputed by initourMonster. Other
	 * monsters restart at level 1 from the raw base table, then call levelUp once per missing
	 * level; cLevel 3, for example, gives two calls. Each call adds the shared growth row and
	 * subtracts nextExp from currentExp, which is clamped at 0. addmagic acts only on ids up to 2,
	 * so these monsters learn no skills on this path. If cLevel is 1 or lower, the loop does not
	 * run.
	 */
	static void initMonsterAttribute(monster m,int cLevel,boolean clampOnly)
	{
		if(m.monsterID < 3)
		{
			m.level = cLevel;
			initourMonster(m);
		}else
		{
			m.level = 1;
			int[] array = getMonsterBaseAttribute(m.monsterID,m.gameCanvas);
			m.baseLife = array[0];
			m.baseMag = array[1];
			m.basePower = array[2];
			m.baseTec = array[3];
			m.baseDefend = array[4];
			m.baseSpeed = array[6];
			m.baseLuck = array[7];
			m.baseMagicDefend = array[5];
			initCurrentAttributeToBase(m,clampOnly);
			while(m.level < cLevel)
			{
				levelUp(m,false);
			}

		}
	}

	/**
	 * The first slot takes the monster's weapon type from the static table. The loop runs i from 1
	 * to 3 and assigns types 3, 4 and 5, and the last three slots all take type 10. All item slots
	 * start as null.
	 */
	static  void initItem(monster m)
	{
		m.dfdItemTypeID = new int[7];
		m.dfdItem = new item[m.dfdItemTypeID.length];
		m.dfdItemTypeID[0]= monsters[m.monsterID].useWeaponID;
		for(int i=1;i<m.dfdItemTypeID.length-3;i++)m.dfdItemTypeID[i] = i+2;
		m.dfdItemTypeID[4] = 10;
		m.dfdItemTypeID[5] = 10;
		m.dfdItemTypeID[6] = 10;
	}

	/**
	 * Queues a floating number for m. Life numbers (islan false) are also applied to life through
	 * addLife unless isPay is set, with negative values as damage and positive values as healing.
	 * Mag numbers are only recorded, so callers change currentMag themselves.
	 */
	static  void gotoNumberGo(monster m,int v,boolean islan,boolean isbomb)
	{
		diaoxue mm=new diaoxue();
		mm.m=m;
		mm.islan=islan;
		mm.isbomb=isbomb;
		mm.diaoxue=v;
		m.hitvalue.addElement(mm);
		if(!m.isPay&&!islan)addLife(m, v);
	}
	/**
	 * Returns 1 as soon as one row holds a learned skill, and 0 when all rows are free.
	 */
	static  int getmagic(monster m)
	{
		int a=0;
		for(int i=0;i<m.magicArray.length;i++)
		{
			if(m.magicArray[i][0]!=-1)
			{
				a=1;
				break;
			}
		}
		return a;
	}
	static  boolean isbaowu(int id)
	{
		return id == 100||id == 101;
	}
	/**
	 * A hero already at maxLevel keeps its level and only spends nextExp. Any other call raises
	 * the level, sets the alive flag, checks for a new skill and adds the growth row to current,
	 * max and base values alike, so the stats stay in step without a full recompute.
	 */
	static  void levelUp(monster m,boolean is)
	{
		if(m.monsterID < 3&&m.level == maxLevel)
		{
			m.currentExp -= m.nextExp;
			if(m.currentExp < 0)m.currentExp = 0;

			return;
		}
		m.level++;
		m.isAlive = true;
		addmagic(m);
		// For example, currentExp 150 with nextExp 100 leaves 50 for the next level. A forced
		// level-up with no experience is clamped at 0, and nextExp is then recomputed for the new
		// level.
		m.currentExp -= m.nextExp;
		if(m.currentExp < 0)m.currentExp = 0;
		m.nextExp = m.gameCanvas.acculateNextExp(m,m.level);

		int[] growth;
		if(m.monsterID < 3)
		{
			growth = GameCanvas.levupadd[m.monsterID];
		}else growth = GameCanvas.levupadd[3];
		// Indices follow the base array order, from 0 for life to 7 for luck; any growth entries
		// beyond index 7 match no case. Only life and mag have maxima to raise.
		for(int i=0;i<growth.length;i++)
		{
			int b=growth[i];
			switch(i)
			{
			case 0:
			{
				m.currentLife += b;
				m.maxLife += b;
				m.baseLife += b;
			}break;
			case 1:
			{
				m.currentMag += b;
				m.maxMag += b;
				m.baseMag += b;
			}break;
			case 2:
			{
				m.currentPower += b;
				m.basePower += b;
			}break;
			case 3:
			{
				m.currentTec += b;
				m.baseTec += b;
			}break;
			case 4:
			{
				m.currentDefend += b;
				m.baseDefend += b;
			}break;
			case 5:
			{
				m.currentMagicDefend += b;
				m.baseMagicDefend += b;
			}break;
			case 6:
			{
				m.currentSpeed += b;
				m.baseSpeed += b;
				}break;
			case 7:
			{
				m.currentLuck += b;
				m.baseLuck += b;
				}break;
			}

		}

	}

	// heroes learn a new skill at levels 10, 20 and 30
	static  void addmagic(monster m)
	{
		if(m.level%10==0&&m.level<=30&&m.monsterID<=2)
		{
			// For example, monster 1 at level 20 gets id 20/10 + 1*4 = 6, so each hero draws from
			// ids 4*monsterID+1 to 4*monsterID+3.
			int magicid=m.level/10+m.monsterID*4;
			if(!isHaveMagic(m, magicid))
			{
				// The hint joins the monster's name, a fixed text and the skill's name; the skill
				// is then added at level 1.
				GameCanvas.gotoAutoHint(getMonsterName(m.monsterID,m.gameCanvas)+"\u83b7\u5f97\u6280\u80fd"+magic.getMagicName(magicid,m.gameCanvas),null);
				addMagic(m, magicid, 1);
			}
		}
	}
	/**
	 * Returns the same table value as getManCanUseWeaponType; the canvas argument is not read.
	 */
	static int getMonsterType(int monsterID,GameCanvas _gameCanvas)
	{
		return monsters[monsterID].useWeaponID;
	}
	static boolean isHaveMagic(monster m,int magicID)
	{
		for(int i=0;i<m.magicArray.length;i++)
		{
			if(magicID == m.magicArray[i][0])return true;
		}
		return false;
	}
	/**
	 * Clears every row with the id and lowers the count once for each match. It then moves the
	 * last cleared row to the end so the rows before it shift up. For example, ids [5,7,9,-1,...]
	 * become [5,9,-1,...,cleared] after removing 7.
	 */
	static  void delMagic(monster m,int magicID,int level)
	{
		byte freedRow = -1;
		for(byte i=0;i<m.magicArray.length;i++)
		{
			if(magicID == m.magicArray[i][0])
			{
				m.magicArray[i][0] = -1;
				m.magicArray[i][1] = 0;
				m.currentMagicCount--;
				freedRow = i;
			}
		}
		if(freedRow != -1)
		{
			// move the freed slot to the end
			int[] temp = m.magicArray[freedRow];
			// The row arrays themselves are moved, and temp, the cleared row, is placed last.
			for(byte i=freedRow;i<m.magicArray.length-1;i++)
			{
				m.magicArray[i] = m.magicArray[i+1];
			}
			m.magicArray[m.magicArray.length-1] = temp;
		}
	}

	/**
	 * Returns false when the count is at the cap, when the id is already known or when no free row
	 * exists; otherwise it fills the first free row with the id and level.
	 */
	static  boolean addMagic(monster m,int magicID,int level)
	{
		if(m.currentMagicCount>=MAX_MAGIC_COUNT)
			return false;
		if(isHaveMagic(m, magicID))
		{
			return false;
		}
		else
		{

			for(int i=0;i<m.magicArray.length;i++)
			{

				if(m.magicArray[i][0] == -1)
				{
					m.magicArray[i][0] = magicID;
					m.magicArray[i][1] = level;
					// The earlier cap check means the count is at most 29 here, so this always
					// adds one.
					m.currentMagicCount=m.currentMagicCount<=MAX_MAGIC_COUNT?m.currentMagicCount+1:m.currentMagicCount;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * For a known id the level rises by one. For a new id, findID stays -1, so the first free row is
	 * taken and its level goes from 0 to 1. The count rises in both cases.
	 */
	static  boolean addMagiclev(monster m,int magicID)
	{
		// Returns false once the count reaches the cap, even when the call would only raise an
		// existing skill's level.
		if(m.currentMagicCount>=MAX_MAGIC_COUNT)
			return false;
		int findID = -1;
		if(isHaveMagic(m, magicID))
		{
			findID = magicID;
		}
		for(int i=0;i<m.magicArray.length;i++)
		{

			if(m.magicArray[i][0] == findID)
			{
				m.magicArray[i][0] = magicID;
				m.magicArray[i][1]++;
				m.currentMagicCount=m.currentMagicCount<=MAX_MAGIC_COUNT?m.currentMagicCount+1:m.currentMagicCount;
				return true;
			}
		}
		return false;
	}
	/**
	 * Prepares a magic cast. In isteshu mode our monster is placed at the left x with a row-based
	 * y, and any other monster at the right position. The magic is created facing 1 for our
	 * monster and -1 otherwise. The static phase counters are reset so that updateMagicAttack
	 * starts from phase 0. mgArray is kept by reference and must line up with
	 * gameCanvas.magicAttackMonster.
	 */
	static  void gotoMagicAttackState(monster m,int magicID,magicState[] _mgArray,int magicLevel,monster[] monsterArray,int _side,boolean _isBomb,boolean fanji)
	{
		m.actionID = 0;
		if(GameCanvas.isteshu)
		{
		if(m == m.gameCanvas.ourMonster)
		{
				int row=0;
				if(monsterArray[0].monsterID==0)row=1;
				else if(monsterArray[0].monsterID==1)row=0;
				else if(monsterArray[0].monsterID==2)row=2;

			m.startX = m.gameCanvas.leftMonsterX;
			// row comes from the first array member's id: 0→1, 1→0, 2→2. For id 0, y = 50+82+50 =
			// 182.
			m.startY = 50*row+82+50;
		}else
		{
			m.startX = m.gameCanvas.rightMonsterX;
			m.startY = m.gameCanvas.rightMonsterY;
		}
		}
		else
		{
			m.actionID = 0;

		}
		m.isBomb=_isBomb;

		m.mg = null;
		// mg must be set before state changes, because phase 3 of updateMagicAttack reads
		// mg.currentState on every frame.
		m.mg = new magic(m.gameCanvas,magicID,magicLevel);
		m.mg.init(m == m.gameCanvas.ourMonster?1:-1,monsterArray,m);
		m.state = MAGIC_ATTACK_STATE;
		m.magicWaitFrame = 20;
		m.magicBeHitFrame = 10;
		m.mgArray = _mgArray;

		m.beHitValue = 0;
		m.frameID=0;
		attackState=0;
		fID=0;
		m.numberPos = -1;
		m.fanji=fanji;
		m.side = _side;
	}

	/**
	 * updateAppearState then moves the slot's x offset down toward 0.
	 */
	static  void gotoAppearState(monster m,int _side)
	{
		m.side = _side;
		m.numberPos = -1;
		m.state = APPEAR_STATE;
	}
	/**
	 * Null entries are skipped. Shared counters are reset so updatewinstate begins at phase 0.
	 */
	static  void gotowinState(monster[] m)
	{
		attackState=0;
		fID=0;
		for(byte i=0;i<m.length;i++)
		{
			if(m[i]!=null)
			{
			m[i].state = WIN_STATE;
			m[i].actionID=0;
			m[i].frameID=0;
			}
		}
	}

	static  void gotoDisAppearState(monster m,int _side)
	{
		m.side = _side;
		m.numberPos = -1;
		m.state = DISAPPEAR_STATE;
	}

	/**
	 * Returns the attribute array in the order 0 life, 1 mag, 2 power, 3 tec, 4 defend, 5 magic
	 * defend, 6 speed, 7 luck, as the callers read it.
	 */
	static  int[] getMonsterBaseAttribute(int monsterID,GameCanvas _gameCanvas)
	{
		monsterApp ma = new monsterApp(_gameCanvas);

		return ma.getMonsterBaseAttribute(monsterID);
	}

	static int getMonsterLevel(int monsterID,GameCanvas _gameCanvas)
	{
		monsterApp ma = new monsterApp(_gameCanvas);
		return ma.getMonsterLevel(monsterID);
	}

	/**
	 * Reads the static table; the canvas argument is not used.
	 */
	static  String getMonsterName(int monsterID,GameCanvas _gameCanvas)
	{
		return monsters[monsterID].monsterName;
	}

	static void initCurrentAttributeToBase(monster m,boolean clampOnly)
	{
		// With clampOnly the maxima are reset to base and the current values are only clamped down
		// to them.
		if(clampOnly)
		{
			m.maxLife = m.baseLife;
			// Current values are never raised here, only lowered to the new maxima.
			if(m.currentLife > m.maxLife)m.currentLife = m.maxLife;
			m.maxMag = m.baseMag;
			if(m.currentMag > m.maxMag)m.currentMag = m.baseMag;
			m.maxAnger = 100;
			if(m.currentAnger > m.maxAnger)m.currentAnger = 100;
		}else
		{
			// keep the amount already lost relative to the new maximum
			if(m.currentLife == 0)
			{
				m.currentLife = m.baseLife;
			m.maxLife = m.baseLife;
			}else m.currentLife = m.baseLife-(m.maxLife-m.currentLife);
			m.maxLife = m.baseLife;
			if(m.currentAnger == 0)
			{
				m.currentAnger = 100;
			m.maxAnger = 100;
			}else m.currentAnger = 100-(m.maxAnger-m.currentAnger);
			m.maxAnger = 100;
			if(m.currentMag == 0)
			{
				m.currentMag = m.baseMag;
				m.maxMag = m.baseMag;
			}else m.currentMag = m.baseMag-(m.maxMag-m.currentMag);
			m.maxMag = m.baseMag;

		}
		// The other six stats are overwritten with base values, which discards equipment, talent
		// and state bonuses until the caller applies them again.
		m.currentPower = m.basePower;
		m.currentTec = m.baseTec;
		m.currentLuck = m.baseLuck;
		m.currentSpeed = m.baseSpeed;
		m.currentDefend = m.baseDefend;
		m.currentMagicDefend = m.baseMagicDefend;

	}

	/**
	 * Adds the item's attribute array, in the same index order as the base array, to the current
	 * values; life and mag also raise their maxima. It must follow a reset to base, or the bonuses
	 * pile up.
	 */
	static void acculateEquipItem(monster m,item it)
	{
		if(it != null)
		{
			int[] attrs = item.getItemAttribute(it,it.itemID,m.gameCanvas);
			if(attrs[0] != 0)
			{
				m.currentLife += attrs[0];
				m.maxLife += attrs[0];
			}
			if(attrs[1] != 0)
			{
				m.currentMag += attrs[1];
				m.maxMag += attrs[1];
			}
			if(attrs[2] != 0)m.currentPower += attrs[2];
			if(attrs[3] != 0)m.currentTec += attrs[3];
			if(attrs[4] != 0)m.currentDefend += attrs[4];
			if(attrs[6] != 0)m.currentSpeed += attrs[6];
			if(attrs[7] != 0)m.currentLuck += attrs[7];
			if(attrs[5] != 0)m.currentMagicDefend +=attrs[5];

			attrs = null;
		}
	}

	/**
	 * Rebuilds the effective stats: reset to base, then talents for heroes, then equipment, then
	 * state percentages, which scale the already boosted values. Repeating the call leaves life
	 * unchanged: with base 100, a +20 item, max 120 and current 90, the reset gives 100 - 30 = 70
	 * and the item brings it back to 90 of 120. A monster flagged dead ends with life 1, and
	 * negative anger becomes 1.
	 */
	public static void acculateCurrentAttribute(monster m)
	{
		initCurrentAttributeToBase(m,false);
		if(m.monsterID < 3)acculatetf(m);
		for(int i=0;i<m.dfdItem.length;i++)
		{
			acculateEquipItem(m,m.dfdItem[i]);
		}

		acculateCurrentMagicState(m);
		if(m.currentLife < 0)m.currentLife = 0;
		if(m.currentMag < 0)m.currentMag = 0;
		if(m.currentAnger < 0)m.currentAnger = 1;
		if(!m.isAlive)m.currentLife = 1;
			}
	/**
	 * Returns early when there is no talent table or the id is outside it. Each node with a
	 * non-negative addneng and a positive curlev adds curlev*levupadd to the stat chosen by
	 * addneng, using the base array order plus 8 for anger. For example, curlev 3 with levupadd 5
	 * adds 15.
	 */
	private static void acculatetf(monster m)
	{
		if(GameCanvas.mtree==null||m.mtreeid>=GameCanvas.mtree.length)return;
		int t;
		for(byte i=0;i<GameCanvas.mtree[m.mtreeid].length;i++)
		{
			magictree mt=GameCanvas.mtree[m.mtreeid][i];
			if(mt.addneng<0||mt.curlev<=0)continue;
			switch(mt.addneng)
			{
			// t holds the increase to max life, so current life rises by the same amount.
			case 0:t=m.maxLife;m.maxLife+=mt.curlev*mt.levupadd;t=m.maxLife-t;m.currentLife+=t;break;
			case 1:t=m.maxMag;m.maxMag+=mt.curlev*mt.levupadd;t=m.maxMag-t;m.currentMag+=t;break;
			case 2:m.currentPower+=mt.curlev*mt.levupadd;break;
			case 3:m.currentTec+=mt.curlev*mt.levupadd;break;
			case 4:m.currentDefend+=mt.curlev*mt.levupadd;break;
			case 5:m.currentMagicDefend+=mt.curlev*mt.levupadd;break;
			case 6:m.currentSpeed+=mt.curlev*mt.levupadd;break;
			case 7:m.currentLuck+=mt.curlev*mt.levupadd;break;
			case 8:m.maxAnger+=mt.levupadd*mt.curlev;m.currentAnger+=mt.levupadd*mt.curlev;break;

			}
		}
	}
	/**
	 * Matches on state kind; returns false when the vector is null.
	 */
	static boolean havestate(monster m,int state)
	{
		if(m.currentMagicState!=null)
		{
			for(byte i=0;i<m.currentMagicState.size();i++)
			{
				magicState mg=(magicState)m.currentMagicState.elementAt(i);
				if(mg.state==state)return true;
			}
			return false;
		}
		else return false;
	}
	/**
	 * Returns the level of the first entry of that kind, or 1 when there is none, so callers fall
	 * back to level 1.
	 */
	static int getstatelev(monster m,int state)
	{
		if(m.currentMagicState!=null)
		{
			for(byte i=0;i<m.currentMagicState.size();i++)
			{
				magicState mg=(magicState)m.currentMagicState.elementAt(i);
				if(mg.state==state)return mg.lev;
			}
			return 1;
		}
		else return 1;
	}
	/**
	 * Compares object identity, not kind, so a different object of the same kind does not count.
	 */
	static boolean havestate(monster m,magicState mgg)
	{
		if(m.currentMagicState!=null)
		{
			for(byte i=0;i<m.currentMagicState.size();i++)
			{
				magicState mg=(magicState)m.currentMagicState.elementAt(i);
				if(mg==mgg)return true;
			}
			return false;
		}
		else return false;
	}
	/**
	 * A replacement is appended before the old entry is removed, so it moves to the end of the
	 * vector. Returns false only when the vector is null, which means no state can be added after
	 * gotoDeadState clears it.
	 */
	static boolean addstate(monster m,magicState mgg)
	{
		if(m.currentMagicState!=null)
		{
			boolean t=false;
			for(byte i=0;i<m.currentMagicState.size();i++)
			{
				magicState mg=(magicState)m.currentMagicState.elementAt(i);
				if(mg.state==mgg.state)
				{
					// replace a state of the same kind
					m.currentMagicState.addElement(mgg);
					m.currentMagicState.removeElement(mg);
					return true;
				}
			}
			if(!t)m.currentMagicState.addElement(mgg);
			else return false;
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 * Returns the first entry of that kind, or null.
	 */
	static magicState getstate(monster m,int state)
	{
		if(m.currentMagicState!=null)
		{
			for(byte i=0;i<m.currentMagicState.size();i++)
			{
				magicState mg=(magicState)m.currentMagicState.elementAt(i);
				if(mg.state==state)return mg;
			}
			return null;
		}
		else return null;
	}
	/**
	 * Removes only the first entry of the given kind.
	 */
	static void removestate(monster m,int state)
	{
		if(m.currentMagicState!=null)
		{
			for(byte i=0;i<m.currentMagicState.size();i++)
			{
				magicState mg=(magicState)m.currentMagicState.elementAt(i);
				if(mg.state==state)
				{
					m.currentMagicState.removeElementAt(i);
					return ;
				}
			}

		}

	}
	/**
	 * Applies percentage changes in vector order, each to the value left by the previous one. The
	 * integer steps matter: power 95 with attackValue 20 gains 95/10*20/10 = 18, while defend 95
	 * with DEF_DOWN 20 loses 95*20/100 = 19.
	 */
	static void acculateCurrentMagicState(monster m)
	{
		if(m.currentMagicState!=null&&m.currentMagicState.size()>0)
		{
			for(byte i=0;i<m.currentMagicState.size();i++)
			{
				magicState mg=(magicState)m.currentMagicState.elementAt(i);
				if(mg!=null)
				{
				switch(mg.state)
				{
					case magicState.POWER_UP_STATE:
					m.currentPower+=m.currentPower/10*mg.attackValue/10;
					break;
					case magicState.SPEED_UP_STATE:m.currentSpeed+=m.currentSpeed/10*mg.attackValue/10;
					break;
					case magicState.DEF_UP_STATE:m.currentDefend+=m.currentDefend/10*mg.attackValue/10;
					break;
					case magicState.POWER_DOWN_STATE:m.currentPower-=m.currentPower/10*mg.attackValue/10;
					break;
					case magicState.DEF_DOWN_STATE:m.currentDefend-=m.currentDefend*mg.attackValue/100;
					break;
					case magicState.SPEED_DOWN_STATE:m.currentSpeed-=m.currentSpeed/10*mg.attackValue/10;
					break;
				}
				}

			}
		}
	}

	/**
	 * Returns 50 for every id.
	 */
	static int getManXiangRate(int manID,GameCanvas g)
	{
		return 50;
	}
	static int[][] getMonsterItemArray(int monsterID,GameCanvas _gameCanvas)
	{
		return monsters[monsterID].itemArray;
	}

	static  int getManCanUseWeaponType(int monsterID,GameCanvas g)
	{
		return monsters[monsterID].useWeaponID;
	}

	// releases the animations of every monster image that is not used by a monster in the battle
	static  void releaseAllMonsterAni(GameCanvas gameCanvas)
	{
		// Collects the image ids of all monsters in the battle and, when ispremonster is set,
		// those of the appearing monsters too.
		Vector vec=gameCanvas.getallwar();
		Vector idvec=new Vector();
		byte i;
		for(i=0;i<vec.size();i++)
		{
			monster mm=(monster)vec.elementAt(i);
			monsterAtt ma = monsters[mm.monsterID];
			// Ids are stored as decimal strings in the Vector and parsed back to ints below.
			idvec.addElement(""+ma.monsterImgID);
		}
		if(GameCanvas.game.ispremonster)
		{
		for(i=0;i<gameCanvas.appearMonsterVec.size();i++)
		{
			monsterAppearAtt b = (monsterAppearAtt)gameCanvas.appearMonsterVec.elementAt(i);
			monsterAtt ma = monsters[b.monsterID];
			idvec.addElement(""+ma.monsterImgID);
		}
		}
		int[]id=new int[idvec.size()];
		for(i=0;i<id.length;i++)
		{
			id[i]=Integer.parseInt((String)idvec.elementAt(i));
		}
		boolean have=false;
		// An image entry whose id matches none of those collected has its normal and white
		// animations released. have is reset after each entry.
		for(int i1=0;i1<monsterApp.monsterImgArray.length;i1++)
		{
		for(byte j=0;j<id.length;j++)
		{

			if(monsterApp.monsterImgArray[i1]!=null&&monsterApp.monsterImgArray[i1].aniObj!=null&&monsterApp.monsterImgArray[i1].id==id[j])
			{
				have=true;
				break;
			}
		}
		if(!have)
		{
			if(monsterApp.monsterImgArray[i1]!=null&&monsterApp.monsterImgArray[i1].aniObj!=null)
			{
			Ani.release(monsterApp.monsterImgArray[i1].aniObj);
			monsterApp.monsterImgArray[i1].aniObj=null;
			Ani.release(monsterApp.monsterImgArray[i1].whiteAniObj);
			monsterApp.monsterImgArray[i1].whiteAniObj=null;
			}
		}
		have=false;
		}
	}

	/**
	 * Releases both animations of the image type used by this id and sets them to null.
	 */
	static  void releaseMonsterAni(int monsterID)
	{
		monsterAtt ma = monsters[monsterID];
		monsterImgType mt = monsterApp.getMonsterImgType(ma.monsterImgID);
		if(mt.aniObj != null)
		{
			Ani.release(mt.aniObj);
			mt.aniObj = null;
		}
		if(mt.whiteAniObj != null)
		{
			Ani.release(mt.whiteAniObj);
			mt.whiteAniObj =null;
		}
	}

	/**
	 * Enters state 10. updatedefstate counts the shared fID up past 9 and then returns to normal.
	 */
	static void gotodefState(monster m,int side){
		m.numberPos=-1;
		m.state=10;
		m.side=side;
		m.attackValue=0;
		m.actionID=0;
		m.frameID=0;
	}

	/**
	 * For each index of attackValue, the alive entry at that index in
	 * gameCanvas.magicAttackMonster gets the value and state 11. attackValue must not be longer
	 * than that array. The user itself only has its pose reset, unless it is also one of the
	 * targets.
	 */
	static void gotouseitemstate(monster m,int[] attackValue,boolean isBomb,int _side,boolean isxue)
	{
		m.isBomb=isBomb;
		m.numberPos=-1;
		m.side=_side;
		m.fanji=isxue;
		for(byte i=0;i<attackValue.length;i++){
			if(m.gameCanvas.magicAttackMonster[i]!=null&&m.gameCanvas.magicAttackMonster[i].isAlive)
			{
			m.gameCanvas.magicAttackMonster[i].attackValue=attackValue[i];
			m.gameCanvas.magicAttackMonster[i].state=11;
			m.gameCanvas.magicAttackMonster[i].actionID=0;
			m.gameCanvas.magicAttackMonster[i].frameID=0;
			m.gameCanvas.magicAttackMonster[i].numberPos=-1;
			m.gameCanvas.magicAttackMonster[i].frame=0;
			m.gameCanvas.magicAttackMonster[i].fanji=isxue;
						}
		}
		m.actionID=0;
		m.frameID=0;
	}
	/**
	 * Forces side 1 and resets the shared phase counters for updaterunaway.
	 */
	static void gotorunawaystate(monster m){
		m.numberPos=-1;
		m.side=1;
		m.actionID=0;
		m.frameID=0;
		m.state =RUNAWAY_STATE;
		attackState=0;
		fID=0;
	}

	/**
	 * Common exit from every sequence: it clears the phase flags that carry over into the next
	 * action.
	 */
	static void gotoNormalState(monster m)
	{
		m.numberPos = -1;
		m.magicWaitFrame = 0;
		m.state = NORMAL_STATE;
		m.actionID = 0;
		m.frameID = 0;
		m.fanji = false;
		m.isBomb = false;

	}
	/**
	 * Monster 1 holding SX deals 3/2 of the value, and SL cuts the result to a tenth. With both,
	 * 100 becomes 150 and then 15, using integer division.
	 */
	static void gotoAttackState(monster m,int _attackValue,boolean _isBomb,int _side,boolean fanji)
	{

		attackState=0;
		fID=0;
		m.isBomb=_isBomb;
		m.numberPos=-1;
		m.state=ATTACK_STATE;
		m.side=_side;
		m.fanji=fanji;
		if(m.monsterID==1&&havestate(m,magicState.SX_STATE))
		{
			_attackValue=_attackValue*3/2;
		}
		m.attackValue=m.currentMagicState!=null&&havestate(m,magicState.SL_STATE)?_attackValue/10:_attackValue;
		m.actionID=0;
		m.frameID=0;

	}

	/**
	 * Only the target's immune and failed countdowns decide the result.
	 */
	static boolean isAddMagicState(monster fm,monster m,magicState _mg)
	{

		if(m.mianyi > 0)
		{
			return false;
		}else if(m.shibai > 0)
		{
			return false;
		}
		return true;
	}

	/**
	 * The state changes only when ourMonster and enemyMonster differ; otherwise only beHitFrame is
	 * set.
	 */
	static void gotoMagicOverState(monster m)
	{
		m.numberPos = -1;
		m.beHitFrame = 20;
		if(m.gameCanvas.ourMonster!=m.gameCanvas.enemyMonster)
		{
			m.state = MAGIC_OVER_UNHIT_STATE;
			return;
		}
	}
	/**
	 * Being hit by magic removes the sleep and ding states.
	 */
	static void gotoMagicBeHitState(monster m)
	{
		removestate(m,magicState.SLEEP_STATE);
		removestate(m,magicState.DING_STATE);
		m.numberPos = -1;
		m.state = MAGIC_BEHIT_STATE;
		m.beHitFrame = 20;

	}
	/**
	 * Sets isBomb on the canvas as well, which the hit draw reads to place bombMark. An optional
	 * state goes through isAddMagicState, and the stats are rebuilt after it is added.
	 */
	static void gotoBeHitState(monster m,int _beHitValue,magicState mg,boolean isBomb,boolean islan)
	{
		m.gameCanvas.isBomb=isBomb;
		m.isBomb = isBomb;
		removestate(m,magicState.SLEEP_STATE);
		removestate(m,magicState.DING_STATE);
		removestate(m,magicState.Z_STATE);
		if(mg != null)
		{
			if(isAddMagicState(m,m,mg))
			{addstate(m,mg);acculateCurrentAttribute(m);}
			}
		if(_beHitValue < 0 && m.side == -1 && !islan)
		{
			// a teammate with state 31 takes part of the damage
			monster sharer=m.getStateHolder(m.gameCanvas.ourMonsterArray, magicState.HY_STATE);
			if(sharer!=null&& sharer.monsterID != m.monsterID)
			{
				// The sharer takes getMagicAV(9) percent of the hit, and the victim keeps 100
				// minus getMagicAV(5) percent. If both lookups returned 30, a hit of -100 would
				// give -30 to the sharer and -70 to the victim.
				gotoNumberGo(sharer, magic.getMagicAV(9, m.gameCanvas, getstatelev(sharer,magicState.HY_STATE))*_beHitValue/100, false, sharer.isBomb);
				_beHitValue=(100-magic.getMagicAV(5, m.gameCanvas, getstatelev(sharer,magicState.HY_STATE)))*_beHitValue/100;
			}
			// This check runs on every damaging hit on side -1, whether or not a sharer exists. WD
			// cancels the hit; otherwise JINJIA removes its percentage.
			if(havestate(m,magicState.WD_STATE))_beHitValue=0;
			else if(havestate(m,magicState.JINJIA_STATE))
			{
				_beHitValue=(100-magic.getMagicAV(21, m.gameCanvas, getstatelev(m,magicState.JINJIA_STATE)))*_beHitValue/100;
			}
		}

		m.state = BEHIT_STATE;
		m.beHitFrame = 20;
		m.beHitValue = _beHitValue;
		// Queues the final number, which also applies it to life unless islan is set or isPay
		// applies.
		gotoNumberGo(m, m.beHitValue, islan,m.isBomb);
	}

	static boolean isCanAddMagicState(monster m,int state)
	{
		// Returns true for every state.
		return true;
	}
	static void gotoDeadState(monster m)
	{
		m.numberPos = -1;
		m.state = DEAD_STATE;
		m.deadAttackFrame = 0;
		// When a monster on side -1 dies, the first teammate holding Z_STATE loses its whole state
		// vector.
		if(m.side == -1)
		{monster mm=m.getStateHolder(m.gameCanvas.ourMonsterArray, magicState.Z_STATE);
		if(mm!=null)mm.currentMagicState=null;}
	}
	/**
	 * Returns the first non-null member holding any entry of that kind; the receiver's own fields
	 * are not read.
	 */
	monster getStateHolder(monster[] mon,int state)
	{
		for(byte i=0;i<mon.length;i++){
			if(mon[i]!=null&&havestate(mon[i], state))return mon[i];
		}
		return null;
	}

	static  void updateMagicAttack(monster m)
	{	boolean stepped=false;
		if(attackState==0)
		{
			// Outside isteshu mode the first call jumps straight to phase 3: fID reaches 10, which
			// is below 20, so the phase stays 3. In isteshu mode phase 0 lasts two calls, phase 1
			// seven and phase 2 six, then the flash phase 5 runs.
			if(!GameCanvas.isteshu)
			{
				attackState=3;
				if(m.monsterID >= 3 && Ani.getActionCounts(getMonsterAni(m.monsterID,m.gameCanvas)) <= 1)
					{
					m.actionID = 0;
					}else m.actionID=1;
			}
		fID+=10;
			if(fID>=20)
			{
				fID=0;
				attackState=1;
			}
		}else if(attackState==1)
		{
			fID++;
			if(fID>4+2)
			{
				fID=0;
				attackState=2;
			}
		}else if(attackState==2)
		{
			fID++;
			if(fID>4+1)
			{
				fID=0;
				if(!GameCanvas.isteshu)
				{attackState=3;fID=0;}
				else
				{attackState=5;}
			}
		}
		else if(attackState==5)
		{
			// Flash phase: beAttackAni action 1 advances every second update frame, then phase 3
			// starts with action 1.
			if(GameCanvas.updateFrame%2==0)fID++;
			m.frame = fID%Ani.getActionFrames(m.gameCanvas.beAttackAni,1);
			if(fID>=Ani.getActionFrames(m.gameCanvas.beAttackAni,1))
			{
				fID=0;
				attackState=3;
				m.actionID=1;
				m.frame=0;
			}
		}else if(attackState==3)
		{

			// This branch serves a caster on action 0 while the magic is still waiting, which
			// happens to non-heroes.
			if(m.mg.currentState==magic.ATTACK_WAIT&&m.actionID==0&&!stepped)
			{
				m.magicWaitFrame--;
				if(m.magicWaitFrame < 0)m.magicWaitFrame = -1;
				// Single-frame animations advance every 15 update frames, and all others every 3.
				if(Ani.getActionFrames(getMonsterAni(m.monsterID, m.gameCanvas),m.actionID) <= 1)
				{
					if(GameCanvas.updateFrame%15 == 0)
					{
						m.frameID++;
						stepped=true;
					}
				}else
				{
					if(GameCanvas.updateFrame%3 == 0)
					{
						m.frameID++;
						stepped = true;
					}
				}
				// At the end of the animation heroes switch to action 1. Non-heroes finish, and
				// those with a single action deal the magic's hit to every target right here.
				if(m.frameID >= Ani.getActionFrames(getMonsterAni(m.monsterID, m.gameCanvas), m.actionID))
				{
					if(m.monsterID < 3)
					{
						m.actionID=1;
					}
					else
					{
						// non-heroes always end on action 0
						m.actionID=0;
						stepped=true;
						m.frameID=0;
						m.end = true;
						if(Ani.getActionCounts(monster.getMonsterAni(m.monsterID, m.gameCanvas)) <= 1)
						{
							// For each target, a waiting magic is triggered, and states 8, 7, 6, 1
							// and 14 are skipped. For 3, 26 and 27, an immune target id or a
							// missed attack sets that target's icon counter and returns from the
							// whole update, so later targets in the loop get nothing on this
							// frame.
							m.gameCanvas.shakeFrame=10;
							for(int i=0;i<m.gameCanvas.magicAttackMonster.length;i++)
							{
								if(m.mg.currentState==magic.ATTACK_WAIT)m.mg.gotoMagicAttackNow();
								if(m.mgArray[i].state!=8&&m.mgArray[i].state!=7&&m.mgArray[i].state!=6&&m.mgArray[i].state!=1&&m.mgArray[i].state!=14)
								{
									if(m.mgArray[i].state==3||m.mgArray[i].state==26||m.mgArray[i].state==27)
									{
										// monsters 10-33 and 48-50 are immune to these states
										int targetID=m.gameCanvas.magicAttackMonster[i].monsterID;
										if(targetID <= 33&&targetID >= 10||targetID==48||targetID==49||targetID==50)
										{
											m.gameCanvas.magicAttackMonster[i].mianyi=10;return;
										}
										if(!m.mgArray[i].isAttack)
										{
											m.gameCanvas.magicAttackMonster[i].shibai=10;return;
										}
									}
									// Kinds outside this list deal their aV as a hit; the listed
									// kinds act only later, in the effect switch below.
									if(m.mgArray[i].state!=25&&m.mgArray[i].state!=13&&
											m.mgArray[i].state!=24&&m.mgArray[i].state!=19&&
											m.mgArray[i].state!=26&&
											m.mgArray[i].state!=28&&
											m.mgArray[i].state!=31&&m.mgArray[i].state!=32&&
											m.mgArray[i].state!=34&&m.mgArray[i].state!=35&&
											m.mgArray[i].state!=36&&m.mgArray[i].state!=38)
										gotoBeHitState(m.gameCanvas.magicAttackMonster[i],m.mgArray[i].aV,null,m.isBomb,m.mgArray[i].islan);
								}
							}
						}
					}
					m.frameID = 0;
					m.magicWaitFrame = -1;
				}

			}else if(!m.end)
			{
				if(GameCanvas.updateFrame%3 == 0)
				{
					m.frameID++;
					stepped = true;
				}
				if(m.frameID >= Ani.getActionFrames(getMonsterAni(m.monsterID, m.gameCanvas), m.actionID))
				{
					stepped = true;
					m.frameID = 0;
					m.end = true;
				}
			}

			if(m.end)
			{m.frameID=0;m.actionID=0;}
			// A non-empty collision box on the current frame marks a hit frame.
			Rect r=Ani.getACollision(getMonsterAni(m.monsterID, m.gameCanvas), m.actionID, m.frameID);
			// Hits are dealt only on a call that advanced the frame and before the animation ends,
			// using the same per-target rules as the single-action branch.
			if(stepped&&!m.end)
			{

				if(r!=null&&r.width>0&&r.height>0)
				{
					m.gameCanvas.shakeFrame=10;
				}
				for(int i=0;i<m.gameCanvas.magicAttackMonster.length;i++)
				{
					if(r!=null&&r.width>0&&r.height>0)
					{
						if(m.mg.currentState==magic.ATTACK_WAIT)m.mg.gotoMagicAttackNow();

								if(m.mgArray[i].state!=8&&m.mgArray[i].state!=7&&m.mgArray[i].state!=6&&m.mgArray[i].state!=1&&m.mgArray[i].state!=14)
								{
									if(m.mgArray[i].state==3||m.mgArray[i].state==26||m.mgArray[i].state==27)
									{
										int targetID=m.gameCanvas.magicAttackMonster[i].monsterID;
										if(targetID <= 33&&targetID >= 10||targetID==48||targetID==49||targetID==50)
										{
											m.gameCanvas.magicAttackMonster[i].mianyi=10;return;
										}
										if(!m.mgArray[i].isAttack)
										{
											m.gameCanvas.magicAttackMonster[i].shibai=10;return;
										}
									}
									if(m.mgArray[i].state!=25&&m.mgArray[i].state!=13&&m.mgArray[i].state!=24&&m.mgArray[i].state!=19&&m.mgArray[i].state!=26&&
											m.mgArray[i].state!=28&&m.mgArray[i].state!=31&&m.mgArray[i].state!=32&&m.mgArray[i].state!=34&&m.mgArray[i].state!=35&&
											m.mgArray[i].state!=36&&m.mgArray[i].state!=38)
										gotoBeHitState(m.gameCanvas.magicAttackMonster[i],m.mgArray[i].aV,null,m.isBomb,m.mgArray[i].islan);
								}

					}
				}
			}
			// The magic effect advances on every phase-3 frame, even after the caster's animation
			// ends.
			m.mg.update();
			// Effects are applied only once both the magic is over and the caster has finished.
			if(m.mg.currentState==magic.ATTACK_OVER&&m.end)
				{
				state_du_ding=new boolean[3];
			for(int i=0;i<m.gameCanvas.magicAttackMonster.length;i++)
			{
				monster mm=m.gameCanvas.magicAttackMonster[i];
				// Procs from the caster's own states fire only on the first effect frame. The
				// cases below run on each of the 10 frames, but most guard with identity checks,
				// so they act once.
				if(m.magicBeHitFrame==10)
				{if(m.mgArray[i]!=null)dobaowu_magicstate(m,mm);}
				switch(m.mgArray[i].state)
				{
				// Buff kinds are added to the target if that exact object is not already present,
				// and then the stats are rebuilt.
				case 1:
				case 2:
				case 7:
				case 8:
				case 18:
				case 19:
				case 22:
				case 35:
				case 38:
				{
					if(!havestate(mm,m.mgArray[i]))
					{
						// For kind 38 the caster's life is set before the state goes on the
						// target: 1 at level 1, otherwise attackValue percent of max life (max 300
						// with 40 gives 120). The caster's mag is set to 1.
						if(m.mgArray[i].state==38)
						{
										if(m.mgArray[i].lev==1)
										{
											m.currentLife=1;
										}
										else
										{
										m.currentLife=m.maxLife*m.mgArray[i].attackValue/100;}
										m.currentMag=1;
								}
						addstate(mm,m.mgArray[i]);
						acculateCurrentAttribute(mm);
					}
				}break;
				// Harmful kinds need a hit and a target without immune or failed counters. Kinds
				// 3, 26 and 27 skip target ids 10 to 33 and 48 to 50.
				case 3:
				case 4:
				case 5:
				case 11:
				case 12:
				case 26:
				case 27:
				case 29:
				case 30:
				case 31:
				case 32:
				case 34:
				case 41:
				case 42:
				{
					if(m.mgArray[i].isAttack&&isAddMagicState(m,mm,m.mgArray[i]))
					{
						boolean immune=false;
						if((m.mgArray[i].state==3||m.mgArray[i].state==26||m.mgArray[i].state==27)
								&&(mm.monsterID <= 33&&mm.monsterID >= 10||mm.monsterID==48||mm.monsterID==49||mm.monsterID==50))immune=true;
						if(!havestate(mm,m.mgArray[i])&&!immune)
						{
							addstate(mm,m.mgArray[i]);
							// Kind 34 also adds aV to the target's mag, capped at its maximum, and
							// shows it as a mag number.
							if(m.mgArray[i].state==34)
							{
								gotoNumberGo(mm, m.mgArray[i].aV, true, false);
								mm.currentMag += m.mgArray[i].aV;
								if(mm.currentMag >= mm.maxMag)
								{
									mm.currentMag = mm.maxMag;
								}
							}
							acculateCurrentAttribute(m.gameCanvas.magicAttackMonster[i]);
						}
					}
				}break;
				// Only on the first effect frame: revives the target and heals it by attackValue;
				// kind 6 also keeps the state.
				case 6:
				case 36:{
					if(m.magicBeHitFrame==10)
					{
					mm.isAlive = true;
						gotoNumberGo(mm, m.mgArray[i].attackValue, false, false);
						if(m.mgArray[i].state==6)addstate(mm,m.mgArray[i]);
					}

					break;}
				case 9:
				{
					// If the target already holds this exact state object, the caster dies when it
					// is the target, and any other target is refilled to max life. The state is
					// then added, replacing any of the same kind.
					if(havestate(mm,m.mgArray[i])&&m==mm)
					{
						m.currentLife=0;
						m.isAlive=false;
					}
					else if(havestate(mm,m.mgArray[i]))
					{
						mm.currentLife=mm.maxLife;
					}
					addstate(mm,m.mgArray[i]);
					break;}
				// Cures only targets that have the state, then rebuilds their stats.
				case magicState.RECOVER_POISON_STATE:
					if(havestate(mm,magicState.POISON_STATE))
					{
						removestate(mm,magicState.POISON_STATE);
						acculateCurrentAttribute(mm);
					}
					break;
				case magicState.RECOVER_DING_STATE:
					if(havestate(mm,magicState.DING_STATE))
					{
						removestate(mm,magicState.DING_STATE);
						acculateCurrentAttribute(mm);
					}

					break;
				// On first application, heals life by attackValue and restores 35 percent of max
				// mag, capped (maxMag 200 gives +70). The mag gain is added directly and queued as
				// a mag number.
				case 24:
				{
					if(!havestate(mm,m.mgArray[i]))
					{
						addstate(mm,m.mgArray[i]);
						gotoNumberGo(mm,m.mgArray[i].attackValue,false,false);
						mm.currentMag+=(mm.maxMag)*35/100;
						if(mm.currentMag > mm.maxMag)mm.currentMag=mm.maxMag;
						diaoxue mm1=new diaoxue();
						mm1.m=mm;
						mm1.isbomb=mm.isBomb;
						mm1.diaoxue=(mm.maxMag)*35/100;
						mm1.islan=true;
						mm.hitvalue.addElement(mm1);
					}
					break;}
				// These kinds are only attached, with no immediate effect.
				case 25:
				case 28:
					if(!havestate(mm,m.mgArray[i]))
					{
						addstate(mm,m.mgArray[i]);
					}

					break;
				case 39:

						{
							// Sets the caster's life to 1 at level 1, otherwise to getMagicAttack
							// percent of max life (50 with max 300 gives 150), never below 1. The
							// caster's mag is set to 1.
							int lev=m.mgArray[i].lev;
							if(lev==1)
							{
								m.currentLife=lev;
							}
							else
							{
							m.currentLife=magic.getMagicAttack(m.mgArray[i].magicid, m.gameCanvas, lev)*m.maxLife/100;}
							if(m.currentLife<1)m.currentLife=1;
							m.currentMag=1;
					}
					break;

				}
			}
			// Counts down from 10, so the effect loop runs on 10 frames before the attack closes.
			m.magicBeHitFrame--;
			if(m.magicBeHitFrame <= 0)
			{
				m.magicBeHitFrame = 0;
			}
			// On closing, end is cleared, the next phase is chosen and the magic effect is
			// released.
			if(m.magicBeHitFrame == 0)
			{
				m.end=false;
				if(m.fanji)
				{
					attackState=6;m.actionID=0;
				}else
				{
					attackState=4;m.actionID=0;
				}
				m.mg.release();
				m.mg=null;
			}
			// Returning here skips the closing phases on this frame.
			return;
				}
		}else if(attackState==6)
		{fID++;
			if(fID>=12)
			{fID=0;
				attackState=5;
			}
		}
		else
		{
			// Closing phase: single-frame animations advance every 20 frames, others on two of
			// every three update frames. After the last frame the monster returns to normal with
			// isAction set.
			if(Ani.getActionFrames(getMonsterAni(m.monsterID, m.gameCanvas),m.actionID) <= 1)
			{
				if(GameCanvas.updateFrame%20 == 0)
					{
						m.frameID++;
					}
			}else {
				if(GameCanvas.updateFrame%3 > 0)
					{
						m.frameID++;
					}
				}
			if(m.frameID >= Ani.getActionFrames(getMonsterAni(m.monsterID, m.gameCanvas), m.actionID))
			{
				m.isAction = true;
				gotoNormalState(m);
			}

		}
	}
	/**
	 * Moves the slot's x offset right by 15 per frame until it reaches the frame width plus 30. A
	 * 60-pixel frame, for example, finishes after 6 frames from 0.
	 */
	static void updateDisappearState(monster m)
	{
		if( m.side == -1 )
		{
			int id = m.gameCanvas.getMonsterIndex(m,true);
			m.gameCanvas.ourInitXArray[id] += 15;
			if(m.gameCanvas.ourInitXArray[id] >=Ani.getFrameWidthHeight(getMonsterAni(m.monsterID, m.gameCanvas),m.gameCanvas.ourMonsterArray[id].actionID,m.gameCanvas.ourMonsterArray[id].frameID)[0]+30)
			{
				m.state = DISAPPEAR_OVER_STATE;
			}
		}else
		{
			int id = m.gameCanvas.getMonsterIndex(m,false);
			m.gameCanvas.enemyInitXArray[id] += 15;
			if(m.gameCanvas.enemyInitXArray[id] >= Ani.getFrameWidthHeight(getMonsterAni(m.gameCanvas.enemyMonsterArray[id].monsterID, m.gameCanvas),
					m.gameCanvas.enemyMonsterArray[id].actionID,
					m.gameCanvas.enemyMonsterArray[id].frameID)[0]+30)
			{
				m.state = DISAPPEAR_OVER_STATE;
			}
		}
	}

	/**
	 * Moves the slot's offset left by 10 per frame and clamps it at 0 on arrival. An offset of 45,
	 * for example, passes 35, 25, 15 and 5, then -5 is clamped to 0 and the monster returns to
	 * normal.
	 */
	static void updateAppearState(monster m)
	{
		int a = 10;
		if( m.side == -1 )
		{
			int id = m.gameCanvas.getMonsterIndex(m,true);
			m.gameCanvas.ourInitXArray[id] -= a;
			if(m.gameCanvas.ourInitXArray[id] < 0)
			{
				m.gameCanvas.ourInitXArray[id] = 0;
				m.isAction = false;
				gotoNormalState(m);
			}
		}else
		{
			int id = m.gameCanvas.getMonsterIndex(m,false);
			m.gameCanvas.enemyInitXArray[id] -= a;
			if(m.gameCanvas.enemyInitXArray[id] < 0)
			{
				m.gameCanvas.enemyInitXArray[id] = 0;
				m.isAction = false;
				gotoNormalState(m);
			}
		}
	}

	/**
	 * Moves the separate appearing monster through the canvas's appearMonsterInitX; only side -1
	 * moves. When it leaves, by frame width plus 80, its animations are released and
	 * GameAttack.appearMonster is cleared.
	 */
	public static void updateAppearMonster(monster m)
	{
		int a = 10;
		switch(m.state)
		{
			case APPEAR_STATE:
				if( m.side == -1 )
				{
					m.gameCanvas.appearMonsterInitX -= a;
					if(m.gameCanvas.appearMonsterInitX < 0)
					{
						m.gameCanvas.appearMonsterInitX = 0;
						gotoNormalState(m);
					}
				}
				break;
			case DISAPPEAR_STATE:
				if( m.side == -1 )
				{
					m.gameCanvas.appearMonsterInitX += 15;
					if(m.gameCanvas.appearMonsterInitX >= Ani.getFrameWidthHeight(getMonsterAni(m.monsterID, m.gameCanvas),
							m.actionID,
							m.frameID)[0]+80)
					{
						releaseMonsterAni(m.monsterID);
						GameAttack.appearMonster = null;
						m.gameCanvas.appearMonsterInitX = 0;
						m.state = DISAPPEAR_OVER_STATE;
					}
				}
				break;

		}
	}

	public static void update(monster m)
	{
		// The normal and disappear-over states have no case and do nothing here.
		switch(m.state)
		{
			case ATTACK_STATE:
			{
				updateAttackState(m);
				break;
			}
			case BEHIT_STATE:case MAGIC_BEHIT_STATE:
			{
				updateBeHitState(m);
				break;
			}
			case DEAD_STATE:
			{
				updateDeadState(m);
				break;
			}
			case APPEAR_STATE:
			{
				updateAppearState(m);
				break;
			}
			case DISAPPEAR_STATE:
			{
				updateDisappearState(m);
				break;
			}
			case MAGIC_ATTACK_STATE:
			{
				updateMagicAttack(m);
				break;
			}
			case MAGIC_OVER_UNHIT_STATE:
			{
				updateBeHitState(m);
				break;
			}
			case 10:
			{
				updatedefstate(m);
				break;
			}
			case 11:
			{
				updateuseitemstate(m);
				break;
			}
			case WIN_STATE:
			{
				updatewinstate(m);
				break;
			}
			case RUNAWAY_STATE:
			{
				updaterunaway(m);
				break;
			}
		}
		// Counts down by 2 while it is not negative; goto methods leave it at -1.
		if(m.numberPos >= 0)
		{
			m.numberPos -= 2;
		}
	}
	/**
	 * Phases last 6, 10, 2, 4 and 3 frames, 25 in all, with draw_runaway drawing each one. At the
	 * end the alive flag is cleared, so drawMonsterNormalState then skips this monster on side 1.
	 */
	private static void updaterunaway(monster m)
	{
		if(attackState==0)
		{

			fID++;
			if(fID>5)
			{
				attackState=1;
				fID=0;
			}
		}
		else if(attackState==1)
		{

			fID++;

			if(fID==10)
			{
				fID=0;
				attackState=2;

			}
		}
		else if(attackState==2)
		{

			fID+=10;
			if(fID>=20)
			{
				fID=0;
				attackState=3;
			}
		}
		else if(attackState==3)
		{

			fID++;

			if(fID>3)
			{
			fID=0;
			attackState=4;

			}
		}
		else if(attackState==4)
		{

			fID++;
			if(fID==3)
			{
				attackState=0;
				fID=0;
				m.isAction = true;
				m.isAlive=false;
				gotoNormalState(m);

			}
		}
	}
	private static void updatedefstate(monster m)
	{
		fID++;
		if(fID>9)
		{fID=0;gotoNormalState(m);}
	}
	/**
	 * Only an alive monster applies its value and leaves the state. On frame 4 the value goes to
	 * life through gotoNumberGo when fanji is set, or else to mag, capped and queued as a mag
	 * number. After frame 11 it resets.
	 */
	private static void updateuseitemstate(monster m)
	{
		m.frame++;
		if(m!=null&&m.isAlive){
		if(m.frame==4&&m.attackValue!=0)
		{
			if(m.fanji)
			{
			gotoNumberGo(m, m.attackValue, false, false);
			}
			else
			{
				diaoxue mm=new diaoxue();
				mm.m=m;
				mm.isbomb=m.isBomb;
				mm.diaoxue=m.attackValue;
				mm.islan=true;
				m.hitvalue.addElement(mm);
				m.currentMag+=m.attackValue;
				if(m.currentMag > m.maxMag)
				{
					m.currentMag = m.maxMag;
				}
			}
		}
			if(m.frame>11)
		{m.frame=0;m.attackValue=0;gotoNormalState(m);}
		}
	}
	/**
	 * frameID advances on two of every three update frames. Each phase ends after one full pass of
	 * the action, and after the third pass the sequence restarts on action 0, so the win pose
	 * loops until the state changes.
	 */
	private static void updatewinstate(monster m)
	{
		if(GameCanvas.updateFrame%3>0)m.frameID++;
		if(attackState==0)
		{
		if(m.frameID >= Ani.getActionFrames(getMonsterAni(m.monsterID,m.gameCanvas), m.actionID))
			{
				m.frameID=0;
				attackState=1;
			}
		}
		else if(attackState==1)
		{
			if(m.frameID >= Ani.getActionFrames(getMonsterAni(m.monsterID,m.gameCanvas), m.actionID))
			{
			m.frameID=0;
			attackState=2;
			}
		}
		else if(attackState==2)
		{
			if(m.frameID >= Ani.getActionFrames(getMonsterAni(m.monsterID,m.gameCanvas), m.actionID))
			{
			attackState=0;
			m.frameID=0;
			m.actionID=0;
			}
		}

	}
	/**
	 * Steps through the xiaoshi action 0 one frame per update and then returns to normal rather
	 * than removing the monster.
	 */
	static void updateDeadState(monster m)
	{
		if(m.deadAttackFrame < Ani.getActionFrames(m.gameCanvas.xiaoshi,0))
		{
			m.deadAttackFrame ++;
		}else
		{
			m.deadAttackFrame = 0;
			gotoNormalState(m);
		}
	}

	/**
	 * Phases 0 to 2 last 2, 7 and 6 frames, then phase 3 picks action 1, or action 0 for
	 * non-heroes with a single action. The final phase applies the attacker's proc states to the
	 * opponent and returns to normal.
	 */
	static void updateAttackState(monster m)
	{
		if(attackState==0)
		{
			fID+=10;
			if(fID>=20)
			{
				fID=0;
				attackState=1;
			}
		}else if(attackState==1)
		{
			fID++;
			if(fID>4+2)
			{
				fID=0;
				attackState=2;
			}
		}else if(attackState==2)
		{
			fID++;
			if(fID>4+1)
			{
				fID=0;
				m.frameID = 0;
				attackState=3;
					if(m.monsterID >= 3 && Ani.getActionCounts(getMonsterAni(m.monsterID,m.gameCanvas)) <= 1)
					{
						m.actionID = 0;
					}else m.actionID=1;
			}
		}
		else if(attackState==3)
		{
			fID++;

			m.frameID++;

			// hit the opponent on frames that carry a collision box
			Rect r=Ani.getACollision(getMonsterAni(m.monsterID, m.gameCanvas), m.actionID, m.frameID);
			if(r!=null&&r.width>0&&r.height>0)
			{
				m.gameCanvas.shakeFrame=5;
				// Hits pass only between ourMonster and enemyMonster; a monster that is neither
				// deals no hit.
				if(m == m.gameCanvas.ourMonster)gotoBeHitState(m.gameCanvas.enemyMonster,m.attackValue,null,m.isBomb,false);
				else if(m == m.gameCanvas.enemyMonster)gotoBeHitState(m.gameCanvas.ourMonster,m.attackValue,null,m.isBomb,false);
			}

			if(m.frameID >= Ani.getActionFrames(getMonsterAni(m.monsterID, m.gameCanvas), m.actionID))
			{
				// A single-action animation also deals a hit when it finishes.
				if(Ani.getActionCounts(getMonsterAni(m.monsterID, m.gameCanvas)) <= 1){

					m.gameCanvas.shakeFrame=5;
					if(m == m.gameCanvas.ourMonster)gotoBeHitState(m.gameCanvas.enemyMonster,m.attackValue,null,m.isBomb,false);
					else if(m == m.gameCanvas.enemyMonster)gotoBeHitState(m.gameCanvas.ourMonster,m.attackValue,null,m.isBomb,false);
				}
				m.frameID = 0;
				attackState = 4;
				m.actionID = 0;
			}

		}
		else if(attackState==5)
		{

			if(GameCanvas.updateFrame%2==0)fID++;
			m.frame = fID%Ani.getActionFrames(getMonsterAni(m.monsterID, m.gameCanvas),m.actionID);
			if(fID>=Ani.getActionFrames(getMonsterAni(m.monsterID, m.gameCanvas),m.actionID))
			{
				fID=0;
				attackState=3;
				m.actionID=1;
				m.frame=0;


			}
		}else
		{
			// The opponent is the other main monster, and state_du_ding is reset so every proc can
			// fire once.
			monster mm=null;
			if(m==m.gameCanvas.ourMonster)
			{
				mm=m.gameCanvas.enemyMonster;
			}
			else if(m==m.gameCanvas.enemyMonster)
			{
				mm=m.gameCanvas.ourMonster;
			}
			state_du_ding=new boolean[3];
				dobaowu_magicstate(m,mm);
			m.isAction = true;
			gotoNormalState(m);
		}
	}

	/**
	 * Draws the caster according to the shared phase. In phase 0 it slides by fID, phase 1 shows
	 * dust and phase 2 places it beside the target. Phases 3 and 5 use that same spot in isteshu
	 * mode and the caster's own slot otherwise. offx depends on the hero id.
	 */
	static void drawMonsterMagicAttack(monster m,Graphics g,Ani ani,int sx,int sy,int side)
	{
		int offx = 0;
		if(m.monsterID == 0)offx = 23;
		else if(m.monsterID == 1)offx = 30;
		else if(m.monsterID == 2)offx = 10;
		switch(attackState)
			{
				case 0:
				{

						int x=sx,y=sy;
						x+=side!=-1?-1*fID:fID;
						g.drawImage(m.gameCanvas.imgShandow, x - m.gameCanvas.imgShandow.getWidth()/2, y - m.gameCanvas.imgShandow.getHeight()/2, 0);
						Ani.draw(ani,g,x,y,m.actionID,m.frameID,Tool.isHMirror1(m.monsterID));
					break;
				}
				case 1:
				{
					int x=sx,y=sy;
					if(fID<2)Ani.draw(m.gameCanvas.dust2Ani,g,x,y,0,fID,Tool.isHMirror(side*-1));
					if(fID<3)Ani.draw(m.gameCanvas.dustAni,g,x,y,0,fID,Tool.isHMirror(side*-1));
					break;
				}
				case 2:
				{
					if(m == m.gameCanvas.ourMonster)
					{
						sx = m.gameCanvas.rightMonsterX;
						sy = m.gameCanvas.rightMonsterY;
					}else
					{
						sx = m.gameCanvas.leftMonsterX;
						sy = m.gameCanvas.leftMonsterY;
					}
					// For monster 1, side -1 places the caster at target x - 70, and any other
					// side places it at target x + 70.
					int x=sx-(side!=-1?-40-offx:offx+40),y=sy;
					if(fID<3)
					{
						Ani.draw(m.gameCanvas.dustAni,g,x,y,0,fID,Tool.isHMirror(side));
						break;
					}
					g.drawImage(m.gameCanvas.imgShandow, x - m.gameCanvas.imgShandow.getWidth()/2, y - m.gameCanvas.imgShandow.getHeight()/2, 0);
					Ani.draw(ani,g,x,y,m.actionID,m.frameID,Tool.isHMirror1(m.monsterID));
					break;
				}
				case 5:
				case 3:
				{int x=sx,y=sy;
				        if(m == m.gameCanvas.ourMonster)
						{
							sx = m.gameCanvas.rightMonsterX;
							sy = m.gameCanvas.rightMonsterY;
						}else
						{
							sx = m.gameCanvas.leftMonsterX;
							sy = m.gameCanvas.leftMonsterY;
						}
					x = sx - (side!=-1?-40-offx:offx+40);
					y = sy;
					if(!GameCanvas.isteshu)
					{
						if(m == m.gameCanvas.ourMonster)
						{
							x = m.gameCanvas.leftMonsterX;
							y = m.gameCanvas.leftMonsterY;
						}else
						{
							x = m.gameCanvas.rightMonsterX;
							y = m.gameCanvas.rightMonsterY;
						}
					}
					m.startX=x;
					m.startY=y;

					// In the flash phase, from step 3 on, the white animation is drawn.
					if(attackState==5&&fID>=3)
					{
					   ani = getMonsterWhiteAni(m.monsterID,m.gameCanvas);
					}
					Ani.draw(ani,g,x,y,m.actionID,m.frameID,
					Tool.isHMirror1(m.monsterID));
					if(attackState==5)Ani.draw(m.gameCanvas.beAttackAni,g,x,y-Ani.getFrameWidthHeight(ani,m.actionID,m.frameID)[1]/2,1,fID,false);
					g.drawImage(m.gameCanvas.imgShandow, x - m.gameCanvas.imgShandow.getWidth()/2, y - m.gameCanvas.imgShandow.getHeight()/2, 0);
		               break;
				}
				default:{
				    if(m == m.gameCanvas.ourMonster)
					{
						sx = m.gameCanvas.rightMonsterX;
						sy = m.gameCanvas.rightMonsterY;
					}else
					{
						sy = m.gameCanvas.leftMonsterY;
						sx = m.gameCanvas.leftMonsterX;
					}
						int x=sx-(side!=-1?-40-offx:offx+40),y = sy;

					if(!GameCanvas.isteshu)
					{
						if(m == m.gameCanvas.ourMonster)
						{
							y = m.gameCanvas.leftMonsterY;
							x = m.gameCanvas.leftMonsterX;
						}else
						{
							x = m.gameCanvas.rightMonsterX;
							y = m.gameCanvas.rightMonsterY;
						}
					}
					g.drawImage(m.gameCanvas.imgShandow, x - m.gameCanvas.imgShandow.getWidth()/2, y - m.gameCanvas.imgShandow.getHeight()/2, 0);
					Ani.draw(ani,g,x,y,m.actionID,m.frameID,Tool.isHMirror1(m.monsterID));
					break;
				}
			}
		// The shared target coordinates are zeroed after every draw, so the canvas must set them
		// again before the next one.
		m.gameCanvas.leftMonsterX=0;
		m.gameCanvas.leftMonsterY=0;

		m.gameCanvas.rightMonsterX=0;
		m.gameCanvas.rightMonsterY=0;
	}
	/**
	 * beHitFrame counts down from 20. From 20 to 17 the monster flashes white and is pushed 8
	 * pixels away. Below that it recoils by beHitFrame/2, so a value of 12 gives 6 pixels, or -6
	 * on side -1. The life bar is drawn last.
	 */
	static void drawMonsterAttackBeHit(monster m,Graphics g,Ani ani,int sx,int sy,int side)
	{
		int dx = 0;
		int dy = 0;
		int hitFrameID=0;
		if(side == -1)
		{
			if(m.beHitFrame > 16)
			{
				dx -= 8;
				ani=getMonsterWhiteAni(m.monsterID,m.gameCanvas);
				Ani.draw(ani,g,sx+dx,sy+dy,m.actionID,m.frameID,Tool.isHMirror1(m.monsterID));
				// The spark frame is (beHitFrame/2) modulo the spark's frame count; beHitFrame 18
				// with 4 frames gives 9 % 4 = 1.
				hitFrameID=(m.beHitFrame/2)%Ani.getActionFrames(m.gameCanvas.beAttackAni,0);
				if(m.gameCanvas.isBomb)
				{
					bombMark[0]=1;
					bombMark[1]=sx+dx;
					bombMark[2]=sy-Ani.getFrameWidthHeight(ani,m.actionID,m.frameID)[1]/2;
				}

			}else if(m.beHitFrame > 0)
			{
				dx =-(m.beHitFrame)/2;
				Ani.draw(ani,g,sx+dx,sy,m.actionID,m.frameID,Tool.isHMirror1(m.monsterID));
				hitFrameID=(m.beHitFrame/2)%Ani.getActionFrames(m.gameCanvas.beAttackAni,0);
			}
			// Draws the icon and counts it down once per draw.
			if(m.isshan>0)
			{
				Tool.drawRegion(g, m.gameCanvas.state1[1], 43, 0, 43, 22, 0, sx+dx-21,
						sy-22-16-Ani.getFrameWidthHeight(ani,m.actionID,m.frameID)[1], 0);
				m.isshan--;
			}
			// The slash frame is 17 - beHitFrame, so it starts at frame 0 when beHitFrame is 17
			// and stops once it runs past the animation.
			if(17-m.beHitFrame<Ani.getActionFrames(m.gameCanvas.jian,0)&&17-m.beHitFrame>=0)
			{
				Ani.draw(m.gameCanvas.jian,g,sx+dx-Ani.getFrameWidthHeight(ani,m.actionID,m.frameID)[0]/2,
						sy-Ani.getFrameWidthHeight(ani,m.actionID,m.frameID)[1]/2,1,17-m.beHitFrame,true);
			}
			if(m.beHitFrame>=10)
			{
			  Ani.draw(m.gameCanvas.beAttackAni,g,sx+dx,sy-Ani.getFrameWidthHeight(ani,m.actionID,m.frameID)[1]/2,1,hitFrameID,false);
			}
			if(m.beHitFrame>11&&havestate(m,47))
			{
				Ani.draw(m.gameCanvas.defend,g,sx+dx,
						sy-Ani.getFrameWidthHeight(ani,m.actionID,m.frameID)[1]/3,0,(m.beHitFrame-15)>>2,false);
			}
		}else
		{
			if(m.beHitFrame > 16)
			{
				dx += 8;
				ani=getMonsterWhiteAni(m.monsterID,m.gameCanvas);
				Ani.draw(ani,g,sx+dx,sy,m.actionID,m.frameID,Tool.isHMirror1(m.monsterID));
				hitFrameID=(m.beHitFrame/2)%Ani.getActionFrames(m.gameCanvas.beAttackAni,0);
				if(m.gameCanvas.isBomb)
				{
					bombMark[0]=1;
					bombMark[1]=sx+dx;
					bombMark[2]=sy-Ani.getFrameWidthHeight(ani,m.actionID,m.frameID)[1]/2;
				}

			}else if(m.beHitFrame > 0)
			{
				dx =(m.beHitFrame/2);
				Ani.draw(ani,g,sx+dx,sy,m.actionID,m.frameID,Tool.isHMirror1(m.monsterID));
				hitFrameID=(m.beHitFrame/2)%Ani.getActionFrames(m.gameCanvas.beAttackAni,0);
			}
			if(m.isshan>0)
			{
				Tool.drawRegion(g, m.gameCanvas.state1[1], 144, 0, 32, 16, 0, sx+dx-16,
						sy-16-16-Ani.getFrameWidthHeight(ani,m.actionID,m.frameID)[1], 0);
				m.isshan--;
			}
			if(17-m.beHitFrame<Ani.getActionFrames(m.gameCanvas.jian,0)&&17-m.beHitFrame>=0)
			{
				Ani.draw(m.gameCanvas.jian,g,sx+dx+Ani.getFrameWidthHeight(ani,m.actionID,m.frameID)[0]/2,
						sy-Ani.getFrameWidthHeight(ani,m.actionID,m.frameID)[1]/2,1,17-m.beHitFrame,false);
			}
			if(m.beHitFrame>=10)
			{
			  Ani.draw(m.gameCanvas.beAttackAni,g,sx+dx,sy-Ani.getFrameWidthHeight(ani,m.actionID,m.frameID)[1]/2,1,hitFrameID,false);
			}
		}
		m.gameCanvas.drawattlife(g, m, sx+dx-12, sy-Ani.getFrameWidthHeight(ani,m.actionID,m.frameID)[1]);
	}
	/**
	 * Mirrors drawMonsterMagicAttack for a plain attack, with a 35-pixel gap in the hit phases
	 * instead of 40, and it leaves the shared coordinates unchanged.
	 */
	static void drawMonsterAttackState(monster m,Graphics g,Ani ani,int sx,int sy,int side)
	{
		int offx = 0;
		if(m.monsterID == 0)offx = 23;
		else if(m.monsterID == 1)offx = 30;
		else if(m.monsterID == 2)offx = 10;
		switch(attackState)
			{
				case 0:
				{

						int x=sx,y=sy;
						x+=side==-1?fID:-1*fID;
						g.drawImage(m.gameCanvas.imgShandow, x - m.gameCanvas.imgShandow.getWidth()/2, y - m.gameCanvas.imgShandow.getHeight()/2, 0);
						Ani.draw(ani,g,x,y,m.actionID,m.frameID,Tool.isHMirror1(m.monsterID));
					break;
				}
				case 1:
				{
					int x=sx+(side==-1?fID:-1*fID),y=sy;
					if(fID<2)Ani.draw(m.gameCanvas.dust2Ani,g,x-(side==-1?5:-5),y,0,fID,Tool.isHMirror1(m.monsterID));
					if(fID<3)Ani.draw(m.gameCanvas.dustAni,g,x,y,0,fID,Tool.isHMirror1(m.monsterID));
					break;
				}
				case 2:
				{
					if(m == m.gameCanvas.ourMonster)
					{
						sx = m.gameCanvas.rightMonsterX;
						sy = m.gameCanvas.rightMonsterY;
					}else
					{
						sx = m.gameCanvas.leftMonsterX;
						sy = m.gameCanvas.leftMonsterY;
					}
					int x=sx-(side==-1?offx+40:-40-offx),y=sy;
					if(fID<3)
					{
						Ani.draw(m.gameCanvas.dustAni,g,x,y,0,fID,Tool.isHMirror1(side));
						break;
					}
					g.drawImage(m.gameCanvas.imgShandow, x - m.gameCanvas.imgShandow.getWidth()/2, y - m.gameCanvas.imgShandow.getHeight()/2, 0);
					Ani.draw(ani,g,x,y,m.actionID,m.frameID,Tool.isHMirror1(m.monsterID));
					break;
				}
				case 5:
				case 3:
				{
					int x=sx,y=sy;
				    if(m == m.gameCanvas.ourMonster)
					{
						sx = m.gameCanvas.rightMonsterX;
						sy = m.gameCanvas.rightMonsterY;
					}else
					{
						sx = m.gameCanvas.leftMonsterX;
						sy = m.gameCanvas.leftMonsterY;
					}
					x = sx-(side==-1?offx+35:-35-offx);
					y = sy;

					g.drawImage(m.gameCanvas.imgShandow, x - m.gameCanvas.imgShandow.getWidth()/2, y - m.gameCanvas.imgShandow.getHeight()/2, 0);
					Ani.draw(ani,g,x,y,m.actionID,m.frameID,Tool.isHMirror1(m.monsterID));
		               break;
				}
				default:{
				    if(m == m.gameCanvas.ourMonster)
					{
						sx = m.gameCanvas.rightMonsterX;
						sy = m.gameCanvas.rightMonsterY;
					}else
					{
						sx = m.gameCanvas.leftMonsterX;
						sy = m.gameCanvas.leftMonsterY;
					}
					int x=sx-(side==-1?offx+40:-40-offx),y = sy;

					g.drawImage(m.gameCanvas.imgShandow, x - m.gameCanvas.imgShandow.getWidth()/2, y - m.gameCanvas.imgShandow.getHeight()/2, 0);
					Ani.draw(ani,g,x,y,m.actionID,m.frameID,Tool.isHMirror1(m.monsterID));
					break;
				}
			}

	}
	/**
	 * Forces action 0. Monsters on side 1 that are dead are not drawn. On side -1, dead monsters
	 * or those with state 32 are drawn with the mu animation instead.
	 */
	static void drawMonsterNormalState(monster m,Graphics g,Ani ani,int sx,int sy,int side)
			{
		if(!m.isAlive&&m.side==1)return;
		m.actionID = 0;
		// The body is hidden only while the sweep is on its second-to-last frame.
		if(!m.ismie||m.frame!=Ani.getActionFrames(m.gameCanvas.gameAttack.daoguangAni,0)-2)
		{
			if(side == -1&&(!m.isAlive||havestate(m,32)))
				Ani.draw(m.gameCanvas.mu,g,sx,sy,0,m.frameID,Tool.isHMirror(side));
			else
			{Ani.draw(ani,g,sx,sy,m.actionID,m.frameID,Tool.isHMirror1(m.monsterID));}
		}
		if(m.ismie&&m.frame<Ani.getActionFrames(m.gameCanvas.gameAttack.daoguangAni,0))
		{
			Ani.draw(m.gameCanvas.gameAttack.daoguangAni,g,sx,sy,0,m.frame,false);
			if(GameCanvas.updateFrame % 2 == 0)
			{
				m.frame++;
			}
			// When the sweep reaches its last index, the battle ends: this monster revives, every
			// enemy is marked dead and the sweep is released. Our team enters the win state, and
			// endResult becomes 0 if it was still -1.
			if(m.frame==
			Ani.getActionFrames(m.gameCanvas.gameAttack.daoguangAni,0)-1)
			{
				m.isAlive=true;
				m.ismie=false;
				m.frame=0;
				for(byte i=0;i<m.gameCanvas.enemyMonsterArray.length;i++){
					if(m.gameCanvas.enemyMonsterArray[i]!=null)
					{
					m.gameCanvas.enemyMonsterArray[i].ismie=false;
					m.gameCanvas.enemyMonsterArray[i].frame=0;
					m.gameCanvas.enemyMonsterArray[i].isAlive=false;
					}
				}
				Ani.release(m.gameCanvas.gameAttack.daoguangAni);
				m.gameCanvas.gameAttack.daoguangAni=null;
				m.gameCanvas.refresh();
				gotowinState(m.gameCanvas.ourMonsterArray);
				m.gameCanvas.isCanAttackSel=10;
				if(m.gameCanvas.gameAttack.endResult==-1)
				m.gameCanvas.gameAttack.endResult=0;
			}
		}
				}


	public static void drawMonsterAttack(monster m,Graphics g,Ani ani,int sx,int sy,int side)
	{
		// States that draw their own shadow are excluded here.
		if(m.state != DISAPPEAR_STATE && m.state != DEAD_STATE&&m.isAlive&&m.state!=MAGIC_ATTACK_STATE&&m.state!=ATTACK_STATE)	g.drawImage(m.gameCanvas.imgShandow, sx - m.gameCanvas.imgShandow.getWidth()/2, sy - m.gameCanvas.imgShandow.getHeight()/2, 0);

		// state 33 is kept only while this monster is at full life
		if(m.monsterID==1&&isHaveMagic(m, 14))
		{
			// A new entry is built on every draw, and addstate replaces the existing 33 entry with
			// it.
			magicState mgg=new magicState();
			mgg.state=33;
			mgg.attackCount=2;
		if(m.currentLife==m.maxLife)addstate(m, mgg);
		else if(havestate(m,33))removestate(m,33);}


		switch(m.state)
		{
			case NORMAL_STATE:
			case APPEAR_STATE:
			case DISAPPEAR_STATE:
			{
				drawMonsterNormalState(m,g,ani,sx,sy,side);
				break;
			}
			case ATTACK_STATE:
			{
				drawMonsterAttackState(m,g,ani,sx,sy,side);
				break;
			}
			case BEHIT_STATE:
			{
				drawMonsterAttackBeHit(m,g,ani,sx,sy,side);
				break;
			}
			case DEAD_STATE:
			{
				drawMonsterDead(m,g,ani,sx,sy,side);
				break;
			}
			case MAGIC_ATTACK_STATE:
			{
				drawMonsterMagicAttack(m,g,ani,sx,sy,side);
				break;
			}
			case MAGIC_OVER_UNHIT_STATE:case MAGIC_BEHIT_STATE:
			{
				drawMonsterMagicAttackBeHit(m,g,ani,sx,sy,side);
				break;
			}
			case 10:
			{
				drawMonsterdef(m,g,ani,sx,sy,side);
				break;
			}
			case 11:
			{
				drawMonsteruseitem(m,g,ani,sx,sy,side);
				break;
			}
			case WIN_STATE:
			{
				drawMonsterwin(m,g,ani,sx,sy,side);
				break;
			}
			case RUNAWAY_STATE:
			{
				draw_runaway(m,g,ani,sx,sy,side);
				break;
			}
		}
		int anih=Ani.getFrameWidthHeight(ani,m.actionID,m.frameID)[1];
		// The mianyi and shibai icons count down once per draw call, not once per update.
		if(m.mianyi>0)
		{
			Tool.drawRegion(g,m.gameCanvas.state1[1],0,0,43,
			22,0,sx-21,sy-22-anih,0);
			m.mianyi--;
		}
		if(m.shibai>0)
		{
			Tool.drawRegion(g,m.gameCanvas.state1[1],86,0,43,
					22,0,sx-21,sy-22-anih,0);
			m.shibai--;
		}

		int yy = sy-anih;
		// Most state icons are drawn at mid-body, while the listed kinds sit in a row above the
		// head 15 pixels apart, starting at sx - 30.
		if(m.state != DISAPPEAR_STATE && m.state != DEAD_STATE&&m.state!=ATTACK_STATE&&m.state!=MAGIC_ATTACK_STATE&&(m.isAlive)&&(m.currentMagicState!=null&&m.currentMagicState.size()>0))
		{
		for(byte i=0;i<m.currentMagicState.size();i++)
		{
			magicState mg=(magicState)m.currentMagicState.elementAt(i);
			if(mg.state != 25 &&
					mg.state != 31 && mg.state != 38 && mg.state != 35 && mg.state != 7&&mg.state != 1
					&&mg.state!=43&&mg.state!=44&&mg.state!=45&&mg.state!=46&&mg.state!=47&&mg.state!=48)
			magicState.draw(g,m.gameCanvas,mg.state,sx,sy-anih/2,mg.attackCount);
			else magicState.draw(g,m.gameCanvas,
		mg.state,sx-30+i*15,yy-15,mg.attackCount);
		}

	}


	}
	/**
	 * In phase 0 the icon moves from above the monster toward the screen centre: at fID 5, x = sx
	 * - 21 - (sx - screenw/2) = screenw/2 - 21, the position used in phase 1. Phase 1 shows the
	 * monster mirrored, phase 2 slides it by fID and phase 3 shows dust; phase 4 draws nothing.
	 */
	private static void draw_runaway(monster m, Graphics g, Ani ani, int sx,
			int sy, int side)
	{
		if(attackState==0)
		{

			int anih=Ani.getFrameWidthHeight(ani,m.actionID,m.frameID)[1];
			Ani.draw(ani,g,sx,sy,m.actionID,m.frameID,Tool.isHMirror1(m.monsterID));
			Tool.drawRegion(g,m.gameCanvas.state1[1],86*1+43,0,43,
					22,0,((sx-21))-(fID*((sx)-(Game.screenw/2))/5),sy-22-anih/2,0);

		}
		else if(attackState==1)
		{
			int anih=Ani.getFrameWidthHeight(ani,m.actionID,m.frameID)[1];
			Ani.draw(ani,g,sx,sy,m.actionID,m.frameID,!Tool.isHMirror1(m.monsterID));
			Tool.drawRegion(g,m.gameCanvas.state1[1],86*1+43,0,43,
					22,0,(Game.screenw/2-21),sy-22-anih/2,0);
		}
		else if(attackState==2)
		{
			int x=sx+fID,y=sy;
			g.drawImage(m.gameCanvas.imgShandow, x - m.gameCanvas.imgShandow.getWidth()/2, y - m.gameCanvas.imgShandow.getHeight()/2, 0);
			Ani.draw(ani,g,x,y,m.actionID,m.frameID,!Tool.isHMirror1(m.monsterID));
		}
		else if(attackState==3)
		{
			if(fID <2)
			Ani.draw(m.gameCanvas.dust2Ani,g,sx,sy,0,fID,Tool.isHMirror(side*-1));
			if(fID <3)
			Ani.draw(m.gameCanvas.dustAni,g,sx,sy,0,fID,Tool.isHMirror(side*-1));

		}

	}
	/**
	 * Only alive monsters are drawn in the win pose.
	 */
	private static void drawMonsterwin(monster m, Graphics g, Ani ani, int sx,
			int sy, int side)
	{
		if(m.isAlive)
		{

		g.drawImage(m.gameCanvas.imgShandow, sx - m.gameCanvas.imgShandow.getWidth()/2, sy - m.gameCanvas.imgShandow.getHeight()/2, 0);
		Ani.draw(ani,g,sx,sy,m.actionID,m.frameID,Tool.isHMirror1(m.monsterID));
		}
	}
	private static void drawMonsteruseitem(monster m, Graphics g, Ani ani,
			int sx, int sy, int side)
	{

			g.drawImage(m.gameCanvas.imgShandow, sx - m.gameCanvas.imgShandow.getWidth()/2, sy - m.gameCanvas.imgShandow.getHeight()/2, 0);
		Ani.draw(ani,g,sx,sy,m.actionID,m.frameID,Tool.isHMirror1(m.monsterID));
		// The item effect plays at half speed, so frames 0 to 11 show animation frames 0 to 5.
		Ani.draw(m.gameCanvas.shu,g,sx,sy,0,m.frame/2,false);


	}
	private static void drawMonsterdef(monster m, Graphics g, Ani ani, int sx,
			int sy, int side)
	{


		g.drawImage(m.gameCanvas.imgShandow, sx - m.gameCanvas.imgShandow.getWidth()/2, sy - m.gameCanvas.imgShandow.getHeight()/2, 0);

		Ani.draw(ani,g,sx,sy,m.actionID,m.frameID,Tool.isHMirror1(m.monsterID));

	}
	static void drawMonsterDead(monster m,Graphics g,Ani ani,int sx,int sy,int side)
	{

		Ani.draw(m.gameCanvas.xiaoshi,g,sx,sy,0,m.deadAttackFrame,false);

	}

	/**
	 * Adds a random jitter on both axes while being hit by magic, with none in the over state, and
	 * always uses the white animation.
	 */
	static void drawMonsterMagicAttackBeHit(monster m,Graphics g,Ani ani,int sx,int sy,int side)
	{
		// random shake while being hit
		int dx = (Tool.GetRndNum(GameCanvas.rnd,2)==0?1:-1)*Tool.GetRndNum(GameCanvas.rnd,3);


		int dy = (Tool.GetRndNum(GameCanvas.rnd,2)==0?1:-1)*Tool.GetRndNum(GameCanvas.rnd,3);
		if(m.state == MAGIC_OVER_UNHIT_STATE)
		{
			dx = 0;
			dy = 0;
		}

		Ani.draw(getMonsterWhiteAni(m.monsterID,m.gameCanvas),g,sx+dx,sy+dy,m.actionID,m.frameID,Tool.isHMirror1(m.monsterID));

	}
	/**
	 * Applies the attacker's proc states to the target mm after a hit. The ding, mag-gain and
	 * mag-loss procs each fire at most once per state_du_ding reset. A target holding JG or LH
	 * returns damage to the attacker, and EXP_HIT and ADD_LIFE deal extra damage or heal the
	 * attacker.
	 */
	static void dobaowu_magicstate(monster m,monster mm)
	{
		int damage;
		if(havestate(m,magicState.CAN_DING)&&!state_du_ding[0])
		{
			magicState mss=new magicState();
			magicState mss1=getstate(m,magicState.CAN_DING);
			int rate=magic.getMagicRate(mss1.magicid,m.gameCanvas,mss1.lev);
			// The proc fires when the random roll is at most the magic's rate.
			if(Tool.GetRndNum(GameCanvas.rnd,100)<=rate)
			{

				mss.isAttack=true;
				mss.lev=mss1.lev;
				mss.attackCount=magic.getMagicAttackUseCount(mss1.magicid,m.gameCanvas,mss.lev);
				mss.state=magicState.DING_STATE;
			    addstate(mm, mss);
			    state_du_ding[0]=true;

			}else mss.isAttack=false;
		}

		if(havestate(mm,magicState.JG_STATE)||havestate(mm, magicState.LH_STATE))
		{
			// JG returns getMagicAV(20) percent of the target's power, and LH returns its
			// attackValue percent of the target's tec; either value is negated into damage.
			if(havestate(mm, magicState.JG_STATE))damage=mm.currentPower*magic.getMagicAV(20,m.gameCanvas, getstatelev(mm, magicState.JG_STATE))/100;
			else damage=mm.currentTec*getstate(mm, magicState.LH_STATE).attackValue/100;
			damage*=-1;
			gotoNumberGo(m, damage, false, false);
		}
		if(havestate(m,magicState.EXP_HIT))
		{
			magicState mss1=getstate(m,magicState.EXP_HIT);
			// Power 120 with attackValue 30 and a roll of 5 gives -120*30/100 = -36.
			damage=(m.currentPower*-1)*(mss1.attackValue-5+Tool.GetRndNum(GameCanvas.rnd,10))/100;
			gotoNumberGo(mm, damage, false, false);
		}
		if(havestate(m,magicState.ADD_LIFE_STATE))
		{
			int vv=m.currentPower*(getstate(m,magicState.ADD_LIFE_STATE).attackValue-5+Tool.GetRndNum(GameCanvas.rnd,10))/100;
			if(vv==0)vv=1;
			gotoNumberGo(m, vv, false, false);
		}
		if(havestate(m,magicState.XILAN)&&!state_du_ding[2])
		{
			state_du_ding[2]=true;
			int []sttt={20,30,40,50};
			// The table is indexed by the state level directly, so level 1 gives 30 and level 3
			// gives 50.
			int vv=sttt[getstatelev(m, magicState.XILAN)];
			m.currentMag+=vv;
			if(m.currentMag>m.maxMag)m.currentMag=m.maxMag;
			gotoNumberGo(m, vv, true, false);
		}
		if(havestate(m,magicState.CAN_DU)&&!state_du_ding[1])
		{
			magicState mss=new magicState();
			magicState mss1=getstate(m,magicState.CAN_DU);
			int rate=magic.getMagicRate(mss1.magicid,m.gameCanvas,mss1.lev);
			if(Tool.GetRndNum(GameCanvas.rnd,100)<=rate)
			{

				mss.isAttack=true;
				mss.lev=mss1.lev;
				mss.attackCount=magic.getMagicAttackUseCount(mss1.magicid,m.gameCanvas,mss.lev);
				mss.state=magicState.MAG_LOSE_STATE;
				int []sttt={50,100,150};
				// Level 1 drains 50 mag, level 2 drains 100 and level 3 drains 150; aV carries the
				// same value.
				mss.attackValue=-1*sttt[mss.lev-1];
				mss.aV=mss.attackValue;
			    addstate(mm, mss);
			    state_du_ding[1]=true;

			}else mss.isAttack=false;
		}

	}
	/**
	 * Clamps life at max. At 0 or below, life is set to 0, the monster is marked dead, heroes
	 * restart their frame and the method returns true. For example, life 30 with -50 ends at 0 and
	 * returns true.
	 */
	static boolean addLife(monster m,int value)
	{
		m.currentLife += value;

		if(m.currentLife > m.maxLife)m.currentLife = m.maxLife;
		if(m.currentLife <= 0)
			{m.currentLife = 0;m.isAlive = false;
			if(m.monsterID < 3)m.frameID = 0;
			return true;}
		return false;
	}

	/**
	 * Loops the current action on two of every three update frames until beHitFrame runs out. An
	 * alive monster then returns to normal. A dead one either goes to the dead state, is offered a
	 * revive through msgApp.gotoALIVE when its team has no one left alive, or returns to normal
	 * while a teammate still lives.
	 */
	static void updateBeHitState(monster m)
	{
		if(GameCanvas.updateFrame%3>0)
			{
				m.frameID++;
				if(m.frameID >= Ani.getActionFrames(getMonsterAni(m.monsterID, m.gameCanvas), m.actionID))
					m.frameID = 0;
			}
		m.beHitFrame --;
		if(m.beHitFrame <= 0)
		{
			m.gameCanvas.isBomb=false;
			m.beHitValue = 0;
			if(m.isAlive)
			{
				gotoNormalState(m);
			}else
			{

				if(Game.IsPinShen)
				{
					gotoDeadState(m);
				}
				else if(m.gameCanvas.allMonsterVec.indexOf(m)!=-1)
				{

				    if(GameCanvas.currentState!=8&& m.gameCanvas.needAliveHint && !m.gameCanvas.isHaveAlive(true))
				    {
				    	if(GameCanvas.game.iscanpay)
				    	{
				    	msgApp.gotoALIVE(m.gameCanvas,m);
				    	}
				    	else
				    	{
				    	int jqid=msgApp.currentJQID;

				    	// The saved flag is read from a record keyed by the game name, "jqid" and
				    	// the current id; only the text "true" enables the revive.
				    	String temp=Tool.loadRecord(Game.gameName+"jqid"+jqid);
				    	if(jqid>0||temp!=null&&temp.equals("true"))
				    	{
				    		msgApp.gotoALIVE(m.gameCanvas,m);
				    	}
				    	else
				    	{
				    	gotoDeadState(m);
				    	}
				    }
				    }
				    else
				    {
				    	gotoNormalState(m);
				    }
				}
				else
				{
					gotoDeadState(m);
				}
			}
		}
	}
}
