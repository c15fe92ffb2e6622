/*
 * Lets the user pick one of four handset platforms and then shows that platform's network-access
 * instructions in the shared InstructionTextBox. Selecting a list entry loads the help text with
 * the same index into the text box, retitles it, and makes it the current screen. Skip runs a
 * two-press flow through the static HandsetSettingsList.noteShown flag. The first press shows the
 * repeat prompt and sets the flag. A later press closes the note settings and resumes startup
 * through AppFlow.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import obbeZa.AppFlow;
import obbeZa.EngineMidlet;

public final class AppAccessMenu extends List implements CommandListener {

	/**
	 * Parallel to helpTexts: the label at index i becomes the text box title for helpTexts[i].
	 */
	private String[] accessLabels = new String[] { "Series 40",
			"S60 1st Edition", "S60 3rd Edition", "S60 5th Edition" };
	private Command selectCommand;
	private Command skipCommand;
	private String series40Help = "Go to Menu -> Apps/Applications -> Games/Collections -> Highlight over the 'Application Name'! \n OR Go to Menu -> Gallery-> Highlight over the 'Application Name'! \nSelect 'Options' -> 'Application access'. Select 'Communication' -> Select 'Network Access'. \n Set the settings to 'Always  allowed'! \n \n ";
	private String s60ThirdHelp = "*Go to Applications/Installed Applications -> Application Manager. Select the desired Application \n Select 'Options' ->  'Open/Suite Settings'!\nSelect 'Network Access'. Set the settings to 'Always   allowed'! \n  \n ";
	private String s60FifthHelp = "*Go to Settings -> Application Manager -> Installed Apps -> Select the desired Application \n Select 'Options' ->  'Suite Settings/Open'!\nSelect 'Network Access'. Set the settings to 'Always   allowed'! \n  \n ";
	private String s60FirstHelp = "*Go to Menu -> Tools -> Manager. Select the desired Application \n Select 'Options' ->  'Suite Settings'!\nSelect 'Network Access'. Set the settings to 'Always   allowed'! \n  \n ";
	/**
	 * Field initializers run in textual order, so this array must stay below the four help
	 * strings, or it would capture nulls.
	 */
	private String[] helpTexts = new String[] { series40Help, s60FirstHelp,
			s60ThirdHelp, s60FifthHelp };

	private InstructionTextBox textBox;

	private EngineMidlet midlet;

	AppAccessMenu(EngineMidlet midlet, HandsetSettingsList back2Notes,
			InstructionTextBox nokiaNotes) {
		super("Application Access For Nokia", List.IMPLICIT);
		this.midlet = midlet;
		this.textBox = nokiaNotes;
		// Items are appended in array order, so a list position equals the index into both arrays.
		for (byte b = 0; b < accessLabels.length; b++) {
			append(accessLabels[b], null);
		}
		selectCommand = new Command("Select", Command.OK, 1);
		skipCommand = new Command("Skip", Command.BACK, 2);
		// In an IMPLICIT list this makes picking an item fire selectCommand instead of
		// List.SELECT_COMMAND, which is what commandAction tests for.
		setSelectCommand(selectCommand);
		addCommand(skipCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == selectCommand) {

			int selectedIndex = getSelectedIndex();
			// getSelectedIndex returns -1 for an empty list, and that matches no case, so nothing
			// happens.
			switch (selectedIndex) {
			case 0:
			case 1:
			case 2:
			case 3:
				System.out.println(helpTexts[selectedIndex]);
				// The box was built with a capacity of 20, and setString throws
				// IllegalArgumentException if the text is longer, so the capacity is raised first.
				textBox.setMaxSize(helpTexts[selectedIndex].length());
				textBox.setTitle(accessLabels[selectedIndex]);
				textBox.setString(helpTexts[selectedIndex]);
				midlet.display.setCurrent(textBox);
				break;
			}
		} else if (command == skipCommand) {
			if (command == skipCommand) {
				// The flag is static and shared with InstructionTextBox, so a Skip pressed on
				// either screen counts toward the same two-press sequence.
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
