package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rules of the replacement server that no screen shows; the figures come from stubs/server/data.json. */
public class ReplacementServerTest {
    private ReplacementServer server;

    @Before
    public void start() {
        server = ReplacementServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject call(String pathAndQuery, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + pathAndQuery).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(form.getBytes(UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void walletIsPagedNewestFirstWithRunningBalance() throws IOException {
        // Rider 101 has 12 seeded entries whose sum is 1650; pages hold 10.
        JsonObject first = call("/walletTransactionList", "page=1&user_id=101");
        assertEquals(1650, first.get("availableWalletMoney").getAsInt());
        assertEquals(10, first.getAsJsonArray("walletTransactions").size());
        assertEquals(2, first.get("remainingCount").getAsInt());
        JsonObject second = call("/walletTransactionList", "page=2&user_id=101");
        JsonArray rows = second.getAsJsonArray("walletTransactions");
        assertEquals(0, second.get("remainingCount").getAsInt());
        assertEquals(2, rows.size());
        assertEquals("8001", rows.get(1).getAsJsonObject().get("id").getAsString());
        assertEquals(1000, rows.get(1).getAsJsonObject().get("available_money").getAsInt());
    }

    @Test
    public void fareComesFromTheRatesOfTheTripType() throws IOException {
        // Hatchback one way: 100 + 80 km * 10 + 20 extra km * 12 + 120 min * 1 + allowance 200 = 1460, GST 5 %.
        JsonObject oneWay = call("/rateChart", "segment_id=1&trip_type=1&total_km=100&total_min=120");
        assertTrue(oneWay.get("reason").getAsBoolean());
        assertEquals(1460, oneWay.get("total").getAsInt());
        assertEquals(73, oneWay.get("gst").getAsInt());
        assertEquals(1533, oneWay.get("grand_total").getAsInt());
        // Round trip: at least 250 km a day at 9 + allowance 250 = 2500.
        assertEquals(2500, call("/rateChart", "segment_id=1&trip_type=3&total_km=100&total_min=120").get("total").getAsInt());
    }

    @Test
    public void directionsGrowWithWaypointsAndThePolylineDecodesToThePoints() throws IOException {
        String trip = "/maps/api/directions/json?key=k&origin=28.6315,77.2167&destination=27.1751,78.0421";
        int direct = call(trip, null).getAsJsonArray("routes").get(0).getAsJsonObject().getAsJsonArray("legs")
                .get(0).getAsJsonObject().getAsJsonObject("distance").get("value").getAsInt();
        JsonObject route = call(trip + "&waypoints=via:Prem%20Mandir%7Cvia:27.0945,77.6679", null)
                .getAsJsonArray("routes").get(0).getAsJsonObject();
        JsonObject leg = route.getAsJsonArray("legs").get(0).getAsJsonObject();
        assertTrue(leg.getAsJsonObject("distance").get("value").getAsInt() > direct);
        assertEquals(3, leg.getAsJsonArray("steps").size());
        List<double[]> points = decode(route.getAsJsonObject("overview_polyline").get("points").getAsString());
        double[][] expected = {{28.6315, 77.2167}, {27.5714, 77.6722}, {27.0945, 77.6679}, {27.1751, 78.0421}};
        assertEquals(expected.length, points.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], points.get(i)[0], 1e-5);
            assertEquals(expected[i][1], points.get(i)[1], 1e-5);
        }
        assertEquals("NOT_FOUND", call(trip + "&waypoints=via:Nowhere%7C", null).get("status").getAsString());
    }

    @Test
    public void autocompleteKeepsOnlyPlacesWithinTheRadius() throws IOException {
        String forts = "/maps/api/place/autocomplete/json?key=k&input=FORT";
        assertEquals(3, call(forts, null).getAsJsonArray("predictions").size());
        JsonArray nearAgra = call(forts + "&location=27.1767,78.0081&radius=15000", null).getAsJsonArray("predictions");
        assertEquals(1, nearAgra.size());
        assertEquals("P-AGR-FORT", nearAgra.get(0).getAsJsonObject().get("place_id").getAsString());
    }

    /** Google's polyline decoding, written out here so the test does not trust the server's encoder. */
    private static List<double[]> decode(String s) {
        List<double[]> out = new ArrayList<>();
        int i = 0;
        long lat = 0, lng = 0;
        while (i < s.length()) {
            long[] v = new long[2];
            for (int k = 0; k < 2; k++) {
                long result = 0;
                int shift = 0, b;
                do {
                    b = s.charAt(i++) - 63;
                    result |= (long) (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                v[k] = (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            }
            lat += v[0];
            lng += v[1];
            out.add(new double[]{lat / 1e5, lng / 1e5});
        }
        return out;
    }
}
