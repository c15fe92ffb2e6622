/*
 * Runs a startup notice about application permission settings. Construction shows a note form with
 * Next and Skip; Next builds a list of handset brands once and shows it. Choosing the first brand
 * opens an AppAccessMenu, and any other brand fills the shared instruction text box with its step
 * text. The first Skip asks whether to show the note again; after that, Skip, Yes or No close the
 * note store and continue startup, and No also saves that the note should stay hidden.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import obbeZa.AppFlow;
import obbeZa.EngineMidlet;

public final class HandsetSettingsList extends List implements CommandListener
{
  private String permissionNote =
    "In Order to optimize the Perfomance of the Application, you need "
	+ "to set the "
	+ "Authorization Rights of the Application in the Phone. "
	+ "\n\nPlease select your Handset Brand on the Next Screen to check the"
	+ " Settings Details..";

  private String repeatNote =
	"Do you want to see\nThis Note again ?";

  /**
   * Indexed by list position, in step with handsetBrands; entry 0 is empty because index 0 opens
   * AppAccessMenu instead.
   */
  private String[] permissionSteps =
  {
	"", "Select Menu->File Manager->Applications -> Highlight over the 'Application Name'! \n"
	+ " 1.Select 'More' -> 'Permissions'-> 'Read user data'. Set the settings to 'Never Ask'!\n"
	+ "2. Select 'More' -> 'Permissions'. Select 'Write user Data'.  Set the settings to 'Never Ask'!\n"
	+ "Select 'More' -> 'Internet Access'. Set the settings to 'Never Ask'! ",

	"Go to Menu -> Installed Applications -> Application Manager. Select the desired Application \n "
	+ "Select 'Options' ->  'Open/Suite Settings'!\n"
	+ "1.Select 'Read user data'. Set the settings to 'Always  allowed'! \n "
	+ "2.Select 'Edit user data'. Set the settings to 'Always   allowed'! \n "
	+ "Select 'Network Access'. Set the settings to 'Always   allowed'! \n  \n ",

	"Go to Menu -> Multimedia -> Games & Apps. - > Games/Apps-> Select the desired Application \n "
	+ "Select 'Option' ->  'Settings'!\n"
	+ "Select 'Network Access'. Set the settings to 'Allow'! \n  \n "
	+ "2.Select 'Read user data'. Set the settings to 'Allow'! \n "
	+ "3.Select 'Edit user data'. Set the settings to 'Allow'! \n "
  };

  private String[] handsetBrands =
  {
	"Nokia", "Sony Ericsson", "Samsung", "LG"
  };

  private Command selectCommand;
  private Command skipCommand;
  private Command nextCommand;
  private Command noCommand;
  /**
   * Static flag: once true, Next does nothing and Skip ends the notice.
   */
  public static boolean noteShown = false;
  private InstructionTextBox settingsBox;
  private EngineMidlet midlet;
  /**
   * Ensures the brand items and commands are added to the list only once.
   */
  private boolean listBuilt = false;
  private Form noteForm;


  public HandsetSettingsList(EngineMidlet midlet)
  {
	super("Please Note Application Settings For Your", Choice.IMPLICIT);
	this.midlet = midlet;

	settingsBox = new InstructionTextBox(this.midlet);

	buildForm();
  }

  private void buildForm()
  {
	noteForm = new Form("Application Settings");
	nextCommand = new Command("Next", Command.OK, 1);
	skipCommand = new Command("Skip", Command.BACK, 2);

	noteForm.addCommand(nextCommand);
	noteForm.addCommand(skipCommand);

	noteForm.append(permissionNote);

	noteForm.setCommandListener(this);
	midlet.show(noteForm);
  }

  /**
   * skipCommand is replaced with a "Yes" command, so pressing Yes takes the Skip branch; since
   * noteShown is already true, that branch ends the notice.
   */
  public final void showRepeatPrompt()
  {
	//skipCommand only reused
	noteShown = true;
	noteForm = new Form("");
	skipCommand = new Command("Yes", Command.OK, 5);
	noCommand = new Command("No", Command.BACK, 2);

	noteForm.addCommand(noCommand);
	noteForm.addCommand(skipCommand);
	noteForm.append(repeatNote);

	noteForm.setCommandListener(this);
	midlet.show(noteForm);
  }

  private void showBlankForm()
  {
	Form form = new Form("");
	midlet.show(form);
  }

  public final void commandAction(Command c, Displayable s)
  {
	if (c == selectCommand)
	{
	  switch (getSelectedIndex())
	  {
		case 0: //Nokia handset
		  AppAccessMenu accessMenu = new AppAccessMenu(midlet, this, settingsBox);
		  midlet.show(accessMenu);
		  break;
		case 1: //Sony Handset
		case 2: //Samsung handset
		case 3: //LG handset
		  settingsBox.setTitle(handsetBrands[getSelectedIndex()]);

		  // The maximum size is set to the text length before setString, because a TextBox rejects
		  // a string longer than its maximum size.
		  settingsBox.setMaxSize(permissionSteps[getSelectedIndex()].length());
		  settingsBox.setString(permissionSteps[getSelectedIndex()]);

		  midlet.show(settingsBox);
		  break;
		default:
		  break;

	  }
	}
	//Skip the handset List
	else if (c == skipCommand)
	{
	  // The first Skip only asks whether to repeat the note; later ones show an empty form, close
	  // the note store and resume startup.
	  if (!noteShown)
	  {
		showRepeatPrompt();
		noteShown = true;
	  }
	  else
	  {
		showBlankForm();
		EngineMidlet.noteSettings.close();
		AppFlow.continueStartup();
	  }
	}
	else if (c == nextCommand)
	{
	  if (!noteShown)
	  {
		System.out.println("HandsetList statrt $%$$$$$$$$$$$$$$$$$$$$$$");
		if (!listBuilt)
		{
		  for (byte i = 0; i < handsetBrands.length; i++)
		  {
			append(handsetBrands[i], null);
		  }
		  selectCommand = new Command("Select", Command.OK, 5);
		  skipCommand = new Command("Skip", Command.BACK, 2);
		  removeCommand(selectCommand);
		  removeCommand(skipCommand);
		  // In this implicit list, selecting an item fires selectCommand, which routes it to the
		  // brand switch above.
		  setSelectCommand(selectCommand);
		  addCommand(skipCommand);
		  setCommandListener(this);
		  listBuilt = true;
		  midlet.show(this);
		}
		else midlet.show(this); //show the list again
	  }
	}
	else if (c == noCommand)
	{
	  //Show an empty form
	  EngineMidlet.noteSettings.saveNoteHidden();

	  showBlankForm();
	  EngineMidlet.noteSettings.close();
	  AppFlow.continueStartup();
	}
	else if (c == null)
	  buildForm();

  } //commandAction
}
