/*
 * Walks the app through the Phone helper as a user would: the settings note, the brand list, the
 * Nokia access list and its steps text, then the repeat prompt. It checks each screen's title and
 * content before acting on it. Answering Yes leads through the splash screen to the main menu, and
 * a second launch must show the settings note again.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Jobs 1 and 2: the note, the Nokia path, then Yes: the game starts and the note stays on. */
public class StartTest
{
	@Test
	public void nokiaStepsThenYesStartsTheGameAndKeepsTheNote() throws Exception
	{
		Phone.launch(true);
		Form note = (Form) Phone.waitFor(Form.class, "Application Settings");
		assertTrue(Phone.text(note).startsWith("In Order to optimize"));
		Phone.command("Next");
		List brands = (List) Phone.waitFor(List.class, "Please Note Application Settings For Your");
		assertEquals(4, brands.size());
		assertEquals("Sony Ericsson", brands.getString(1));
		// Picking entry 0 and firing must open the Nokia access list, since the next wait expects
		// that title.
		brands.setSelectedIndex(0, true);
		Phone.key(Phone.FIRE);
		List nokia = (List) Phone.waitFor(List.class, "Application Access For Nokia");
		assertEquals(4, nokia.size());
		nokia.setSelectedIndex(2, true);
		Phone.key(Phone.FIRE);
		TextBox steps = (TextBox) Phone.waitFor(TextBox.class, "S60 3rd Edition");
		assertTrue(steps.getString().startsWith("*Go to Applications/Installed Applications"));
		Phone.command("Skip");
		// The prompt form is looked up by an empty title, so its body text is what identifies it.
		assertEquals("Do you want to see\nThis Note again ?", Phone.text(Phone.waitFor(Form.class, "")));
		Phone.command("Yes");
		Phone.waitFor(SplashCanvas.class, null);
		GameCanvas menu = (GameCanvas) Phone.waitFor(GameCanvas.class, null);
		assertEquals(GameCanvas.MAIN_MENU, menu.screenState);
		assertEquals(7, ((String[]) Phone.get(menu, "menuItems")).length);

		// Relaunching checks that the Yes answer kept the note: the settings form must come up
		// again.
		Phone.launch(false);
		Phone.waitFor(Form.class, "Application Settings");
	}
}
