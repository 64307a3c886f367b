/*
 * Part of the backend stand-in (see BackendServer): accounts, configuration, polling, itinerary
 * sync, trips, reverse geocoding, JSON cards, reporting, purchase verification and web pages.
 */
package backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import backend.BackendServer.Account;
import backend.BackendServer.Req;
import backend.BackendServer.Trip;

import static backend.BackendServer.all;
import static backend.BackendServer.esc;
import static backend.BackendServer.first;
import static backend.BackendServer.jsonStr;
import static backend.BackendServer.parseXml;
import static backend.BackendServer.val;
import static backend.BackendServer.xmlDate;

final class AccountHandlers
{
    static final String OK_HEADER = "\"header\":{\"statusCode\":200000,\"statusMessage\":\"OK\"}";

    private final BackendServer s;

    AccountHandlers(BackendServer server)
    {
        this.s = server;
    }

    boolean handle(Req req) throws Exception
    {
        String p = req.path;
        if (p.equals("/li-web-services/registrationServlet")) registration(req);
        else if (p.equals("/li-web-services/configuration/v1")) configuration(req);
        else if (p.equals("/poll/GetSyncInfo")) poll(req);
        else if (p.equals("/li-web-services/registerForPolling/v3")) registerForPolling(req);
        else if (p.equals("/li-web-services/syncItineraryService/SyncOperation/v8")) sync(req);
        else if (p.startsWith("/li-web-services/pastTrips/")) pastTrips(req);
        else if (p.equals(BackendServer.ADMIN_TRIPS_PATH)) adminTrips(req);
        else if (p.equals("/admin/orders"))
        {
            s.recordOrder(req.q("orderId"), req.q("productId"));
            req.text("recorded\n");
        }
        else if (p.equals("/li-web-services/reverseGeoCodingServlet")) reverseGeocode(req);
        else if (p.equals("/li-web-services/shareTripServlet")) shareTrip(req);
        else if (p.equals("/mobile-web/cards/missingAccommodations.json")) missingAccommodations(req);
        else if (p.equals("/mobile-web/cards/pastLocations.json")) pastLocations(req);
        else if (p.equals("/mobile-web/trip/offChannel.json") || p.startsWith("/mobile-web/purpose/")) offChannel(req);
        else if (p.equals("/li-web-services/clientUsage") || p.equals("/reporting-service/events")) report(req);
        else if (p.equals("/mobile-web/profile/upgrade/togold.html")) goldUpdate(req);
        else if (p.startsWith("/trips/") || p.startsWith("/mobile-web/feedback/") || p.startsWith("/eula-service/")
                || p.equals("/EULA.php") || p.equals("/support") || p.equals("/forgotPassword")) page(req);
        else return false;
        return true;
    }

    // ------------------------------------------------------------------ registration

    private void registration(Req req) throws Exception
    {
        Element data = parseXml(req.bodyText()).getDocumentElement();
        String op = val(data, "operation");
        String email = val(data, "email");
        String password = val(data, "password");
        Element auth = first(data, "authorizationData");
        Account a;
        boolean newUser = false;
        synchronized (s)
        {
            if (auth != null)
            {
                // Social sign-in: the provider's user id names the account; its access token is the password.
                String key = "@" + val(auth, "authorization") + "@" + val(auth, "applicationId") + "@" + val(auth, "userId");
                a = s.findAccount(key);
                if ("SOCIAL_UPGRADE".equals(op))
                {
                    Account existing = s.findAccount(email);
                    if (existing == null || !existing.password.equals(password))
                    {
                        req.xml(failure("401", "Wrong e-mail or password"));
                        return;
                    }
                    a = existing;
                }
                else if (a == null)
                {
                    a = s.register(key, val(auth, "accessToken"), "", "");
                    newUser = true;
                }
                a.socialKey = key;
                a.password = val(auth, "accessToken");
                s.accounts.put(key.toLowerCase(), a);
            }
            else if ("REGISTER".equals(op))
            {
                if (email.isEmpty() || password.isEmpty())
                {
                    req.xml(failure("400", "E-mail and password are required"));
                    return;
                }
                if (s.findAccount(email) != null)
                {
                    req.xml(failure("409", "An account with this e-mail already exists"));
                    return;
                }
                a = s.register(email, password, val(data, "firstName"), val(data, "lastName"));
                newUser = true;
            }
            else if ("LOGIN".equals(op))
            {
                a = s.findAccount(email);
                if (a == null || !a.password.equals(password))
                {
                    req.xml(failure("401", "Wrong e-mail or password"));
                    return;
                }
            }
            else if ("LOST_PASSWORD".equals(op) || "RESET_PASSWORD".equals(op))
            {
                a = s.findAccount(email);
                req.xml(a == null ? failure("404", "No account for this e-mail") : response("<success>true</success>"));
                return;
            }
            else
            {
                req.xml(failure("400", "Unknown operation " + op));
                return;
            }
            a.deviceId = val(data, "deviceId");
            String marketing = val(data, "marketingMessagesRequest");
            if (!marketing.isEmpty())
            {
                a.marketing = Boolean.parseBoolean(marketing);
            }
        }
        req.xml(response("<success>true</success><userStatus>ACTIVE</userStatus><newUser>" + newUser + "</newUser>"
                + "<accountPrimaryEmail>" + esc(a.socialKey != null ? a.password : a.email) + "</accountPrimaryEmail>"
                + "<currentTime>" + xmlDate(new Date()) + "</currentTime>" + profile(a, "Profile")
                + "<subscriptionStatus><Code>" + a.subscription + "</Code><ErrorMessage>" + subscriptionName(a) + "</ErrorMessage></subscriptionStatus>"));
    }

