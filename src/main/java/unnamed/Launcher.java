/*
 * Holds the MIDlet and license state used at startup and decides whether the game may keep
 * running. start2 starts an ExitTask timer thread. checkLicense runs the license check under a
 * lock and destroys the MIDlet on failure or on any exception. On success it either sets
 * LicenseThread.passed itself or starts a LicenseThread, and ExitTask reads that flag when it
 * wakes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Launcher
{
	private static LicenseManager license = null;
	private static MIDlet midlet = null;
	private static Object lock = new Object();
	/**
	 * Milliseconds ExitTask sleeps before it checks the flag: 420000 ms is 420 seconds.
	 */
	private static int splashDelay = 420000;
	private static String appInfo = "李小龙传奇, /icon.png, GameMidlet";

	public static void start2(Canvas surface)
	{
		// From here on checkLicense synchronizes on the canvas passed in, not on the initial
		// object.
		lock = surface;
		Thread t = new Thread(new ExitTask());
		t.start();
	}

	public static void checkLicense(MIDlet midlet2)
	{
		synchronized (lock)
		{
			try
			{
				midlet = midlet2;
				String retCode = LicenseManager.check(midlet2, new String[] { appInfo });
				boolean isPass = false;
				// An empty return code means the check passed; any other string shuts the MIDlet
				// down below.
				if (retCode.compareTo("") == 0)
				{
					if (license == null)
					{
						// The manager is created once and reused on later calls.
						license = new LicenseManager(midlet2);
					}
					isPass = true;
				}
				if (!isPass)
				{
					try
					{
						Display.getDisplay(midlet2).setCurrent(null);
						midlet2.notifyDestroyed();
					}
					catch (Exception e)
					{
					}
				}
				else
				{
					LicenseThread rt = new LicenseThread(midlet2, license);
					// At level 4 or above the background thread is skipped when the device is
					// already registered or the stored key equals the encoded marker; below level
					// 4 it always starts.
					if (DeviceInfo.getLevel() >= 4)
					{
						if (!LicenseManager.isRegistered())
						{
							String key = license.getKey();
							if (key.compareTo(LicenseManager.encode("good")) != 0)
							{
								rt.start();
							}
							else
							{
								LicenseThread.passed = true;
							}
						}
						else
						{
							LicenseThread.passed = true;
						}
					}
					else
					{
						rt.start();
					}
				}
			}
			catch (Exception e)
			{
				// Any exception, including a null return code reaching compareTo, ends the stored
				// MIDlet, or the runtime if none was stored.
				if (midlet != null)
				{
					Display.getDisplay(midlet).setCurrent(null);
					midlet.notifyDestroyed();
				}
				else
				{
					Runtime.getRuntime().exit(0);
				}

			}
		}
	}
	
	static MIDlet getMidlet()
	{
		return midlet;
	}
	
	static int getSplashDelay()
	{
		return splashDelay;
	}
}
