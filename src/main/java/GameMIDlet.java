/*
 * Runs the menu and its screens, all sharing one commandAction: the list opens a new or kept
 * GameWorld, the ranks, settings or help, or quits, while back and ok come from the forms and the
 * name box. Settings and the five best scores live in the record stores "setting" and "rank"; both
 * are read in startApp and rewritten whole when they change. On game over the world is ended and
 * dropped, and the name entered is ranked before the table is shown.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The start: the main menu and its screens.
 */
public final class GameMIDlet extends MIDlet implements CommandListener
{
	private final Display display = Display.getDisplay(this);
	final List menu = new List(Resources.getText(8), List.IMPLICIT);
	final Command back = new Command(Resources.getText(16), Command.BACK, 1);
	final Command ok = new Command(Resources.getText(19), Command.OK, 1);
	// The game kept in memory for 继续游戏, or null.
	GameWorld world;
	private ChoiceGroup sound;
	private ChoiceGroup difficulty;
	// The best names and scores from record store "rank", read at start, best first, and a slot
	// for a new one.
	private final String names[] = new String[6];
	private final int scores[] = new int[6];
	/**
	 * How many entries of names and scores are filled; after a save it is at most 5.
	 */
	private int ranked;

	public GameMIDlet()
	{
		for(int i = 0; i <= 5; i++)
			menu.append(Resources.getText(i), null);
		menu.setCommandListener(this);
	}

	protected void startApp()
	{
		byte setting[] = Resources.accessRecordStore(true, null, "setting");
		// With nothing read, the current values stay.
		if(setting != null)
		{
			Resources.musicEnabled = setting[0];
			Resources.difficulty = setting[1];
		}
		loadRanks();
		// startApp runs again on resume, and only the first start, with nothing yet on screen,
		// shows the menu.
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
		// The game stops ticking and its music stops behind the menu.
		pauseApp();
		display.setCurrent(menu);
	}

	void gameOver()
	{
		world.end();
		world = null;
		// A name is at most 8 characters.
		TextBox name = new TextBox(Resources.getText(21), "", 8, TextField.ANY);
		name.addCommand(ok);
		name.setCommandListener(this);
		display.setCurrent(name);
	}

	private void loadRanks()
	{
		ranked = 0;
		byte data[] = Resources.accessRecordStore(true, null, "rank");
		if(data == null)
			return;
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try
		{
			// Pairs are read until the bytes run out; a pair cut short throws before ranked counts
			// it.
			for(; in.available() > 0; ranked++)
			{
				names[ranked] = in.readUTF();
				scores[ranked] = in.readInt();
			}
		}
		catch(IOException e) { }
	}

	// Keeps the name and score if they are among the five best: the new entry moves up past lower
	// scores, and the sixth is dropped.
	private void saveRank(String name, int score)
	{
		// Example: ranks 60, 50, 30 and a new 40 go in slot 3, which swaps once with 30, giving
		// 60, 50, 40, 30 and ranked 4.
		names[ranked] = name;
		scores[ranked] = score;
		for(int i = ranked++; i > 0 && scores[i - 1] < scores[i]; i--)
		{
			names[i] = names[i - 1];
			scores[i] = scores[i - 1];
			names[i - 1] = name;
			scores[i - 1] = score;
		}
		// With five already kept the new entry was the sixth; clamping leaves the lowest of the
		// six in slot 5, unsaved and overwritten next time.
		ranked = Math.min(ranked, 5);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try
		{
			for(int i = 0; i < ranked; i++)
			{
				out.writeUTF(names[i]);
				out.writeInt(scores[i]);
			}
		}
		catch(IOException e) { }
		// The whole list replaces the stored record.
		Resources.accessRecordStore(false, bytes.toByteArray(), "rank");
	}

	private void showRanks()
	{
		Form f = form(2);
		for(int i = 0; i < ranked; i++)
			f.append(names[i] + " " + scores[i] + "\n");
	}

	public void commandAction(Command c, Displayable d)
	{
		if(c == back)
			showMenu();
		else
		if(c == ok && d instanceof TextBox)
		{
			// An empty name is refused and the box stays.
			if(((TextBox)d).size() > 0)
			{
				saveRank(((TextBox)d).getString(), GameWorld.score);
				showRanks();
			}
		} else
		if(c == ok)
		{
			// Only the settings form carries ok besides the name box; its first choices mean sound
			// on and difficulty 3, which is the fire chance Enemy.update uses, the second ones
			// sound off and 6.
			Resources.musicEnabled = (byte)(sound.getSelectedIndex() == 0 ? 1 : 0);
			Resources.difficulty = (byte)(difficulty.getSelectedIndex() == 0 ? 3 : 6);
			Resources.accessRecordStore(false, new byte[] { Resources.musicEnabled, Resources.difficulty }, "setting");
			showMenu();
		} else
		if(d == menu)
			switch(menu.getSelectedIndex())
			{
			// A running game is ended before a new one is made, then shown as 继续游戏 would show it.
			case 0:
				destroyApp(true);
				world = new GameWorld(this);
				// fall through

			case 1:
				// With no game kept, the menu stays.
				if(world != null)
				{
					world.setPaused(false);
					display.setCurrent(world);
				}
				break;

			case 2:
				showRanks();
				break;

			case 3:
				Form f = form(3);
				sound = choice(f, 17, 25, Resources.musicEnabled == 1);
				// Difficulty 3 or less selects the first choice.
				difficulty = choice(f, 22, 23, Resources.difficulty <= 3);
				f.addCommand(ok);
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
		// The form is on screen before the caller appends its items.
		display.setCurrent(f);
		return f;
	}

	// Adds an exclusive choice of texts first and first + 1, the first selected when it is chosen.
	private static ChoiceGroup choice(Form f, int label, int first, boolean chosen)
	{
		ChoiceGroup g = new ChoiceGroup(Resources.getText(label), Choice.EXCLUSIVE);
		g.append(Resources.getText(first), null);
		g.append(Resources.getText(first + 1), null);
		g.setSelectedIndex(chosen ? 0 : 1, true);
		f.append(g);
		return g;
	}
}
