/*
 * Drives the App Power menu and the About screen on one freshly launched phone, and each test
 * starts back at the game's main menu. share() goes from menu item 4 through the one-entry App
 * Power list to the SMS form. send() fills the number field, presses Send and reads the alert that
 * answers. Each sent message is written as a line to the file named by the sms.outbox property, so
 * that file's contents and length show what was sent.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 11 and 12: App Power, sharing by SMS through the phone's SMS service, and About. */
public class AppPowerTest
{
	private static GameCanvas menu;
	private static File outbox = new File(System.getProperty("sms.outbox"));

	@BeforeClass
	public static void start() throws Exception
	{
		// Deleting the outbox first means the first line read back is the one this class's own
		// send wrote.
		outbox.delete();
		menu = Phone.toMenu(true);
	}

	@Before
	public void backToMenu() throws Exception
	{
		Phone.midlet().showMenu();
		Phone.waitFor(GameCanvas.class, null);
	}

	private static Form share() throws Exception
	{
		Phone.choose(menu, 4);
		List power = (List) Phone.waitFor(List.class, "App Power !");
		assertEquals(1, power.size());
		Phone.key(Phone.FIRE);
		return (Form) Phone.waitFor(Form.class, "SMS");
	}

	/** Sends what is in the number field and returns the alert that answers. */
	private static String send(Form form, String number) throws Exception
	{
		((TextField) form.get(0)).setString(number);
		Phone.command("Send");
		String said = Phone.text(Phone.waitFor(Alert.class, null));
		Phone.dismiss();
		// After each answer the form comes back with its number field cleared, so one form serves
		// several sends in a row.
		assertEquals("", ((TextField) ((Form) Phone.waitFor(Form.class, "SMS")).get(0)).getString());
		return said;
	}

	@Test
	public void shareSendsTheTextWithTheLinkToAValidNumber() throws Exception
	{
		Form form = share();
		assertEquals("Message sent successfully...", send(form, "+4412345"));
		BufferedReader in = new BufferedReader(new FileReader(outbox));
		String line = in.readLine();
		in.close();
		// The expected line is the number, a tab, then the message with the link that getLink
		// builds: Strings.links[60], then ?app=, then the descriptor's MIDlet-Name with its space
		// turned into +.
		assertEquals("+4412345\tHey,Checkout this Cool Mobile Software for Free! Download from : "
				+ "http://www.examplesoft.example/share?app=Brick+Game Enjoy!", line);
	}

	@Test
	public void anEmptyOrSignedNumberIsRefusedAndTheSecretShowsTheBuild() throws Exception
	{
		long before = outbox.length();
		Form form = share();
		assertEquals("Invalid Number", send(form, ""));
		assertEquals("Invalid Number", send(form, "-12"));
		// An unchanged length shows that neither refused number wrote anything to the outbox.
		assertEquals(before, outbox.length());
		// This number is not sent: the answer is built from the DUC, version, build and offset
		// entries of Strings.info.
		assertEquals("DUC: EXS-BRICK-001 \nVersion : 1.0.0 \nBuild : 1 \nOffset : 0 ", send(form, "000111000"));
		Phone.command("Back");
		Phone.waitFor(List.class, "App Power !");
		Phone.command("Back");
		// Back on the form returns to the App Power list, and Back there returns to the canvas
		// that opened it, the same menu object.
		assertSame(menu, Phone.waitFor(GameCanvas.class, null));
	}

	@Test
	public void aboutShowsTheDescriptorsNameVersionAndVendor() throws Exception
	{
		Phone.choose(menu, 5);
		Alert about = (Alert) Phone.waitFor(Alert.class, "About");
		assertEquals("Brick Game\nVersion 1.0.0\nExamplesoft", about.getString());
		Phone.dismiss();
		assertSame(menu, Phone.waitFor(GameCanvas.class, null));
	}
}
