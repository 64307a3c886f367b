/*
 * Part of the backend stand-in (see BackendServer): weather text and audio, flight status and
 * schedules, currency rates, gold texts, images, and the city/hotel/airport look-ups the other
 * handlers share. All answers come from the data files in data/.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import backend.BackendServer.Req;

import static backend.BackendServer.esc;

final class TravelHandlers
{
    private final BackendServer s;

    TravelHandlers(BackendServer server)
    {
        this.s = server;
    }

    boolean handle(Req req) throws Exception
    {
        String p = req.path;
        if (p.equals("/webapps/Subscription/DetailedWeather") || (p.equals("/") && req.q("spv") != null)) weather(req);
        else if (p.startsWith("/webapps/Subscription/audio/")) audio(req);
        else if (p.equals("/li-web-services/flight-status-service/status")) flightStatus(req);
        else if (p.equals("/webapps/Subscription/z/FSServlet")) flightSchedules(req);
        else if (p.endsWith("/currency2008.dat")) dataFile(req, "currency.txt");
        else if (p.equals("/facebook/goldtext/goldtext.txt")) dataFile(req, "goldtext.txt");
        else if (p.equals("/mobile-web/nearLocation/getLandmarks.html")) landmarks(req);
        else if (p.equals("/resource-service/service/autocomplete/airports.binary")) airports(req);
        else if (p.equals("/mobile-web/nearLocation/location.binary")) citySuggestions(req);
        else if (p.equals("/search-service/autocomplete")) places(req);
        else if (p.startsWith("/mobile-web/texts/")) texts(req);
        else if (p.equals("/mobile-web/images/resolve.html")) images(req);
        else if (p.startsWith(IMAGES_PATH)) image(req);
        else return false;
        return true;
    }

    // ------------------------------------------------------------------ shared look-ups

    static List<String[]> cities(BackendServer s) throws IOException
    {
        return s.readData("cities.txt");
    }

    /** A city by id, name or weather code (same as id); null when unknown. */
    static String[] city(BackendServer s, String key) throws IOException
    {
        for (String[] c : cities(s))
        {
            if (c[0].equalsIgnoreCase(key) || c[1].equalsIgnoreCase(key))
            {
                return c;
            }
        }
        return null;
    }

    static String[] cityByName(BackendServer s, String name) throws IOException
    {
        return city(s, name);
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2)
    {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Rows (lat in column latCol, lon in latCol+1) sorted by distance from the point. */
    static List<String[]> nearest(List<String[]> rows, final int latCol, final double lat, final double lon)
    {
        List<String[]> sorted = new ArrayList<String[]>(rows);
        Collections.sort(sorted, new Comparator<String[]>()
        {
            @Override
            public int compare(String[] a, String[] b)
            {
                return Double.compare(distanceKm(lat, lon, Double.parseDouble(a[latCol]), Double.parseDouble(a[latCol + 1])),
                        distanceKm(lat, lon, Double.parseDouble(b[latCol]), Double.parseDouble(b[latCol + 1])));
            }
        });
        return sorted;
    }

    static List<String[]> nearestCities(BackendServer s, double lat, double lon, int max) throws IOException
    {
        List<String[]> sorted = nearest(cities(s), 4, lat, lon);
        return sorted.subList(0, Math.min(Math.max(max, 1), sorted.size()));
    }

    /** Hotels within radiusKm of the point, nearest first. */
    static List<String[]> hotelsNear(BackendServer s, double lat, double lon, double radiusKm) throws IOException
    {
        List<String[]> result = new ArrayList<String[]>();
        for (String[] h : nearest(s.readData("hotels.txt"), 3, lat, lon))
        {
            if (distanceKm(lat, lon, Double.parseDouble(h[3]), Double.parseDouble(h[4])) <= radiusKm)
            {
                result.add(h);
            }
        }
        return result;
    }

    static int nights(String start, String end)
    {
        Date a = BackendServer.parseDate(start);
        Date b = BackendServer.parseDate(end);
        if (a == null || b == null)
        {
            return 1;
        }
        return (int) Math.max(1, Math.round((b.getTime() - a.getTime()) / 86400000.0));
    }

    // ------------------------------------------------------------------ weather

    /**
     * Weather feed: "HDR~count~" then one record per requested location:
     * id|forecast time GMT|local forecast time|city^forecast...[^city|timezone|audio for audio=mp3], each forecast 18 "|" fields
     * in the order ForecastRecord's constructor takes them.
     */
    private void weather(Req req) throws IOException
    {
        String request = req.q("request");
        boolean celsius = "C".equals(req.q("tempunit"));
        boolean audio = "mp3".equals(req.q("audio"));
        int offset = parseInt(req.q("tdofst"), 0);
        List<String[]> rows = s.readData("weather.txt");
        StringBuilder out = new StringBuilder("WEATHER~");
        String[] locations = request == null ? new String[0] : request.split("\\|");
        out.append(locations.length).append('~');
        for (String location : locations)
        {
            String[] c = city(s, location.trim());
            if (c == null)
            {
                out.append("Err~");
                continue;
            }
            StringBuilder rec = new StringBuilder();
            StringBuilder speech = new StringBuilder(c[1]);
            String audioUrl = "http://" + req.header("Host") + "/webapps/Subscription/audio/" + c[0] + "-" + offset + ".mp3";
            Calendar day = Calendar.getInstance(TimeZone.getTimeZone(c[6]));
            day.add(Calendar.DAY_OF_MONTH, offset);
            SimpleDateFormat xml = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            xml.setTimeZone(TimeZone.getTimeZone("GMT"));
            String gmt = xml.format(day.getTime());
            xml.setTimeZone(day.getTimeZone());
            rec.append(c[0]).append('|').append(gmt).append('|').append(xml.format(day.getTime())).append('|').append(c[1]);
            int n = 0;
            for (String[] w : rows)
            {
                if (!w[0].equals(c[0]) || parseInt(w[1], 0) < offset || n == 5)
                {
                    continue;
                }
                int lowF = parseInt(w[4], 0), highF = parseInt(w[5], 0);
                // the fields ForecastRecord takes: day high F, sky code, text, precipitation %, wind direction, wind mph,
                // humidity, UV index, UV text, sunrise, then night low F and the same for the night, sunset ("-": not in the file)
                String half = w[2] + '|' + w[3] + '|' + w[9] + '|' + w[7] + '|' + w[6] + '|' + w[8];
                rec.append('^').append(highF).append('|').append(half).append("|0|-|-|").append(lowF).append('|').append(half).append("|-");
                speech.append(". ").append(w[3]).append(", ").append(celsius ? toC(highF) : highF);
                day.add(Calendar.DAY_OF_MONTH, 1);
                n++;
            }
            if (audio)
            {
                // Only the caster request (audio=mp3) reads a city part; the weather map reads every part as a forecast.
                rec.append('^').append(c[1]).append('|').append(c[6]).append('|').append(audioUrl);
            }
            out.append(rec).append('~');
        }
        req.text(out.toString());
    }

    private static int toC(int f)
    {
        return Math.round((f - 32) * 5 / 9f);
    }

    static int parseInt(String s, int def)
    {
        try
        {
            return Integer.parseInt(s.trim());
        }
        catch (Exception e)
        {
            return def;
        }
    }

    /** The spoken forecast: silent MPEG-1 Layer III frames, one per forecast day and a half-second lead-in. */
    private void audio(Req req) throws IOException
    {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".mp3", "");
        String[] parts = name.split("-");
        String[] c = city(s, parts[0]);
        if (c == null)
        {
            req.send(404, "text/plain", "unknown city");
            return;
        }
        int days = 0;
        for (String[] w : s.readData("weather.txt"))
        {
            if (w[0].equals(c[0]) && parseInt(w[1], 0) >= parseInt(parts.length > 1 ? parts[1] : "0", 0))
            {
                days++;
            }
        }
        // 128 kbit/s, 44.1 kHz, no padding: 417 bytes per frame, ~26 ms each.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int frames = 20 + days * 38;
        for (int i = 0; i < frames; i++)
        {
            out.write(0xFF);
            out.write(0xFB);
            out.write(0x90);
            out.write(0x64);
            out.write(new byte[413]);
        }
        req.send(200, "audio/mpeg", out.toByteArray());
    }

    // ------------------------------------------------------------------ flights

    /** Timetable rows: airline|airlineName|number|origin|destination|dep|arr|arrDayOffset|days|equipment|delayMinutes */
    private List<String[]> flights(String airline, String number, String from, String to) throws IOException
    {
        List<String[]> result = new ArrayList<String[]>();
        for (String[] f : s.readData("timetable.txt"))
        {
            if ((airline == null || f[0].equalsIgnoreCase(airline)) && (number == null || String.valueOf(parseInt(number, -1)).equals(f[2]))
                    && (from == null || f[3].equalsIgnoreCase(from)) && (to == null || f[4].equalsIgnoreCase(to)))
            {
                result.add(f);
            }
        }
        return result;
    }

    private static boolean operates(String[] f, Calendar day)
    {
        int dow = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // Monday = 1
        return f[8].indexOf((char) ('0' + dow)) >= 0;
    }

    static String[] airport(BackendServer s, String code) throws IOException
    {
        for (String[] a : s.readData("airports.txt"))
        {
            if (a[0].equalsIgnoreCase(code))
            {
                return a;
            }
        }
        return new String[] { code, code, "", "0", "0", "UTC" };
    }

    private String cityName(String cityId) throws IOException
    {
        String[] c = city(s, cityId);
        return c == null ? "" : esc(c[1]);
    }

    private static Date at(Calendar day, String hhmm, int dayOffset, TimeZone zone)
    {
        Calendar c = Calendar.getInstance(zone);
        c.clear();
        c.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), parseInt(hhmm.substring(0, 2), 0),
                parseInt(hhmm.substring(3, 5), 0));
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        return c.getTime();
    }

    private static String local(Date d, TimeZone zone)
    {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(zone);
        return f.format(d);
    }

    /** Flight status from the timetable: scheduled times on the asked day, estimated/actual from the delay column and the clock. */
    private void flightStatus(Req req) throws IOException
    {
        String airline = req.q("airlineCode");
        String number = req.q("flightNumber");
        String date = req.q("departureDate");
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        try
        {
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            day.setTime(f.parse(date));
        }
        catch (Exception e)
        {
            req.send(400, "text/plain", "bad departureDate");
            return;
        }
        StringBuilder b = new StringBuilder();
        Date now = new Date();
        for (String[] f : flights(airline, number, null, null))
        {
            if (!operates(f, day))
            {
                continue;
            }
            String[] o = airport(s, f[3]);
            String[] d = airport(s, f[4]);
            TimeZone oz = TimeZone.getTimeZone(o[5]), dz = TimeZone.getTimeZone(d[5]);
            Date dep = at(day, f[5], 0, oz);
            Date arr = at(day, f[6], parseInt(f[7], 0), dz);
            long delay = parseInt(f[10], 0) * 60000L;
            Date depEst = new Date(dep.getTime() + delay), arrEst = new Date(arr.getTime() + delay);
            boolean departed = now.after(depEst), landed = now.after(arrEst);
            String code = landed ? "LANDED" : departed ? "IN_AIR" : delay > 0 ? "DELAYED" : "ON_TIME";
            String text = landed ? "Landed" : departed ? "In the air" : delay > 0 ? "Delayed " + f[10] + " min" : "On time";
            String color = delay > 0 && !landed ? "red" : "green";
            String id = f[0] + f[2] + "-" + local(dep, oz).substring(0, 10);
            b.append("<Flight Id=\"").append(id).append("\" State=\"ACTIVE\" Version=\"1\">")
                    .append("<FlightLeg Id=\"").append(id).append("-1\"><AirlineCode>").append(f[0]).append("</AirlineCode><AirlineName>")
                    .append(esc(f[1])).append("</AirlineName><Number>").append(f[2]).append("</Number>")
                    .append("<OriginAirportCode>").append(o[0]).append("</OriginAirportCode><OriginLocation><Name>").append(esc(o[1]))
                    .append("</Name><City>").append(cityName(o[2])).append("</City><CityId>").append(o[2]).append("</CityId><Latitude>").append(o[3]).append("</Latitude><Longitude>").append(o[4])
                    .append("</Longitude><TimeZone>").append(o[5]).append("</TimeZone></OriginLocation>")
                    .append("<OriginDateTime>").append(local(dep, oz)).append("</OriginDateTime><OriginDateTimeUTC>")
                    .append(BackendServer.xmlDate(dep)).append("</OriginDateTimeUTC>")
                    .append("<DestinationAirportCode>").append(d[0]).append("</DestinationAirportCode><DestinationLocation><Name>").append(esc(d[1]))
                    .append("</Name><City>").append(cityName(d[2])).append("</City><CityId>").append(d[2]).append("</CityId><Latitude>").append(d[3]).append("</Latitude><Longitude>").append(d[4])
                    .append("</Longitude><TimeZone>").append(d[5]).append("</TimeZone></DestinationLocation>")
                    .append("<DestinationDateTime>").append(local(arr, dz)).append("</DestinationDateTime><DestinationDateTimeUTC>")
                    .append(BackendServer.xmlDate(arr)).append("</DestinationDateTimeUTC>")
                    .append("<Duration>").append((arr.getTime() - dep.getTime()) / 60000).append("</Duration><Equipment>").append(esc(f[9]))
                    .append("</Equipment></FlightLeg>")
                    .append("<FlightStatus><ns3:text>").append(text).append("</ns3:text><ns3:color>").append(color).append("</ns3:color><ns3:code>")
                    .append(code).append("</ns3:code></FlightStatus>")
                    .append("<ArrivalFlightStatus><ns3:text>").append(landed ? "Landed" : text).append("</ns3:text><ns3:color>").append(color)
                    .append("</ns3:color><ns3:code>").append(code).append("</ns3:code></ArrivalFlightStatus>")
                    .append("<timeStatus>").append(code).append("</timeStatus>")
                    .append(departed ? "<departureActual>" + local(depEst, oz) + "</departureActual>" : "<departureEstimated>" + local(depEst, oz) + "</departureEstimated>")
                    .append(landed ? "<arrivalActual>" + local(arrEst, dz) + "</arrivalActual>" : "<arrivalEstimated>" + local(arrEst, dz) + "</arrivalEstimated>")
                    .append("</Flight>");
        }
        req.xml("<FlightStatusResponse xmlns:ns3=\"http://schemas.galletix.com/FlightStatus/\">" + b + "</FlightStatusResponse>");
    }

    /**
     * Flight schedules. The app sends its values one after another without names (FlightSearchHelper):
     * the "suser" value ends with "2.00", the day (yyyy-MM-dd), the origin, the destination and "specific";
     * each place is an airport code, or city id + city name + country code for all the city's airports.
     * Answer: a flight-schedules-response of the timetable's direct flights between them on that day.
     */
    private void flightSchedules(Req req) throws IOException
    {
        String suser = req.q("suser");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("2\\.00(\\d{4}-\\d{2}-\\d{2})(.*)specific$")
                .matcher(suser == null ? "" : suser);
        Date d = m.find() ? BackendServer.parseDate(m.group(1)) : null;
        List<String> from = new ArrayList<String>(), to = new ArrayList<String>();
        String rest = d == null ? "" : place(m.group(2), from);
        if (d == null || rest.isEmpty() || !place(rest, to).isEmpty())
        {
            req.xml("<flight-schedules-response status=\"ERROR\"><message>bad request</message></flight-schedules-response>");
            return;
        }
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.setTime(d);
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (String[] f : s.readData("timetable.txt"))
        {
            if (!from.contains(f[3]) || !to.contains(f[4]) || !operates(f, day))
            {
                continue;
            }
            String[] o = airport(s, f[3]);
            String[] a = airport(s, f[4]);
            Date dep = at(day, f[5], 0, TimeZone.getTimeZone(o[5]));
            Date arr = at(day, f[6], parseInt(f[7], 0), TimeZone.getTimeZone(a[5]));
            long minutes = (arr.getTime() - dep.getTime()) / 60000;
            String depLocal = local(dep, TimeZone.getTimeZone(o[5])), arrLocal = local(arr, TimeZone.getTimeZone(a[5]));
            n++;
            b.append("<flight designation=\"").append(f[0]).append(f[2]).append("\" number-of-legs=\"1\" departure-date=\"").append(depLocal)
                    .append("\" arrival-date=\"").append(arrLocal).append("\" route=\"").append(o[0]).append('-').append(a[0])
                    .append("\" total-duration=\"").append(minutes).append("\"><leg designation=\"").append(f[0]).append(f[2])
                    .append("\" from-airport=\"").append(o[0]).append("\" to-airport=\"").append(a[0]).append("\">")
                    .append("<flight-details carrier-code=\"").append(f[0]).append("\" carrier-name=\"").append(esc(f[1])).append("\" number=\"")
                    .append(f[2]).append("\"/>");
            for (String[] end : new String[][] { { "departure", depLocal }, { "arrival", arrLocal } })
            {
                String[] ap = end[0].equals("departure") ? o : a;
                String[] c = city(s, ap[2]);
                b.append('<').append(end[0]).append("><airport code=\"").append(ap[0]).append("\" name=\"").append(esc(ap[1])).append("\"/><city name=\"")
                        .append(c == null ? "" : esc(c[1])).append("\"/><time scheduled=\"").append(end[1]).append("\"/></").append(end[0]).append('>');
            }
            b.append("<equipment name=\"").append(esc(f[9])).append("\"/><block-time scheduled=\"").append(minutes).append("\"/>")
                    .append("<is-direct>true</is-direct><arrival-day-offset>").append(f[7]).append("</arrival-day-offset><frequency>").append(f[8])
                    .append("</frequency><number-of-stops>0</number-of-stops></leg></flight>");
        }
        req.xml("<flight-schedules-response status=\"OK\" number-of-records=\"" + n + "\" from-airport=\"" + esc(String.join(",", from))
                + "\" to-airport=\"" + esc(String.join(",", to)) + "\"><flights>" + b + "</flights></flight-schedules-response>");
    }

    /** Reads one place from the start of text into codes (a city's airports, or one airport code); returns the rest. */
    private String place(String text, List<String> codes) throws IOException
    {
        for (String[] c : cities(s))
        {
            if (text.startsWith(c[0] + c[1] + c[3]))
            {
                for (String[] a : s.readData("airports.txt"))
                {
                    if (a[2].equals(c[0]))
                    {
                        codes.add(a[0]);
                    }
                }
                return text.substring((c[0] + c[1] + c[3]).length());
            }
        }
        int len = Math.min(3, text.length());
        codes.add(text.substring(0, len).toUpperCase());
        return text.substring(len);
    }

    // ------------------------------------------------------------------ currency

    /**
     * A text file the app keeps a copy of: the lines of the data file (currency.txt: "CODE,rate" lines with USD = 1,
     * stored as currency2008.dat; goldtext.txt: the go-gold screen's texts); 304 when unchanged since If-Modified-Since.
     */
    private void dataFile(Req req, String name) throws IOException
    {
        File f = new File(s.dataDir, name);
        long modified = f.lastModified() / 1000 * 1000;
        String since = req.header("If-Modified-Since");
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        try
        {
            if (since != null && http.parse(since).getTime() >= modified)
            {
                req.send(304, "text/plain", new byte[0]);
                return;
            }
        }
        catch (Exception ignored)
        {
        }
        StringBuilder b = new StringBuilder();
        for (String[] row : s.readData(name))
        {
            b.append(String.join("|", row)).append('\n');
        }
        req.ex.getResponseHeaders().set("Last-Modified", http.format(new Date(modified)));
        req.text(b.toString());
    }

    // ------------------------------------------------------------------ look-ups for the UI

    /** Landmarks: request = short 1, int 1, three tagged strings (city, country, type); answer = short 1, list (11) of landmarks (9). */
    private void landmarks(Req req) throws IOException
    {
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(req.body));
        List<String> values = new ArrayList<String>();
        try
        {
            in.readShort();
            in.readInt();
            while (in.available() > 0)
            {
                values.add(in.readShort() == 22 ? in.readUTF() : null);
            }
        }
        catch (IOException e)
        {
            req.send(400, "text/plain", "bad request");
            return;
        }
        String cityName = values.isEmpty() ? null : values.get(0);
        String type = values.size() > 2 ? values.get(2) : null;
        List<String[]> found = new ArrayList<String[]>();
        for (String[] l : s.readData("landmarks.txt"))
        {
            String[] c = city(s, l[0]);
            if (c != null && c[1].equalsIgnoreCase(cityName) && (type == null || type.isEmpty() || type.equalsIgnoreCase(l[1])))
            {
                found.add(l);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeShort(1);
        out.writeShort(11);
        out.writeInt(found.size());
        for (String[] l : found)
        {
            out.writeShort(9);
            out.writeShort(22);
            out.writeUTF(l[2]);
            out.writeDouble(Double.parseDouble(l[3]));
            out.writeDouble(Double.parseDouble(l[4]));
        }
        req.send(200, "application/octet-stream", bytes.toByteArray());
    }

    private static String prefix(Req req)
    {
        for (String k : new String[] { "prefix", "q", "query", "name", "text" })
        {
            if (req.q(k) != null)
            {
                return req.q(k).trim().toLowerCase();
            }
        }
        return "";
    }

    /** Airport suggestions: short 103, count, then flags byte, country, code, city, name, state; an "all airports" entry per matching city with several. */
    private void airports(Req req) throws IOException
    {
        String prefix = prefix(req);
        int max = parseInt(req.q("maxResults"), 10);
        boolean noAll = "true".equals(req.q("ignoreAllAirports"));
        List<String[]> rows = new ArrayList<String[]>();
        List<String> citiesDone = new ArrayList<String>();
        for (String[] a : s.readData("airports.txt"))
        {
            String[] c = city(s, a[2]);
            String cityName = c == null ? "" : c[1];
            if (prefix.isEmpty() || a[0].toLowerCase().startsWith(prefix) || a[1].toLowerCase().startsWith(prefix) || cityName.toLowerCase().startsWith(prefix))
            {
                int inCity = 0;
                for (String[] b : s.readData("airports.txt"))
                {
                    inCity += b[2].equals(a[2]) ? 1 : 0;
                }
                if (!noAll && inCity > 1 && !citiesDone.contains(a[2]))
                {
                    citiesDone.add(a[2]);
                    rows.add(new String[] { "1", c[3], c[0], cityName, "", c[2] });
                }
                rows.add(new String[] { "0", c == null ? "" : c[3], a[0], cityName, a[1], c == null ? "" : c[2] });
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeShort(103);
        out.writeShort(Math.min(max, rows.size()));
        for (String[] r : rows.subList(0, Math.min(max, rows.size())))
        {
            out.writeByte(Integer.parseInt(r[0]));
            for (int i = 1; i < 6; i++)
            {
                out.writeUTF(r[i]);
            }
        }
        req.send(200, "application/octet-stream", bytes.toByteArray());
    }

    /** City suggestions: count byte, then id, name, state, country code, country name, lat, lon, weather station, time zone. */
    private void citySuggestions(Req req) throws IOException
    {
        String prefix = prefix(req);
        List<String[]> found = new ArrayList<String[]>();
        for (String[] c : cities(s))
        {
            if (!prefix.isEmpty() && c[1].toLowerCase().startsWith(prefix) && found.size() < 20)
            {
                found.add(c);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeByte(found.size());
        for (String[] c : found)
        {
            for (String v : new String[] { c[0], c[1], c[2], c[3], new Locale("", c[3]).getDisplayCountry(Locale.US), c[4], c[5], c[0], c[6] })
            {
                out.writeUTF(v);
            }
        }
        req.send(200, "application/octet-stream", bytes.toByteArray());
    }

    /** Places autocomplete (JSON PlacesAutoCompleteRequest): cities, airports and hotels whose name starts with the text, grouped by type. */
    private void places(Req req) throws IOException
    {
        String body = req.bodyText();
        String text = AccountHandlers.jsonString(body, "autocompleteText");
        text = text == null ? prefix(req) : text.trim().toLowerCase();
        StringBuilder city = new StringBuilder(), airport = new StringBuilder(), hotel = new StringBuilder();
        int order = 0;
        for (String[] c : cities(s))
        {
            if (c[1].toLowerCase().startsWith(text))
            {
                place(city, c[1], c[0], c[4], c[5], c[6], order++);
            }
        }
        for (String[] a : s.readData("airports.txt"))
        {
            if (a[0].toLowerCase().startsWith(text) || a[1].toLowerCase().startsWith(text))
            {
                place(airport, a[1] + " (" + a[0] + ")", a[0], a[3], a[4], a[5], order++);
            }
        }
        for (String[] h : s.readData("hotels.txt"))
        {
            if (h[1].toLowerCase().startsWith(text))
            {
                place(hotel, h[1], h[0], h[3], h[4], null, order++);
            }
        }
        StringBuilder json = new StringBuilder("{" + AccountHandlers.OK_HEADER + ",\"locationTypeResults\":{");
        String[] types = { "city", "airport", "hotel" };
        StringBuilder[] lists = { city, airport, hotel };
        for (int i = 0; i < 3; i++)
        {
            if (body.isEmpty() || !body.contains("locationTypes") || body.contains("\"" + types[i] + "\""))
            {
                json.append(json.charAt(json.length() - 1) == '{' ? "" : ",").append('"').append(types[i]).append("\":{\"locationResults\":[")
                        .append(lists[i]).append("]}");
            }
        }
        req.json(json.append("}}").toString());
    }

    private static void place(StringBuilder b, String name, String id, String lat, String lon, String tz, int order)
    {
        b.append(b.length() == 0 ? "" : ",").append("{\"name\":").append(BackendServer.jsonStr(name)).append(",\"placeId\":")
                .append(BackendServer.jsonStr(id)).append(",\"lat\":").append(lat).append(",\"lon\":").append(lon)
                .append(tz == null ? "" : ",\"timezone\":" + BackendServer.jsonStr(tz)).append(",\"orderByIndex\":").append(order).append('}');
    }

    /**
     * The texts files of data/texts.txt. share.txt: "cityId|message|trackId" lines, one per city and share template;
     * facebook.txt: the trip-status formats, one a line in the order of the app's status types.
     */
    private void texts(Req req) throws IOException
    {
        String kind = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".txt", "");
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (String[] t : s.readData("texts.txt"))
        {
            if (t[0].equals(kind) && kind.equals("facebook"))
            {
                b.append(t[1]).append('\n');
            }
            else if (t[0].equals(kind))
            {
                n++;
                for (String[] c : cities(s))
                {
                    b.append(c[0]).append('|').append(t[1].replace("{city}", c[1])).append('|').append(kind).append(n).append('\n');
                }
            }
        }
        req.text(b.toString());
    }

    static final String IMAGES_PATH = "/mobile-web/images/";

    /** The address on this server of a picture in data/images. */
    static String imageUrl(Req req, String file)
    {
        return "http://" + req.header("Host") + IMAGES_PATH + file;
    }

    /** The bytes of a picture in data/images, or null when this server has none by that name. */
    private byte[] imageBytes(String name) throws IOException
    {
        File f = new File(new File(s.dataDir, "images"), name);
        return f.isFile() ? java.nio.file.Files.readAllBytes(f.toPath()) : null;
    }

    /** One picture of data/images by its file name. */
    private void image(Req req) throws IOException
    {
        byte[] data = imageBytes(req.path.substring(IMAGES_PATH.length()));
        if (data == null)
        {
            req.send(404, "text/plain", "no such image");
            return;
        }
        req.send(200, "image/png", data);
    }

    /**
     * Image batch: form fields url=...; answer short 1, count, then per url its UTF, length and bytes.
     * Only images this server holds (data/images/<file name>) have bytes; others come back empty.
     */
    private void images(Req req) throws IOException
    {
        List<String> urls = new ArrayList<String>();
        for (String pair : req.bodyText().split("&"))
        {
            if (pair.startsWith("url="))
            {
                urls.add(java.net.URLDecoder.decode(pair.substring(4), "UTF-8"));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeShort(1);
        out.writeShort(urls.size());
        for (String url : urls)
        {
            byte[] data = imageBytes(url.substring(url.lastIndexOf('/') + 1));
            data = data == null ? new byte[0] : data;
            out.writeUTF(url);
            out.writeInt(data.length);
            out.write(data);
        }
        req.send(200, "application/octet-stream", bytes.toByteArray());
    }
}
