/*
 * The game's canvas and 20-a-second loop: a thread started by the constructor ticks under the
 * canvas lock while mode is PLAYING and repaints on every pass until ENDED. tick sends in enemies
 * from the level's data groups, steps the player and the fixed sprite arrays, and decides game
 * over or a cleared level. Play state is static and shared with Player, Enemy and the sprites, so
 * a new GameWorld resets it for the next game; keyPressed takes the same lock as the loop.
 */
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * The game's Canvas and loop. The field is 128 x 160 pixels, the top 20 holding the status line.
 */
public final class GameWorld extends Canvas implements Runnable
{
	public static final int TICKS_PER_SECOND = 20;
	// A level data group's time unit, and the spacing of one row's enemies, in ticks.
	private static final int UNIT = 10;
	private static final int SPACING = 8;
	static final int PLAYING = 0;
	static final int PAUSED = 1;
	static final int CLEARED = 2;
	static final int ENDED = 3;

	/**
	 * Counts ticks played and is never reset; every startFrame and the swarm weave are measured
	 * against it.
	 */
	public static int frameCounter;
	public static int score;
	public static int bombs;
	/**
	 * Width in pixels of the status line's energy bar, twice the energy: 30 gives 60.
	 */
	public static byte energyBar;
	public static Player player;
	/**
	 * Fixed slots with null for free; a sprite added to a full array is dropped.
	 */
	public static Enemy enemies[] = new Enemy[32];
	public static int enemyCount;
	public static Sprite shots[] = new Sprite[64];
	public static Sprite items[] = new Sprite[16];
	// The game actions held down, one bit each.
	public static int keys;
	private static final Random random = new Random();

	private final GameMIDlet midlet;
	private final Hashtable sheets = new Hashtable();
	int mode;
	int level;
	int group;
	private int groupStart;
	/**
	 * Per group: data[g][0][0] is its length in UNITs and each row r from 1 gives enemy type,
	 * count, shotType and an optional delay in spacings.
	 */
	private byte data[][][];
	/**
	 * The y of each row's enemies, drawn anew for every group.
	 */
	private final int rowY[] = new int[8];
	javax.microedition.media.Player music;

	public GameWorld(GameMIDlet midlet)
	{
		this.midlet = midlet;
		setFullScreenMode(true);
		score = 0;
		bombs = 3;
		energyBar = 60;
		keys = 0;
		player = new Player();
		startLevel(1);
		new Thread(this).start();
	}

	public static int nextRandom()
	{
		// The shift drops the sign, so any % n here lies in 0 to n - 1.
		return random.nextInt() >>> 1;
	}

	public static Image loadImage(String name)
	{
		try
		{
			return Image.createImage(name);
		}
		catch(IOException e)
		{
			return null;
		}
	}

	public static void add(Sprite a[], Sprite s)
	{
		for(int i = 0; i < a.length; i++)
			if(a[i] == null)
			{
				a[i] = s;
				return;
			}
	}

	public static void damagePlayer(int damage)
	{
		// energyBar follows energy and the player gets 40 ticks, two seconds, of invincibility.
		player.energy = Math.max(0, player.energy - damage);
		energyBar = (byte)(player.energy * 2);
		player.invincibleTimer = 2 * TICKS_PER_SECOND;
		if(player.energy == 0)
			destroy(player);
	}

	// A destroyed enemy drops its score item, or now and then an energy, bomb or power item.
	public static void damageEnemy(Enemy e, int damage)
	{
		e.hitPoints -= damage;
		// An enemy already exploding loses hit points but drops nothing a second time.
		if(e.hitPoints > 0 || e.state != 1)
			return;
		destroy(e);
		// Bosses drop item type 4 and others type 3, both worth points(); one ordinary drop in 8
		// becomes type 0, 1 or 2, worth 10 for type 0 and 1 otherwise.
		int type = e.type > 20 ? 4 : 3;
		int value = e.points();
		if(type == 3 && nextRandom() % 8 == 0)
		{
			type = nextRandom() % 3;
			value = type == 0 ? 10 : 1;
		}
		add(items, new Powerup(e.x, e.y, type, value));
	}

