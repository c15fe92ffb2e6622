/*
 * Read-only text box that AppAccessMenu fills with help text and a title before showing it. Its
 * only command, Skip, follows the same two-press flow on HandsetSettingsList.noteShown as the
 * menu. The first press shows the repeat prompt, and the next closes the note settings and
 * continues startup.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import obbeZa.AppFlow;
import obbeZa.EngineMidlet;

public final class InstructionTextBox extends TextBox implements
		CommandListener {

	private Command skipCommand;

	public InstructionTextBox(EngineMidlet midlet) {
		super("Text title", "text", 20, TextField.UNEDITABLE);
		this.skipCommand = new Command("Skip", Command.BACK, 1);
		addCommand(skipCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		System.out.println("In command action");
		if (command == skipCommand) {
			if (command == skipCommand) {
				if (!HandsetSettingsList.noteShown) {
					EngineMidlet.engine.accessNote.showRepeatPrompt();

					HandsetSettingsList.noteShown = true;

					
				} else {

					EngineMidlet.noteSettings.close();

					AppFlow.continueStartup();

				}

			}

		}

	}
}
