package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import ranking.RankingServer;

public class RankingTest {

	/**
	 * Static: one emulator serves both tests. The second one calls RankFetcher directly, without
	 * the menu.
	 */
	private static Emulator e;

	@BeforeClass
	public static void start() throws Exception {
		e = Emulator.start();
	}

	/** Fills the open form as the player would and presses its OK command. */
	private Object submit(String phone, String name) throws Exception {
		// FIRE opens the form for the current choice, upload or query.
		e.press(Emulator.FIRE);
		Object form = e.game("pointsForm");
		// The form must now be the current display.
		assertTrue(Display.getDisplay((javax.microedition.midlet.MIDlet) e.midlet).getCurrent() == Emulator.get(form, "form"));
		((TextField) Emulator.get(form, "phoneField")).setString(phone);
		if (name != null) {
			((TextField) Emulator.get(form, "nameField")).setString(name);
		}
		return close(form, "okCommand");
	}

	/** Presses a command of the form; once the form is closed, the game is back from its pause. */
	private Object close(Object form, String command) throws Exception {
		Emulator.call(form, "commandAction", new Class[] {Command.class, Displayable.class},
				new Object[] {Emulator.get(form, command), Emulator.get(form, "form")});
		Thread.sleep(300);
		// A null pointsForm means the form closed. It stays set when a rejected input keeps the
		// form open, with no pause.
		if (e.game("pointsForm") == null) {
			// the form covered the canvas: the game paused, the right soft key resumes it
			assertEquals(9, e.screen());
			e.press(Emulator.SOFT_RIGHT);
			assertEquals(21, e.screen());
		}
		return form;
	}

	/** Waits for the fetch to end, then returns the screen's sub-state. */
	private int answer() throws Exception {
		// Waits up to 10 s for both the form and the fetcher to be gone.
		for (int i = 0; i < 100 && (e.game("pointsForm") != null || e.game("rankFetcher") != null); i++) {
			Thread.sleep(100);
		}
		return ((Byte) e.game("rankState")).intValue();
	}

	private void reputation(int score) throws Exception {
		Emulator.set(e.canvas.getClass(), "reputation", new Integer(score));
	}

	@Test
	public void uploadsThenQueryShowTheRanking() throws Exception {
		RankingServer server = new RankingServer();
		int port = server.start(0);
		e.toMenu();
		// Five RIGHT presses from cursor 0 reach the ranking item.
		for (int i = 0; i < 5; i++) {
			e.press(Emulator.RIGHT);
		}
		e.press(Emulator.FIRE);
		assertEquals(21, e.screen());
		assertEquals("the choice of upload or query", -1, answer());

		// an empty field leaves the form open
		Object form = submit("", "amy");
		assertEquals(-1, ((Byte) Emulator.get(form, "result")).intValue());
		assertTrue(e.game("pointsForm") == form);
		close(form, "backCommand");
		assertEquals(-1, answer());

		// with no server at the address the screen shows failed, and Back leaves it
		Emulator.set(e.type("unnamed.RankFetcher"), "server", "http://127.0.0.1:" + (port + 1 == 65536 ? 1 : port + 1));
		reputation(100);
		submit("13800000000", "amy");
		// Sub-state 0 is failed, 1 is answered, -1 is the upload/query choice.
		assertEquals(0, answer());
		// The right soft key is Back.
		e.press(Emulator.SOFT_RIGHT);
		assertEquals(-1, answer());

		Emulator.set(e.type("unnamed.RankFetcher"), "server", "http://127.0.0.1:" + port);
		reputation(900);
		submit("13800000000", "amy");
		assertEquals(1, answer());
		assertEquals("1", e.game("currentRank"));
		e.press(Emulator.SOFT_RIGHT);
		reputation(1200);
		submit("13900000000", "bob");
		assertEquals(1, answer());
		e.press(Emulator.SOFT_RIGHT);

		// the query form (second entry): amy's rank, and the rows the uploads produced
		e.press(Emulator.DOWN);
		// A null name leaves the name field as it is; the query sends only the phone.
		submit("13800000000", null);
		assertEquals(1, answer());
		// 900 now ranks behind 1200.
		assertEquals("2", e.game("currentRank"));
		String[][] rows = (String[][]) e.game("rankings");
		// Always 10 rows. Rows beyond the answer keep their labels with empty values.
		assertEquals(10, rows.length);
		assertEquals("名次：1", rows[0][0]);
		assertEquals("用户名：bob", rows[0][1]);
		assertEquals("分数：1200", rows[0][2]);
		assertEquals("用户名：amy", rows[1][1]);
		assertEquals("分数：900", rows[1][2]);
		assertEquals("名次：", rows[2][0]);
		e.press(Emulator.SOFT_RIGHT);
		// Back twice: from the result to the choice, then to the main menu.
		e.press(Emulator.SOFT_RIGHT);
		assertEquals(4, e.screen());
		server.stop();
	}

	@Test
	public void rowsMissingFromTheAnswerStayBlank() throws Exception {
		// a server that ranks one player answers with one row
		HttpServer one = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		one.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				byte[] body = ("<ResultCode>0</ResultCode><CurrentRank>1</CurrentRank>"
						+ "<Item IndexId=\"1\"><NickName>amy</NickName><Score>900</Score><Rank>1</Rank></Item>").getBytes("UTF-8");
				x.sendResponseHeaders(200, body.length);
				x.getResponseBody().write(body);
				x.close();
			}
		});
		one.start();
		Class fetcher = e.type("unnamed.RankFetcher");
		Emulator.set(fetcher, "server", "http://127.0.0.1:" + one.getAddress().getPort());
		// Built and run on the test thread, so result and rankings are set by the time run
		// returns.
		Runnable query = (Runnable) fetcher.getConstructor(new Class[] {byte.class, String.class, String.class, byte.class, String.class, int.class})
				.newInstance(new Object[] {new Byte((byte) 1), "13800000000", null, new Byte((byte) 10), "YdSdOIEjDd", new Integer(0)});
		query.run();
		one.stop(0);
		assertEquals(1, ((Byte) Emulator.get(query, "result")).intValue());
		String[][] rows = (String[][]) Emulator.get(query, "rankings");
		assertEquals("用户名：amy", rows[0][1]);
		assertEquals("名次：", rows[1][0]);
		assertEquals("用户名：", rows[1][1]);
		// Down to the last row, index 9.
		assertEquals("分数：", rows[9][2]);
	}
}
