// A stand-in for the publisher's licence SDK: it answers unpaid (trial).
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class PageScreen
{
	public static Displayable create(int type, boolean flag, int page)
	{
		return new Form("PageScreen");
	}
}
