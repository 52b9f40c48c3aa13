/*
 * Boots the MIDlet headless in MicroEmulator with record stores in memory and drives it as a
 * player would, through commandAction on the menu and forms and key calls on the canvas. Each game
 * is paused at once so that the loop thread idles and tick is called directly, giving ticks the
 * test counts. stop resets the static settings that tests change.
 */
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import static org.junit.Assert.*;

/**
 * Starts the MIDlet headless in MicroEmulator and plays its jobs. A game is paused with the right
 * soft key, so that the test alone runs its ticks.
 */
public class GameTest
{
	static final int STARTED = javax.microedition.media.Player.STARTED;
	GameMIDlet m;

	@Before
	public void start()
	{
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMIDlet" });
		m = (GameMIDlet)MIDletBridge.getCurrentMIDlet();
		shown(List.class);
	}

	@After
	public void stop()
	{
		m.destroyApp(true);
		Resources.musicEnabled = 1;
		Resources.difficulty = 3;
	}

	static void sleep(int ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch(InterruptedException e) { }
	}

	// Display.setCurrent takes effect on the emulator's own thread; waits for a screen of that class.
	Displayable shown(Class<?> c)
	{
		for(int i = 0; i < 100 && !c.isInstance(Display.getDisplay(m).getCurrent()); i++)
			sleep(20);
		assertTrue(c.isInstance(Display.getDisplay(m).getCurrent()));
		return Display.getDisplay(m).getCurrent();
	}

	void choose(int item)
	{
		m.menu.setSelectedIndex(item, true);
		m.commandAction(List.SELECT_COMMAND, m.menu);
	}

	GameWorld play()
	{
		choose(0);
		GameWorld w = (GameWorld)shown(GameWorld.class);
		// Right after starting, the world is paused by its right soft key; the sleep lets the loop
		// pass its check.
		w.keyPressed(-7);
		sleep(100);
		return w;
	}

	static int shotsFired(boolean homing)
	{
		int n = 0;
		for(Sprite s : GameWorld.shots)
			if(s != null && ((Projectile)s).homing == homing && s.startFrame == GameWorld.frameCounter - 1)
				n++;
		return n;
	}

	// Sets 游戏设置 to the given choices and saves them with 确定.
	void settings(int sound, int difficulty)
	{
		choose(3);
		Form f = (Form)shown(Form.class);
		((ChoiceGroup)f.get(0)).setSelectedIndex(sound, true);
		((ChoiceGroup)f.get(1)).setSelectedIndex(difficulty, true);
		m.commandAction(m.ok, f);
		shown(List.class);
	}

	TextBox endGame(GameWorld w)
	{
		// All 30 energy goes at once; the world must survive 12 ticks of the explosion and be gone
		// after the 13th.
		GameWorld.damagePlayer(30);
		for(int i = 0; i < 13; i++)
		{
			assertNotNull(m.world);
			// Painting each tick draws the explosion frames as they advance.
			w.paint(Image.createImage(176, 220).getGraphics());
			w.tick();
		}
		assertNull(m.world);
		TextBox t = (TextBox)shown(TextBox.class);
		assertEquals(Resources.getText(21), t.getTitle());
		return t;
	}

	@Test
	public void startShowsMainMenu()
	{
		assertEquals(Resources.getText(8), m.menu.getTitle());
		assertEquals(6, m.menu.size());
		for(int i = 0; i <= 5; i++)
			assertEquals(Resources.getText(i), m.menu.getString(i));
	}

