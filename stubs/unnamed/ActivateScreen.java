// A stand-in for the publisher's licence SDK: it answers unpaid (trial).
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ActivateScreen
{
	public static Displayable create(LicenseManager manager)
	{
		return new Form("ActivateScreen");
	}
}
