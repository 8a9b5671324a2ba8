package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the member app's web server, which is not ours and can't be had. It keeps real
 * state (members with passwords, cpins and wallets, tokens, transfers, wallet entries, recharges,
 * shops, coupons, books, plans) seeded from stubs/seed.txt, checks mpass and cpin on every call
 * that sends them, and computes each reply from that state.
 *
 * It serves www.appserver.example, www.appservice.example and www.coupons.example (the JVM's
 * hosts file points them here) on 127.0.0.1:80 and, for the calls that carry a member's mpass,
 * cpin or mobile number, 127.0.0.1:443 with a keystore that it makes at first start (the
 * clients' trust store). All calls are POST forms; "word" replies are plain text.
 *
 * For the tests: plainSecrets lists the calls that sent mpass, cpin or mobile over plain http;
 * while hold is set, replies wait (five seconds at most, then heldTooLong is set); while down is
 * set, every call is answered 503 with no body.
 *
 * appserver /android/:
 *   login.php userid,mpass -> word 0|msg          getbalance.php (https) userid,mpass -> {"details"}
 *   getprofile.php userid,mpass -> {"details"}    editprofile.php userid,cpin,mpass,mobile,email,nric -> word
 *   changepass.php userid,mpass(old),npass -> word withdraw.php userid,mpass,cpin,amount -> word
 *   accounts.php userid,mpass -> {"accounts"}     downline.php?level=N userid -> {"members"}
 *   trhistory.php userid -> {"history"}           paymobile.php userid,mpass,cpin,company,mobileno,amount -> word
 *   rechargehistory.php userid,mpass -> {"accounts"}  plans.php company,circle -> {"plans"}
 *   books.php userid,mpass -> {"books"}           kural.php, news.php -> HTML page
 * appservice /admin/forgot.php mobile -> word sms | 10 (after ten asks) | msg
 * coupons /android/:
 *   getname.php userid -> word                    getrmbalance.php userid,mpass -> word
 *   upgrade.php, upgradegold.php, activate.php userid,mpass,idno,cpin -> word
 *   activepins.php, usedpins.php userid,mpass -> {"activepins"}, {"usedpins"}
 *   getnumbersused.php userid,mpass -> word       transferpins.php userid,mpass,cpin,idno,numbers -> word
 *   shops.php userid,mpass -> {"shops"}           viewshop.php serial -> {"details"}
 *   maketoken.php userid,mpass,serial -> word 1|2|3|code   mycoupons.php userid,mpass -> {"coupons"}
 * coupons /shops/SERIAL.jpg -> the shop's picture, drawn in the shop's colour
 *
 * Run alone: java stubs/stub/StubServer.java (from the project folder). The tests start it in
 * their own JVM and call start() again to reset the state.
 */
public class StubServer {
    // member fields, after the userid
    static final int PASS = 0, CPIN = 1, NAME = 2, MOBILE = 3, EMAIL = 4, NRIC = 5, STATUS = 6, ENTRY = 7,
            WALLET = 8, SPONSOR = 9, JDATE = 10, ADATE = 11, FRANCHISE = 12, CITY = 13, STATE = 14, COUPONS = 15,
            ASKS = 16;
    static final String BAD_LOGIN = "Invalid Member ID or Password", BAD_CPIN = "Invalid Cpin";

    static HttpServer http;
    static HttpsServer https;
    static Map<String, String> settings;
    static Map<String, String[]> members;
    static Map<String, List<String[]>> records;
    static int nextCoupon;
    public static final List<String> plainSecrets = java.util.Collections.synchronizedList(new ArrayList<>());
    public static volatile boolean hold, heldTooLong, down;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub: serving on 127.0.0.1:80 and :443");
    }

    /** Loads the seed state, and binds the ports on the first call. */
    public static synchronized void start() throws Exception {
        load(new File(System.getProperty("stub.data", "stubs/seed.txt")));
        plainSecrets.clear();
        heldTooLong = down = false;
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", StubServer::handle);
            http.start();
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", StubServer::handle);
            https.start();
        }
    }

    static void load(File seed) throws Exception {
        settings = new HashMap<>();
        members = new LinkedHashMap<>();
        records = new HashMap<>();
        nextCoupon = 200001;
        for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            String[] rest = java.util.Arrays.copyOfRange(f, 1, f.length);
            if (f[0].equals("setting")) {
                settings.put(f[1], f[2]);
            } else if (f[0].equals("member")) {
                String[] m = java.util.Arrays.copyOfRange(f, 2, f.length + 1);
                m[ASKS] = "0";
                members.put(f[1], m);
            } else {
                list(f[0]).add(rest);
            }
        }
    }

    static List<String[]> list(String kind) {
        return records.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** Makes the keystore (a self-signed certificate for the three hosts) when it is missing. */
    static SSLContext sslContext() throws Exception {
        File store = new File(System.getProperty("stub.keystore", "target/stub.p12"));
        char[] pw = "stubpass".toCharArray();
        if (!store.exists()) {
            store.getAbsoluteFile().getParentFile().mkdirs();
            File tmp = new File(store.getPath() + ".tmp");
            tmp.delete();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=www.appserver.example",
                    "-ext", "SAN=dns:www.appserver.example,dns:www.appservice.example,dns:www.coupons.example",
                    "-storetype", "PKCS12", "-keystore", tmp.getPath(), "-storepass", "stubpass",
                    "-keypass", "stubpass").inheritIO().start();
            if (p.waitFor() != 0 || !tmp.renameTo(store)) {
                throw new IllegalStateException("keytool could not make " + store);
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static void handle(HttpExchange ex) {
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath();
            if (!(ex instanceof HttpsExchange) && (p.containsKey("mpass") || p.containsKey("cpin") || p.containsKey("mobile"))) {
                plainSecrets.add(path);
            }
            for (int i = 0; hold && i < 250; i++) {
                Thread.sleep(20);
            }
            heldTooLong |= hold;
            if (down) {
                ex.sendResponseHeaders(503, -1);
                return;
            }
            byte[] body;
            String type = "text/plain; charset=utf-8";
            synchronized (StubServer.class) {
                if (path.startsWith("/shops/") && path.endsWith(".jpg")) {
                    body = picture(path.substring(7, path.length() - 4));
                    type = "image/jpeg";
                } else {
                    String reply = reply(path.substring(path.lastIndexOf('/') + 1), p);
                    if (reply.startsWith("<")) {
                        type = "text/html; charset=utf-8";
                    }
                    body = reply.getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The member whose userid and mpass match, or null. */
    static String[] auth(Map<String, String> p) {
        String[] m = members.get(p.getOrDefault("userid", ""));
        return m != null && m[PASS].equals(p.get("mpass")) ? m : null;
    }

    static String reply(String call, Map<String, String> p) {
        String userid = p.getOrDefault("userid", "");
        String[] m = auth(p);
        switch (call) {
            case "forgot.php": {
                for (String[] x : members.values()) {
                    if (x[MOBILE].equals(p.get("mobile"))) {
                        if (Integer.parseInt(x[ASKS]) >= 10) {
                            return "10";
                        }
                        x[ASKS] = String.valueOf(Integer.parseInt(x[ASKS]) + 1);
                        return "sms";
                    }
                }
                return "Not a registered mobile number";
            }
            case "getname.php": {
                String[] x = members.get(userid);
                return x == null ? "Invalid ID Number" : x[NAME];
            }
            case "viewshop.php": {
                String[] s = shop(p.get("serial"));
                return s == null ? json("details") : json("details", "name", s[1], "address", s[3], "mylat", s[4],
                        "mylang", s[5], "details", s[6], "mobile", s[7]);
            }
            case "plans.php": {
                List<Object[]> rows = new ArrayList<>();
                for (String[] x : list("plan")) {
                    if (x[0].equals(p.get("company")) && x[1].equals(p.get("circle"))) {
                        rows.add(new Object[]{"amount", x[2], "detail", x[3]});
                    }
                }
                return json("plans", rows);
            }
            case "trhistory.php": {
                List<Object[]> rows = new ArrayList<>();
                for (String[] x : list("transfer")) {
                    if (x[1].equals(userid)) {
                        rows.add(new Object[]{"jdate", x[0], "numbers", x[3], "toid", x[2], "toname", members.get(x[2])[NAME]});
                    }
                }
                return json("history", rows);
            }
            case "downline.php": {
                int level = Integer.parseInt(p.getOrDefault("level", "1"));
                List<Object[]> rows = new ArrayList<>();
                for (Map.Entry<String, String[]> e : members.entrySet()) {
                    if (depth(e.getKey(), userid) == level) {
                        rows.add(new Object[]{"name", e.getValue()[NAME], "idno", e.getKey(), "level", level, "sponsor", e.getValue()[SPONSOR]});
                    }
                }
                return json("members", rows);
            }
            case "kural.php":
                return page("Thirukkural", "kural");
            case "news.php":
                return page("News", "news");
        }
        if (m == null) {
            return call.equals("getbalance.php") || call.equals("getprofile.php") ? json("details") : BAD_LOGIN;
        }
        switch (call) {
            case "login.php":
                return "0";
            case "getbalance.php":
                return json("details", "cwallet", Integer.parseInt(m[WALLET]), "name", m[NAME], "idno", userid,
                        "email", m[EMAIL], "version", Integer.parseInt(settings.get("version")),
                        "status", Integer.parseInt(m[STATUS]), "entry", Integer.parseInt(m[ENTRY]), "mobile", m[MOBILE],
                        "sumwith", -sum(userid, "Withdrawal", -1), "sumcom", sum(userid, "Commission", 1),
                        "spent", -sum(userid, "Recharge", -1), "jdate", m[JDATE], "adate", m[ADATE],
                        "franchise", m[FRANCHISE], "city", m[CITY], "state", m[STATE]);
            case "getprofile.php":
                return json("details", "name", m[NAME], "mobile", m[MOBILE], "email", m[EMAIL], "nric", m[NRIC]);
            case "getrmbalance.php":
                return m[WALLET];
            case "changepass.php":
                if (p.getOrDefault("npass", "").isEmpty()) {
                    return "New password must not be empty";
                }
                m[PASS] = p.get("npass");
                return "0";
            case "accounts.php":
                return rows("accounts", "entry", userid, "epoints", 1, "source", 2, "jdate", 3, "balance", 4);
            case "rechargehistory.php":
                return rows("accounts", "recharge", userid, "epoints", 3, "source", 2, "jdate", 4, "balance", 5);
            case "getnumbersused.php":
                return String.valueOf(tokens(userid, true).size());
            case "activepins.php":
            case "usedpins.php": {
                boolean used = call.equals("usedpins.php");
                List<Object[]> rows = new ArrayList<>();
                for (String[] t : tokens(userid, used)) {
                    rows.add(new Object[]{"jdate", t[3], "pinno", t[0], "amount", t[1], "udate", t[5], "usedby", t[4]});
                }
                return json(used ? "usedpins" : "activepins", rows);
            }
            case "shops.php": {
                List<Object[]> rows = new ArrayList<>();
                for (String[] s : list("shop")) {
                    rows.add(new Object[]{"serial", s[0], "name", s[1], "category", s[2]});
                }
                return json("shops", rows);
            }
            case "mycoupons.php": {
                List<Object[]> rows = new ArrayList<>();
                for (String[] c : list("coupon")) {
                    if (c[1].equals(userid)) {
                        String[] s = shop(c[2]);
                        rows.add(new Object[]{"title", s[1], "locality", s[3], "jdate", c[3], "pinno", c[0],
                                "mylat", Double.parseDouble(s[4]), "mylang", Double.parseDouble(s[5]), "pinserial", Integer.parseInt(s[0])});
                    }
                }
                return json("coupons", rows);
            }
            case "books.php": {
                List<Object[]> rows = new ArrayList<>();
                for (String[] b : list("book")) {
                    rows.add(new Object[]{"serial", b[0], "title", b[1]});
                }
                return json("books", rows);
            }
            case "maketoken.php": {
                String[] s = shop(p.get("serial"));
                if (s == null) {
                    return "No such shop";
                }
                if (Integer.parseInt(m[STATUS]) < 2) {
                    return "1";
                }
                if (Integer.parseInt(m[COUPONS]) < 1) {
                    return "2";
                }
                for (String[] c : list("coupon")) {
                    if (c[1].equals(userid) && c[2].equals(s[0])) {
                        return "3";
                    }
                }
                String code = "GC" + nextCoupon++;
                m[COUPONS] = String.valueOf(Integer.parseInt(m[COUPONS]) - 1);
                list("coupon").add(new String[]{code, userid, s[0], today()});
                return code;
            }
        }
        if (!m[CPIN].equals(p.get("cpin"))) {
            return BAD_CPIN;
        }
        switch (call) {
            case "editprofile.php":
                m[MOBILE] = p.getOrDefault("mobile", m[MOBILE]);
                m[EMAIL] = p.getOrDefault("email", m[EMAIL]);
                m[NRIC] = p.getOrDefault("nric", m[NRIC]);
                return "0";
            case "withdraw.php":
                return pay(userid, m, p.get("amount"), "Withdrawal");
            case "paymobile.php": {
                String operator = null;
                for (String[] o : list("operator")) {
                    if (o[0].equals(p.get("company"))) {
                        operator = o[1];
                    }
                }
                if (operator == null) {
                    return "Unknown operator";
                }
                String number = p.getOrDefault("mobileno", "");
                if (number.isEmpty()) {
                    return "Enter the number to recharge";
                }
                String done = pay(userid, m, p.get("amount"), "Recharge " + number);
                if (done.equals("0")) {
                    list("recharge").add(new String[]{userid, p.get("company"), number, p.get("amount"), today(), m[WALLET]});
                }
                return done;
            }
            case "upgrade.php":
            case "upgradegold.php":
            case "activate.php": {
                String[] x = members.get(p.getOrDefault("idno", ""));
                if (x == null) {
                    return "Invalid ID Number";
                }
                int to = call.equals("upgrade.php") ? 2 : call.equals("upgradegold.php") ? 3 : 1;
                if (Integer.parseInt(x[STATUS]) >= to) {
                    return "This member is already at that level";
                }
                if (to == 1) {
                    List<String[]> active = tokens(userid, false);
                    if (active.isEmpty()) {
                        return "You have no active tokens";
                    }
                    active.get(0)[4] = p.get("idno");
                    active.get(0)[5] = today();
                    x[ADATE] = today();
                } else {
                    String done = pay(userid, m, settings.get(to == 2 ? "premium" : "gold"), (to == 2 ? "Premium" : "Gold") + " upgrade " + p.get("idno"));
                    if (!done.equals("0")) {
                        return done;
                    }
                }
                x[STATUS] = String.valueOf(to);
                return "0";
            }
            case "transferpins.php": {
                String toid = p.getOrDefault("idno", "");
                if (!members.containsKey(toid) || toid.equals(userid)) {
                    return "Invalid ID Number";
                }
                int n;
                try {
                    n = Integer.parseInt(p.getOrDefault("numbers", ""));
                } catch (NumberFormatException e) {
                    return "Enter how many tokens to transfer";
                }
                List<String[]> active = tokens(userid, false);
                if (n < 1 || n > active.size()) {
                    return "You have only " + active.size() + " active tokens";
                }
                for (int i = 0; i < n; i++) {
                    active.get(i)[2] = toid;
                }
                list("transfer").add(new String[]{today(), userid, toid, String.valueOf(n)});
                return "0";
            }
        }
        return "Unknown call " + call;
    }

    /** Takes amount off the member's wallet and records the movement; "0" or a message. */
    static String pay(String userid, String[] m, String amount, String source) {
        int a;
        try {
            a = Integer.parseInt(amount == null ? "" : amount.trim());
        } catch (NumberFormatException e) {
            return "Enter a valid amount";
        }
        if (a < 1) {
            return "Enter a valid amount";
        }
        int wallet = Integer.parseInt(m[WALLET]);
        if (a > wallet) {
            return "Insufficient balance: RM " + wallet;
        }
        m[WALLET] = String.valueOf(wallet - a);
        list("entry").add(new String[]{userid, String.valueOf(-a), source, today(), m[WALLET]});
        return "0";
    }

    /** The sum of the member's wallet movements whose source starts with source and whose sign is sign. */
    static int sum(String userid, String source, int sign) {
        int total = 0;
        for (String[] e : list("entry")) {
            int v = Integer.parseInt(e[1]);
            if (e[0].equals(userid) && e[2].startsWith(source) && Integer.signum(v) == sign) {
                total += v;
            }
        }
        return total;
    }

    static List<String[]> tokens(String owner, boolean used) {
        List<String[]> out = new ArrayList<>();
        for (String[] t : list("token")) {
            if (t[2].equals(owner) && t[4].isEmpty() != used) {
                out.add(t);
            }
        }
        return out;
    }

    /** How many sponsor steps lead from member up to top, or -1 when top is not above it. */
    static int depth(String member, String top) {
        int d = 0;
        for (String id = member; id != null && !id.isEmpty() && members.containsKey(id); id = members.get(id)[SPONSOR], d++) {
            if (id.equals(top)) {
                return d;
            }
        }
        return -1;
    }

    static String[] shop(String serial) {
        for (String[] s : list("shop")) {
            if (s[0].equals(serial)) {
                return s;
            }
        }
        return null;
    }

    static String rows(String key, String kind, String userid, Object... fields) {
        List<Object[]> rows = new ArrayList<>();
        for (String[] r : list(kind)) {
            if (r[0].equals(userid)) {
                Object[] row = new Object[fields.length];
                for (int i = 0; i < fields.length; i += 2) {
                    row[i] = fields[i];
                    row[i + 1] = r[(Integer) fields[i + 1]];
                }
                rows.add(row);
            }
        }
        return json(key, rows);
    }

    static String page(String title, String kind) {
        StringBuilder sb = new StringBuilder("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>");
        for (String[] r : list(kind)) {
            sb.append("<p><b>").append(esc(r[0])).append("</b> ").append(esc(r[1])).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    static byte[] picture(String serial) throws Exception {
        String[] s = shop(serial);
        if (s == null) {
            return null;
        }
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(Integer.parseInt(s[8], 16)));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** {"key":[{...}]} with one object made of name, value pairs; none gives an empty list. */
    static String json(String key, Object... pairs) {
        List<Object[]> rows = new ArrayList<>();
        if (pairs.length > 0) {
            rows.add(pairs);
        }
        return json(key, rows);
    }

    static String json(String key, List<Object[]> rows) {
        StringBuilder sb = new StringBuilder("{\"" + key + "\":[");
        for (int r = 0; r < rows.size(); r++) {
            Object[] row = rows.get(r);
            sb.append(r == 0 ? "{" : ",{");
            for (int i = 0; i < row.length; i += 2) {
                Object v = row[i + 1];
                sb.append(i == 0 ? "" : ",").append('"').append(row[i]).append("\":");
                sb.append(v instanceof Number ? v.toString() : "\"" + String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
            }
            sb.append('}');
        }
        return sb.append("]}").toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
