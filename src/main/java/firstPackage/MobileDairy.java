/*
 * A password-gated diary that keeps each day's pages in a record store named after the date, such
 * as "5-3-2024", and keeps the password in a store named "password". The constructor loads or
 * seeds the password and builds every screen, and startApp then shows the password form. Every
 * screen routes its commands to the single commandAction, which picks a branch by comparing the
 * Command object's identity. Adding a page stamps the current date and time and then appends a
 * record to that date's store. Viewing rebuilds the same kind of name from three pop-ups and lists
 * every record in that store.
 */
package firstPackage;

import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class MobileDairy extends MIDlet implements CommandListener {
	private Display display;
	private Form infoform,viewform,dateform,openscreen,passform;
	private Command ok,back,exit,save,rexit,tok,check,confirm;
	private TextBox tb;
	private TextField password,old,newone,confirmpass;
	private StringItem str;
	/**
	 * Shared loop counter, used only by the fill loops in the constructor.
	 */
	int i;
	Calendar cd;
	/**
	 * date and time are captured when "Add Page" is chosen and reused on Save, so a page is filed
	 * under the moment the editor was opened.
	 */
	String date,time,mydate,mypassword;
	String d[] = new String[31];
	String m[] = new String[12];
	/**
	 * One slot per year from 2012 through the current year; in 2025 this gives 25 - 11 = 14
	 * entries, "2012" to "2025".
	 */
	String y[] = new String[Calendar.getInstance().get(Calendar.YEAR) - 2011];
	StringBuffer msg;
	private RecordStore recordstore = null,passrecord=null;
	private RecordEnumeration re;
	/**
	 * The highest record id found in the password store; a password change overwrites this record
	 * in place.
	 */
	private int passRecordId;
	Image cancel,lock,warn,smile,accept;
	private List list;
	private ChoiceGroup dd,mm,yyyy;

	public MobileDairy() {
		//opening screen of application
		openscreen = new Form("Welcome");
		//check command for the opening screen
		check = new Command("Ok",Command.OK,5);
		password = new TextField("Enter the password", "",10, TextField.PASSWORD);
		openscreen.append(password);
		//open the record containing the password
		try{
			//open the record
			passrecord = RecordStore.openRecordStore("password",true);
			//check whether the store is empty ---enumarate the records--
			re=passrecord.enumerateRecords(null,null, true);
			// On first run the store is empty, so the default password is seeded. The enumeration
			// was created with keepUpdated set to true, so after reset it also sees the new
			// record.
			if(re.numRecords()==0){
				//add the password to the record
				passrecord.addRecord("mydairy".getBytes(), 0,"mydairy".length());
			}
			//get the password from passrecord (most recent record)
			re.reset();
			// Picks the largest id. With ids 1 and 3, the loop ends with id 3.
			int id = 0;
			while(re.hasNextElement()){
				int next = re.nextRecordId();
				if(next > id)
					id = next;
			}
			passRecordId = id;
			// If any step above throws, mypassword stays null. equalsIgnoreCase(null) returns
			// false, so every login attempt is then rejected.
			mypassword=new String(passrecord.getRecord(passRecordId));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//append the day month and year for date select---
		for(i=1;i<=31;i++)
			d[i-1]=Integer.toString(i);
		for(i=1;i<=12;i++)
			m[i-1]=Integer.toString(i);
		for(i=2012;i<2012+y.length;i++)
			y[i-2012]=Integer.toString(i);
		cd = Calendar.getInstance();
		msg = new StringBuffer();

		//this is main menu for the application
		list = new List("MENU",List.IMPLICIT);
		list.append("Add Page",null);
		list.append("View Dairy",null);
		list.append("Change Password",null);
		list.append("Info",null);
		list.append("Exit",null);
		list.setCommandListener(this);
		//select date---->
		dd= new ChoiceGroup("Date",Choice.POPUP,d,null);
		mm = new ChoiceGroup("Month",Choice.POPUP,m,null);
		yyyy= new ChoiceGroup("Year",Choice.POPUP,y,null);
		
		// commands
		tok = new Command("Ok", Command.OK,1);
		// date displaying form
		dateform = new Form("Select Date:\n");
		ok = new Command("OK", Command.OK,1);
		back = new Command("Back", Command.BACK,1);
		exit = new Command("Exit", Command.EXIT,0);
		save = new Command("Save", Command.SCREEN,1);
		rexit = new Command("Exit", Command.EXIT,0);
		str = new StringItem("WELCOME!!!","\nHi dude,\nWelcome to the mobile dairy application." +
				" Update your daily work over here and save it to your device and view whenever you want " +
				"it on your mobile. The next level of mobile computing...!!!\n\n"+
				" \u00a9 Copyrights reserved\n @ developer Jordan");
		//text box for the daily entry---------
		tb = new TextBox("Daily Events", "", 1000, TextField.ANY);

		try{
			cancel = Image.createImage("/cancel.png");
			lock = Image.createImage("/lock.png");
			warn = Image.createImage("/error.png");
			smile = Image.createImage("/emoticon_smile.png");
			accept = Image.createImage("/accept.png");
		}catch(IOException e){
			e.printStackTrace();
		}
		//password change screen contents
		old = new TextField("Enter old password", "", 10, TextField.PASSWORD);
		newone = new TextField("Enter new password", "", 10, TextField.PASSWORD);
		confirmpass = new TextField("ReEnter new password", "", 10, TextField.PASSWORD);
		confirm = new Command("Confirm", Command.OK, 1);
		//main forms
		infoform = new Form("Dairy");
		viewform = new Form("View Dairy");
		passform = new Form("ChangePassword");
		
		//append to password change screen contents screen----------
		passform.append(old);
		passform.append(newone);
		passform.append(confirmpass);
		passform.addCommand(confirm);
		passform.addCommand(back);
		
		infoform.addCommand(ok);
		infoform.append(smile);
		infoform.append(str);
		dateform.append(dd);
		dateform.append(mm);
		dateform.append(yyyy);
		dateform.addCommand(tok);
		dateform.addCommand(back);
		// The same listener is set on every screen, so every command, whichever screen raised it,
		// arrives at commandAction.
		dateform.setCommandListener(this);	
		viewform.addCommand(rexit);
		viewform.addCommand(back);
		tb.addCommand(back);
		tb.addCommand(save);
		openscreen.addCommand(check);
		openscreen.addCommand(exit);
		openscreen.setCommandListener(this);
		infoform.setCommandListener(this);
		viewform.setCommandListener(this);
		tb.setCommandListener(this);
		passform.setCommandListener(this);
	}

	/**
	 * The branches are separate if statements, not an else chain. Shared objects such as back and
	 * exit therefore act the same on every screen: back always returns to the menu.
	 */
	public void commandAction(Command c, Displayable s) {
		if(c==check)
		{
			String entered=password.getString();
			// The comparison ignores case, so "MYDAIRY" passes here, while the change-password
			// check below needs an exact match.
			if(entered.equalsIgnoreCase(mypassword))
			{
				display.setCurrent(list);
			}
			else
			{
				Alert alert=new Alert("Error","Wrong password !!!",lock,AlertType.ERROR);
				alert.setTimeout(Alert.FOREVER);
				display.setCurrent(alert,openscreen);
			}
		}
		if(c==tok)
		{
			// For example, day 5, month 3 and year 2024 give "5-3-2024". That matches the date
			// string built when a page was added.
			String chosendate=dd.getString(dd.getSelectedIndex())+"-"+mm.getString(mm.getSelectedIndex())+"-"+yyyy.getString(yyyy.getSelectedIndex());
			try {
				// Passing false means a date with no saved pages throws
				// RecordStoreNotFoundException, which lands in the "No records" alert.
				recordstore= RecordStore.openRecordStore(chosendate, false);
				int no=recordstore.getNumRecords();
				viewform.deleteAll();
				// Records are read by ids 1 through the count. This code only ever adds records,
				// and a new store's ids start at 1.
				for(int j=1;j<=no;j++)
					viewform.append(new String(recordstore.getRecord(j)));
				recordstore.closeRecordStore();
				display.setCurrent(viewform);
			}catch(Exception e) {
				Alert alert = new Alert("Error", "No records to show :( !!!", cancel,
						AlertType.ERROR);
				alert.setTimeout(Alert.FOREVER);
				display.setCurrent(alert,list);
			}
		}
		
		// The implicit menu raises SELECT_COMMAND, and the branch is chosen by comparing the
		// selected item's text.
		if(c == List.SELECT_COMMAND) {
			String selected = list.getString(list.getSelectedIndex());
			if(selected.equalsIgnoreCase("Info"))
				display.setCurrent(infoform);
			else if(selected.equalsIgnoreCase("Add Page")) {
				cd = Calendar.getInstance();
				// Fields are not zero-padded, so 9:05 is stored as "9:5".
				time = new StringBuffer().append(cd.get(Calendar.HOUR_OF_DAY)).append(":").append(cd.get(Calendar.MINUTE)).toString();
				// Calendar.MONTH counts from 0, so 1 is added: March becomes 3.
				date = new StringBuffer().append(cd.get(Calendar.DATE)).append("-").append(cd.get(Calendar.MONTH) + 1).append("-").append(cd.get(Calendar.YEAR)).toString();
				display.setCurrent(tb);
			}
			else if(selected.equalsIgnoreCase("View Dairy"))
				display.setCurrent(dateform);
			else if(selected.equalsIgnoreCase("Change Password"))
				display.setCurrent(passform);
			else if(selected.equalsIgnoreCase("Exit")) {
				// The quit alert carries the shared exit and back commands, which the branches
				// below handle.
				Alert alert = new Alert("Confirm", "Do you really want to quit?", warn, AlertType.WARNING);
				alert.setTimeout(Alert.FOREVER);
				alert.addCommand(exit);
				alert.addCommand(back);
				alert.setCommandListener(this);
				display.setCurrent(alert);
			}
		}
		if(c == ok)
			display.setCurrent(list);
		if(c == rexit) {
			Alert ask = new Alert("Confirm", "Do you really want to quit?", warn, AlertType.WARNING);
			ask.setTimeout(Alert.FOREVER);
			ask.addCommand(back);
			ask.addCommand(exit);
			ask.setCommandListener(this);
			display.setCurrent(ask);
		}
		// destroyApp closes the password store first, and notifyDestroyed then tells the platform
		// the MIDlet has ended.
		if(c == exit) {
			try {
				destroyApp(true);
			} catch (MIDletStateChangeException e) {
				e.printStackTrace();
			}
			notifyDestroyed();
		}
		if(c == back)
			display.setCurrent(list);
		if(c==confirm)
		{	
			String getnew=newone.getString();
			String getconfirm=confirmpass.getString();
			String getold=old.getString();
			// All three fields are cleared before the checks run, so a failed attempt must be
			// retyped in full.
			old.setString("");
			newone.setString("");
			confirmpass.setString("");
				// An exact comparison: the old password must match the stored one in case as well.
				if(getold.equals(mypassword))
				{
					if(getnew.equals(getconfirm)){
						mypassword = getnew;
						//change the password record
						try{
							try{
								//replace the stored password record
								byte[] data = mypassword.getBytes();
								// setRecord replaces the record found at startup, so the store
								// keeps a single password entry.
								passrecord.setRecord(passRecordId, data, 0, data.length);
								Alert warning = new Alert("Password change", "Password change attempt sucessfull to\n", accept, AlertType.WARNING);
								warning.setTimeout(Alert.FOREVER);
								display.setCurrent(warning, list);
							}catch(Exception e){
								Alert warning = new Alert("Password change", "changing password error!!!", cancel, AlertType.WARNING);
								warning.setTimeout(Alert.FOREVER);
								display.setCurrent(warning, list);
							}
						}catch(Exception ex){
							Alert warning = new Alert("Password change", "no password records!!!", cancel, AlertType.WARNING);
							warning.setTimeout(Alert.FOREVER);
							display.setCurrent(warning, list);
						}
					}
					else
					{
					  Alert alert=new Alert("Error","Password didn't match !!!",cancel,AlertType.ERROR);
					  alert.setTimeout(Alert.FOREVER);
					  display.setCurrent(alert,passform);
					}
				}
				else
				{
				Alert alert=new Alert("Error","Old password incorrect !!!",cancel,AlertType.ERROR);
				alert.setTimeout(Alert.FOREVER);
				display.setCurrent(alert,passform);
				}
		}
		// The stored text is a newline, the time, another newline and the page. For example,
		// "\n14:30\nWent running".
		if(c == save) {
			msg.append("\n");
			msg.append(time);
			msg.append("\n");
			msg.append(tb.getString());
			String msgapd = msg.toString();
			// The buffer is cleared right away so the next save starts empty.
			msg.delete(0, msg.length());
		
			boolean saved = false;
			try{
				// The store is opened, and created if missing, before the empty check, so an empty
				// save still leaves a store for today.
				recordstore = RecordStore.openRecordStore(date, true);
				if(tb.size() == 0) {
					Alert alert = new Alert("Error", "Can't save empty things !!!", warn,
							AlertType.WARNING);
					alert.setTimeout(Alert.FOREVER);
					display.setCurrent(alert, tb);
					// Returning here still runs the finally block, so the store is closed.
					return;
				}
				else {
					byte[] data = msgapd.getBytes();
					recordstore.addRecord(data, 0, data.length);
					saved = true;
				}
			} catch (RecordStoreFullException e) {
				e.printStackTrace();
			} catch (RecordStoreNotFoundException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			} finally {
				try {
					if(recordstore != null)
						recordstore.closeRecordStore();
				} catch (RecordStoreNotOpenException e) {
					e.printStackTrace();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
			// saved stays false if any record-store exception was caught, and the typed text stays
			// in the editor for another try.
			if(!saved) {
				Alert alert = new Alert("Error", "Page not saved !!!", cancel, AlertType.ERROR);
				alert.setTimeout(Alert.FOREVER);
				display.setCurrent(alert, tb);
				return;
			}
			// The editor is cleared only after a successful write.
			tb.setString("");
			display.setCurrent(list);
		}
	}

	protected void destroyApp(boolean unconditional)throws MIDletStateChangeException {
		try{
			// Errors are only printed, so exit goes ahead even if closing fails.
			passrecord.closeRecordStore();
			re.destroy();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void pauseApp() {
		notifyPaused();
	}

	protected void startApp() throws MIDletStateChangeException {
		// display is first set here, so commandAction depends on startApp having run. Each call to
		// startApp shows the password screen again.
		display = Display.getDisplay(this);
		display.setCurrent(openscreen);
	}
}
