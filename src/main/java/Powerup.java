/*
 * Runs a collectible item that moves across the play field in hundredths of a pixel and bounces
 * off its edges while its bounce budget lasts. update moves it, reflects it, and then calls
 * applyPickupEffect, which changes the shared GameWorld player energy, bomb count or score on
 * contact with the player. render draws the animated sprite, or the blinking picked-up value after
 * a score item is collected. The bounces field is reused in state 2 as the countdown for that
 * blinking display.
 */
import javax.microedition.lcdui.Graphics;

public final class Powerup extends Sprite
{
	/**
	 * Counts the edge reflections left while moving; in state 2 it counts the frames left to show
	 * the value.
	 */
	byte bounces;
	int value;
	int lifetime;

	public Powerup(int x, int y, int type, int value)
	{
		bounces = 0;
		this.x = x;
		this.y = y;
		lifetime = 15;
		state = 1;
		// 6400 is half of the 12800 field width, so items spawned in the left half start moving
		// right and the others start moving left.
		speedX = x <= 6400 ? (short)300 : (short)-300;
		speedY = GameWorld.nextRandom() % 2 != 0 ? (short)300 : (short)-300;
		bounces = 6;
		this.value = value;
		this.type = (byte)type;
		switch(type)
		{
		case 0:
			halfWidth = 700;
			halfHeight = 700;
			break;

		case 1:
			halfWidth = 400;
			halfHeight = 700;
			break;

		// Types 3 and 4 drift left at a steady 200 with no vertical speed and no bounces, so they
		// leave the field unless collected.
		case 3:
			halfWidth = 600;
			halfHeight = 600;
			speedX = -200;
			speedY = 0;
			bounces = 0;
			lifetime = 1;
			break;

		case 4:
			halfWidth = 400;
			halfHeight = 300;
			speedX = -200;
			speedY = 0;
			bounces = 0;
			lifetime = 1;
			break;

		case 2:
			halfWidth = 600;
			halfHeight = 600;
			break;
		}
	}

	public final void render(Graphics g, SpriteSheet sheet)
	{
		if(state == 2)
		{
			// Collected: show the picked-up value, blinking
			g.setClip(x / 100, (y - halfHeight) / 100, 40, 26);
			// Switching on the parity of the frame counter makes the colour alternate between red
			// and yellow every frame.
			g.setColor(GameWorld.frameCounter % 2 == 0 ? 0xff0000 : 0xffff00);
			g.drawString(String.valueOf(value), x / 100, (y - halfHeight) / 100, Graphics.TOP | Graphics.LEFT);
		} else
		{
			sheet.drawAnimated(g, x / 100, y / 100);
		}
	}

	public final void update()
	{
		if(state == 2)
		{
			// Starting from 10, the value stays visible for 10 updates before the item is cleared.
			bounces--;
			if(bounces == 0)
				state = 0;
			return;
		}
		x += speedX;
		y += speedY;
		// More than one edge can be hit in the same frame, so bounces can drop by 2 and end up
		// below zero, which also stops further reflection.
		if(bounces > 0)
		{
			if(x - halfWidth <= 0)
			{
				speedX = (short)Math.abs(speedX);
				bounces--;
			}
			if(x + halfWidth >= 12800)
			{
				speedX = (short)-Math.abs(speedX);
				bounces--;
			}
			// The top and bottom limits use fixed margins rather than halfHeight, so the item
			// turns around when y reaches 2000 or 13900.
			if(y - 2000 <= 0)
			{
				speedY = (short)Math.abs(speedY);
				bounces--;
			}
			if(y + 1000 >= 14900)
			{
				speedY = (short)-Math.abs(speedY);
				bounces--;
			}
		}
		// Score items (types 3 and 4) stay alive in state 2 to show their value, while the other
		// types disappear at once.
		if(applyPickupEffect())
			if(type == 3 || type == 4)
			{
				state = 2;
				bounces = 10;
			} else
			{
				state = 0;
			}
		if(hasExpired(lifetime))
			state = 0;
	}

	private boolean applyPickupEffect()
	{
		// Player states 0 and 6 are excluded from pickups.
		if(GameWorld.player.state == 0 || GameWorld.player.state == 6)
			return false;
		if(collidesWith(GameWorld.player))
		{
			switch(type)
			{
			default:
				break;

			case 0:
				GameWorld.player.energy += value;
				// Energy is capped at 30. For example, energy 25 plus value 10 gives 35, which is
				// clamped to 30.
				if(GameWorld.player.energy > 30)
					GameWorld.player.energy = 30;
				// The bar is drawn at twice the energy, so a full 30 gives 60.
				GameWorld.energyBar = (byte)(GameWorld.player.energy * 2);
				break;

			case 1:
				// Only the count before adding is compared with 5, so a value above 1 can carry
				// the count past 5.
				if(GameWorld.bombs < 5)
					GameWorld.bombs += value;
				break;

			case 2:
				GameWorld.player.powerUp();
				break;

			case 3:
			case 4:
				GameWorld.score += value;
				break;
			}
			return true;
		} else
		{
			return false;
		}
	}
}
