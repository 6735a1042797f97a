// A stand-in for the publisher's licence SDK: it answers unpaid (trial).
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class LicenseManager
{
	public LicenseManager(MIDlet midlet)
	{
	}

	// "" passes the integrity check, so the game runs as a trial
	public static String check(MIDlet midlet, String[] info)
	{
		return "";
	}

	public static boolean isRegistered()
	{
		return false;
	}

	// no key stored
	public String getKey()
	{
		return null;
	}

	public static String encode(String s)
	{
		return "enc:" + s;
	}
}
