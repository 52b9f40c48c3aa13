import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * The start: the main menu and its screens.
 */
public final class GameMIDlet extends MIDlet implements CommandListener
{
	private final Display display = Display.getDisplay(this);
	final List menu = new List(Resources.getText(8), List.IMPLICIT);
	final Command back = new Command(Resources.getText(16), Command.BACK, 1);
	// The game kept in memory for 继续游戏, or null.
	GameWorld world;

	public GameMIDlet()
	{
		for(int i = 0; i <= 5; i++)
			menu.append(Resources.getText(i), null);
		menu.setCommandListener(this);
	}

	protected void startApp()
	{
		if(display.getCurrent() == null)
			showMenu();
	}

	protected void pauseApp()
	{
		if(world != null)
			world.setPaused(true);
	}

	protected void destroyApp(boolean unconditional)
	{
		if(world != null)
			world.end();
	}

	void showMenu()
	{
		pauseApp();
		display.setCurrent(menu);
	}

	void gameOver()
	{
		world.end();
		world = null;
		showMenu();
	}

	public void commandAction(Command c, Displayable d)
	{
		if(c == back)
			showMenu();
		else
		if(d == menu)
			switch(menu.getSelectedIndex())
			{
			case 0:
				destroyApp(true);
				world = new GameWorld(this);
				// fall through

			case 1:
				if(world != null)
				{
					world.setPaused(false);
					display.setCurrent(world);
				}
				break;

			case 4:
				form(4).append(Resources.getText(7));
				break;

			case 5:
				destroyApp(true);
				notifyDestroyed();
				break;
			}
	}

	// Shows a new Form with the given title text and the back command.
	private Form form(int title)
	{
		Form f = new Form(Resources.getText(title));
		f.addCommand(back);
		f.setCommandListener(this);
		display.setCurrent(f);
		return f;
	}
}
