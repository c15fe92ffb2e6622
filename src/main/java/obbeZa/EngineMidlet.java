package obbeZa;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import unnamed.BreakoutCanvas;
import unnamed.HandsetSettingsList;

/**
 * The MIDlet that the phone starts. Its first startApp shows the settings note unless the user
 * hid it, then AppFlow starts the game. It also holds the App Power menu and the About screen.
 */
public final class EngineMidlet extends MIDlet implements CommandListener
{
	public static EngineMidlet engine;
	public static Display display;
	/** The App Power menu; SmsShareForm's Back returns here. */
	public static List mainMenu;
	public static NoteSettings noteSettings;
	public HandsetSettingsList accessNote;

	/** App Power's Back, to the canvas that opened it. */
	private static Command backCommand;
	private static Canvas returnCanvas;
	private boolean started = false;

	public EngineMidlet()
	{
		engine = this;
		display = Display.getDisplay(this);
		mainMenu = new List("App Power !", List.IMPLICIT);
		mainMenu.append("Share by SMS", null);
		backCommand = new Command("Back", Command.BACK, 1);
		mainMenu.addCommand(backCommand);
		mainMenu.setCommandListener(this);
	}

	protected void startApp()
	{
		if (started)
		{
			// Back from the host's pause: the game stays paused until the player resumes it.
			if (display.getCurrent() instanceof BreakoutCanvas)
			{
				((BreakoutCanvas) display.getCurrent()).showNotify();
			}
			return;
		}
		started = true;
		noteSettings = new NoteSettings();
		if (noteSettings.isNoteHidden())
		{
			noteSettings.close();
			AppFlow.continueStartup();
		}
		else
		{
			accessNote = new HandsetSettingsList(this);
		}
	}

	/**
	 * The host hides the MIDlet: a game in play pauses as when its canvas is hidden.
	 */
	protected void pauseApp()
	{
		if (display.getCurrent() instanceof BreakoutCanvas)
		{
			((BreakoutCanvas) display.getCurrent()).hideNotify();
		}
	}

	protected void destroyApp(boolean unconditional)
	{
	}

	public void show(Displayable screen)
	{
		display.setCurrent(screen);
	}

	/**
	 * Turns the share page address into the download link that the SMS text carries.
	 */
	public String getLink(String page)
	{
		return page + "?app=" + getAppProperty("MIDlet-Name").replace(' ', '+');
	}

	/**
	 * Shows the App Power menu: one entry per function (sharing by SMS) and Back to the canvas.
	 */
	public static void openAppPower(Canvas from)
	{
		returnCanvas = from;
		display.setCurrent(mainMenu);
	}

	/**
	 * Shows the MIDlet's name, version and vendor from its descriptor; dismissing returns to the
	 * canvas.
	 */
	public static void showAbout(Canvas from)
	{
		Alert about = new Alert("About", engine.getAppProperty("MIDlet-Name") + "\nVersion "
				+ engine.getAppProperty("MIDlet-Version") + "\n" + engine.getAppProperty("MIDlet-Vendor"),
				null, AlertType.INFO);
		about.setTimeout(Alert.FOREVER);
		display.setCurrent(about, from);
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == backCommand)
		{
			display.setCurrent(returnCanvas);
		}
		else if (c == List.SELECT_COMMAND)
		{
			display.setCurrent(new SmsShareForm(this).form);
		}
	}
}
