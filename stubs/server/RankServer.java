/*
 * RankServer: a plain STAND-IN for the word-search game's rank server. It is NOT the real server,
 * which is not rebuilt here. It is small, JDK-only and keeps everything in memory, and it answers
 * just the paths the game calls under GameState.serverUrl (preference key "rnku"), in the shapes
 * the game's parsers read:
 *
 *   i.php    register a player      ?a=name&b=score&c=country&d=region&e=city&f=md5&g=time
 *                                    answers GEM:>id
 *   u.php    update the score       ?a=id&c=score&g=md5&h=time                  answers GEM:>id
 *   ud.php   update the details     ?a=id&b=name&c=score&d=country&e=region&f=city&g=md5&h=time
 *                                    answers GEM:>id
 *   r.php    ranks                  ?s=score&c=country&r=region&t=city
 *                                    answers GEM:>w:c:r:t: (each the number of players with a
 *                                    higher score in the world, country, region and city; the
 *                                    game adds 1)
 *   lw.php lc.php lr.php lt.php     ?i=id&f=n[&c=country[&re=region[&t=city]]]
 *                                    a page of up to 20 rows around player i (the top if absent)
 *   lwu lcu lru ltu (.php)          ?s=key&i=id&f=n&r=rank[...]  up to 20 rows above rank r
 *   lwd lcd lrd ltd (.php)          ?s=key&i=id&f=n&r=rank[...]  up to 20 rows below rank r
 *            a row is  M rank # name # score<<14 # country # region # city # date #
 *            with M = 'Y' for player i's row and 'N' otherwise; no rows is GEM:> alone
 *   ushrink.php  keep a game string ?a=game&f=sha1&g=time   answers GEM:>numeric id
 *   uexpand.php  give it back       ?a=id&f=sha1&g=time     answers GEM:>game
 *
 * Country ids are the numeric ids of LocationData / CountryNames (0..196; the game sends -1 when
 * no country is set). Players are ordered by score, highest first, ties by earlier registration;
 * a leaderboard rank is the place in that order within the board's area, and the paging forms
 * use the rank r they send as their cursor (s, the score key, is not needed).
 *
 * Checksums, with the salts the game holds (SALT below in RankingManager, SIGNING_SALT in
 * ShareActivity): md5(a + b + SALT + g) = f for i.php, md5(a + c + SALT + h) = g for u.php and
 * ud.php, sha1(a + SIGNING_SALT + g) = f for ushrink.php and uexpand.php, each over the decoded
 * values as ISO-8859-1 bytes in lowercase hex, as the game's StringUtils computes them. A wrong
 * checksum or a missing or bad parameter gets HTTP 400, an unknown player, game id or path 404,
 * with a body "ERR ..." without "GEM:>": the game's Volley requests take it as a failure.
 *
 * Run:    java stubs/server/RankServer.java 8080     (listens on 127.0.0.1 only)
 * Point the game at it by setting GameState.serverUrl (preference "rnku") to
 * http://127.0.0.1:8080/ (any path prefix ending in "/" works; only the last segment is read).
 * In-process (tests): RankServer s = new RankServer(); int port = s.start(0); ... s.stop();
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class RankServer {
    /** The salt RankingManager puts in its md5 checksums. */
    public static final String SALT = "CHECKSUM_SALT_PLACEHOLDER";
    /** The salt ShareActivity puts in its sha1 checksums. */
    public static final String SIGNING_SALT = "SIGNING_SALT_PLACEHOLDER";
    /** Rows in one leaderboard page; the game holds at most 20. */
    public static final int PAGE = 20;

    private static final class Player {
        final int id;
        String name;
        long score;
        int country;
        String region;
        String city;
        String date;

        Player(int id) {
            this.id = id;
        }
    }

    /** A reply that is not a success: an HTTP status and a body without the GEM:> marker. */
    private static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final Comparator<Player> ORDER =
            Comparator.comparingLong((Player p) -> -p.score).thenComparingInt(p -> p.id);

    private final Map<Integer, Player> players = new LinkedHashMap<>();
    private final Map<Integer, String> games = new HashMap<>();
    private final Map<String, Integer> gameIds = new HashMap<>();
    private int nextPlayerId = 1;
    private int nextGameId = 1;
    private HttpServer server;
    private boolean log;

    public RankServer() {
    }

    /** Starts listening on 127.0.0.1:port (0 picks a free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return port();
    }

    /** The bound port, or -1 when not started. */
    public synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The base URL to put in GameState.serverUrl, e.g. http://127.0.0.1:41234/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Stops listening; not under the lock, so a request still being answered can finish. */
    public void stop() {
        HttpServer s;
        synchronized (this) {
            s = server;
            server = null;
        }
        if (s != null) s.stop(0);
    }

    /** Adds a player directly, as i.php would, and returns its id (for seeding tests). */
    public synchronized int addPlayer(String name, long score, int country, String region, String city) {
        Player p = new Player(nextPlayerId++);
        set(p, name, score, country, region, city);
        players.put(p.id, p);
        return p.id;
    }

    private static void set(Player p, String name, long score, int country, String region, String city) {
        p.name = name;
        p.score = score;
        p.country = country;
        p.region = region;
        p.city = city;
        p.date = LocalDate.now(ZoneOffset.UTC).toString();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            if (!"GET".equals(ex.getRequestMethod())) {
                throw new Fail(405, "only GET");
            }
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            body = "GEM:>" + answer(name, query(ex.getRequestURI().getRawQuery()));
        } catch (Fail f) {
            status = f.status;
            body = "ERR " + f.getMessage();
        } catch (RuntimeException e) {
            status = 500;
            body = "ERR " + e;
        }
        if (log) {
            System.err.println(status + " " + ex.getRequestURI() + " -> " + body);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Volley reads the body in the charset named here (ISO-8859-1 when none is named).
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String path, Map<String, String> q) throws Fail {
        switch (path) {
            case "i.php": {
                String name = arg(q, "a");
                String score = arg(q, "b");
                check(md5(name + score + SALT + arg(q, "g")), arg(q, "f"));
                return Integer.toString(addPlayer(name, number(score), integer(arg(q, "c")),
                        arg(q, "d"), arg(q, "e")));
            }
            case "u.php": {
                String id = arg(q, "a");
                String score = arg(q, "c");
                check(md5(id + score + SALT + arg(q, "h")), arg(q, "g"));
                Player p = player(id);
                set(p, p.name, number(score), p.country, p.region, p.city);
                return id;
            }
            case "ud.php": {
                String id = arg(q, "a");
                String score = arg(q, "c");
                check(md5(id + score + SALT + arg(q, "h")), arg(q, "g"));
                Player p = player(id);
                set(p, arg(q, "b"), number(score), integer(arg(q, "d")), arg(q, "e"), arg(q, "f"));
                return id;
            }
            case "r.php": {
                long score = number(arg(q, "s"));
                int country = integer(arg(q, "c"));
                String region = arg(q, "r");
                String city = arg(q, "t");
                int w = 0, c = 0, r = 0, t = 0;
                for (Player p : players.values()) {
                    if (p.score <= score) continue;
                    w++;
                    if (p.country != country) continue;
                    c++;
                    if (!p.region.equals(region)) continue;
                    r++;
                    if (p.city.equals(city)) t++;
                }
                return w + ":" + c + ":" + r + ":" + t + ":";
            }
            case "ushrink.php": {
                String game = arg(q, "a");
                check(sha1(game + SIGNING_SALT + arg(q, "g")), arg(q, "f"));
                Integer id = gameIds.get(game);
                if (id == null) {
                    id = nextGameId++;
                    gameIds.put(game, id);
                    games.put(id, game);
                }
                return id.toString();
            }
            case "uexpand.php": {
                String id = arg(q, "a");
                check(sha1(id + SIGNING_SALT + arg(q, "g")), arg(q, "f"));
                String game = games.get(integer(id));
                if (game == null) throw new Fail(404, "no game " + id);
                return game;
            }
            default:
                return board(path, q);
        }
    }

    /** lw lc lr lt, with u (up) or d (down) for the paging forms, then ".php". */
    private String board(String path, Map<String, String> q) throws Fail {
        if (!path.matches("l[wcrt][ud]?\\.php")) throw new Fail(404, "no such path " + path);
        char area = path.charAt(1);
        char dir = path.charAt(2);
        Predicate<Player> in = p -> true;
        if (area != 'w') {
            int country = integer(arg(q, "c"));
            String region = area == 'c' ? null : arg(q, "re");
            String city = area == 't' ? arg(q, "t") : null;
            in = p -> p.country == country && (region == null || p.region.equals(region))
                    && (city == null || p.city.equals(city));
        }
        List<Player> list = new ArrayList<>();
        for (Player p : players.values()) {
            if (in.test(p)) list.add(p);
        }
        list.sort(ORDER);
        int me = integer(arg(q, "i"));
        int from;
        int to;
        if (dir == '.') {
            // The first page: the one around the asking player, or the top if it is not there.
            int at = 0;
            while (at < list.size() && list.get(at).id != me) at++;
            from = at == list.size() ? 0 : Math.max(0, Math.min(at - PAGE / 2, list.size() - PAGE));
            to = Math.min(list.size(), from + PAGE);
        } else {
            // The cursor is the rank r the game sends (its first row going up, its last going
            // down); s, the score key of that row, is read but not needed.
            int rank = integer(arg(q, "r"));
            number(arg(q, "s"));
            if (dir == 'u') {
                to = Math.max(0, Math.min(list.size(), rank - 1));
                from = Math.max(0, to - PAGE);
            } else {
                from = Math.max(0, Math.min(list.size(), rank));
                to = Math.min(list.size(), from + PAGE);
            }
        }
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < to; i++) {
            Player p = list.get(i);
            rows.append(p.id == me ? 'Y' : 'N').append(i + 1).append('#')
                    .append(clean(p.name)).append('#')
                    .append(p.score << 14).append('#') // the game shows the value >> 14
                    .append(p.country).append('#')
                    .append(clean(p.region)).append('#')
                    .append(clean(p.city)).append('#')
                    .append(p.date).append('#');
        }
        return rows.toString();
    }

    /** '#' separates fields and characters below 0x14 are dropped by the game. */
    private static String clean(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch >= 0x14) b.append(ch == '#' ? '_' : ch);
        }
        return b.toString();
    }

    private Player player(String id) throws Fail {
        Player p = players.get(integer(id));
        if (p == null) throw new Fail(404, "no player " + id);
        return p;
    }

    private static Map<String, String> query(String raw) throws Fail {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new Fail(400, "bad encoding " + pair);
            }
        }
        return q;
    }

    private static String arg(Map<String, String> q, String key) throws Fail {
        String v = q.get(key);
        if (v == null) throw new Fail(400, "missing " + key);
        return v;
    }

    private static long number(String s) throws Fail {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new Fail(400, "not a number: " + s);
        }
    }

    private static int integer(String s) throws Fail {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Fail(400, "not a number: " + s);
        }
    }

    private static void check(String expected, String given) throws Fail {
        if (!expected.equals(given)) throw new Fail(400, "bad checksum");
    }

    /** Lowercase hex MD5 of the ISO-8859-1 bytes, as StringUtils.md5Hex. */
    public static String md5(String s) {
        return hex("MD5", s);
    }

    /** Lowercase hex SHA-1 of the ISO-8859-1 bytes, as StringUtils.sha1Hex. */
    public static String sha1(String s) {
        return hex("SHA-1", s);
    }

    private static String hex(String algorithm, String s) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.ISO_8859_1));
            StringBuilder b = new StringBuilder();
            for (byte x : digest) b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        RankServer s = new RankServer();
        s.log = true;
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.err.println("RankServer (stand-in for the game's rank server) at " + s.baseUrl());
    }
}