	private static void destroy(Sprite s)
	{
		// startFrame now times the explosion that step and draw show.
		s.state = 6;
		s.startFrame = frameCounter;
	}

	void startLevel(int level)
	{
		this.level = level;
		data = Resources.getLevelData(level);
		clear(enemies);
		clear(shots);
		clear(items);
		enemyCount = 0;
		// nextGroup moves this to group 0.
		group = -1;
		nextGroup();
		mode = PLAYING;
	}

	private static void clear(Sprite a[])
	{
		for(int i = 0; i < a.length; i++)
			a[i] = null;
	}

	private void nextGroup()
	{
		group++;
		groupStart = frameCounter;
		for(int r = 0; r < rowY.length; r++)
			rowY[r] = 4000 + nextRandom() % 10000;
	}

	void setPaused(boolean paused)
	{
		mode = paused ? PAUSED : PLAYING;
		music(!paused);
	}

	void end()
	{
		mode = ENDED;
		// The loop in run stops at its next check of mode.
		if(music != null)
			music.close();
	}

	// The tune loops while the game is in play and sound is on.
	private void music(boolean on)
	{
		try
		{
			if(on && Resources.musicEnabled == 1)
			{
				// The player is made once and reused; only end closes it.
				if(music == null)
				{
					music = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"), "audio/midi");
					music.setLoopCount(-1);
				}
				music.start();
			} else
			if(music != null)
				music.stop();
		}
		catch(Exception e)
		{
			// No player can be made here (no audio device): play goes on in silence.
		}
	}

	public void run()
	{
		while(mode != ENDED)
		{
			synchronized(this)
			{
				if(mode == PLAYING)
					tick();
			}
			repaint();
			try
			{
				// The sleep is a fixed 50 ms, however long the tick took.
				Thread.sleep(1000 / TICKS_PER_SECOND);
			}
			catch(InterruptedException e) { }
		}
	}

	void tick()
	{
		int t = frameCounter - groupStart;
		// Example: a group of length 6 lasts 60 ticks; the last group never ends, which leaves its
		// rows idle once sent.
		if(group < data.length - 1 && t >= data[group][0][0] * UNIT)
		{
			nextGroup();
			t = 0;
		}
		// Row r of the group sends its count enemies SPACING ticks apart, held back by its delay.
		byte rows[][] = data[group];
		for(int r = 1; r < rows.length; r++)
		{
			// k is the row's enemy now due; example: delay 2 and count 3 send enemies at t 16, 24
			// and 32, and none at 40.
			int k = t / SPACING - (rows[r].length > 3 ? rows[r][3] : 0);
			if(t % SPACING == 0 && k >= 0 && k < rows[r][1])
				add(enemies, new Enemy(rows[r][0], rowY[r], rows[r][2]));
		}
		step(player);
		enemyCount = update(enemies);
		update(shots);
		int itemCount = update(items);
		// Counting after the updates means sprites made in this tick have startFrame equal to
		// frameCounter - 1 once it returns.
		frameCounter++;
		// State 0 comes only once the player's explosion has run out; gameOver then ends this
		// world.
		if(player.state == 0)
			midlet.gameOver();
		else
		if(player.state == 1 && group == data.length - 1 && t > 0 && enemyCount + itemCount == 0)
			mode = CLEARED;
	}

	// Updates the sprites in play, frees the slots of those gone and returns how many are left.
	private static int update(Sprite a[])
	{
		int n = 0;
		for(int i = 0; i < a.length; i++)
			if(a[i] != null)
			{
				step(a[i]);
				if(a[i].state == 0)
					a[i] = null;
				else
					n++;
			}
		return n;
	}

	// A destroyed sprite shows its explosion, two ticks a frame, then is gone.
	private static void step(Sprite s)
	{
		if(s.state != 6)
			s.update();
		else
		if(frameCounter - s.startFrame >= 2 * Resources.frameIndexes.length)
			s.state = 0;
	}