	@Test
	public void newGameMovesPlayerAndSendsTheWavesOfLevel1()
	{
		GameWorld w = play();
		Player p = GameWorld.player;
		assertEquals(1, w.level);
		int x = p.x;
		w.keyPressed(Canvas.KEY_NUM6);
		w.tick();
		assertEquals(x + 300, p.x);
		w.keyReleased(Canvas.KEY_NUM6);
		int y = p.y;
		// UP reaches the ship through getGameAction, not the number keys.
		w.keyPressed(w.getKeyCode(Canvas.UP));
		w.tick();
		w.keyReleased(w.getKeyCode(Canvas.UP));
		// The second tick, with the key released, must not move the ship.
		w.tick();
		assertEquals(y - 300, p.y);
		while(shotsFired(true) == 0)
			w.tick();
		byte data[][][] = Resources.getLevelData(1);
		Set<Enemy> known = new HashSet<>();
		// For each of the first four groups, enemies that appear are counted by type and shotType
		// and must match the data's counts; invincibility keeps the ship alive.
		for(int g = w.group; g < 4; g++)
		{
			Map<String, Integer> expected = new HashMap<>();
			Map<String, Integer> came = new HashMap<>();
			for(int r = 1; r < data[g].length; r++)
				expected.put(data[g][r][0] + "/" + data[g][r][2], (int)data[g][r][1]);
			for(; w.group == g; w.tick())
			{
				p.invincibleTimer = 10;
				for(Enemy e : GameWorld.enemies)
					if(e != null && known.add(e))
						came.merge(e.type + "/" + e.shotType, 1, Integer::sum);
			}
			assertEquals(expected, came);
		}
	}

	@Test
	public void shotsDestroyEnemiesAndHurtThePlayer()
	{
		GameWorld w = play();
		Player p = GameWorld.player;
		// Type 2 has 2 hit points and sits 30 pixels ahead, in the path of the ship's own fire, so
		// it dies within 20 ticks and drops an item into slot 0.
		Enemy e = new Enemy(2, p.y, -1);
		e.x = p.x + 3000;
		GameWorld.add(GameWorld.enemies, e);
		for(int i = 0; i < 20 && e.state == 1; i++)
			w.tick();
		assertEquals(6, e.state);
		assertNotNull(GameWorld.items[0]);
		// Two shots of damage 3 hit, but invincibility from the first blocks the second: 30
		// becomes 27 and the bar 54.
		GameWorld.add(GameWorld.shots, new Projectile(p.x + 3000, p.y - 2000, (byte)0, (byte)3, 400, -1, false));
		GameWorld.add(GameWorld.shots, new Projectile(p.x + 4000, p.y - 2000, (byte)0, (byte)3, 400, -1, false));
		for(int i = 0; i < 12; i++)
			w.tick();
		assertEquals(27, p.energy);
		assertEquals(54, GameWorld.energyBar);
		assertTrue(p.invincibleTimer > 0);
		p.invincibleTimer = 0;
		// Touching an enemy of damage 3 takes 27 to 24.
		e = new Enemy(3, p.y, -1);
		e.x = p.x;
		GameWorld.add(GameWorld.enemies, e);
		w.tick();
		assertEquals(24, p.energy);
	}

	@Test
	public void itemsGiveEnergyBombsShotsAndScore()
	{
		GameWorld w = play();
		Player p = GameWorld.player;
		GameWorld.damagePlayer(5);
		// Energy 25 plus 10 is expected to stop at 30, bombs go from 3 to 4, the power item gives
		// two shots and the score item counts 50, staying in state 2 before it is gone 10 ticks
		// later.
		GameWorld.add(GameWorld.items, new Powerup(p.x, p.y, 0, 10));
		GameWorld.add(GameWorld.items, new Powerup(p.x, p.y, 1, 1));
		GameWorld.add(GameWorld.items, new Powerup(p.x, p.y, 2, 1));
		Powerup score = new Powerup(p.x, p.y, 3, 50);
		GameWorld.add(GameWorld.items, score);
		w.tick();
		assertEquals(30, p.energy);
		assertEquals(60, GameWorld.energyBar);
		assertEquals(4, GameWorld.bombs);
		assertEquals(50, GameWorld.score);
		assertEquals(2, score.state);
		do
			w.tick();
		while(shotsFired(true) == 0);
		assertEquals(2, shotsFired(true));
		for(int i = 0; i < 10; i++)
			w.tick();
		assertEquals(0, score.state);
	}

