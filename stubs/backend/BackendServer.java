/*
 * Stand-in for the app's backend and the third-party services it talks to (registration,
 * polling, itinerary sync, weather, flight status, booking, ...). Plain JDK HTTP server on
 * 127.0.0.1 at a free port; every answer is computed from the request and the server's state:
 * accounts registered through it, trips stored in it, and the small data files in data/.
 * Point the app at it by setting a server entry on getHostPort(), as the custom-server entry
 * of DebugServerDialog does:
 *   AppConstants.setServerEntry(new ProductionConfig(hp, hp, "http://" + hp, "http://" + hp));
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BackendServer
{
    /** Trip-adding path: POST a mail document (<mail from="user@host"><itinerary .../>...</mail>). */
    public static final String ADMIN_TRIPS_PATH = "/admin/trips";

    static final int GOLD = 2;
    static final int REGULAR = 1;

    static final class Account
    {
        String id, email, password, firstName = "", lastName = "", token, socialKey, deviceId;
        int subscription = REGULAR;
        /** The account's answer to marketing messages; null until it has answered (then the app asks). */
        Boolean marketing;
        int tripVersion;
    }

    static final class Trip
    {
        String id, owner, xml;
        int version;
        Date start, end;
    }

    final File dataDir;
    final File tripsDir;
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Trip> trips = new LinkedHashMap<String, Trip>();
    /** polling token -> account email; and the trip version each token last synced. */
    final Map<String, String> pollingTokens = new LinkedHashMap<String, String>();
    final Map<String, Integer> syncedVersions = new LinkedHashMap<String, Integer>();
    final Map<String, List<String>> pushTokens = new LinkedHashMap<String, List<String>>();
    final List<String> reports = new ArrayList<String>();
    /** Store orders on record: order id -> product id (set by a test through recordOrder or POST /admin/orders). */
    final Map<String, String> orders = new LinkedHashMap<String, String>();
    static final String GOLD_PRODUCT = "gold_key";
    final List<String> log = new ArrayList<String>();

    private HttpServer server;
    private final AccountHandlers accountHandlers = new AccountHandlers(this);
    private final TravelHandlers travelHandlers = new TravelHandlers(this);
    private final BookingHandlers bookingHandlers = new BookingHandlers(this);

    public BackendServer()
    {
        this(defaultDir("data"), defaultDir("trips"));
    }

    /** dataDir: hotels, cars, timetable, weather, currency files; tripsDir: mail documents loaded at start (may be null). */
    public BackendServer(File dataDir, File tripsDir)
    {
        this.dataDir = dataDir;
        this.tripsDir = tripsDir;
    }

    private static File defaultDir(String name)
    {
        File dir = new File("stubs/backend/" + name);
        return dir.isDirectory() ? dir : new File(name);
    }

    /** Starts on 127.0.0.1 at a free port and returns the port. */
    public synchronized int start() throws IOException
    {
        if (tripsDir != null && tripsDir.isDirectory())
        {
            File[] files = tripsDir.listFiles();
            if (files != null)
            {
                for (File f : files)
                {
                    if (f.getName().endsWith(".xml"))
                    {
                        try
                        {
                            accountHandlers.addMail(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), null);
                        }
                        catch (Exception e)
                        {
                            throw new IOException("bad trip file " + f, e);
                        }
                    }
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return getPort();
    }

    public synchronized void stop()
    {
        if (server != null)
        {
            server.stop(0);
            server = null;
        }
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    /** "127.0.0.1:PORT", the value to give the app's custom server entry. */
    public String getHostPort()
    {
        return "127.0.0.1:" + getPort();
    }

    public String getBaseUrl()
    {
        return "http://" + getHostPort();
    }

    /** Adds the trips of a forwarded-booking document (same as POST ADMIN_TRIPS_PATH); returns how many. */
    public int addTrips(String mailXml) throws Exception
    {
        return accountHandlers.addMail(mailXml, null);
    }

    /** Records a store order, as the store would report a real payment; only a test's own call does this. */
    public synchronized void recordOrder(String orderId, String productId)
    {
        orders.put(orderId, productId);
    }

    /** The marketing-messages answer the server holds for an account (null: none yet). */
    public synchronized Boolean getMarketing(String email)
    {
        Account a = findAccount(email);
        return a == null ? null : a.marketing;
    }

    /** The push tokens the app registered for an account, as "type:value". */
    public synchronized List<String> getPushTokens(String email)
    {
        List<String> list = pushTokens.get(email);
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    public synchronized List<String> getReports()
    {
        return new ArrayList<String>(reports);
    }

    public synchronized List<String> getLog()
    {
        return new ArrayList<String>(log);
    }

    public static void main(String[] args) throws Exception
    {
        BackendServer s = args.length >= 1 ? new BackendServer(new File(args[0]), args.length >= 2 ? new File(args[1]) : null)
                : new BackendServer();
        s.start();
        System.out.println("backend listening on " + s.getBaseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException
    {
        Req req = new Req(ex);
        try
        {
            synchronized (this)
            {
                log.add(req.method + " " + ex.getRequestURI());
            }
            if (!accountHandlers.handle(req) && !travelHandlers.handle(req) && !bookingHandlers.handle(req))
            {
                req.send(404, "text/plain", "no such service: " + req.path);
            }
        }
        catch (Exception e)
        {
            req.send(500, "text/plain", String.valueOf(e));
        }
        finally
        {
            ex.close();
        }
    }

    /** One request: path, query, body, basic auth and the answer. */
    static final class Req
    {
        final HttpExchange ex;
        final String method, path;
        final Map<String, String> query;
        final byte[] body;
        private boolean sent;

        Req(HttpExchange ex) throws IOException
        {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getPath();
            this.query = parseQuery(ex.getRequestURI().getRawQuery());
            this.body = readAll(ex.getRequestBody());
        }

        String q(String name)
        {
            return query.get(name);
        }

        String bodyText()
        {
            return new String(body, StandardCharsets.UTF_8);
        }

        String header(String name)
        {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** {user, password} of the app's Basic "Auth" header, or null. */
        String[] basicAuth()
        {
            String h = header("Auth");
            if (h == null || !h.startsWith("Basic "))
            {
                return null;
            }
            String s = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
            int i = s.indexOf(':');
            return i < 0 ? new String[] { s, "" } : new String[] { s.substring(0, i), s.substring(i + 1) };
        }

        void send(int code, String type, String text) throws IOException
        {
            send(code, type, text.getBytes(StandardCharsets.UTF_8));
        }

        void send(int code, String type, byte[] data) throws IOException
        {
            if (sent)
            {
                return;
            }
            sent = true;
            ex.getResponseHeaders().set("Content-Type", type);
            if (code >= 400) ex.getResponseHeaders().set("Connection", "close");
            ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
            if (data.length > 0)
            {
                OutputStream os = ex.getResponseBody();
                os.write(data);
                os.close();
            }
        }

        void xml(String text) throws IOException
        {
            send(200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + text);
        }

        void json(String text) throws IOException
        {
            send(200, "application/json; charset=UTF-8", text);
        }

        void text(String text) throws IOException
        {
            send(200, "text/plain; charset=UTF-8", text);
        }

        void html(String title, String body) throws IOException
        {
            send(200, "text/html; charset=UTF-8", "<html><head><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
                    + "</h1>" + body + "</body></html>");
        }
    }

    // ------------------------------------------------------------------ accounts

    synchronized Account findAccount(String key)
    {
        return key == null ? null : accounts.get(key.toLowerCase());
    }

    /** The account the basic-auth credentials name, when the password or issued token matches. */
    synchronized Account authenticate(Req req)
    {
        String[] auth = req.basicAuth();
        if (auth == null)
        {
            return null;
        }
        Account a = findAccount(auth[0]);
        return a != null && (auth[1].equals(a.password) || auth[1].equals(a.token)) ? a : null;
    }

    synchronized Account register(String email, String password, String first, String last)
    {
        Account a = new Account();
        a.id = String.valueOf(1000 + accounts.size());
        a.email = email;
        a.password = password;
        a.firstName = first == null ? "" : first;
        a.lastName = last == null ? "" : last;
        a.token = UUID.randomUUID().toString();
        accounts.put(email.toLowerCase(), a);
        return a;
    }

    synchronized List<Trip> tripsOf(Account a)
    {
        List<Trip> result = new ArrayList<Trip>();
        for (Trip t : trips.values())
        {
            if (t.owner.equalsIgnoreCase(a.email))
            {
                result.add(t);
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ helpers

    static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
        {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String raw)
    {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw != null)
        {
            for (String pair : raw.split("&"))
            {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                try
                {
                    map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
                catch (Exception e)
                {
                    map.put(k, v);
                }
            }
        }
        return map;
    }

    static Document parseXml(String text) throws Exception
    {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(false);
        return f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String localName(Node n)
    {
        String name = n.getNodeName();
        int i = name.indexOf(':');
        return i < 0 ? name : name.substring(i + 1);
    }

    /** Elements below root (any depth) with the given local name ("*": all). */
    static List<Element> all(Element root, String name)
    {
        List<Element> result = new ArrayList<Element>();
        NodeList list = root.getElementsByTagName("*");
        for (int i = 0; i < list.getLength(); i++)
        {
            if (name.equals("*") || localName(list.item(i)).equals(name))
            {
                result.add((Element) list.item(i));
            }
        }
        return result;
    }

    static Element first(Element root, String name)
    {
        List<Element> l = all(root, name);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Text of the first element called name below root, else the attribute name of root, else "". */
    static String val(Element root, String name)
    {
        if (root == null)
        {
            return "";
        }
        Element e = first(root, name);
        if (e != null)
        {
            return e.getTextContent().trim();
        }
        return root.getAttribute(name);
    }

    static String esc(String s)
    {
        if (s == null)
        {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String jsonStr(String s)
    {
        if (s == null)
        {
            return "null";
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray())
        {
            if (c == '"' || c == '\\')
            {
                b.append('\\').append(c);
            }
            else if (c < 0x20)
            {
                b.append(String.format("\\u%04x", (int) c));
            }
            else
            {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    static String xmlDate(Date d)
    {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    static Date parseDate(String s)
    {
        if (s == null || s.trim().length() < 10)
        {
            return null;
        }
        try
        {
            s = s.trim();
            // a day, or a time of day to the second or, as the car booking sends it, to the minute
            int n = s.length() >= 19 ? 19 : s.length() >= 16 && s.charAt(10) == 'T' ? 16 : 10;
            SimpleDateFormat f = new SimpleDateFormat(n == 19 ? "yyyy-MM-dd'T'HH:mm:ss" : n == 16 ? "yyyy-MM-dd'T'HH:mm" : "yyyy-MM-dd");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(s.substring(0, n));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** Lines of a data file, without blank lines and # comments. */
    List<String[]> readData(String name) throws IOException
    {
        List<String[]> rows = new ArrayList<String[]>();
        File f = new File(dataDir, name);
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
        {
            if (line.trim().length() > 0 && !line.startsWith("#"))
            {
                rows.add(line.split("\\|", -1));
            }
        }
        return rows;
    }
}
