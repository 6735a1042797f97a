/*
 * Runs on its own thread: flags the timer as started, sleeps for the launcher's delay, then ends
 * the MIDlet, or the whole runtime when no MIDlet is stored.
 */
package unnamed;

import javax.microedition.lcdui.Display;

final class ExitTask implements Runnable
{
	public final void run()
	{
		LicenseThread.timerStarted = true;
		try
		{
			Thread.sleep(Launcher.getSplashDelay());
		}
		catch (InterruptedException ex)
		{
		}
		// quit once the delay has passed unless the license check succeeded
		if ((Launcher.getMidlet() == null) || (!LicenseThread.passed))
		{
			if (Launcher.getMidlet() != null)
			{
				Display.getDisplay(Launcher.getMidlet()).setCurrent(null);
				Launcher.getMidlet().notifyDestroyed();
				return;
			}
			Runtime.getRuntime().exit(0);
		}
	}
}