    static String subscriptionName(Account a)
    {
        return a.subscription == BackendServer.GOLD ? "GOLD" : "REGULAR";
    }

    private static String response(String inner)
    {
        return "<tns:MobileRegistrationResponse xmlns:tns=\"http://schemas.galletix.com/MobileRegistration/\">"
                + "<MobileRegistrationResponseData>" + inner + "</MobileRegistrationResponseData></tns:MobileRegistrationResponse>";
    }

    private static String failure(String code, String message)
    {
        return response("<success>false</success><ErrorMessages><code>" + code + "</code><message>" + esc(message) + "</message></ErrorMessages>");
    }

    static String profile(Account a, String tag)
    {
        return "<" + tag + " id=\"" + a.id + "\" accountId=\"" + a.id + "\" state=\"ACTIVE\" version=\"1\">"
                + "<li_email>" + esc(a.socialKey != null && a.email.startsWith("@") ? "" : a.email) + "</li_email>"
                + "<firstName>" + esc(a.firstName) + "</firstName><lastName>" + esc(a.lastName) + "</lastName>"
                + "<relevantMarketingMessagesFlags>" + (a.marketing == null ? 0 : 1) + "</relevantMarketingMessagesFlags>"
                + (a.marketing == null ? "" : "<marketingMessagesRequest>" + a.marketing + "</marketingMessagesRequest>") + "</" + tag + ">";
    }

    // ------------------------------------------------------------------ configuration

    private void configuration(Req req) throws IOException
    {
        String body = req.bodyText();
        String name = "client.*";
        int i = body.indexOf("\"name\":\"");
        if (i >= 0)
        {
            name = body.substring(i + 8, body.indexOf('"', i + 8));
        }
        boolean all = name.equals("client.*");
        String variant = jsonString(body, "variant");
        StringBuilder data = new StringBuilder();
        if (all || name.equals("client.generic.session"))
        {
            data.append("\"client.generic.session\":{\"sessionTiemout\":1800000}");
        }
        if (all)
        {
            // the location types the hotel search suggests, and the icon (data/images) the picker shows for each
            String[] types = { "city", "airport", "hotel" };
            StringBuilder images = new StringBuilder();
            for (String type : types)
            {
                images.append(images.length() == 0 ? "" : ",").append(jsonStr(type)).append(':').append(jsonStr(TravelHandlers.imageUrl(req, "place-" + type + ".png")));
            }
            data.append(",\"client.auto_complete.images\":{").append(images).append('}');
            data.append(",\"cwt.client.co-branding\":{\"version\":\"1\",\"logo\":null,\"brandName\":").append(jsonStr(variant == null ? "Travel" : "Travel " + variant))
                    .append("},\"cwt.client.hotel-booking\":{\"allowBooking\":true}")
                    .append(",\"client.auto_complete\":{\"hotel\":{\"types\":").append(jsonStr(String.join(",", types))).append(",\"radius\":50}}");
        }
        req.json("{" + OK_HEADER + ",\"data\":{" + data + "}}");
    }

    // ------------------------------------------------------------------ polling

    private void poll(Req req) throws IOException
    {
        String token = req.q("tokenId");
        boolean valid;
        boolean changed = false;
        synchronized (s)
        {
            String email = token == null ? null : s.pollingTokens.get(token);
            Account a = s.findAccount(email);
            valid = a != null;
            if (valid)
            {
                Integer synced = s.syncedVersions.get(token);
                changed = synced == null || synced.intValue() != a.tripVersion;
            }
        }
        req.text("IsTokenValid=" + valid + "\nItinerarySyncStatus=" + changed + "\nNextPollingInterval=15\nSystemTime="
                + xmlDate(new Date()) + "\n");
    }

