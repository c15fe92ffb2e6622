/*
 * Runs the settings note once on a fresh phone: Next, the third brand with its steps, Skip, then
 * No on the follow-up form, after which the splash and game start. The second launch is not fresh,
 * so the stored flag hides the note and the splash comes straight up.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Jobs 1 and 2: a brand's steps, Skip, then No: the next launch goes straight to the splash. */
public class NoteHiddenTest
{
	@Test
	public void noHidesTheNoteForTheNextLaunch() throws Exception
	{
		Phone.launch(true);
		Phone.waitFor(Form.class, "Application Settings");
		Phone.command("Next");
		List brands = (List) Phone.waitFor(List.class, null);
		brands.setSelectedIndex(2, true);
		Phone.key(Phone.FIRE);
		TextBox steps = (TextBox) Phone.waitFor(TextBox.class, "Samsung");
		assertTrue(steps.getString().startsWith("Go to Menu -> Installed Applications"));
		Phone.command("Skip");
		Phone.waitFor(Form.class, "");
		Phone.command("No");
		Phone.waitFor(SplashCanvas.class, null);
		Phone.waitFor(GameCanvas.class, null);

		Phone.launch(false);
		Phone.waitFor(SplashCanvas.class, null);
		Phone.waitFor(GameCanvas.class, null);
	}
}
