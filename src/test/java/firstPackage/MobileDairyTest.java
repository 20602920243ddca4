/*
 * Drives the MobileDairy MIDlet through MicroEmulator's headless launcher, then checks screen
 * titles, alert texts and record stores. start launches it with a chosen record-store kind and
 * waits on settle, and press, choose and enter also end in settle, so each assertion sees the
 * screen after the MIDlet has reacted. Every test shares user.home, which points at one temporary
 * folder, so the "file" stores in changePasswordHoldsAfterRestart survive the restart.
 */
package firstPackage;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.*;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs MobileDairy in MicroEmulator's headless host and drives it as the phone does.
public class MobileDairyTest {
	/**
	 * Becomes user.home, so file-backed record stores are written here and removed once the class
	 * finishes.
	 */
	@ClassRule public static TemporaryFolder home = new TemporaryFolder();
	MobileDairy midlet;
	Calendar now = Calendar.getInstance();
	/**
	 * Unpadded D-M-YYYY, e.g. the 7th of March gives "7-3-" plus the year; addPage opens a store
	 * by this name, so it has to match the MIDlet's daily store name.
	 */
	String today = now.get(Calendar.DATE) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.YEAR);

	@BeforeClass public static void headless() {
		// Set once, before any test starts the emulator, so every launch sees the same home
		// folder.
		System.setProperty("java.awt.headless", "true");
		System.setProperty("user.home", home.getRoot().getPath());
	}

	void start(String rms) throws Exception {
		// The system class loader loads the MIDlet, so the cast below sees the same MobileDairy
		// class as the test.
		Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "firstPackage.MobileDairy"});
		midlet = (MobileDairy) MIDletBridge.getCurrentMIDlet();
		settle();
	}

	void settle() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		// The runnable is queued after any pending display work, so the latch is released only
		// once that work has run; a five-second timeout fails the test.
		Display.getDisplay(midlet).callSerially(new Runnable() { public void run() { done.countDown(); } });
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	Object call(String name) throws Exception {
		// The screen's commands and listener are reached by reflection on Displayable's declared
		// methods.
		Method method = Displayable.class.getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(current());
	}

	// hands the screen's command to its listener: the MIDlet, or an alert's own that shows the next screen
	void press(String label) throws Exception {
		Displayable screen = current();
		for (Object c : (Vector<?>) call("getCommands"))
			if (((Command) c).getLabel().equals(label)) {
				((CommandListener) call("getCommandListener")).commandAction((Command) c, screen);
				// After an exit command another MIDlet is current, and this one's display would
				// never run the settle runnable.
				if (MIDletBridge.getCurrentMIDlet() == midlet)
					settle();
				return;
			}
		fail("no " + label + " on " + screen.getTitle());
	}

	void choose(String item) throws Exception {
		List list = (List) current();
		// Every item with a matching label is selected; if none matches, the old selection stays
		// and SELECT_COMMAND still fires.
		for (int i = 0; i < list.size(); i++)
			if (list.getString(i).equals(item))
				list.setSelectedIndex(i, true);
		midlet.commandAction(List.SELECT_COMMAND, list);
		settle();
	}

	void enter(String command, String... texts) throws Exception {
		for (int i = 0; i < texts.length; i++)
			((TextField) ((Form) current()).get(i)).setString(texts[i]);
		press(command);
	}

	// the alert shows the text, and dismissing it returns to the screen named
	void assertAlert(String text, String then) throws Exception {
		assertEquals(text, ((Alert) current()).getString());
		press(Alert.DISMISS_COMMAND.getLabel());
		assertEquals(then, current().getTitle());
	}

	void addPage(String text) throws Exception {
		choose("Add Page");
		((TextBox) current()).setString(text);
		press("Save");
	}

	void pickDate(int... date) throws Exception {
		for (int i = 0; i < date.length; i++) {
			ChoiceGroup group = (ChoiceGroup) ((Form) current()).get(i);
			// Picks the entry whose label is the value's decimal string; groups past the given
			// values keep their defaults.
			for (int j = 0; j < group.size(); j++)
				if (group.getString(j).equals(Integer.toString(date[i])))
					group.setSelectedIndex(j, true);
		}
		press("Ok");
	}

	void assertPage(String text, String page) {
		// A page is a newline, an H:M time, a newline, then the text, e.g. "\n9:05\nfirst page";
		// the text goes in as part of the regex.
		assertTrue(page, page.matches("\n\\d{1,2}:\\d{1,2}\n" + text));
	}

	void assertQuitAskedThenBack() throws Exception {
		assertEquals("Do you really want to quit?", ((Alert) current()).getString());
		press("Back");
		assertEquals("MENU", current().getTitle());
	}

	@Test public void login() throws Exception {
		start("memory");
		enter("Ok", "");
		assertAlert("Wrong password !!!", "Welcome");
		enter("Ok", "secret");
		assertAlert("Wrong password !!!", "Welcome");
		enter("Ok", "mydairy");
		assertEquals("MENU", current().getTitle());
		assertEquals(5, ((List) current()).size());
	}

	@Test public void info() throws Exception {
		start("memory");
		enter("Ok", "mydairy");
		choose("Info");
		assertEquals("Dairy", current().getTitle());
		assertNotNull(((ImageItem) ((Form) current()).get(0)).getImage());
		assertEquals("WELCOME!!!", ((StringItem) ((Form) current()).get(1)).getLabel());
		press("OK");
		assertEquals("MENU", current().getTitle());
	}

	@Test public void exit() throws Exception {
		start("memory");
		enter("Ok", "mydairy");
		choose("Exit");
		assertQuitAskedThenBack();
		choose("Exit");
		press("Exit");
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test public void addPage() throws Exception {
		start("memory");
		enter("Ok", "mydairy");
		addPage("");
		assertAlert("Can't save empty things !!!", "Daily Events");
		press("Back");
		addPage("first page");
		assertEquals("MENU", current().getTitle());
		addPage("second page, caf\u00e9");
		// false requires the store to exist already, so saving must have created it under today's
		// name.
		RecordStore store = RecordStore.openRecordStore(today, false);
		assertEquals(2, store.getNumRecords());
		// Record IDs start at 1 and follow save order.
		assertPage("first page", new String(store.getRecord(1)));
		assertPage("second page, caf\u00e9", new String(store.getRecord(2)));
	}

	@Test public void viewDairy() throws Exception {
		start("memory");
		enter("Ok", "mydairy");
		addPage("first page");
		addPage("second page");
		choose("View Dairy");
		// day % 28 + 1 always differs from today (28 gives 1, 5 gives 6) and exists in every
		// month; month and year keep their defaults.
		pickDate(now.get(Calendar.DATE) % 28 + 1);
		assertAlert("No records to show :( !!!", "MENU");
		choose("View Dairy");
		pickDate(now.get(Calendar.DATE), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR));
		Form view = (Form) current();
		assertEquals("View Dairy", view.getTitle());
		assertEquals(2, view.size());
		assertPage("first page", ((StringItem) view.get(0)).getText());
		assertPage("second page", ((StringItem) view.get(1)).getText());
		press("Exit");
		assertQuitAskedThenBack();
	}

	@Test public void changePasswordHoldsAfterRestart() throws Exception {
		start("file");
		enter("Ok", "mydairy");
		choose("Change Password");
		enter("Confirm", "wrong", "new one", "new one");
		assertAlert("Old password incorrect !!!", "ChangePassword");
		enter("Confirm", "mydairy", "new one", "new two");
		assertAlert("Password didn't match !!!", "ChangePassword");
		enter("Confirm", "mydairy", "new one", "new one");
		// The trailing newline is part of the alert text.
		assertAlert("Password change attempt sucessfull to\n", "MENU");
		choose("Exit");
		press("Exit");
		// A second launch on the same file stores must reject the old password and accept the new
		// one.
		start("file");
		enter("Ok", "mydairy");
		assertAlert("Wrong password !!!", "Welcome");
		enter("Ok", "new one");
		assertEquals("MENU", current().getTitle());
	}
}
