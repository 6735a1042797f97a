/*
 * Fetches score rankings from an HTTP server on a background thread and parses the reply by plain
 * substring search. The constructor fixes the query values. run builds a GET URL, reads the whole
 * body as UTF-8, and fills resultCode, currentRank and a ten-row table of display strings. Callers
 * poll status (1 running, 2 done) and result (1 success, 2 connection or server failure, 3
 * security refusal), then read the getters.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class RankFetcher implements Runnable
{
	private byte opFlag;
	private String msisdn;
	private String nickName;
	private int score;
	private int pageLine;
	private String gameId;
	public byte status;
	public byte result;
	private String resultCode;
	private String currentRank;
	private String[][] rankings;
	private int httpCode;
	/** The ranking server; the application property Ranking-URL points it elsewhere. */
	static String server = "http://203.0.113.10";

	public RankFetcher(byte opFlag, String msisdn, String nickName, byte reserved, String gameId, int score)
	{
		this.opFlag = opFlag;
		this.msisdn = msisdn;
		this.nickName = nickName;
		// Ten rows per page: sent as PageLine and used to size the rankings table and the parse
		// loop.
		this.pageLine = 10;
		this.gameId = gameId;
		this.score = score;
		// Each row holds rank, nickname and score strings, in that order.
		this.rankings = new String[this.pageLine][3];
	}

	public final String getResultCode()
	{
		return this.resultCode;
	}

	public final String getCurrentRank()
	{
		return this.currentRank;
	}

	public final String[][] getRankings()
	{
		return this.rankings;
	}

	private String request() throws IOException
	{
		// The query carries every constructor value except the reserved byte, plus the page size.
		String url = server + "/servlet/KjavaCP?OpFlag=" + this.opFlag
				+ "&MSISDN=" + this.msisdn
				+ "&NickName=" + this.nickName
				+ "&Score=" + this.score
				+ "&GID=" + this.gameId
				+ "&PageLine=" + this.pageLine;
		String content = "";
		HttpRequest hr = new HttpRequest();
		hr.open(url, (byte) Connector.READ, HttpConnection.GET);
		// With no connection nothing is read, httpCode keeps its previous value and an empty
		// string is returned.
		if (hr.getConnection() != null)
		{
			this.httpCode = hr.getResponseCode();
			DataInputStream dis;
			if ((dis = hr.openInputStream()) != null)
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int ch;
				// The body is collected byte by byte until end of stream so it can be decoded as
				// UTF-8 in one piece, keeping multi-byte characters whole.
				while ((ch = dis.read()) != -1)
				{
					bos.write(ch);
				}
				byte data[] = bos.toByteArray();
				bos.close();
				content = new String(data, "UTF-8");
				dis.close();
			}
			else
			{
				this.result = 2;
			}
			hr.close();
		}
		return content;
	}

	public final void run()
	{
		this.status = 1;
		this.result = 0;
		try
		{
			request();
			String response = request();
			if (this.httpCode == HttpConnection.HTTP_OK)
			{
				String tmp = response;
				String tmpStart = "<ResultCode>";
				// indexOf gives -1 for a missing tag, so tmpBegin becomes 11 for this 12-character
				// tag; the test tmpBegin >= 12 rejects that case. With the tag at index 0,
				// tmpBegin is 12 and the closing tag must start after it.
				int tmpBegin = tmp.indexOf(tmpStart) + tmpStart.length();
				int tmpEnd = tmp.indexOf("</ResultCode>");
				if (tmpBegin >= tmpStart.length() && tmpEnd > tmpBegin)
				{
					this.resultCode = tmp.substring(tmpBegin, tmpEnd).trim();
				}
				else
				{
					this.resultCode = "";
				}
				tmp = response;
				tmpStart = "<ResultDesc>";
				tmpBegin = tmp.indexOf(tmpStart) + tmpStart.length();
				tmpEnd = tmp.indexOf("</ResultDesc>");
				if (tmpBegin >= tmpStart.length() && tmpEnd > tmpBegin)
				{
					tmp.substring(tmpBegin, tmpEnd).trim();
				}
				else
				{
					tmp = "";
				}
				// Only code 0 counts as success; any other code, or an absent tag, gives result 2.
				if (this.resultCode.equals("0"))
				{
					tmp = response;
					tmpStart = "<CurrentRank>";
					tmpBegin = tmp.indexOf(tmpStart) + tmpStart.length();
					tmpEnd = tmp.indexOf("</CurrentRank>");
					if (tmpBegin >= tmpStart.length() && tmpEnd > tmpBegin)
					{
						this.currentRank = tmp.substring(tmpBegin, tmpEnd).trim();
					}
					else
					{
						this.currentRank = "";
					}
					for (int i = 0; i < this.pageLine; i++)
					{
						tmp = response;
						// Rows are found by their IndexId attribute, numbered from 1; row i = 0
						// looks for IndexId="1">.
						tmpStart = "IndexId=\"" + (i + 1) + "\">";
						String tmpFinish = "</Rank>";
						tmpBegin = tmp.indexOf(tmpStart) + tmpStart.length();
						// Adding the end tag's length keeps it in the slice; when it is missing
						// tmpEnd becomes 6, below tmpBegin, so the row text is emptied.
						tmpEnd = tmp.indexOf(tmpFinish, tmpBegin) + tmpFinish.length();
						if (tmpBegin >= tmpStart.length() && tmpEnd > tmpBegin)
						{
							tmp = tmp.substring(tmpBegin, tmpEnd).trim();
						}
						else
						{
							tmp = "";
						}
						String rankStart = "<Rank>";
						int rankBegin = tmp.indexOf(rankStart) + rankStart.length();
						int rankEnd = tmp.indexOf("</Rank>");
						if (rankBegin >= rankStart.length() && rankEnd > rankBegin)
						{
							// A missing field still gets its label, so after success every row
							// holds three non-null strings.
							this.rankings[i][0] = "名次：" + tmp.substring(rankBegin, rankEnd).trim();
						}
						else
						{
							this.rankings[i][0] = "名次：";
						}
						String nickStart = "<NickName>";
						int nickBegin = tmp.indexOf(nickStart) + nickStart.length();
						int nickEnd = tmp.indexOf("</NickName>");
						if (nickBegin >= nickStart.length() && nickEnd > nickBegin)
						{
							this.rankings[i][1] = "用户名：" + tmp.substring(nickBegin, nickEnd).trim();
						}
						else
						{
							this.rankings[i][1] = "用户名：";
						}
						String scoreStart = "<Score>";
						int scoreBegin = tmp.indexOf(scoreStart) + scoreStart.length();
						int scoreEnd = tmp.indexOf("</Score>");
						if (scoreBegin >= scoreStart.length() && scoreEnd > scoreBegin)
						{
							this.rankings[i][2] = "分数：" + tmp.substring(scoreBegin, scoreEnd).trim();
						}
						else
						{
							this.rankings[i][2] = "分数：";
						}
					}
					this.result = 1;
				}
				else
				{
					this.result = 2;
				}
			}
			else
			{
				this.result = 2;
			}
		}
		catch (SecurityException se)
		{
			this.result = 3;
		}
		catch (Exception e)
		{
			this.result = 2;
		}
		// status becomes 2 on every path, after result has been set.
		this.status = 2;
	}
}
