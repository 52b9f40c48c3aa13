/*
 * Draws frames from a single image whose frames are stacked vertically and share the full image
 * width. A frame is chosen by setting a clip rectangle of one frame's size and shifting the whole
 * image up so that frame falls inside the clip. drawFrame takes an explicit index, while
 * drawAnimated derives the index from GameWorld.frameCounter. Both methods leave the clip set on
 * the Graphics object.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet
{
	private Image image;
	public byte frameCount;
	public short frameWidth;
	public short frameHeight;
	/**
	 * The offsets move the drawing origin away from the given point and are stored as bytes, so
	 * they must lie between -128 and 127.
	 */
	private byte offsetX;
	private byte offsetY;

	public SpriteSheet(String filename, int frameCount, int offsetX, int offsetY)
	{
		// load must run first because it sets the image that the frame size is read from.
		load(filename, frameCount, offsetX, offsetY);
		frameWidth = (short)image.getWidth();
		// The frame height is the image height divided by the frame count. For example, a 64-pixel
		// image with 4 frames gives 16-pixel frames.
		frameHeight = (short)(image.getHeight() / frameCount);
	}

	private void load(String filename, int frameCount, int offsetX, int offsetY)
	{
		image = GameWorld.loadImage(filename);
		this.offsetX = (byte)offsetX;
		this.offsetY = (byte)offsetY;
		this.frameCount = (byte)frameCount;
	}

    public final void drawFrame(int frameIndex, Graphics g, int x, int y)
    {
        g.setClip(x - offsetX, y - offsetY, frameWidth, frameHeight);
        // Shifting the image up by frameIndex frame heights places that frame inside the clip.
        g.drawImage(image, x - offsetX, (y - offsetY) - frameIndex * frameHeight, Graphics.TOP | Graphics.LEFT);
    }
	
	// Frames are stacked vertically; the current one follows the global frame counter.
	public final void drawAnimated(Graphics g, int x, int y)
	{
		g.setClip(x - offsetX, y - offsetY, frameWidth, frameHeight);
		switch(frameCount)
		{
		case 1:
			g.drawImage(image, x - offsetX, y - offsetY, Graphics.TOP | Graphics.LEFT);
			break;

		case 2:
			// With exactly two frames the index changes every second tick. For example, counter 5
			// gives 5/2 % 2, which is frame 0.
			g.drawImage(image, x - offsetX, (y - offsetY) - (GameWorld.frameCounter / 2 % frameCount) * frameHeight, Graphics.TOP | Graphics.LEFT);
			break;

		default:
			// With three or more frames the index advances every tick. For example, counter 5 with
			// 3 frames gives frame 2, shifted up by two frame heights.
			g.drawImage(image, x - offsetX, (y - offsetY) - (GameWorld.frameCounter % frameCount) * frameHeight, Graphics.TOP | Graphics.LEFT);
			break;
		}
	}
}