    private void registerForPolling(Req req) throws Exception
    {
        Account a = s.authenticate(req);
        if (a == null)
        {
            req.send(401, "text/plain", "unauthorized");
            return;
        }
        Element root = parseXml(req.bodyText()).getDocumentElement();
        StringBuilder tokens = new StringBuilder();
        synchronized (s)
        {
            s.reports.add("registerForPolling " + a.email + " " + val(root, "DeviceType"));
            for (Element t : all(root, "Token"))
            {
                String type = val(t, "Type");
                String value = val(t, "Value");
                if ("POLLING_TOKEN".equals(type))
                {
                    // A polling token is issued per registration; the device polls with it.
                    String issued = UUID.randomUUID().toString();
                    s.pollingTokens.put(issued, a.email);
                    tokens.append("<Token Type=\"POLLING_TOKEN\" Value=\"").append(issued).append("\" status=\"ADD\"/>");
                }
                else if (!value.isEmpty())
                {
                    List<String> list = s.pushTokens.get(a.email);
                    if (list == null)
                    {
                        s.pushTokens.put(a.email, list = new ArrayList<String>());
                    }
                    String status = val(t, "status");
                    if ("DELETE".equals(status))
                    {
                        list.remove(type + ":" + value);
                    }
                    else if (!list.contains(type + ":" + value))
                    {
                        list.add(type + ":" + value);
                    }
                    tokens.append("<Token Type=\"").append(esc(type)).append("\" Value=\"").append(esc(value)).append("\" status=\"")
                            .append(esc(status)).append("\"/>");
                }
            }
        }
        req.xml(liResponse(a, "<PollingResponseV2 ErrorCode=\"0\"><Tokens>" + tokens + "</Tokens></PollingResponseV2>"));
    }

    static String responseHeader(Account a)
    {
        return "<responseHeader><currentTime>" + xmlDate(new Date()) + "</currentTime><protocolVersion>6.0</protocolVersion>"
                + (a == null ? "" : "<token>" + esc(a.token) + "</token><Subscription><Code>" + a.subscription + "</Code><Message>"
                        + subscriptionName(a) + "</Message><ErrorMessage>" + subscriptionName(a) + "</ErrorMessage></Subscription>")
                + "</responseHeader>";
    }

    static String liResponse(Account a, String child)
    {
        return "<LIResponse>" + responseHeader(a) + child + "</LIResponse>";
    }

    // ------------------------------------------------------------------ trips

    private void sync(Req req) throws Exception
    {
        Account a = s.authenticate(req);
        if (a == null)
        {
            // Refused credentials are told in the response header, where the app's sync parser reads them.
            req.xml("<SyncItineraryListResponse xmlns=\"http://schemas.galletix.com/SyncItinerary/\"><responseHeader><currentTime>"
                    + xmlDate(new Date()) + "</currentTime><ErrorMessages><code>401</code><message>Wrong e-mail or password</message>"
                    + "</ErrorMessages></responseHeader></SyncItineraryListResponse>");
            return;
        }
        Element root = req.body.length == 0 ? null : parseXml(req.bodyText()).getDocumentElement();
        // A marketing answer given on the device travels in the profile of the next sync.
        Element sent = root == null ? null : first(root, "profile");
        if (sent != null && !val(sent, "marketingMessagesRequest").isEmpty())
        {
            a.marketing = Boolean.valueOf(val(sent, "marketingMessagesRequest"));
        }
        Date from = root == null ? null : BackendServer.parseDate(val(root, "fromDate"));
        Date to = root == null ? null : BackendServer.parseDate(val(root, "toDate"));
        StringBuilder list = new StringBuilder();
        synchronized (s)
        {
            for (Trip t : s.tripsOf(a))
            {
                // Trips that ended before the window are past trips, served by the past-trips service.
                if ((from == null || t.end == null || !t.end.before(from)) && (to == null || t.start == null || !t.start.after(to)))
                {
                    list.append(t.xml);
                }
            }
            // Every polling token of the account has now seen this version.
            for (java.util.Map.Entry<String, String> e : s.pollingTokens.entrySet())
            {
                if (e.getValue().equalsIgnoreCase(a.email))
                {
                    s.syncedVersions.put(e.getKey(), a.tripVersion);
                }
            }
        }
        Element current = root == null ? null : first(root, "currentLocation");
        req.xml("<SyncItineraryListResponse xmlns=\"http://schemas.galletix.com/SyncItinerary/\">" + responseHeader(a)
                + "<syncHeaderRes><LastSyncTime>" + xmlDate(new Date()) + "</LastSyncTime></syncHeaderRes>"
                + profile(a, "profile")
                + (current == null ? "" : "<currentLocation><City>" + esc(val(current, "City")) + "</City><CityId>"
                        + esc(val(current, "CityId")) + "</CityId></currentLocation>")
                + "<itineraryList>" + list + "</itineraryList></SyncItineraryListResponse>");
    }

    private void pastTrips(Req req) throws IOException
    {
        Account a = s.authenticate(req);
        if (a == null)
        {
            req.send(401, "text/plain", "unauthorized");
            return;
        }
        String id = req.path.endsWith("/trip") ? req.q("id") : null;
        Date now = new Date();
        StringBuilder list = new StringBuilder();
        synchronized (s)
        {
            for (Trip t : s.tripsOf(a))
            {
                if (id != null ? t.id.equals(id) : t.end != null && t.end.before(now))
                {
                    list.append(t.xml);
                }
            }
        }
        req.xml("<itineraryList>" + list + "</itineraryList>");
    }

