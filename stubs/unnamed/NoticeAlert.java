// A stand-in for the publisher's licence SDK: it answers unpaid (trial).
package unnamed;

import javax.microedition.lcdui.Alert;

public final class NoticeAlert
{
	public static Alert create()
	{
		return new Alert("NoticeAlert");
	}
}
