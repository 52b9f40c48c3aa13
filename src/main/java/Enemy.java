/*
 * Makes and moves one foe: the constructor sets hit points, size and speed by type band and places
 * it at the right edge, and update, run once a tick by GameWorld, moves it, keeps a boss in its
 * zone, may fire, hurts the player on touch and marks it for removal off the field.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Types 0 and 1 weave through in swarms, 2 to 12 fly left, and 21 to 23, the bosses of levels 1
 * to 3, stop in the right part of the field and move up and down.
 */
public final class Enemy extends Sprite
{
	public int hitPoints;
	public byte shotType;

	public Enemy(int type, int y, int shotType)
	{
		this.type = (byte)type;
		this.shotType = (byte)shotType;
		this.y = y;
		state = 1;
		damage = 3;
		if(type < 2)
		{
			hitPoints = 1;
			halfWidth = 500;
			halfHeight = 500;
			speedX = -250;
		} else
		if(type < 21)
		{
			// Type 2 gets 2 hit points and type 12 gets 6.
			hitPoints = 2 + type / 3;
			halfWidth = 800;
			halfHeight = 700;
			speedX = -150;
		} else
		{
			// The three bosses get 100, 150 and 200.
			hitPoints = 100 + (type - 21) * 50;
			halfWidth = 1600;
			halfHeight = 2000;
			speedX = -100;
			speedY = 150;
		}
		// x - halfWidth is then exactly 12800, which isOffScreen does not yet count as off the
		// field.
		x = 12800 + halfWidth;
	}

	// What the score item dropped by this enemy is worth.
	public final int points()
	{
		return type > 20 ? 1000 * (type - 20) : 10 + type * 5;
	}

	public final void update()
	{
		if(type < 2)
			speedY = (short)(Resources.getSine((GameWorld.frameCounter - startFrame) * 12 % 360) * 3 / 100);
		x += speedX;
		y += speedY;
		if(type > 20)
		{
			if(x < 10000)
				speedX = 0;
			if(y - halfHeight <= 2000)
				speedY = 150;
			if(y + halfHeight >= 16000)
				speedY = -150;
		}
		// The chance is difficulty in 50 a tick for bosses and in 200 for others, so 3 gives 3 in
		// 50; a negative shotType never fires.
		if(shotType >= 0 && GameWorld.nextRandom() % (type > 20 ? 50 : 200) < Resources.difficulty)
			GameWorld.add(GameWorld.shots, new Projectile(x - halfWidth, y, shotType, damage, 400, -1, false));
		// Touching the player hurts it as a shot does.
		if(GameWorld.player.state == 1 && GameWorld.player.invincibleTimer == 0 && collidesWith(GameWorld.player))
			GameWorld.damagePlayer(damage);
		if(isOffScreen())
			state = 0;
	}

	public final void render(Graphics g, SpriteSheet sheet)
	{
		sheet.drawAnimated(g, x / 100, y / 100);
	}
}
