/*
 * Looks up a flight's status over HTTP by airline code, flight number and departure date, and
 * hands the parsed flights to a Listener; a static method separately loads the airline list from a
 * bundled asset. A caller builds the query with buildUrl and passes it to getStatus, which runs a
 * download task with this object as both response reader and listener. The task calls readResponse
 * to buffer and parse the XML, then onValidResult forwards the list, while onError forwards the
 * failure message.
 */
package com.welderel.flightstatus;

import android.content.Context;

import com.galletix.parsers.FlightParser;
import com.galletix.schemas.itinerary.Flight;
import com.galletix.utils.AppConst;
import com.galletix.utils.DateUtils;
import com.galletix.utils.URLUTF8Encoder;
import com.welderel.ApplicationContextHolder;
import com.welderel.utils.Download2;
import com.welderel.utils.Wlg;
import com.welderel.utils.download.DownloadListener;
import com.welderel.utils.download.DownloadRequest;
import com.welderel.utils.download.DownloadResponseInputStreamReader;
import com.welderel.utils.download.DownloadTask;
import com.welderel.utils.download.ResponsePropertySet;
import com.welderel.utils.download.impl.DownloadHelper;
import com.welderel.utils.download.impl.InputStreamResponseHandler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FlightStatusService implements
    DownloadResponseInputStreamReader<List<Flight>>,
    DownloadListener<List<Flight>> {

    /**
     * The list sits behind a weak reference, so it is re-read from the asset once the garbage
     * collector clears it; synchronization keeps concurrent callers from loading it at the same
     * time.
     */
    public static synchronized List<Airline> getAirlines() {
        List<Airline> airlines = (sAirlinesRef != null) ? sAirlinesRef.get() : null;
        if (airlines != null) {
        } else {
            Context context = ApplicationContextHolder.get();
            List<Airline> al = new ArrayList<>();
            try {
                InputStream is = context.getAssets().open("FstAirlines.txt");
                BufferedReader br = new BufferedReader(new InputStreamReader(is), 8192);
                String line;
                while (null != (line = br.readLine())) {
                    // Each line is split on '|'; lines with fewer than two fields are skipped and
                    // later fields are ignored, so 'AB|Some Air|x' yields id 'AB' and name 'Some
                    // Air'.
                    StringTokenizer st = new StringTokenizer(line, "|");
                    if (st.countTokens() >= 2) {
                        String id = st.nextToken();
                        String name = st.nextToken();
                        al.add(new Airline(id, name));
                    }
                }
                is.close();
                // Every caller shares this one instance, so it is made read-only.
                airlines = Collections.unmodifiableList(al);
                sAirlinesRef = new WeakReference<List<Airline>>(airlines);
            } catch (IOException e) {
                Wlg.e(TAG, "error reading airlines list", e);
                // On a read failure an empty list is returned and nothing is cached, so the next
                // call tries the asset again.
                return Collections.emptyList();
            }
        }
        return airlines;
    }

    public static interface Listener {
        void onFlightStatus(List<Flight> flightStatuses);
        void onError(String errorMessage);
    }

    private static WeakReference<List<Airline>> sAirlinesRef;

    private SimpleDateFormat mDateFormat = DateUtils.getGMTSimpleDateFormat("dd/MM/yyyy");
    private Listener mListener;

    public FlightStatusService(Listener listener) {
        mListener = listener;
    }

    /**
     * The base URL is appended unchanged, so it must already end with the separator before
     * airlineCode; with code 'AB' and number 123 the result ends
     * 'airlineCode=AB&flightNumber=123&departureDate=' plus the encoded day/month/year date.
     */
    public String buildUrl(String airlineCode, int flightNumber, Date departDate) {
        StringBuffer sb = new StringBuffer();
        sb.append(AppConst.getEnv().getFlightStatusCheckUrl());
        sb.append("airlineCode=");
        sb.append(URLUTF8Encoder.encode(airlineCode));
        sb.append('&');
        sb.append("flightNumber=");
        sb.append(flightNumber);
        sb.append('&');
        sb.append("departureDate=");
        sb.append(URLUTF8Encoder.encode(mDateFormat.format(departDate)));
        return sb.toString();
    }

    /**
     * Returns at once; results arrive later through onValidResult or onError, which call the
     * listener given to the constructor.
     */
    public void getStatus(String url) {
        DownloadRequest<List<Flight>> request = DownloadHelper.createCommonRequest(url,
            new InputStreamResponseHandler(this), this);
        final Download2.Task<List<Flight>> task = new Download2.Task<List<Flight>>(request);
        task.execute();
    }

    @Override
    public void onCancel(DownloadTask<?> task) {
    }

    @Override
    public void onError(DownloadTask<?> task, Throwable th, int code) {
        // The listener receives the throwable's message, which may be null.
        mListener.onError(th.getMessage());
        Wlg.e(TAG, "flight status error", th);
    }

    @Override
    public void onProgress(DownloadTask<?> task, int progress) {
    }

    @Override
    public void onTaskDoneEitherWay(DownloadTask<?> task) {
    }

    /**
     * The whole body is copied into memory first, so parsing works on a byte array rather than the
     * network stream.
     */
    @Override
    public List<Flight> readResponse(DownloadTask<?> task, ResponsePropertySet props, InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while (-1 != (len = is.read(buf))) {
            baos.write(buf, 0, len);
        }

        List<Flight> flightStatuses = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            flightStatuses = parse(bais);
        } catch (XmlPullParserException e) {
            Wlg.e(TAG, "error parsing flight status", e);
        }
        return flightStatuses;
    }

    @Override
    public void onValidResult(DownloadTask<?> task, List<Flight> result) throws Exception {
        mListener.onFlightStatus(result);
    }

    private List<Flight> parse(final InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParserFactory pullMaker = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = pullMaker.newPullParser();
        // A null encoding lets the pull parser determine the encoding from the document itself.
        xpp.setInput(inputStream, null);

        List<Flight> lst = new ArrayList<Flight>();
        String currTag = null;
        int eventType = xpp.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    currTag = xpp.getName();
                    // Matches Flight elements at any depth, case-sensitively. This FlightParser is
                    // the com.galletix.parsers class, not the flightsearch one.
                    if (currTag.equals(TAG_FLIGHT)) {
                        Flight flight = FlightParser.parse(xpp, TAG_FLIGHT);
                        // Flights are collected in document order; a response with no Flight
                        // element yields an empty list, not null.
                        lst.add(flight);
                    }
                    break;
            }
            eventType = xpp.next();
        }
        return lst;
    }

    private static final String TAG_FLIGHT = "Flight";
    private static final String TAG = FlightStatusService.class.getSimpleName();
}
