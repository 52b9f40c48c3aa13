/*
 * Shared geometry for everything on the field: box overlap, aiming, age and field bounds, in
 * hundredths of a pixel on a 12800 x 16000 field whose play starts at y 2000. state 1 is live, 6
 * exploding, and 0 has GameWorld free the slot.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Base of everything on the field. Positions and half-extents are in hundredths of a pixel, x and
 * y at the centre.
 */
public abstract class Sprite
{
	public int x;
	public int y;
	public short speedX;
	public short speedY;
	public short halfWidth;
	public short halfHeight;
	public byte state;
	public byte type;
	public byte damage;
	// The frame in which the sprite came into play, or was destroyed (state 6).
	public int startFrame = GameWorld.frameCounter;

	public final boolean collidesWith(Sprite s)
	{
		// The test is strict: boxes 1000 wide each with centres exactly 2000 apart do not collide.
		return Math.abs(x - s.x) < halfWidth + s.halfWidth && Math.abs(y - s.y) < halfHeight + s.halfHeight;
	}

	// Sets the speed so that the sprite moves toward the target's centre.
	public final void aimAt(int speed, Sprite target)
	{
		int dx = target.x - x;
		int dy = target.y - y;
		// A target at the same point gives d of 1 and zero speed, not a division by zero.
		int d = Math.max(1, (int)Math.sqrt((double)dx * dx + (double)dy * dy));
		speedX = (short)(speed * dx / d);
		speedY = (short)(speed * dy / d);
	}

	public final boolean hasExpired(int seconds)
	{
		// Strictly more: an age of exactly seconds * 20 ticks has not expired.
		return GameWorld.frameCounter - startFrame > seconds * GameWorld.TICKS_PER_SECOND;
	}

	public final boolean isOffScreen()
	{
		return x + halfWidth < 0 || x - halfWidth > 12800 || y + halfHeight < 2000 || y - halfHeight > 16000;
	}

	public abstract void update();

	public abstract void render(Graphics g, SpriteSheet sheet);
}