    private void adminTrips(Req req) throws Exception
    {
        if (!"POST".equals(req.method))
        {
            StringBuilder b = new StringBuilder();
            synchronized (s)
            {
                for (Trip t : s.trips.values())
                {
                    b.append(t.owner).append('|').append(t.id).append('|').append(t.version).append('\n');
                }
            }
            req.text(b.toString());
            return;
        }
        int n = addMail(req.bodyText(), req.q("from"));
        req.text("added " + n + " trip(s)\n");
    }

    /**
     * Adds the itineraries of a forwarded-booking document: <mail from="user@host"><itinerary Id=".."
     * State="ACTIVE">...</itinerary>...</mail> (or a bare <itinerary>, with from given). A trip with
     * a known Id replaces the stored one and its version goes up.
     */
    int addMail(String text, String from) throws Exception
    {
        Document doc = parseXml(text);
        Element root = doc.getDocumentElement();
        String owner = from != null ? from : root.getAttribute("from");
        List<Element> itineraries = "itinerary".equals(root.getNodeName()) ? java.util.Collections.singletonList(root) : all(root, "itinerary");
        int n = 0;
        synchronized (s)
        {
            for (Element it : itineraries)
            {
                Element info = first(it, "ItineraryInfo");
                String id = it.getAttribute("Id");
                if (id.isEmpty())
                {
                    id = String.valueOf(5000 + s.trips.size());
                    it.setAttribute("Id", id);
                }
                Trip old = s.trips.get(id);
                Trip t = new Trip();
                t.id = id;
                t.owner = owner;
                t.version = old == null ? 1 : old.version + 1;
                it.setAttribute("Version", String.valueOf(t.version));
                if (it.getAttribute("State").isEmpty())
                {
                    it.setAttribute("State", "ACTIVE");
                }
                it.setAttribute("LastUpdate", xmlDate(new Date()));
                for (Element e : all(it, "*"))
                {
                    // the server stamps the items it stores; the app's cards compare the stamps to see a change
                    if ("Item".equals(e.getParentNode().getNodeName()) && e.getAttribute("LastUpdate").isEmpty())
                    {
                        e.setAttribute("LastUpdate", it.getAttribute("LastUpdate"));
                    }
                }
                if (info != null && info.getAttribute("Id").isEmpty())
                {
                    info.setAttribute("Id", id);
                    info.setAttribute("State", "ACTIVE");
                }
                if (info != null)
                {
                    info.setAttribute("Version", String.valueOf(t.version));
                }
                t.start = BackendServer.parseDate(val(info, "StartDate"));
                t.end = BackendServer.parseDate(val(info, "EndDate"));
                // the server computes the trip's message list each time it stores the trip; earlier lines are dropped
                for (Element earlier : all(it, "TripMessages"))
                {
                    earlier.getParentNode().removeChild(earlier);
                }
                it.insertBefore(tripMessages(it, info), it.getFirstChild());
                t.xml = serialize(it);
                s.trips.put(id, t);
                Account a = s.findAccount(owner);
                if (a != null)
                {
                    a.tripVersion++;
                }
                n++;
            }
        }
        return n;
    }

