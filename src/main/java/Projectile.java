/*
 * Moves a shot in a fixed direction each frame and resolves its hits. Homing shots are tested
 * against the GameWorld enemy array, and other shots are tested against the player. A shot is
 * removed when it scores a hit or leaves the screen. The type sets the hitbox half-sizes, and
 * types without a case keep the defaults from Sprite.
 */
import javax.microedition.lcdui.Graphics;

public final class Projectile extends Sprite
{
	/**
	 * Chooses which side the shot can hit: enemies when true, the player when false.
	 */
	public boolean homing;

	public Projectile(int x, int y, byte type, byte damage, int speed, int angle, boolean homing)
	{
		this.x = x;
		this.y = y;
		this.homing = homing;
		state = 1;
		setMotion(angle, speed);
		this.damage = damage;
		this.type = type;
		switch(type)
		{
		default:
			break;

		case 0:
			halfWidth = 400;
			halfHeight = 400;
			break;

		case 1:
		case 2:
			halfWidth = 1200;
			halfHeight = 1600;
			break;

		case 5:
			halfWidth = 1000;
			halfHeight = 300;
			break;

		case 14:
			halfWidth = 500;
			halfHeight = 500;
			break;

		case 13:
			halfWidth = 600;
			halfHeight = 600;
			break;

		case 11:
		case 12:
			halfWidth = 300;
			halfHeight = 300;
			break;

		case 6:
			halfWidth = 1000;
			halfHeight = 300;
			break;

		case 8:
			halfWidth = 1000;
			halfHeight = 300;
			break;
		}
	}

	// An angle of -1 aims the projectile at the player.
	private void setMotion(int angle, int speed)
	{
		if(angle == -1)
		{
			aimAt(speed, GameWorld.player);
		} else
		{
			// The trigonometry values are scaled by 10000, so dividing brings the result back to
			// the scale of speed. For example, speed 500 at angle 90 gives speedX 0 and speedY
			// 500.
			speedX = (short)((speed * Resources.getCosine(angle)) / 10000);
			speedY = (short)((speed * Resources.getSine(angle)) / 10000);
		}
	}

	public final void update()
	{
		x += speedX;
		y += speedY;
		// Collision runs after the move, so the hit test uses this frame's position.
		if(homing)
			hitNearestEnemy();
		else
			hitPlayer();
		if(isOffScreen())
			state = 0;
	}

	public final void render(Graphics g, SpriteSheet sheet)
	{
		sheet.drawAnimated(g, x / 100, y / 100);
	}

	private boolean hitPlayer()
	{
		if(GameWorld.player.state == 0 || GameWorld.player.state == 6)
			return false;
		if(collidesWith(GameWorld.player))
		{
			state = 0;
			// The shot is spent on contact even while the player is invincible, but damage is only
			// dealt when the timer is 0.
			if(GameWorld.player.invincibleTimer == 0)
				GameWorld.damagePlayer(damage);
			return true;
		} else
		{
			return false;
		}
	}

	private boolean hitNearestEnemy()
	{
		// Counts the non-null slots visited so the scan can stop once it has seen as many enemies
		// as GameWorld.enemyCount reports. The first colliding active enemy in array order is the
		// one that takes the hit.
		byte checked = 0;
		for(int i = 0; i < GameWorld.enemies.length; i++)
		{
			if(GameWorld.enemies[i] != null)
			{
				if(GameWorld.enemies[i].state == 1 && collidesWith(GameWorld.enemies[i]))
				{
					state = 0;
					GameWorld.damageEnemy(GameWorld.enemies[i], damage);
					return true;
				}
				checked++;
			}
			// When enemyCount is 0, the loop stops after the first slot.
			if(checked >= GameWorld.enemyCount)
				break;
		}

		return false;
	}
}
