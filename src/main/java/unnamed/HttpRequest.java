/*
 * Wraps one MIDP HTTP connection: open creates it and sets the method, getResponseCode and
 * openInputStream read from it, and close releases the stream and then the connection. open must
 * run first.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpRequest
{
	private HttpConnection connection = null;
	private DataInputStream input = null;

	// mode is a Connector mode (1 = READ); IOException and SecurityException reach the caller
	public final void open(String url, byte mode, String method) throws IOException
	{
		this.connection = (HttpConnection) Connector.open(url, mode);
		// The method must be set while the connection is still in its setup state, before the
		// response is requested.
		this.connection.setRequestMethod(method);
	}

	public final HttpConnection getConnection()
	{
		return this.connection;
	}

	public final int getResponseCode() throws IOException
	{
		return this.connection.getResponseCode();
	}

	public final DataInputStream openInputStream() throws IOException
	{
		// Kept so that close can release it.
		this.input = this.connection.openDataInputStream();
		return this.input;
	}

	public final void close()
	{
		if (this.input != null)
		{
			try
			{
				this.input.close();
			}
			catch (IOException e)
			{
			}
			// Clearing the fields makes a repeated close do nothing.
			this.input = null;
		}
		if (this.connection != null)
		{
			try
			{
				this.connection.close();
			}
			catch (IOException e)
			{
			}
			this.connection = null;
		}
	}
}