    /**
     * The trip's advisory lines, computed from its items. A stay is the nights at the place a flight lands at, until the
     * trip's next flight out (or the trip's end), when it spans a night and six hours or more: MISSING_ACCOMMODATIONS for
     * each run of its nights that no hotel of the trip covers, MISSING_CAR_RENTAL when no car rental of the trip falls in
     * it. CONNECTED_FLIGHTS when the next flight leaves the airport a flight lands at less than an hour after it lands
     * (by the flight status's arrival time where it has one). Times are the items' own local times. Each line's words, its
     * displayMessage, are its kind's template of data/texts.txt ("advisory") filled from the line's own data.
     */
    private Element tripMessages(Element it, Element info) throws IOException
    {
        Element list = it.getOwnerDocument().createElement("TripMessages");
        List<Element> flights = new ArrayList<Element>();
        for (Element f : items(it, "Flight"))
        {
            if (!all(f, "FlightLeg").isEmpty())
            {
                flights.add(f);
            }
        }
        java.util.Collections.sort(flights, (a, b) -> utc(leg(a, 0), "Origin").compareTo(utc(leg(b, 0), "Origin")));
        List<Element> hotels = items(it, "Hotel");
        List<Element> rentals = items(it, "CarRental");
        for (int i = 0; i < flights.size(); i++)
        {
            Element f = flights.get(i);
            Element in = leg(f, -1);
            Element out = i + 1 < flights.size() ? leg(flights.get(i + 1), 0) : null;
            String landed = !val(f, "arrivalActual").isEmpty() ? val(f, "arrivalActual")
                    : !val(f, "arrivalEstimated").isEmpty() ? val(f, "arrivalEstimated") : val(in, "DestinationDateTime");
            String leaves = out != null ? val(out, "OriginDateTime") : val(info, "EndDate");
            Date from = BackendServer.parseDate(landed);
            Date to = BackendServer.parseDate(leaves);
            if (from == null || to == null)
            {
                continue;
            }
            String[] airport = TravelHandlers.airport(s, val(in, "DestinationAirportCode"));
            if (out != null && airport[0].equalsIgnoreCase(val(out, "OriginAirportCode")) && to.getTime() - from.getTime() < 3600000L)
            {
                message(list, "CONNECTED_FLIGHTS", "NO_ACTION", val(leg(f, 0), "OriginDateTime"), xmlDate(utc(leg(f, 0), "Origin")),
                        words("CONNECTED_FLIGHTS", "airport", airport[1], "code", airport[0], "minutes", String.valueOf((to.getTime() - from.getTime()) / 60000L)),
                        "firstFlightId", f.getAttribute("Id"), "secondFlightId", flights.get(i + 1).getAttribute("Id"));
            }
            String[] c = TravelHandlers.city(s, airport[2]);
            c = c != null ? c : TravelHandlers.city(s, val(first(in, "DestinationLocation"), "CityId"));
            long checkOut = to.getTime() / 86400000L;
            if (c == null || checkOut == from.getTime() / 86400000L || to.getTime() - from.getTime() < 6 * 3600000L)
            {
                continue;
            }
            // nights not covered by a hotel, one line for each run of them
            String run = null;
            long runFrom = 0;
            for (long n = from.getTime() / 86400000L; n <= checkOut; n++)
            {
                String night = day(xmlDate(new Date(n * 86400000L)));
                boolean covered = n == checkOut;
                for (Element h : hotels)
                {
                    covered |= night.compareTo(day(val(h, "Checkin"))) >= 0 && night.compareTo(day(val(h, "Checkout"))) < 0;
                }
                if (!covered && run == null)
                {
                    run = night;
                    runFrom = n;
                }
                else if (covered && run != null)
                {
                    // a run from the stay's first night is dated at the landing, as the car line is
                    boolean landing = runFrom == from.getTime() / 86400000L;
                    message(list, "MISSING_ACCOMMODATIONS", "BOOK_HOTEL", landing ? landed : run + "T00:00:00", landing ? xmlDate(utc(in, "Destination")) : run + "T00:00:00", words("MISSING_ACCOMMODATIONS", "city", c[1],
                            "nights", String.valueOf(n - runFrom), "checkIn", shortDay(runFrom), "checkOut", shortDay(n)), "checkInDate", run, "checkOutDate", night,
                            "city", c[1], "stateId", c[2], "countryID", c[3], "latCity", c[4], "longCity", c[5], "numberOfTravelers", "1");
                    run = null;
                }
            }
            boolean car = false;
            for (Element r : rentals)
            {
                Date pickUp = BackendServer.parseDate(val(r, "PickUpDateTime"));
                Date dropOff = BackendServer.parseDate(val(r, "DropOffDateTime"));
                car |= pickUp != null && dropOff != null && pickUp.before(to) && dropOff.after(from);
            }
            if (!car)
            {
                // the car goes back where the next flight leaves from
                String[] back = out != null ? TravelHandlers.airport(s, val(out, "OriginAirportCode")) : airport;
                String[] backCity = TravelHandlers.city(s, back[2]);
                backCity = backCity != null ? backCity : c;
                message(list, "MISSING_CAR_RENTAL", "ACTION_OPEN_SEARCH_CAR_SCREEN", landed, xmlDate(utc(in, "Destination")),
                        words("MISSING_CAR_RENTAL", "city", c[1], "airport", airport[1], "code", airport[0]),
                        "pickupAirportCode", airport[0], "pickupAirportName", airport[1], "pickupCity", c[1], "pickupStateID", c[2],
                        "pickupCountryID", c[3], "pickUpTime", landed, "dropOffAirportCode", back[0], "dropOffAirportName", back[1],
                        "dropOffCity", backCity[1], "dropOffStateID", backCity[2], "dropOffCountryID", backCity[3], "dropOffTime", leaves);
            }
        }
        return list;
    }

    /** The trip's items of one kind that the app keeps (not deleted). */
    private static List<Element> items(Element it, String name)
    {
        List<Element> result = new ArrayList<Element>();
        for (Element e : all(it, name))
        {
            if (!"DELETED".equalsIgnoreCase(e.getAttribute("State")))
            {
                result.add(e);
            }
        }
        return result;
    }

    /** A flight's leg by position; -1 is its last. */
    private static Element leg(Element flight, int i)
    {
        List<Element> legs = all(flight, "FlightLeg");
        return legs.get(i < 0 ? legs.size() + i : i);
    }

    /** A leg's Origin or Destination time in UTC, or its local time where the leg has none. */
    private static Date utc(Element leg, String end)
    {
        Date d = BackendServer.parseDate(val(leg, end + "DateTimeUTC"));
        d = d != null ? d : BackendServer.parseDate(val(leg, end + "DateTime"));
        return d != null ? d : new Date(0);
    }

    private static String day(String xmlDate)
    {
        return xmlDate.substring(0, Math.min(10, xmlDate.length()));
    }

    /** A day number (days since 1970) as the lines' words write a date, e.g. "Jan 11". */
    private static String shortDay(long day)
    {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("MMM d", java.util.Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new Date(day * 86400000L));
    }