	@Test
	public void bombDamagesEveryEnemyWhileAnyAreLeft()
	{
		GameWorld w = play();
		Enemy boss = new Enemy(21, 3000, -1);
		boss.x = 11000;
		GameWorld.add(GameWorld.enemies, boss);
		Projectile shot = new Projectile(6000, 3000, (byte)0, (byte)3, 0, 0, false);
		GameWorld.add(GameWorld.shots, shot);
		// Bombs need PLAYING, so the pause is lifted first.
		w.keyPressed(-7);
		for(int i = 3; i > 0; i--)
			w.keyPressed(Canvas.KEY_NUM9);
		assertEquals(0, GameWorld.bombs);
		assertEquals(0, shot.state);
		// The boss's 100 less three bombs of 20 leaves 40; a fourth press with no bombs changes
		// nothing.
		assertEquals(40, boss.hitPoints);
		w.keyPressed(Canvas.KEY_NUM9);
		assertEquals(0, GameWorld.bombs);
		assertEquals(40, boss.hitPoints);
	}

	@Test
	public void softKeysPauseAndLeaveTheGameForTheMenu()
	{
		// 继续游戏 with no game kept leaves the menu up.
		choose(1);
		assertNull(m.world);
		assertSame(m.menu, shown(List.class));
		GameWorld w = play();
		int f = GameWorld.frameCounter;
		sleep(200);
		// Paused, frameCounter stands still; resumed, it grows; back at the menu, it stands still
		// again.
		assertEquals(f, GameWorld.frameCounter);
		w.keyPressed(-7);
		sleep(200);
		assertTrue(GameWorld.frameCounter > f);
		w.keyPressed(-6);
		shown(List.class);
		f = GameWorld.frameCounter;
		sleep(200);
		assertEquals(f, GameWorld.frameCounter);
		choose(1);
		assertSame(w, shown(GameWorld.class));
	}

	@Test
	public void bossesEndTheLevelsAndLevel3EndsTheGame()
	{
		GameWorld w = play();
		for(int level = 1; level <= 3; level++)
		{
			assertEquals(level, w.level);
			Enemy boss = null;
			while(w.mode != GameWorld.CLEARED)
			{
				GameWorld.player.invincibleTimer = 10;
				w.tick();
				for(Enemy e : GameWorld.enemies)
					if(e != null && e.type == 20 + level)
						GameWorld.damageEnemy(boss = e, 1000);
			}
			assertNotNull(boss);
			assertEquals(0, GameWorld.enemyCount);
			int score = GameWorld.score;
			w.paint(Image.createImage(176, 220).getGraphics());
			w.keyPressed(Canvas.KEY_NUM5);
			// startLevel sets PLAYING again, so the next level is paused for the test's own ticks.
			if(level < 3)
				w.keyPressed(-7);
			assertEquals(score, GameWorld.score);
		}
		assertNull(m.world);
		shown(TextBox.class);
	}

	@Test
	public void gameOverExplodesThePlayerAndAsksForANameKeptAmongTheFiveBest()
	{
		// Six games; a name box left empty must stay up, and the lowest score, 10, drops out of
		// the five kept.
		for(int score : new int[] { 10, 60, 30, 50, 20, 40 })
		{
			GameWorld w = play();
			GameWorld.score = score;
			TextBox t = endGame(w);
			m.commandAction(m.ok, t);
			sleep(100);
			assertSame(t, Display.getDisplay(m).getCurrent());
			t.setString("p" + score);
			m.commandAction(m.ok, t);
			shown(Form.class);
		}
		Form f = (Form)Display.getDisplay(m).getCurrent();
		assertEquals(Resources.getText(2), f.getTitle());
		String ranks = "";
		for(int i = 0; i < f.size(); i++)
			ranks += ((StringItem)f.get(i)).getText();
		assertEquals("p60 60\np50 50\np40 40\np30 30\np20 20\n", ranks);
	}

	@Test
	public void ranksStartEmptyAndGoBack()
	{
		choose(2);
		Form f = (Form)shown(Form.class);
		assertEquals(Resources.getText(2), f.getTitle());
		// Ranks start empty since record stores are held in memory.
		assertEquals(0, f.size());
		m.commandAction(m.back, f);
		shown(List.class);
	}

