// A stand-in for the publisher's licence SDK: it answers unpaid (trial).
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class LicenseThread extends Thread
{
	public static boolean passed = false;
	public static boolean timerStarted = false;

	public LicenseThread(MIDlet midlet, LicenseManager manager)
	{
	}

	// never sets passed; only a test may set it
	public void run()
	{
	}
}