	protected synchronized void keyPressed(int key)
	{
		// Any key leaves the cleared screen, the third level ending the game.
		if(mode == CLEARED)
		{
			if(level < 3)
				startLevel(level + 1);
			else
				midlet.gameOver();
		} else
		if(key == -7)
			setPaused(mode == PLAYING);
		else
		if(key == -6)
			midlet.showMenu();
		else
		if(key == KEY_NUM9)
		{
			// A bomb takes 20 from every live enemy and removes the enemies' shots; the player's
			// own, made with homing true, stay.
			if(bombs > 0 && mode == PLAYING)
			{
				bombs--;
				for(int i = 0; i < enemies.length; i++)
					if(enemies[i] != null && enemies[i].state == 1)
						damageEnemy(enemies[i], 20);
				for(int i = 0; i < shots.length; i++)
					if(shots[i] != null && !((Projectile)shots[i]).homing)
						shots[i].state = 0;
			}
		} else
			keys |= 1 << action(key);
	}

	protected void keyReleased(int key)
	{
		keys &= ~(1 << action(key));
	}

	// 2, 4, 6 and 8 steer as the arrows do.
	private int action(int key)
	{
		switch(key)
		{
		case KEY_NUM2:
			return UP;

		case KEY_NUM4:
			return LEFT;

		case KEY_NUM6:
			return RIGHT;

		case KEY_NUM8:
			return DOWN;
		}
		return getGameAction(key);
	}

	protected void paint(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();
		g.setClip(0, 0, w, h);
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		// Centres the 128 x 160 field; on a 176 x 220 screen it starts at 24, 30.
		g.translate((w - 128) / 2, (h - 160) / 2);
		draw(g, player);
		draw(g, enemies);
		draw(g, shots);
		draw(g, items);
		// The status line is drawn over any sprite in the top 20 pixels.
		g.setClip(0, 0, 128, 20);
		g.setColor(0x404040);
		g.fillRect(0, 0, 128, 20);
		g.setColor(0x00ff00);
		g.fillRect(40, 6, energyBar, 8);
		g.setColor(0xffffff);
		g.drawString(String.valueOf(score), 2, 2, Graphics.TOP | Graphics.LEFT);
		g.drawString(String.valueOf(bombs), 126, 2, Graphics.TOP | Graphics.RIGHT);
		if(mode == CLEARED)
		{
			// The cleared message needs the whole field again.
			g.setClip(0, 0, 128, 160);
			g.drawString(Resources.getText(level < 3 ? 15 : 20), 64, 60, Graphics.TOP | Graphics.HCENTER);
			g.drawString(Resources.getText(11), 64, 80, Graphics.TOP | Graphics.HCENTER);
		}
		// Undoes the centring translation so the next paint starts from the origin.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
	}

	private void draw(Graphics g, Sprite a[])
	{
		for(int i = 0; i < a.length; i++)
			draw(g, a[i]);
	}

	// Each sprite's sheet is named after its class and type, e.g. /Enemy21.png.
	private void draw(Graphics g, Sprite s)
	{
		if(s == null || s.state == 0)
			return;
		if(s.state == 6)
			sheet("/explosion.png", 6, 8, 8).drawFrame(Resources.frameIndexes[Math.min(Resources.frameIndexes.length - 1, (frameCounter - s.startFrame) / 2)], g, s.x / 100, s.y / 100);
		else
			s.render(g, sheet("/" + s.getClass().getName() + s.type + ".png", 1, s.halfWidth / 100, s.halfHeight / 100));
	}

	private SpriteSheet sheet(String name, int frames, int offsetX, int offsetY)
	{
		// Sheets are loaded once per name and kept for the life of this world.
		SpriteSheet s = (SpriteSheet)sheets.get(name);
		if(s == null)
			sheets.put(name, s = new SpriteSheet(name, frames, offsetX, offsetY));
		return s;
	}
}
