package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless host the way the README's start
 * command does, and presses the phone's keys and soft-key commands on the current screen.
 */
final class Phone
{
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	/**
	 * Starts the MIDlet; the record stores live in user.home, which the build points at target/. A
	 * fresh phone has none.
	 */
	static void launch(boolean fresh) throws Exception
	{
		if (fresh)
		{
			delete(new File(System.getProperty("user.home")));
		}
		else
		{
			// A phone loads the MIDlet's classes anew for each launch; here they stay loaded.
			HandsetSettingsList.noteShown = false;
		}
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "--impl", "sms.SmsServiceStandIn",
				"obbeZa.EngineMidlet", "--propertiesjad", "src/main/jad/BrickGame.jad" });
	}

	private static void delete(File f)
	{
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
		{
			delete(children[i]);
		}
		f.delete();
	}

	/** Launches the phone (a fresh one, or again), through the note (Skip, Yes) to the main menu. */
	static GameCanvas toMenu(boolean fresh) throws Exception
	{
		launch(fresh);
		waitFor(Form.class, "Application Settings");
		command("Skip");
		waitFor(Form.class, "");
		command("Yes");
		return (GameCanvas) waitFor(GameCanvas.class, null);
	}

	static GameMidlet midlet() throws Exception
	{
		return (GameMidlet) get(GameMidlet.mainCanvas, "midlet");
	}

	/** Waits up to 20 s for the game (or the menu) to reach a state. */
	static void until(String what, Check check) throws Exception
	{
		for (int i = 0; i < 200 && !check.done(); i++)
		{
			Thread.sleep(100);
		}
		if (!check.done())
		{
			throw new AssertionError("timed out waiting for " + what);
		}
	}

	interface Check
	{
		boolean done() throws Exception;
	}

	/** Moves the menu highlight down to the item. */
	static void highlight(GameCanvas menu, int item) throws Exception
	{
		while (((Integer) get(menu, "selectedItem")).intValue() != item)
		{
			key(DOWN);
		}
	}

	/** Moves the menu highlight down to the item and selects it. */
	static void choose(GameCanvas menu, int item) throws Exception
	{
		highlight(menu, item);
		key(FIRE);
	}

	static Object get(Object o, String name) throws Exception
	{
		Field f = (o instanceof Class ? (Class) o : o.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static Object call(Object o, String name, Class[] types, Object[] args) throws Exception
	{
		Method m = o.getClass().getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(o, args);
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current()
	{
		return display().getCurrent();
	}

	/** Waits up to 30 s for a screen of the given class (and title, when not null). */
	static Displayable waitFor(Class type, String title) throws InterruptedException
	{
		for (int i = 0; i < 300; i++)
		{
			Displayable d = current();
			if (type.isInstance(d) && (title == null || title.equals(d.getTitle())))
			{
				return d;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getName() + " " + title + "; showing " + current());
	}

	static void key(int code) throws InterruptedException
	{
		display().keyPressed(code);
		display().keyReleased(code);
		sync();
	}

	/** Holds a key down as a player does, long enough for the game's control loop to see it. */
	static void hold(int code, long millis) throws InterruptedException
	{
		display().keyPressed(code);
		Thread.sleep(millis);
		display().keyReleased(code);
		sync();
	}

	/** Keys and commands go through the host's event queue: waits until it has run them. */
	static void sync() throws InterruptedException
	{
		final boolean[] ran = new boolean[1];
		display().getDisplay().callSerially(new Runnable() {
			public void run()
			{
				ran[0] = true;
			}
		});
		for (int i = 0; i < 100 && !ran[0]; i++)
		{
			Thread.sleep(20);
		}
	}

	/** Presses the soft key that carries the command with this label. */
	static void command(String label) throws InterruptedException
	{
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++)
		{
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label))
			{
				display().commandAction(c, current());
				sync();
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + current());
	}

	/** Dismisses the alert on screen, as its soft key does. */
	static void dismiss() throws InterruptedException
	{
		display().commandAction(Alert.DISMISS_COMMAND, current());
		sync();
	}

	/** The text of an alert, or of a form's string items. */
	static String text(Displayable d)
	{
		if (d instanceof Alert)
		{
			return ((Alert) d).getString();
		}
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < ((Form) d).size(); i++)
		{
			if (((Form) d).get(i) instanceof StringItem)
			{
				b.append(((StringItem) ((Form) d).get(i)).getText());
			}
		}
		return b.toString();
	}
}
