/*
 * Maps numeric screen ids to Displayables built by screen factories and puts them on the MIDlet's
 * display. init must run first, since the other methods use its MIDlet, manager and cache. Id 100
 * exits, ids 5 and 6 show an alert leading to the home screen, and an unknown id passes null to
 * the display.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class ScreenNavigator
{
	private static Displayable screen = null;
	private static MIDlet midlet = null;
	private static LicenseManager manager = null;
	private static Displayable nextScreen = null;
	private static Hashtable screenCache = null;
	public static void init(Displayable s, MIDlet m, LicenseManager mgr)
	{
		screen = s;
		midlet = m;
		manager = mgr;
		screenCache = new Hashtable();
	}
	
	/**
	 * Stores screenObj only when the id is new and returns the argument, not the cached entry, so
	 * a freshly built screen is always the one shown.
	 */
	private static Object cacheScreen(int id, Object screenObj)
	{
		Integer key = new Integer(id);
		if (!screenCache.containsKey(key))
		{
			screenCache.put(key, screenObj);
		}
		return screenObj;
	}
	
	public static void showScreen(int screenId)
	{
		showScreenInternal(screenId, -1, true, 0, null);
	}
	
	public static void showMenu(int menuType, int menuParam, boolean needLicense, boolean extra)
	{
		showScreenInternal(3, menuParam, needLicense, menuType, null);
	}
	
	/**
	 * pageType, pageY and pageX reach PageScreen.create in that order.
	 */
	public static void showPage(int page, int pageX, boolean pageY, boolean xFlag, int pageType)
	{
		showScreenInternal(17, pageX, pageY, pageType, null);
	}
	
	private static void showScreenInternal(int screenId, int paramX, boolean paramY, int paramZ, CommandListener listener)
	{
		if (screenId == 100)
		{
			exit();
			return;
		}
		
		nextScreen = null;
		Alert alert = null;
		int alertKey = 0;
		Object screenObj = null;
		
		switch (screenId)
		{
			case 1:
				screenObj = screen;
				break;
			case 2:
				screenObj = InfoScreen.create();
				break;
			case 3:
				screenObj = MenuScreen.create(manager, paramY);
				break;
			case 4:
				screenObj = HomeScreen.create(manager);
				break;
			case 5:
				// the alert is shown first, then the home screen
				alert = NoticeAlert.create();
				screenObj = alert;
				alertKey = 5;
				// The home screen is cached under id 4 only when that id is new; the screen just
				// built is the one shown after the alert.
				nextScreen = (Displayable) cacheScreen(4, HomeScreen.create(manager));
				break;
			case 6:
				alert = ErrorAlert.create();
				screenObj = alert;
				alertKey = 6;
				nextScreen = (Displayable) cacheScreen(4, HomeScreen.create(manager));
				break;
			case 8:
				screenObj = OptionsScreen.create(manager);
				break;
			case 9:
				screenObj = AboutScreen.create();
				break;
			case 10:
				screenObj = HelpScreen.create();
				break;
			case 11:
				screenObj = CreditsScreen.create();
				break;
			case 12:
				screenObj = RegisterScreen.create(manager);
				break;
			case 13:
				screenObj = ConfirmScreen.create(manager);
				break;
			case 14:
				screenObj = ActivateScreen.create(manager);
				break;
			case 15:
				screenObj = ToggleScreen.create(true);
				break;
			case 16:
				screenObj = ToggleScreen.create(false);
				break;
			case 17:
				screenObj = PageScreen.create(paramZ, paramY, paramX);
				break;
			case 18:
				screenObj = PaymentScreen.create(manager);
				break;
			case 19:
				screenObj = ResultScreen.create(manager);
				break;
			default:
				nextScreen = null;
				break;
		}
		
		if (screenObj != null)
		{
			// For alerts screenId equals alertKey, so the second cacheScreen call below finds the
			// key already present and stores nothing.
			screenObj = cacheScreen(screenId, screenObj);
			if (listener != null)
			{
				((Displayable) screenObj).setCommandListener(listener);
			}
		}
		
		if (alert != null)
		{
			cacheScreen(alertKey, alert);
		}
		
		// Non-alert screens display themselves; for alerts nextScreen already holds the home
		// screen.
		if (nextScreen == null)
		{
			nextScreen = (Displayable) screenObj;
		}
		
		setDisplay(alert, nextScreen);
	}
	
	private static void setDisplay(Alert alert, Displayable target)
	{
		if (alert != null)
		{
			// The two-argument setCurrent shows the alert and switches to target once it is
			// dismissed.
			Display.getDisplay(midlet).setCurrent(alert, target);
		}
		else
		{
			Display.getDisplay(midlet).setCurrent(target);
		}
	}
	
	public static void openUrl(String url)
	{
		if (url != null)
		{
			try
			{
				// platformRequest hands the URL to the device; an unsupported URL is only printed,
				// not reported to the caller.
				midlet.platformRequest(url);
			}
			catch (ConnectionNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Clears the display before notifyDestroyed; needs init to have stored the MIDlet.
	 */
	public static void exit()
	{
		setDisplay(null, null);
		midlet.notifyDestroyed();
	}
}