    /** The words of a line of the given type: its template in data/texts.txt ("advisory|type|text"), each {name} filled with its value. */
    private String words(String subType, String... values) throws IOException
    {
        for (String[] t : s.readData("texts.txt"))
        {
            if (t[0].equals("advisory") && t[1].equals(subType))
            {
                String text = t[2];
                for (int i = 0; i < values.length; i += 2)
                {
                    text = text.replace("{" + values[i] + "}", values[i + 1]);
                }
                return text;
            }
        }
        return "";
    }

    /** Adds one advisory line: its type, date, words and action, and its data as the actionParams the app reads into extras. */
    private static void message(Element list, String subType, String action, String date, String utc, String words, String... params)
    {
        Document doc = list.getOwnerDocument();
        Element m = (Element) list.appendChild(doc.createElement("TripMessageElement"));
        String[] fields = { "tripMessageType", "ADVISORY_LINE", "tripMessageSubType", subType, "actionType", action, "displayDate", date,
                "displayDateUtc", utc, "displayMessage", words, "showInUi", "true" };
        for (int i = 0; i < fields.length; i += 2)
        {
            m.appendChild(doc.createElement(fields[i])).setTextContent(fields[i + 1]);
        }
        Element p = (Element) m.appendChild(doc.createElement("actionParams"));
        for (int i = 0; i < params.length; i += 2)
        {
            if (!params[i + 1].isEmpty())
            {
                Element e = (Element) p.appendChild(doc.createElement("Param"));
                e.setAttribute("Name", params[i]);
                e.setAttribute("Value", params[i + 1]);
            }
        }
    }

    static String serialize(Element e) throws Exception
    {
        javax.xml.transform.Transformer tf = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
        tf.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
        java.io.StringWriter w = new java.io.StringWriter();
        tf.transform(new javax.xml.transform.dom.DOMSource(e), new javax.xml.transform.stream.StreamResult(w));
        return w.toString();
    }

    // ------------------------------------------------------------------ geocoding and cards

    private void reverseGeocode(Req req) throws Exception
    {
        Account a = s.authenticate(req);
        Element root = parseXml(req.bodyText()).getDocumentElement();
        double lon = Double.parseDouble(val(root, "longitude"));
        double lat = Double.parseDouble(val(root, "latitude"));
        String max = val(root, "maxResults");
        StringBuilder b = new StringBuilder();
        for (String[] c : TravelHandlers.nearestCities(s, lat, lon, max.isEmpty() ? 1 : Integer.parseInt(max)))
        {
            long km = Math.round(TravelHandlers.distanceKm(lat, lon, Double.parseDouble(c[4]), Double.parseDouble(c[5])));
            b.append("<ReverseGeoCodingData distance=\"").append(km).append("\"><City cityId=\"").append(c[0]).append("\" cityName=\"")
                    .append(esc(c[1])).append(c[2].isEmpty() ? "" : "\" stateCode=\"" + c[2]).append("\" countryCode=\"").append(c[3])
                    .append("\" latitude=\"").append(c[4]).append("\" longitude=\"").append(c[5]).append("\" timeZone=\"").append(c[6])
                    .append("\" weatherCode=\"").append(c[0]).append("\" mobileSupport=\"1\"/></ReverseGeoCodingData>");
        }
        req.xml(liResponse(a, "<ReverseGeoCodingResponse>" + b + "</ReverseGeoCodingResponse>"));
    }

    private void missingAccommodations(Req req) throws IOException
    {
        String body = req.bodyText();
        double lat = jsonNumber(body, "lat");
        double lon = jsonNumber(body, "lon");
        String start = jsonString(body, "startDate");
        String end = jsonString(body, "endDate");
        StringBuilder b = new StringBuilder();
        for (String[] h : TravelHandlers.hotelsNear(s, lat, lon, 50))
        {
            int nights = TravelHandlers.nights(start, end);
            double rate = Double.parseDouble(h[6]);
            String[] c = TravelHandlers.nearestCities(s, Double.parseDouble(h[3]), Double.parseDouble(h[4]), 1).get(0);
            StringBuilder images = new StringBuilder();
            for (String url : BookingHandlers.images(req, h))
            {
                images.append(images.length() == 0 ? "" : ",").append("{\"url\":").append(jsonStr(url)).append("}");
            }
            b.append(b.length() == 0 ? "" : ",").append("{\"name\":").append(jsonStr(h[1])).append(",\"providerCode\":\"WM\",\"providerHotelId\":")
                    .append(jsonStr(h[0])).append(",\"starRating\":").append(jsonStr(h[5])).append(",\"previouslyBooked\":\"false\"")
                    .append(",\"rates\":[{\"currency\":").append(jsonStr(h[7])).append(",\"value\":").append(rate).append(",\"type\":\"AVERAGE_NIGHT_PRICE\"}")
                    .append(",{\"currency\":").append(jsonStr(h[7])).append(",\"value\":").append(rate * nights).append(",\"type\":\"TOTAL_PRICE\"}]")
                    .append(",\"location\":{\"type\":\"hotel\",\"name\":").append(jsonStr(h[2])).append(",\"lat\":").append(h[3])
                    .append(",\"lon\":").append(h[4]).append(",\"city\":{\"wmId\":").append(jsonStr(c[0])).append(",\"name\":").append(jsonStr(c[1]))
                    .append("},\"state\":{\"code\":").append(jsonStr(c[2])).append("},\"country\":{\"code\":").append(jsonStr(c[3]))
                    .append("}},\"images\":[").append(images).append("]}");
        }
        req.json("{" + OK_HEADER + ",\"hotels\":[" + b + "]}");
    }

