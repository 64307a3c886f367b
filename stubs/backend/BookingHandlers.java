/*
 * Part of the backend stand-in (see BackendServer): hotel and car booking in the app's binary
 * booking format (version short, type short, body; x-wm-session header). Hotels and cars come
 * from data/hotels.txt and data/cars.txt (hotel pictures: data/images); reservations are recorded,
 * a taken room or car is refused, and a booking made by a known account is added to its trips.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import backend.BackendServer.Account;
import backend.BackendServer.Req;

import static backend.BackendServer.esc;
import static backend.BackendServer.parseDate;

final class BookingHandlers
{
    static final class Reservation
    {
        String kind, unit, confirmation, email;
        Date from, to;
    }

    private final BackendServer s;
    final List<Reservation> reservations = new ArrayList<Reservation>();

    BookingHandlers(BackendServer server)
    {
        this.s = server;
    }

    boolean handle(Req req) throws Exception
    {
        String p = req.path;
        if (!p.startsWith("/mobile-web/booking/"))
        {
            return false;
        }
        Map<String, String> q = new LinkedHashMap<String, String>(req.query);
        if ("POST".equals(req.method))
        {
            q.putAll(BackendServer.parseQuery(req.bodyText()));
        }
        String session = req.header("x-wm-session") != null ? req.header("x-wm-session") : req.header("Cookie");
        req.ex.getResponseHeaders().set("x-wm-session", session == null || session.isEmpty() ? UUID.randomUUID().toString() : session);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        if (p.endsWith("/listHotels.html")) hotelSearch(req, q, out);
        else if (p.endsWith("/book.html") && q.containsKey("externalHotelId")) hotelDetails(req, q, out);
        else if (p.endsWith("/book.html") && q.containsKey("pickupCode")) carAvailability(q, out);
        else if (p.endsWith("/hotelReservation.html")) hotelReservation(req, q, out);
        else if (p.endsWith("/carReservationDetails.html")) carDetails(q, out);
        else if (p.endsWith("/carReservation.html")) carReservation(req, q, out);
        else return false;
        out.flush();
        req.send(200, "application/octet-stream", bytes.toByteArray());
        return true;
    }

    // ------------------------------------------------------------------ shared

    private static void errors(DataOutputStream out, String... messages) throws IOException
    {
        out.writeShort(20);
        out.writeShort(messages.length);
        for (String m : messages)
        {
            out.writeUTF(m);
        }
    }

    /** Amount converted with data/currency.txt (units per USD). */
    private double convert(double amount, String from, String to) throws IOException
    {
        if (to == null || to.isEmpty() || to.equalsIgnoreCase(from))
        {
            return amount;
        }
        double f = 0, t = 0;
        for (String[] row : s.readData("currency.txt"))
        {
            String[] kv = row[0].split(",");
            if (kv[0].equalsIgnoreCase(from)) f = Double.parseDouble(kv[1]);
            if (kv[0].equalsIgnoreCase(to)) t = Double.parseDouble(kv[1]);
        }
        return f == 0 || t == 0 ? amount : Math.round(amount / f * t * 100) / 100.0;
    }

    private static String currencyOr(String asked, String own)
    {
        return asked == null || asked.isEmpty() ? own : asked;
    }

    private synchronized boolean taken(String kind, String unit, Date from, Date to)
    {
        for (Reservation r : reservations)
        {
            if (r.kind.equals(kind) && r.unit.equals(unit) && from.before(r.to) && to.after(r.from))
            {
                return true;
            }
        }
        return false;
    }

    private synchronized Reservation reserve(String kind, String unit, Date from, Date to, String email)
    {
        Reservation r = new Reservation();
        r.kind = kind;
        r.unit = unit;
        r.from = from;
        r.to = to;
        r.email = email;
        r.confirmation = kind.substring(0, 1).toUpperCase() + (100000 + reservations.size());
        reservations.add(r);
        return r;
    }

    private static String day(Date d)
    {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    private String[] hotel(String id) throws IOException
    {
        for (String[] h : s.readData("hotels.txt"))
        {
            if (h[0].equals(id))
            {
                return h;
            }
        }
        return null;
    }

    /** Free rooms of a hotel for the stay: room numbers 1..rooms; odd ones standard, even ones deluxe. */
    private List<Integer> freeRooms(String[] h, Date in, Date out)
    {
        List<Integer> free = new ArrayList<Integer>();
        for (int i = 1; i <= Integer.parseInt(h[8]); i++)
        {
            if (!taken("hotel", h[0] + "-" + i, in, out))
            {
                free.add(i);
            }
        }
        return free;
    }

    private static double roomRate(String[] h, int room)
    {
        return Double.parseDouble(h[6]) * (room % 2 == 0 ? 1.4 : 1.0);
    }

    /** The account a booking belongs to: basic-auth credentials, else the booking e-mail. */
    private Account owner(Req req, Map<String, String> q)
    {
        Account a = s.authenticate(req);
        return a != null ? a : s.findAccount(q.get("userData.email"));
    }

    // ------------------------------------------------------------------ hotels

    /** The hotel's pictures (images column of data/hotels.txt), as addresses on this server. */
    static List<String> images(Req req, String[] h)
    {
        List<String> urls = new ArrayList<String>();
        for (String file : h[9].split(","))
        {
            urls.add(TravelHandlers.imageUrl(req, file));
        }
        return urls;
    }

    private void hotelSearch(Req req, Map<String, String> q, DataOutputStream out) throws IOException
    {
        out.writeShort(200);
        Date in = parseDate(q.get("checkInDate"));
        Date outDate = parseDate(q.get("checkOutDate"));
        if (in == null || outDate == null || !outDate.after(in))
        {
            out.writeShort(1);
            errors(out);
            return;
        }
        List<String[]> candidates = new ArrayList<String[]>();
        String hotelId = q.get("hotelId");
        if (hotelId != null && !hotelId.isEmpty())
        {
            String[] h = hotel(hotelId);
            if (h != null)
            {
                candidates.add(h);
            }
        }
        else if (q.containsKey("latitude") && q.containsKey("longtitude"))
        {
            candidates = TravelHandlers.hotelsNear(s, Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longtitude")), 30);
        }
        else
        {
            for (String[] h : s.readData("hotels.txt"))
            {
                if (q.get("city") != null && h[2].toLowerCase().endsWith(", " + q.get("city").toLowerCase()))
                {
                    candidates.add(h);
                }
            }
        }
        String currency = q.get("currencyCode");
        // a request for one hotel by its id is answered with that hotel, whatever numOfResults says
        int max = hotelId != null && !hotelId.isEmpty() ? 1 : TravelHandlers.parseInt(q.get("numOfResults"), 50);
        List<String[]> hotels = new ArrayList<String[]>();
        for (String[] h : candidates)
        {
            if (!freeRooms(h, in, outDate).isEmpty() && hotels.size() < max)
            {
                hotels.add(h);
            }
        }
        out.writeShort(0);
        out.writeBoolean(false);
        out.writeUTF(UUID.randomUUID().toString());
        out.writeUTF(q.get("city") == null ? "" : q.get("city"));
        out.writeUTF(day(in));
        out.writeUTF(day(outDate));
        out.writeUTF(currencyOr(currency, hotels.isEmpty() ? "USD" : hotels.get(0)[7]));
        out.writeUTF(UUID.randomUUID().toString());
        out.writeShort(201);
        out.writeShort(hotels.size());
        for (String[] h : hotels)
        {
            String cur = currencyOr(currency, h[7]);
            int room = freeRooms(h, in, outDate).get(0);
            out.writeLong(Long.parseLong(h[0]));
            out.writeUTF(h[0] + "-" + day(in) + "-" + day(outDate));
            out.writeUTF(h[1]);
            out.writeFloat(Float.parseFloat(h[5]));
            out.writeDouble(convert(roomRate(h, room), h[7], cur));
            out.writeDouble(Double.parseDouble(h[3]));
            out.writeDouble(Double.parseDouble(h[4]));
            out.writeUTF("");
            out.writeUTF(h[1].split(" ")[0]);
            out.writeUTF(images(req, h).get(0));
            out.writeDouble(convert(Double.parseDouble(h[6]), h[7], cur));
            out.writeUTF(cur);
        }
    }

    private void hotelDetails(Req req, Map<String, String> q, DataOutputStream out) throws IOException
    {
        out.writeShort(202);
        String[] h = hotel(q.get("externalHotelId"));
        Date in = parseDate(q.get("checkInDate"));
        Date outDate = parseDate(q.get("checkOutDate"));
        if (h == null || in == null || outDate == null || !outDate.after(in))
        {
            out.writeShort(1);
            errors(out);
            return;
        }
        String cur = currencyOr(q.get("currencyCode"), h[7]);
        String[] address = h[2].split(", ");
        out.writeShort(0);
        out.writeShort(207);
        for (String v : new String[] { h[1], h[0], address[address.length - 1], h[2], h[10], "", "", "", "", h[3], h[4],
                h[1] + ", a " + h[5] + "-star hotel at " + h[2] + ".", "" })
        {
            out.writeUTF(v);
        }
        out.writeShort(20);
        out.writeShort(2);
        out.writeUTF("WIFI");
        out.writeUTF("Free Wi-Fi");
        out.writeUTF("BRKF");
        out.writeUTF("Breakfast");
        out.writeShort(221);
        List<String> images = images(req, h);
        out.writeShort(images.size());
        for (String url : images)
        {
            out.writeUTF(url);
        }
        List<Integer> rooms = freeRooms(h, in, outDate);
        out.writeShort(203);
        out.writeShort(rooms.size());
        int nights = TravelHandlers.nights(day(in), day(outDate));
        for (int room : rooms)
        {
            double rate = convert(roomRate(h, room), h[7], cur);
            // the quote's key names its currency, so the reservation is confirmed in it
            out.writeUTF(h[0] + "-" + room + "|" + day(in) + "|" + day(outDate) + "|" + cur);
            out.writeLong(Long.parseLong(h[0]));
            out.writeUTF("Free cancellation until 24 hours before arrival.");
            out.writeUTF(room % 2 == 0 ? "DLX" : "STD");
            out.writeUTF(room % 2 == 0 ? "Deluxe room" : "Standard room");
            out.writeUTF("");
            out.writeUTF("");
            out.writeFloat((float) (rate * nights * 0.1));
            out.writeFloat((float) (rate * nights * 1.1));
            out.writeShort(204);
            out.writeShort(nights);
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTime(in);
            for (int i = 0; i < nights; i++)
            {
                out.writeUTF(day(c.getTime()));
                out.writeFloat((float) rate);
                out.writeFloat((float) rate);
                out.writeUTF(cur);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            out.writeShort(205);
            out.writeShort(1);
            out.writeUTF("NS");
            out.writeUTF("Non-smoking");
            out.writeShort(205);
            out.writeShort(1);
            out.writeUTF(room % 2 == 0 ? "King bed" : "Queen bed");
            out.writeUTF(room % 2 == 0 ? "K" : "Q");
        }
    }

    private void hotelReservation(Req req, Map<String, String> q, DataOutputStream out) throws Exception
    {
        out.writeShort(206);
        String key = q.get("roomUniqueKey");
        String[] parts = key == null ? new String[0] : key.split("\\|");
        String[] h = parts.length == 4 ? hotel(parts[0].split("-")[0]) : null;
        Date in = parts.length == 4 ? parseDate(parts[1]) : null;
        Date outDate = parts.length == 4 ? parseDate(parts[2]) : null;
        String error = h == null || in == null || outDate == null ? "Unknown room"
                : q.get("userData.email") == null || q.get("userData.email").isEmpty() ? "E-mail is required"
                : q.get("selectedCreditCardId") == null && (q.get("creditCard.creditCardFullNumber") == null || q.get("creditCard.creditCardFullNumber").length() < 12)
                        ? "A valid credit card is required" : null;
        Reservation r = null;
        if (error == null)
        {
            synchronized (this)
            {
                if (taken("hotel", parts[0], in, outDate))
                {
                    error = "The room is no longer available";
                }
                else
                {
                    r = reserve("hotel", parts[0], in, outDate, q.get("userData.email"));
                }
            }
        }
        if (error != null)
        {
            out.writeShort(1);
            errors(out, error);
            out.writeShort(6);
            return;
        }
        int room = Integer.parseInt(parts[0].split("-")[1]);
        int nights = TravelHandlers.nights(day(in), day(outDate));
        double rate = convert(roomRate(h, room), h[7], parts[3]);
        String[] address = h[2].split(", ");
        out.writeShort(0);
        out.writeUTF(day(in));
        out.writeUTF(day(outDate));
        out.writeUTF(r.confirmation);
        out.writeUTF(h[1]);
        out.writeUTF("CONFIRMED");
        out.writeUTF("Free cancellation until 24 hours before arrival.");
        out.writeLong(0);
        out.writeLong(Long.parseLong(h[0]));
        out.writeInt(1);
        out.writeFloat((float) (rate * nights * 0.1));
        out.writeFloat((float) (rate * nights));
        out.writeUTF(parts[3]);
        out.writeUTF(address[address.length - 1]);
        out.writeUTF("");
        out.writeUTF("");
        out.writeShort(20);
        out.writeShort(1);
        out.writeUTF(q.get("userData.reservationFirstName") + " " + q.get("userData.reservationLastName"));
        out.writeShort(6);
        Account a = owner(req, q);
        if (a != null)
        {
            String city = address[address.length - 1], checkin = day(in) + "T14:00:00", checkout = day(outDate) + "T11:00:00";
            String[] c = TravelHandlers.city(s, city), street = address[0].split(" ", 2);
            String zone = c == null ? "UTC" : c[6];
            file(a, city, in, outDate, "<mail from=\"" + esc(a.email) + "\"><itinerary><Item><ItineraryInfo><Name>" + esc(h[1]) + "</Name><StartDate>"
                    + checkin + "</StartDate><EndDate>" + checkout + "</EndDate><City>" + esc(city) + "</City>" + cityLocation("Location", city, "")
                    + "<isUnassigned>false</isUnassigned></ItineraryInfo></Item><Item><Hotel Id=\"" + r.confirmation + "\" State=\"ACTIVE\" Version=\"1\"><Name>"
                    + esc(h[1]) + "</Name><Checkin>" + checkin + "</Checkin><Checkout>" + checkout + "</Checkout><CheckinUTC>" + utc(checkin, zone)
                    + "</CheckinUTC><CheckoutUTC>" + utc(checkout, zone) + "</CheckoutUTC><Nights>" + nights + "</Nights><Phone>" + h[10] + "</Phone><ConfirmationNumber>"
                    + r.confirmation + "</ConfirmationNumber>" + cityLocation("Location", city, "<Name>" + esc(h[1]) + "</Name><Street>" + esc(street[1])
                    + "</Street><Number>" + esc(street[0]) + "</Number><Latitude>" + h[3] + "</Latitude><Longitude>" + h[4] + "</Longitude>")
                    + "</Hotel></Item></itinerary></mail>");
        }
    }

    /**
     * Files a booking's trip document (its ItineraryInfo item and the booked item): the booked item goes into the account's
     * stored trip that it falls in, a trip in the booking's city (by name or id; a trip is in the cities that its items other
     * than flights name and in those of its stays, which its stored lines give as the city to book a hotel or car in) whose
     * days hold the booking's. That trip is stored again, so its version goes up and its lines are computed again. Otherwise
     * the document makes a trip of its own.
     */
    private void file(Account a, String city, Date from, Date to, String mail) throws Exception
    {
        String[] c = TravelHandlers.city(s, city);
        synchronized (s)
        {
            for (BackendServer.Trip t : s.tripsOf(a))
            {
                org.w3c.dom.Element it = BackendServer.parseXml(t.xml).getDocumentElement();
                boolean there = false;
                for (org.w3c.dom.Element e : BackendServer.all(it, "*"))
                {
                    String name = e.getNodeName().equals("Param") && e.getAttribute("Name").matches("city|pickupCity") ? e.getAttribute("Value")
                            : e.getNodeName().matches("City|CityId") && !e.getParentNode().getParentNode().getNodeName().equals("FlightLeg") ? e.getTextContent() : "";
                    there |= c != null && (name.equalsIgnoreCase(c[0]) || name.equalsIgnoreCase(c[1]));
                }
                if (there && t.start != null && t.end != null && day(from).compareTo(day(t.start)) >= 0 && day(to).compareTo(day(t.end)) <= 0)
                {
                    for (org.w3c.dom.Element item : BackendServer.all(BackendServer.parseXml(mail).getDocumentElement(), "Item"))
                    {
                        if (BackendServer.first(item, "ItineraryInfo") == null)
                        {
                            it.appendChild(it.getOwnerDocument().importNode(item, true));
                        }
                    }
                    s.addTrips("<mail from=\"" + esc(a.email) + "\">" + AccountHandlers.serialize(it) + "</mail>");
                    return;
                }
            }
            s.addTrips(mail);
        }
    }

    /** A local time at a place (yyyy-MM-dd'T'HH:mm:ss) in UTC, by the place's time zone. */
    private static String utc(String local, String zone) throws Exception
    {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(zone));
        return BackendServer.xmlDate(f.parse(local));
    }

    /** A trip's or item's location element (<Location>, <PickupLocation>…); in a city of data/cities.txt (by name or id) with its CityId, which trip notifications and trip weather read. */
    private String cityLocation(String tag, String city, String more) throws IOException
    {
        String[] c = TravelHandlers.city(s, city);
        return "<" + tag + ">" + more + (c == null ? "" : "<City>" + esc(c[1]) + "</City><CityId>" + c[0] + "</CityId><CountryCode>" + c[3]
                + "</CountryCode>") + "</" + tag + ">";
    }

    // ------------------------------------------------------------------ cars

    /** Cars rows: id|company|companyName|classCode|typeCode|description|airport|dailyRate|currency|count */
    private int freeCars(String[] c, Date from, Date to)
    {
        int free = 0;
        for (int i = 1; i <= Integer.parseInt(c[9]); i++)
        {
            if (!taken("car", c[0] + "-" + i, from, to))
            {
                free++;
            }
        }
        return free;
    }

    private static int days(Date from, Date to)
    {
        return (int) Math.max(1, Math.ceil((to.getTime() - from.getTime()) / 86400000.0));
    }

    private void carAvailability(Map<String, String> q, DataOutputStream out) throws IOException
    {
        out.writeShort(300);
        Date from = parseDate(q.get("pickUpDate"));
        Date to = parseDate(q.get("dropOffDate"));
        if (from == null || to == null || !to.after(from))
        {
            out.writeShort(1);
            errors(out, "Drop-off must be after pick-up");
            return;
        }
        List<String[]> cars = new ArrayList<String[]>();
        for (String[] c : s.readData("cars.txt"))
        {
            if (atPlace(c[6], q.get("pickupCode")) && matches(q.get("companyCode"), c[1]) && matches(q.get("classCode"), c[3])
                    && matches(q.get("typeCode"), c[4]) && freeCars(c, from, to) > 0)
            {
                cars.add(c);
            }
        }
        String cur = q.get("currencyCode");
        out.writeShort(0);
        out.writeUTF("WM");
        out.writeUTF("Car rental");
        out.writeUTF("+1 555 0199");
        out.writeUTF("");
        out.writeUTF("A driver's licence and a credit card in the driver's name are required.");
        out.writeShort(301);
        out.writeShort(cars.size());
        int days = days(from, to);
        for (String[] c : cars)
        {
            String dc = currencyOr(cur, c[8]);
            double rate = convert(Double.parseDouble(c[7]), c[8], dc);
            String[] utf1 = { "Available", c[3], c[5].replaceAll(" \\(.*", ""), c[5], c[5], c[4], c[4], c[1], c[2], c[2], "", "", c[0], c[6], c[6], c[6], "UNL" };
            for (String v : utf1) out.writeUTF(v);
            out.writeInt(1);
            for (String v : new String[] { "RC" + c[0], "true", "", "", "GDS", c[3] + c[4] }) out.writeUTF(v);
            out.writeFloat((float) (rate * days));
            out.writeUTF(dc);
            out.writeFloat(0);
            out.writeFloat((float) (rate / 8));
            out.writeFloat(0);
            out.writeFloat((float) rate);
            out.writeUTF("DAILY");
            out.writeFloat((float) rate);
            out.writeUTF(days + " days");
            for (String v : new String[] { String.valueOf(Double.parseDouble(c[7]) * days), c[8], "0", "0", "0", c[7], "Daily rate", "", "", "2 bags",
                    "5 passengers", c[5].replaceAll(".*\\((.*)\\).*", "$1"), "PAY_AT_COUNTER" }) out.writeUTF(v);
            out.writeShort(1);
            out.writeUTF("Pay at the rental counter.");
            out.writeFloat(0);
            out.writeFloat(0);
            out.writeFloat((float) (rate * days));
            out.writeShort(1);
            out.writeUTF("Third-party liability");
            out.writeShort(404);
            out.writeShort(1);
            out.writeUTF("carId");
            out.writeUTF(c[0]);
        }
    }

    /** An airport code, or a city id (the "all airports" suggestion) standing for the city's airports. */
    private boolean atPlace(String airport, String code) throws IOException
    {
        for (String[] a : s.readData("airports.txt"))
        {
            if (a[0].equalsIgnoreCase(airport) && (a[0].equalsIgnoreCase(code) || a[2].equals(code)))
            {
                return true;
            }
        }
        return airport.equalsIgnoreCase(code);
    }

    /** The airport of a drop-off code: none stands for the car's own airport, and so does a city id (the "all airports" suggestion) where that airport is in the city, else the city's first. */
    private String airportAt(String own, String code) throws IOException
    {
        if (code == null || code.isEmpty() || atPlace(own, code))
        {
            return own;
        }
        for (String[] a : s.readData("airports.txt"))
        {
            if (a[2].equals(code))
            {
                return a[0];
            }
        }
        return code;
    }

    private static boolean matches(String asked, String value)
    {
        return asked == null || asked.isEmpty() || asked.equalsIgnoreCase(value);
    }

    private String[] car(Map<String, String> q) throws IOException
    {
        for (String[] c : s.readData("cars.txt"))
        {
            if (c[0].equals(q.get("carRentalAvailability.lineNumber")) || c[0].equals(q.get("carId")))
            {
                return c;
            }
        }
        return null;
    }

    private void carDetails(Map<String, String> q, DataOutputStream out) throws IOException
    {
        out.writeShort(303);
        String[] c = car(q);
        Date from = parseDate(q.get("availabilityRequest.pickUpDate"));
        Date to = parseDate(q.get("availabilityRequest.dropOffDate"));
        if (c == null || from == null || to == null)
        {
            out.writeShort(1);
            errors(out, "Unknown car");
            return;
        }
        int days = days(from, to);
        out.writeShort(0);
        out.writeShort(3);
        out.writeUTF("Car");
        out.writeShort(2);
        out.writeUTF(c[2] + " - " + c[5]);
        out.writeUTF("Pick-up and drop-off at " + c[6]);
        out.writeUTF("Rental period");
        out.writeShort(2);
        out.writeUTF("From " + BackendServer.xmlDate(from));
        out.writeUTF("To " + BackendServer.xmlDate(to));
        out.writeUTF("Price");
        out.writeShort(1);
        out.writeUTF(days + " days x " + c[7] + " " + c[8] + " = " + Double.parseDouble(c[7]) * days + " " + c[8]);
    }

    private void carReservation(Req req, Map<String, String> q, DataOutputStream out) throws Exception
    {
        out.writeShort(302);
        String[] c = car(q);
        Date from = parseDate(q.get("availabilityRequest.pickUpDate"));
        Date to = parseDate(q.get("availabilityRequest.dropOffDate"));
        String error = c == null || from == null || to == null ? "Unknown car"
                : q.get("userData.email") == null || q.get("userData.email").isEmpty() ? "E-mail is required" : null;
        Reservation r = null;
        if (error == null)
        {
            synchronized (this)
            {
                for (int i = 1; i <= Integer.parseInt(c[9]) && r == null; i++)
                {
                    if (!taken("car", c[0] + "-" + i, from, to))
                    {
                        r = reserve("car", c[0] + "-" + i, from, to, q.get("userData.email"));
                    }
                }
            }
            if (r == null)
            {
                error = "The car is no longer available";
            }
        }
        if (error != null)
        {
            out.writeShort(1);
            errors(out, error);
            return;
        }
        int days = days(from, to);
        String dc = currencyOr(q.get("carRentalAvailability.rateInfo.displayCurrencyCode"), c[8]);
        double rate = convert(Double.parseDouble(c[7]), c[8], dc);
        out.writeShort(0);
        out.writeUTF(c[2] + " - " + c[5]);
        out.writeUTF(r.confirmation);
        out.writeUTF(r.confirmation);
        out.writeLong(0);
        out.writeUTF("Unlimited");
        out.writeUTF("RC" + c[0]);
        out.writeUTF("");
        out.writeUTF("");
        out.writeFloat((float) (rate * days));
        out.writeUTF(dc);
        out.writeFloat(0);
        out.writeFloat((float) rate);
        out.writeFloat((float) (rate / 8));
        out.writeFloat(0);
        out.writeFloat((float) rate);
        out.writeUTF("DAILY");
        out.writeUTF("per day");
        Account a = owner(req, q);
        if (a != null)
        {
            String back = airportAt(c[6], q.get("availabilityRequest.dropoffCode")), city = TravelHandlers.airport(s, c[6])[2];
            file(a, city, from, to, "<mail from=\"" + esc(a.email) + "\"><itinerary><Item><ItineraryInfo><Name>" + esc(c[2] + " car rental")
                    + "</Name><StartDate>" + BackendServer.xmlDate(from) + "</StartDate><EndDate>" + BackendServer.xmlDate(to) + "</EndDate>"
                    + cityLocation("Location", city, "") + "<isUnassigned>false</isUnassigned></ItineraryInfo></Item>"
                    + "<Item><CarRental Id=\"" + r.confirmation + "\" State=\"ACTIVE\" Version=\"1\"><ConfirmationNumber>" + r.confirmation
                    + "</ConfirmationNumber><RentalCompany>" + esc(c[2]) + "</RentalCompany><CarType>" + esc(c[5]) + "</CarType><Days>" + days + "</Days>" + carPlace("PickUp", "Pickup", c[6], from)
                    + carPlace("DropOff", "DropOff", back, to) + "</CarRental></Item></itinerary></mail>");
        }
    }

    /** A car's pick-up or drop-off: its local and UTC times, and the airport as its place, with the place's offset from UTC then. */
    private String carPlace(String time, String place, String code, Date local) throws Exception
    {
        String[] ap = TravelHandlers.airport(s, code);
        String utc = utc(BackendServer.xmlDate(local), ap[5]);
        return "<" + time + "DateTime>" + BackendServer.xmlDate(local) + "</" + time + "DateTime><" + time + "DateTimeUTC>" + utc + "</" + time + "DateTimeUTC>"
                + cityLocation(place + "Location", ap[2], "<Name>" + esc(ap[1]) + "</Name><PoiCode>" + ap[0] + "</PoiCode><GMTOffset>"
                + (local.getTime() - parseDate(utc).getTime()) / 60000 + "</GMTOffset><Latitude>" + ap[3] + "</Latitude><Longitude>" + ap[4] + "</Longitude>");
    }
}
