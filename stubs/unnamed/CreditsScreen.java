// A stand-in for the publisher's licence SDK: it answers unpaid (trial).
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class CreditsScreen
{
	public static Displayable create()
	{
		return new Form("CreditsScreen");
	}
}
