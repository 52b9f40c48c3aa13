/*
 * Moves the keys' ship: each tick it counts down invincibility, moves 300 a tick per held
 * direction, stays inside the field below the status line, and every fourth tick fires shots
 * projectiles, shot i taking SPREAD[i].
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Player extends Sprite
{
	public int energy;
	public int invincibleTimer;
	// Shots fired at once; each power item adds one, up to the length of SPREAD.
	private int shots = 1;
	private static final int SPREAD[] = { 0, 10, 350, 20, 340 };

	public Player()
	{
		x = 2000;
		y = 9000;
		halfWidth = 1000;
		halfHeight = 600;
		state = 1;
		energy = 30;
	}

	public final void powerUp()
	{
		if(shots < SPREAD.length)
			shots++;
	}

	public final void update()
	{
		if(invincibleTimer > 0)
			invincibleTimer--;
		x += move(Canvas.RIGHT, Canvas.LEFT);
		y += move(Canvas.DOWN, Canvas.UP);
		// x stays in 1000 to 11800 and y in 2600 to 15400.
		x = Math.max(halfWidth, Math.min(12800 - halfWidth, x));
		y = Math.max(2000 + halfHeight, Math.min(16000 - halfHeight, y));
		if(GameWorld.frameCounter % 4 == 0)
			for(int i = 0; i < shots; i++)
				GameWorld.add(GameWorld.shots, new Projectile(x + halfWidth, y, (byte)5, (byte)1, 800, SPREAD[i], true));
	}

	// 300 toward the held one of the two game actions.
	private static int move(int plus, int minus)
	{
		// Holding both keys of a pair gives 0, so they cancel.
		return ((GameWorld.keys >> plus & 1) - (GameWorld.keys >> minus & 1)) * 300;
	}

	public final void render(Graphics g, SpriteSheet sheet)
	{
		// The player blinks while invincible.
		if(invincibleTimer % 2 == 0)
			sheet.drawAnimated(g, x / 100, y / 100);
	}
}
