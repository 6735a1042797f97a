// A stand-in for the publisher's licence SDK: it answers unpaid (trial).
package unnamed;

public final class DeviceInfo
{
	public static int getLevel()
	{
		return 0;
	}
}