	@Test
	public void settingsShowSaveAndAreReadBackAtStart()
	{
		choose(3);
		Form f = (Form)shown(Form.class);
		ChoiceGroup sound = (ChoiceGroup)f.get(0);
		ChoiceGroup difficulty = (ChoiceGroup)f.get(1);
		assertEquals(Resources.getText(17) + Resources.getText(25) + Resources.getText(26), sound.getLabel() + sound.getString(0) + sound.getString(1));
		assertEquals(Resources.getText(22) + Resources.getText(23) + Resources.getText(24), difficulty.getLabel() + difficulty.getString(0) + difficulty.getString(1));
		assertEquals(0, sound.getSelectedIndex() + difficulty.getSelectedIndex());
		sound.setSelectedIndex(1, true);
		difficulty.setSelectedIndex(1, true);
		m.commandAction(m.ok, f);
		shown(List.class);
		assertEquals(0, Resources.musicEnabled);
		assertEquals(6, Resources.difficulty);
		choose(3);
		f = (Form)shown(Form.class);
		assertEquals(2, ((ChoiceGroup)f.get(0)).getSelectedIndex() + ((ChoiceGroup)f.get(1)).getSelectedIndex());
		((ChoiceGroup)f.get(1)).setSelectedIndex(0, true);
		// back leaves the choices on the form unsaved.
		m.commandAction(m.back, f);
		assertEquals(6, Resources.difficulty);
		Resources.musicEnabled = 1;
		Resources.difficulty = 3;
		// A second startApp must read the saved settings back.
		m.startApp();
		assertEquals(0, Resources.musicEnabled);
		assertEquals(6, Resources.difficulty);
	}

	int enemyShotsIn2000Ticks()
	{
		GameWorld w = play();
		Enemy boss = new Enemy(21, 9000, 11);
		// Enough hit points to outlast 2000 ticks of the ship's fire; shot type 11 makes it fire.
		boss.hitPoints = 1 << 30;
		GameWorld.add(GameWorld.enemies, boss);
		int n = 0;
		for(int i = 0; i < 2000; i++)
		{
			GameWorld.player.invincibleTimer = 10;
			w.tick();
			n += shotsFired(false);
		}
		return n;
	}

	@Test
	public void enemiesFireMoreOftenWhenHard()
	{
		int easy = enemyShotsIn2000Ticks();
		m.world.keyPressed(-6);
		settings(0, 1);
		// Difficulty 6 doubles the fire chance of 3; asking for more than 5/4 leaves room for
		// chance.
		assertTrue(enemyShotsIn2000Ticks() > easy * 5 / 4);
	}

	@Test
	public void musicLoopsOnlyWhileTheGameIsInPlayWithSoundOn()
	{
		GameWorld w = play();
		w.keyPressed(-7);
		// Resuming starts the tune and pausing stops it; the menu keeps it stopped, with sound
		// turned off continuing leaves it so, and ending the game closes it.
		assertEquals(STARTED, w.music.getState());
		w.keyPressed(-7);
		assertNotEquals(STARTED, w.music.getState());
		w.keyPressed(-7);
		w.keyPressed(-6);
		assertNotEquals(STARTED, w.music.getState());
		settings(1, 0);
		choose(1);
		assertNotEquals(STARTED, w.music.getState());
		endGame(w);
		assertEquals(javax.microedition.media.Player.CLOSED, w.music.getState());
	}

	@Test
	public void helpShowsText7AndGoesBack()
	{
		choose(4);
		Form f = (Form)shown(Form.class);
		assertEquals(Resources.getText(7), ((StringItem)f.get(0)).getText());
		m.commandAction(m.back, f);
		shown(List.class);
	}

	@Test
	public void exitEndsTheMIDlet()
	{
		GameWorld w = play();
		w.keyPressed(-6);
		choose(5);
		// Exit ends the kept world and the MIDlet is no longer current.
		assertEquals(GameWorld.ENDED, w.mode);
		assertNotSame(m, MIDletBridge.getCurrentMIDlet());
	}
}