    private void pastLocations(Req req) throws IOException
    {
        Account a = s.authenticate(req);
        Date from = BackendServer.parseDate(req.q("fromDate"));
        Date to = BackendServer.parseDate(req.q("toDate"));
        StringBuilder b = new StringBuilder();
        if (a != null)
        {
            synchronized (s)
            {
                for (Trip t : s.tripsOf(a))
                {
                    if (t.end != null && (from == null || !t.end.before(from)) && (to == null || !t.end.after(to)))
                    {
                        String city = t.xml.replaceAll("(?s).*?<City>([^<]*)</City>.*", "$1");
                        String[] c = TravelHandlers.cityByName(s, city);
                        b.append(b.length() == 0 ? "" : ",").append("{\"tripId\":").append(jsonStr(t.id)).append(",\"startDate\":")
                                .append(jsonStr(xmlDate(t.start == null ? t.end : t.start) + "Z")).append(",\"endDate\":")
                                .append(jsonStr(xmlDate(t.end) + "Z")).append(",\"location\":{\"type\":\"city\",\"name\":").append(jsonStr(c == null ? city : c[1]))
                                .append(c == null ? "" : ",\"lat\":" + c[4] + ",\"lon\":" + c[5] + ",\"city\":{\"wmId\":" + jsonStr(c[0]) + ",\"name\":" + jsonStr(c[1])
                                        + "},\"country\":{\"code\":" + jsonStr(c[3]) + "}").append("}}");
                    }
                }
            }
        }
        req.json("{" + OK_HEADER + ",\"destinations\":[" + b + "]}");
    }

    /**
     * Trip purpose (off-channel) updates: {"query":{"tripId":..,"itemId":..},"update":{"purpose":..}}.
     * The purpose is written into the stored trip (its ItineraryInfo, or the item with that Id) and the
     * trip's version goes up, so the next poll reports a change.
     */
    private void offChannel(Req req) throws Exception
    {
        Account a = s.authenticate(req);
        String body = req.bodyText();
        String tripId = jsonString(body, "tripId");
        String itemId = jsonString(body, "itemId");
        String purpose = jsonString(body, "purpose");
        boolean updated = false;
        synchronized (s)
        {
            s.reports.add("purpose " + (a == null ? "-" : a.email) + " " + req.path + " " + body);
            Trip t = tripId == null ? null : s.trips.get(tripId);
            if (a != null && t != null && purpose != null && t.owner.equalsIgnoreCase(a.email))
            {
                Element it = parseXml(t.xml).getDocumentElement();
                Element target = first(it, "ItineraryInfo");
                for (Element e : all(it, "*"))
                {
                    if (itemId != null && itemId.equals(e.getAttribute("Id")) && !e.getNodeName().equals("itinerary"))
                    {
                        target = e;
                    }
                }
                if (target != null)
                {
                    Element p = null;
                    for (Element e : all(target, "Purpose"))
                    {
                        p = e.getParentNode() == target ? e : p;
                    }
                    if (p == null)
                    {
                        p = (Element) target.appendChild(target.getOwnerDocument().createElement("Purpose"));
                    }
                    p.setTextContent(purpose);
                    t.xml = serialize(it);
                    addMail("<mail from=\"" + esc(t.owner) + "\">" + t.xml + "</mail>", null);
                    updated = true;
                }
            }
        }
        req.json("{" + (updated || tripId == null ? OK_HEADER : "\"header\":{\"statusCode\":404000,\"statusMessage\":\"No such trip\"}") + "}");
    }

