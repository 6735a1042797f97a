/*
 * A stand-in for the game's online ranking server ("KjavaCP"), for runs and tests
 * on this machine (desktop JVM, not the phone). It speaks the protocol that
 * unnamed.RankFetcher expects:
 *   GET /servlet/KjavaCP?OpFlag=0|1&MSISDN=..&NickName=..&Score=..&GID=..&PageLine=..
 * OpFlag=0 uploads (one entry per MSISDN, a later upload replaces it), OpFlag=1 queries.
 * Every answer carries ResultCode, ResultDesc, CurrentRank and always ten records
 * (IndexId 1..10) with NickName and Score before Rank, empty tags past the last entry.
 * Scores live in memory only. GID and PageLine are read but do not change the answer.
 * Start: java -cp <classes> ranking.RankingServer [port]   (default 8080, 127.0.0.1 only)
 */
package ranking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RankingServer {
    static final int ROWS = 10;

    private static final class Entry {
        final String msisdn; String nick; int score; long seq;
        Entry(String msisdn) { this.msisdn = msisdn; }
    }

    private final Map<String, Entry> byMsisdn = new HashMap<String, Entry>();
    private long uploads;
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int bound = new RankingServer().start(port);
        System.out.println("Ranking server listening on http://127.0.0.1:" + bound + "/servlet/KjavaCP");
    }

    /** Binds 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/servlet/KjavaCP", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) { server.stop(0); server = null; }
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = answer(parseQuery(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** Splits the raw query; %XX escapes are decoded, and raw bytes are read as UTF-8. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s, i + 1) && isHex(s, i + 2)) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2;
            } else if (c < 0x100) b.write(c);   // the server hands raw bytes over as Latin-1 chars
            else { byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8); b.write(u, 0, u.length); }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(String s, int i) { return Character.digit(s.charAt(i), 16) >= 0; }

    synchronized String answer(Map<String, String> q) {
        String op = q.get("OpFlag"), msisdn = q.get("MSISDN");
        if (msisdn == null || msisdn.trim().isEmpty()) return reply(1, "MSISDN missing", "");
        msisdn = msisdn.trim();
        if ("0".equals(op)) {
            int score;
            try { score = Integer.parseInt(q.get("Score").trim()); }
            catch (RuntimeException e) { return reply(2, "bad Score", ""); }
            String nick = q.get("NickName") == null ? "" : q.get("NickName").trim();
            Entry e = byMsisdn.get(msisdn);
            if (e == null) { e = new Entry(msisdn); byMsisdn.put(msisdn, e); }
            if (e.seq == 0 || e.score != score) e.seq = ++uploads;   // the repeated upload keeps its place
            e.nick = nick; e.score = score;
        } else if (!"1".equals(op)) {
            return reply(3, "unknown OpFlag", "");
        }
        return reply(0, "OK", msisdn);
    }

    private String reply(int code, String desc, String msisdn) {
        List<Entry> ranked = new ArrayList<Entry>(byMsisdn.values());
        ranked.sort((a, b) -> a.score != b.score ? Integer.compare(b.score, a.score) : Long.compare(a.seq, b.seq));
        String current = "";   // empty when the MSISDN never uploaded
        for (int i = 0; i < ranked.size(); i++) if (ranked.get(i).msisdn.equals(msisdn)) current = String.valueOf(i + 1);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response>");
        sb.append("<ResultCode>").append(code).append("</ResultCode><ResultDesc>").append(desc).append("</ResultDesc>");
        sb.append("<CurrentRank>").append(code == 0 ? current : "").append("</CurrentRank>\n");
        for (int i = 0; i < ROWS; i++) {
            Entry e = code == 0 && i < ranked.size() ? ranked.get(i) : null;
            sb.append("<Item IndexId=\"").append(i + 1).append("\"><NickName>").append(e == null ? "" : xml(e.nick))
              .append("</NickName><Score>").append(e == null ? "" : String.valueOf(e.score))
              .append("</Score><Rank>").append(e == null ? "" : String.valueOf(i + 1)).append("</Rank></Item>\n");
        }
        return sb.append("</Response>\n").toString();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