    static double jsonNumber(String json, String key)
    {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + key + "\"\\s*:\\s*(-?[0-9.]+)").matcher(json);
        return m.find() ? Double.parseDouble(m.group(1)) : 0;
    }

    static String jsonString(String json, String key)
    {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** Share trip: records who shared which trip with which addresses; ErrorCode 0 when the trip is the sender's and someone receives it. */
    private void shareTrip(Req req) throws Exception
    {
        Account a = s.authenticate(req);
        Element root = parseXml(unzipped(req)).getDocumentElement();
        List<String> recipients = new ArrayList<String>();
        for (Element e : all(root, "email"))
        {
            recipients.add(e.getTextContent().trim());
        }
        for (Element e : all(root, "Email"))
        {
            recipients.add(e.getTextContent().trim());
        }
        String tripId = val(root, "TargetId");
        String code;
        synchronized (s)
        {
            Trip t = s.trips.get(tripId);
            code = a == null ? "401" : recipients.isEmpty() ? "2" : t != null && !t.owner.equalsIgnoreCase(a.email) ? "3" : "0";
            if ("0".equals(code))
            {
                s.reports.add("shareTrip " + a.email + " " + tripId + " " + recipients);
            }
        }
        req.xml(liResponse(a, "<ShareTripResponse><ErrorCode>" + code + "</ErrorCode></ShareTripResponse>"));
    }

    // ------------------------------------------------------------------ reporting and purchases

    private void report(Req req) throws IOException
    {
        Account a = s.authenticate(req);
        synchronized (s)
        {
            s.reports.add(req.path + " " + (a == null ? "-" : a.email) + " " + unzipped(req));
        }
        if (req.path.startsWith("/reporting-service"))
        {
            req.json("{" + OK_HEADER + "}");
        }
        else
        {
            req.xml(liResponse(a, "<ClientUsageReportResponse><ErrorCode>200</ErrorCode></ClientUsageReportResponse>"));
        }
    }

    /** The app sends its reports and shares gzip-compressed (Content-Encoding gzip). */
    private static String unzipped(Req req) throws IOException
    {
        if (req.body.length < 2 || (req.body[0] & 0xff) != 0x1f || (req.body[1] & 0xff) != 0x8b)
        {
            return req.bodyText();
        }
        return new String(BackendServer.readAll(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(req.body))), java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Purchase verification: the account turns gold only for an order the server has on record
     * (BackendServer.recordOrder) for the gold product and not used before. Code 0 = verified.
     */
    private void goldUpdate(Req req) throws IOException
    {
        Account a = s.authenticate(req);
        if (a == null)
        {
            a = s.findAccount(req.q("userId"));
        }
        String purchase = req.q("purchase");
        String orderId = purchase == null ? null : jsonString(purchase, "orderId");
        String productId = purchase == null ? null : jsonString(purchase, "productId");
        String code;
        String message;
        synchronized (s)
        {
            String recorded = orderId == null ? null : s.orders.get(orderId);
            if (a == null)
            {
                code = "404";
                message = "unknown user";
            }
            else if (recorded == null || !recorded.equals(productId) || !BackendServer.GOLD_PRODUCT.equals(productId))
            {
                code = "402";
                message = "purchase not verified";
            }
            else
            {
                s.orders.remove(orderId);
                a.subscription = BackendServer.GOLD;
                a.tripVersion++;
                code = "0";
                message = "OK";
            }
        }
        req.xml("<LIResponse><responseHeader><currentTime>" + xmlDate(new Date()) + "</currentTime><ErrorMessages><code>" + code
                + "</code><message>" + message + "</message></ErrorMessages></responseHeader></LIResponse>");
    }

    // ------------------------------------------------------------------ web pages

    private void page(Req req) throws IOException
    {
        String p = req.path;
        Account a = s.authenticate(req);
        if (p.startsWith("/trips/trip/"))
        {
            String tripId = req.q("tripId");
            Trip t;
            synchronized (s)
            {
                t = tripId == null ? null : s.trips.get(tripId);
            }
            String what = p.substring("/trips/trip/".length()).replace(".ahtml", "");
            req.html("Trip " + what, t == null ? "<p>New " + esc(what) + " for " + esc(a == null ? "guest" : a.email) + "</p><form method=\"post\"></form>"
                    : "<p>Trip " + esc(t.id) + ", version " + t.version + "</p><pre>" + esc(t.xml) + "</pre>");
        }
        else if (p.startsWith("/mobile-web/feedback/"))
        {
            req.html("Send feedback", "<p>Feedback from user " + esc(req.q("userId")) + "</p><form method=\"post\"><textarea name=\"text\"></textarea></form>");
        }
        else if (p.equals("/forgotPassword"))
        {
            String email = req.q("email_address");
            boolean known;
            synchronized (s)
            {
                known = s.findAccount(email) != null;
            }
            req.html("Forgot password", email == null ? "<form method=\"post\"><input name=\"email\"/></form>"
                    : known ? "<p>A link to reset the password was sent to " + esc(email) + ".</p>" : "<p>No account for " + esc(email) + ".</p>");
        }
        else if (p.equals("/support"))
        {
            // settings' "change password" names the signed-in account
            String email = req.q("email_address");
            boolean known;
            synchronized (s)
            {
                known = s.findAccount(email) != null;
            }
            req.html(known ? "Change password" : "Support", known ? "<p>New password for " + esc(email)
                    + ":</p><form method=\"post\"><input name=\"password\" type=\"password\"/></form>" : "<p>Write to support.</p>");
        }
        else
        {
            String lang = req.q("lang");
            req.html(p.startsWith("/eula-service/") ? "Hotel booking terms" : "End user licence agreement",
                    "<p>Language: " + esc(lang == null || lang.isEmpty() ? "en" : lang) + "</p>");
        }
    }
}
