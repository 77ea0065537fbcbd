/*
 * A stand-in replacement for the app's backend (every http(s)://*.example/ host in the app) and for
 * Google's web APIs at maps.googleapis.com (directions, place autocomplete and place details), for
 * tests and the start command. It is not the real backend: it answers only the paths the app calls,
 * computing each answer from the request, from its data file (/server/data.json on the class path)
 * and from what earlier requests stored in memory (riders, OTPs, rides, ratings, cancellations,
 * wallet entries, payment tokens). Nothing is written to disk; a restart starts from the data file.
 * It also serves the tour images that the data file names, as plain placeholders (/server/tourImages/).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Runs a loopback HttpServer that answers the app's backend paths and three Google web API paths
 * (directions, place autocomplete and place details) with JSON built from /server/data.json and
 * from state kept in memory. Each request's query string and form body are decoded into one map,
 * where a body value overwrites a query value of the same key. The answer method then picks a
 * handler by raw path while holding the server's lock, so handlers read and change the shared
 * rider, ride, wallet, OTP and token stores one request at a time. An unknown path gets a 404 with
 * a fail body. The riders, rides and wallet arrays are deep copies of the data file's arrays, so
 * changes last only while the process runs. Paths under tour_image_path skip the map and the lock
 * and are served from /server/tourImages/ on the class path.
 */
public final class ReplacementServer {
    private static final Pattern LAT_LNG = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] USER_KEYS = {"reg_id", "reg_email", "reg_mobile", "user_first_name", "user_last_name", "user_profile_image"};

    private final HttpServer http;
    private final JsonObject data;
    private final JsonArray riders, rides, wallet;
    private final Map<String, String> otps = new HashMap<>(), tokens = new HashMap<>();
    private final Random random = new Random();
    private final ZoneId zone;
    private int nextId = 10001;

    private ReplacementServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(ReplacementServer.class.getResourceAsStream("/server/data.json"), UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        riders = data.getAsJsonArray("riders").deepCopy();
        rides = data.getAsJsonArray("rides").deepCopy();
        wallet = data.getAsJsonArray("wallet").deepCopy();
        zone = ZoneId.of(data.get("time_zone").getAsString());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static ReplacementServer start(int port) {
        try {
            return new ReplacementServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last OTP issued for a mobile number, or null. */
    public synchronized String otpFor(String mobile) {
        return otps.get(mobile);
    }

    public static void main(String[] args) throws InterruptedException {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement server at " + server.url());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath(), images = str(data, "tour_image_path");
        if (path.startsWith(images)) {
            image(ex, path.substring(images.length()));
            return;
        }
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
        JsonObject out;
        synchronized (this) {
            out = answer(ex.getRequestURI().getRawPath(), p);
        }
        int code = 200;
        if (out == null) {
            code = 404;
            out = fail("unknown path");
        }
        byte[] body = out.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A tour category's or package's image: a placeholder PNG under server/tourImages/. */
    private static void image(HttpExchange ex, String name) throws IOException {
        try (InputStream in = ReplacementServer.class.getResourceAsStream("/server/tourImages/" + name); OutputStream os = ex.getResponseBody()) {
            if (in == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = in.readAllBytes();
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, body.length);
            os.write(body);
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "/getInformation": return information();
            case "/userSocialLogin": return socialLogin(p);
            case "/userRegister": return register(p);
            case "/verifyOtp": return verifyOtp(p);
            case "/updateProfile": return updateProfile(p);
            case "/walletTransactionList": return walletList(p);
            case "/getVersionDetail": return versionDetail(p);
            case "/mobile_app/UserDashboardService//getNearByVehicles": return nearbyVehicles(p);
            case "/getRideLocations": return rideLocations();
            case "/getTimeSlots": return timeSlots(p);
            case "/getAvailableSegments": return availableSegments(p);
            case "/getShareRideSegments": return shareRideSegments(p);
            case "/getAllSegmentFuelTripTypes": return segmentsAndTripTypes();
            case "/rateChart": return rateChart(p);
            case "/generatePaymentToken": return paymentToken(p);
            case "/requestRide":
            case "/requestShareRide": return requestRide(p);
            case "/getMyRides": return myRides(p);
            case "/getRideCancelReasonList": return cancelReasons(p);
            case "/rideCancel": return rideCancel(p);
            case "/driverRating": return driverRating(p);
            case "/getTourCategories": return tourCategories();
            case "/getTourPackages": return tourPackages(p);
            case "/maps/api/directions/json": return directions(p);
            case "/maps/api/place/autocomplete/json": return autocomplete(p);
            case "/maps/api/place/details/json": return placeDetails(p);
            default: return null;
        }
    }

    // ---- riders ----

    private JsonObject information() {
        JsonObject out = ok("");
        data.getAsJsonObject("information").entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        return out;
    }

    private JsonObject socialLogin(Map<String, String> p) {
        JsonObject r = find(riders, "reg_email", arg(p, "reg_email"));
        if (r == null) return fail("No rider is registered with this email");
        if (p.containsKey("notification_token")) r.addProperty("notification_token", p.get("notification_token"));
        if (r.get("otp_verified").getAsInt() == 1) return withUser(ok("Welcome back"), r);
        issueOtp(str(r, "reg_mobile"));
        return withUser(ok("An OTP was sent to your mobile"), r);
    }

    private JsonObject register(Map<String, String> p) {
        String name = arg(p, "name").trim(), email = arg(p, "email").trim(), mobile = arg(p, "mobile").trim();
        if (name.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Enter your name and a valid email");
        if (!mobile.matches("\\d{10}")) return fail("Enter a 10-digit mobile number");
        if (find(riders, "reg_email", email) != null) return fail("This email is already registered");
        if (find(riders, "reg_mobile", mobile) != null) return fail("This mobile number is already registered");
        int space = name.indexOf(' ');
        JsonObject r = new JsonObject();
        r.addProperty("reg_id", String.valueOf(nextId++));
        r.addProperty("reg_email", email);
        r.addProperty("reg_mobile", mobile);
        r.addProperty("user_first_name", space < 0 ? name : name.substring(0, space));
        r.addProperty("user_last_name", space < 0 ? "" : name.substring(space + 1).trim());
        r.addProperty("user_profile_image", "");
        r.addProperty("otp_verified", 0);
        r.addProperty("notification_token", arg(p, "notification_token"));
        riders.add(r);
        issueOtp(mobile);
        return withUser(ok("Registered. An OTP was sent to " + mobile), r);
    }

    private JsonObject verifyOtp(Map<String, String> p) {
        String mobile = arg(p, "mobile");
        JsonObject r = find(riders, "reg_mobile", mobile);
        if (r == null || otps.get(mobile) == null || !otps.get(mobile).equals(arg(p, "otp").trim())) return fail("Invalid OTP");
        r.addProperty("otp_verified", 1);
        return withUser(ok("Mobile number verified"), r);
    }

    private JsonObject updateProfile(Map<String, String> p) {
        JsonObject r = find(riders, "reg_id", arg(p, "user_id"));
        if (r == null) return fail("Unknown user");
        String first = arg(p, "user_first_name").trim(), email = arg(p, "reg_email").trim();
        if (first.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Enter your first name and a valid email");
        JsonObject other = find(riders, "reg_email", email);
        if (other != null && other != r) return fail("This email belongs to another rider");
        r.addProperty("user_first_name", first);
        r.addProperty("user_last_name", arg(p, "user_last_name").trim());
        r.addProperty("reg_email", email);
        return withUser(ok("Profile updated"), r);
    }

    private void issueOtp(String mobile) {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(mobile, otp);
        System.out.println("OTP for " + mobile + ": " + otp);
    }

    private static JsonObject withUser(JsonObject out, JsonObject r) {
        JsonObject u = new JsonObject();
        u.addProperty("otp_verified", r.get("otp_verified").getAsInt());
        for (String k : USER_KEYS) u.addProperty(k, str(r, k));
        out.add("user_details", u);
        return out;
    }

    private JsonObject versionDetail(Map<String, String> p) {
        JsonObject versions = data.getAsJsonObject("version_code");
        if (!versions.has(arg(p, "reg_type"))) return fail("Unknown reg_type");
        JsonObject out = ok("");
        out.addProperty("version_code", versions.get(arg(p, "reg_type")).getAsInt());
        return out;
    }

    // ---- wallet ----

    private JsonObject walletList(Map<String, String> p) {
        String uid = arg(p, "user_id");
        List<JsonObject> newestFirst = new ArrayList<>();
        double balance = 0;
        for (JsonElement e : wallet) {
            JsonObject w = e.getAsJsonObject();
            if (!str(w, "reg_id").equals(uid)) continue;
            double amount = w.get("transaction_amount").getAsDouble();
            balance += "0".equals(str(w, "action")) ? amount : -amount;
            JsonObject row = w.deepCopy();
            row.addProperty("available_money", money(balance));
            JsonObject ride = find(rides, "ride_request_id", str(w, "ride_id"));
            if (ride != null) {
                JsonObject d = new JsonObject();
                boolean completed = "3".equals(str(ride, "is_booked"));
                d.addProperty("ride_is_completed", completed ? "1" : "0");
                if (completed) {
                    d.addProperty("ride_start_location", str(ride, "ride_start_location"));
                    d.addProperty("ride_end_location", str(ride, "ride_end_location"));
                } else {
                    d.addProperty("pickup_location", str(ride, "pickup_location"));
                    d.addProperty("drop_location", str(ride, "drop_location"));
                }
                d.addProperty("amount_from_wallet", money(amount));
                row.add("rideDetail", d);
            }
            newestFirst.add(0, row);
        }
        int size = data.get("wallet_page_size").getAsInt(), page = Math.max(1, (int) num(arg(p, "page"), 1));
        int from = Math.min((page - 1) * size, newestFirst.size()), to = Math.min(from + size, newestFirst.size());
        JsonObject out = find(riders, "reg_id", uid) == null ? fail("Unknown user") : ok("");
        out.addProperty("availableWalletMoney", money(balance));
        out.add("walletTerms", data.get("wallet_terms"));
        out.addProperty("remainingCount", newestFirst.size() - to);
        JsonArray list = new JsonArray();
        newestFirst.subList(from, to).forEach(list::add);
        out.add("walletTransactions", list);
        return out;
    }

    private void addWalletEntry(String regId, String action, double amount, String reason, String rideId) {
        JsonObject w = new JsonObject();
        w.addProperty("id", String.valueOf(nextId++));
        w.addProperty("reg_id", regId);
        w.addProperty("action", action);
        w.addProperty("transaction_amount", money(amount));
        w.addProperty("reason", reason);
        w.addProperty("ride_id", rideId);
        w.addProperty("created_at", now());
        wallet.add(w);
    }

    // ---- places, vehicles, slots ----

    private JsonObject nearbyVehicles(Map<String, String> p) {
        double[] at = point(arg(p, "lat") + "," + arg(p, "long"));
        if (at == null) return fail("Invalid location");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("drivers")) {
            JsonObject d = e.getAsJsonObject();
            if (km(at, latLng(d, "current_vd_lat", "current_vd_long")) > data.get("nearby_km").getAsDouble()) continue;
            JsonObject v = new JsonObject();
            for (String k : new String[]{"driver_id", "vehicle_id", "segment_id", "current_vd_lat", "current_vd_long", "previous_vd_lat", "previous_vd_long"}) v.add(k, d.get(k));
            list.add(v);
        }
        JsonObject out = list.size() > 0 ? ok("") : fail("No vehicles near you");
        out.add("vehicle_list", list);
        return out;
    }

    private JsonObject rideLocations() {
        JsonObject out = ok("");
        out.add("places_list", data.get("cities"));
        return out;
    }

    private JsonObject timeSlots(Map<String, String> p) {
        LocalDate date = date(arg(p, "trip_date")), today = LocalDate.now(zone);
        if (date == null) return fail("Invalid trip_date");
        if (date.isBefore(today)) return fail("This date has passed");
        int firstHour = date.equals(today) ? LocalDateTime.now(zone).getHour() + 1 : 0;
        JsonArray slots = new JsonArray(), all = data.getAsJsonArray("time_slots");
        for (int i = 0; i < all.size(); i++) {
            JsonArray s = all.get(i).getAsJsonArray();
            if (s.get(0).getAsInt() < firstHour) continue;
            slots.add(slot(i));
        }
        JsonObject out = ok(slots.size() > 0 ? "" : "No time slots left on this date");
        out.add("time_slots", slots);
        return out;
    }

    private JsonObject slot(int i) {
        JsonArray s = data.getAsJsonArray("time_slots").get(i).getAsJsonArray();
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(i + 1));
        o.addProperty("from_time", s.get(0).getAsString());
        o.addProperty("to_time", s.get(1).getAsString());
        return o;
    }

    /** yyyy-MM-dd, dd-MM-yyyy or dd/MM/yyyy, anywhere in the text. */
    private static LocalDate date(String s) {
        try {
            Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(s);
            if (m.find()) return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            m = Pattern.compile("(\\d{1,2})[-/](\\d{1,2})[-/](\\d{4})").matcher(s);
            if (m.find()) return LocalDate.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)));
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    // ---- fares ----

    /** The fare of a vehicle class for a trip type, or null when it has no rates for that type. */
    private JsonObject fare(JsonObject segment, String tripType, double km, double min) {
        JsonObject rates = segment.getAsJsonObject("rates"), f = new JsonObject();
        if (!rates.has(tripType)) return null;
        JsonObject r = rates.getAsJsonObject(tripType);
        int days = Math.max(1, (int) Math.ceil(min / 1440)), nights = (int) (min / 1440);
        double minKm = r.get("base_km").getAsDouble() * days;
        long kmCharges = Math.round(minKm * r.get("rate_per_km").getAsDouble() + Math.max(0, km - minKm) * r.get("extra_km_charges").getAsDouble());
        long timeCharges = Math.round(min * r.get("per_min_charge").getAsDouble());
        long allowance = Math.round(r.get("base_driver_allowance").getAsDouble() * days);
        long night = Math.round(r.get("base_night_charges").getAsDouble() * nights);
        long subtotal = r.get("base_charges").getAsLong() + kmCharges + timeCharges + allowance + night;
        long gst = Math.round(subtotal * data.get("gst_percent").getAsDouble() / 100);
        for (String k : new String[]{"segment_id", "segment_name", "segment_image", "segment_seating_capacity", "segment_luggage_limit"}) f.add(k, segment.get(k));
        f.addProperty("pkg_type_id", tripType);
        f.addProperty("per_trip_charge", subtotal);
        f.addProperty("estimate_cost", subtotal + gst);
        f.add("base_charges", r.get("base_charges"));
        f.add("rate_per_km", r.get("rate_per_km"));
        f.addProperty("gst", gst);
        f.add("extra_km_charges", r.get("extra_km_charges"));
        f.addProperty("driver_allowance", allowance);
        f.addProperty("night_charges", night);
        f.add("km_rate", r.get("rate_per_km"));
        f.add("base_driver_allowance", r.get("base_driver_allowance"));
        f.add("base_night_charges", r.get("base_night_charges"));
        f.add("base_km", r.get("base_km"));
        f.addProperty("route_id", "0");
        return f;
    }

    private JsonObject availableSegments(Map<String, String> p) {
        double km = num(arg(p, "total_km"), -1), min = num(arg(p, "total_min"), 0);
        if (km <= 0) return fail("No distance for this trip");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("segments")) {
            JsonObject f = fare(e.getAsJsonObject(), arg(p, "trip_type"), km, Math.max(0, min));
            if (f != null) list.add(f);
        }
        JsonObject out = list.size() > 0 ? ok("") : fail("No vehicles for this trip type");
        out.addProperty("route_id", "0");
        out.add("segments", list);
        return out;
    }

    /** A share-ride seat between two cities: the first vehicle class with share-ride rates, per person. */
    private JsonObject shareRideSegments(Map<String, String> p) {
        JsonObject from = find(data.getAsJsonArray("cities"), "city_name", arg(p, "pickup_city"));
        JsonObject to = find(data.getAsJsonArray("cities"), "city_name", arg(p, "drop_city"));
        if (from == null || to == null || from == to) return fail("No route found");
        double km = Math.round(km(latLng(from, "latitude", "longitude"), latLng(to, "latitude", "longitude")) * data.get("road_factor").getAsDouble());
        for (JsonElement e : data.getAsJsonArray("segments")) {
            JsonObject f = fare(e.getAsJsonObject(), "4", km, km / data.get("average_speed_kmh").getAsDouble() * 60);
            if (f == null) continue;
            JsonObject seat = new JsonObject();
            seat.addProperty("segment_id", f.get("segment_id").getAsString());
            seat.addProperty("estimate_cost", String.valueOf(f.get("per_trip_charge").getAsLong()));
            seat.addProperty("gst_cost", String.valueOf(f.get("gst").getAsLong()));
            seat.addProperty("km", String.valueOf((long) km));
            seat.addProperty("extra_per_km_charges", f.get("extra_km_charges").getAsString());
            JsonObject out = ok("");
            out.add("segments", seat);
            return out;
        }
        return fail("No share rides");
    }

    private JsonObject segmentsAndTripTypes() {
        JsonObject out = ok("");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("segments")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.remove("rates");
            list.add(s);
        }
        out.add("segment", list);
        out.add("tripType", data.get("trip_types"));
        return out;
    }

    /** The fare calculator: "reason" carries the boolean and "result" the message (as the app reads them). */
    private JsonObject rateChart(Map<String, String> p) {
        JsonObject out = new JsonObject(), segment = find(data.getAsJsonArray("segments"), "segment_id", arg(p, "segment_id"));
        double km = num(arg(p, "total_km"), -1), min = num(arg(p, "total_min"), -1);
        JsonObject f = segment == null || km < 0 || min < 0 ? null : fare(segment, arg(p, "trip_type"), km, min);
        out.addProperty("reason", f != null);
        if (f == null) {
            out.addProperty("result", segment == null ? "Choose a vehicle class" : km < 0 || min < 0 ? "Enter the kilometres and minutes" : "No fare for this trip type");
            return out;
        }
        out.addProperty("result", "Fare calculated");
        out.addProperty("trip_type", tripName(arg(p, "trip_type")));
        out.addProperty("total", f.get("per_trip_charge").getAsLong());
        out.add("base_charges", f.get("base_charges"));
        out.add("gst", f.get("gst"));
        out.add("grand_total", f.get("estimate_cost"));
        return out;
    }

    private String tripName(String tripId) {
        JsonObject t = find(data.getAsJsonArray("trip_types"), "trip_id", tripId);
        return t == null ? tripId : str(t, "trip_type");
    }

    private JsonObject paymentToken(Map<String, String> p) {
        JsonObject out = new JsonObject();
        String order = arg(p, "order_id").trim();
        if (order.isEmpty() || num(arg(p, "order_amount"), 0) <= 0) {
            out.addProperty("status", "ERROR");
            out.addProperty("message", "order_id and a positive order_amount are required");
            return out;
        }
        tokens.computeIfAbsent(order, o -> UUID.randomUUID().toString().replace("-", ""));
        out.addProperty("status", "OK");
        out.addProperty("message", "Token generated");
        out.addProperty("order_id", order);
        out.addProperty("order_amount", arg(p, "order_amount"));
        out.addProperty("cftoken", tokens.get(order));
        return out;
    }

    // ---- rides ----

    private JsonObject requestRide(Map<String, String> p) {
        JsonObject rider = find(riders, "reg_id", arg(p, "user_id"));
        if (rider == null) return fail("Unknown user");
        JsonObject segment = find(data.getAsJsonArray("segments"), "segment_id", arg(p, "seg_id"));
        if (segment == null) return fail("Unknown vehicle class");
        double[] pickup = point(arg(p, "pickup_lat") + "," + arg(p, "pickup_long"));
        if (pickup == null || point(arg(p, "drop_lat") + "," + arg(p, "drop_long")) == null) return fail("Pickup and drop points are required");
        if (arg(p, "trip_type").isEmpty()) return fail("trip_type is required");
        JsonObject ride = new JsonObject();
        p.forEach(ride::addProperty);
        String id = String.valueOf(nextId++);
        ride.addProperty("ride_request_id", id);
        ride.addProperty("ride_booking_number", "HRC" + id);
        ride.addProperty("booking_datetime", now());
        ride.addProperty("ride_start_otp", String.valueOf(1000 + random.nextInt(9000)));
        ride.addProperty("is_booked", "1");
        JsonObject driver = null;
        for (JsonElement e : data.getAsJsonArray("drivers")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "segment_id").equals(str(segment, "segment_id"))
                    && (driver == null || km(pickup, latLng(d, "current_vd_lat", "current_vd_long")) < km(pickup, latLng(driver, "current_vd_lat", "current_vd_long")))) driver = d;
        }
        ride.addProperty("driver_id", driver == null ? "0" : str(driver, "driver_id"));
        ride.addProperty("driver_rating", "");
        ride.addProperty("driver_review", "");
        JsonArray advances = new JsonArray();
        double advance = num(arg(p, "advance_payment"), num(arg(p, "orderAmount"), 0));
        if (advance > 0) {
            JsonObject a = new JsonObject();
            a.addProperty("ride_advance_id", String.valueOf(nextId++));
            a.addProperty("ride_id", id);
            a.addProperty("payment_type", arg(p, "payment_mode").isEmpty() ? "Online" : arg(p, "payment_mode"));
            a.addProperty("ride_detail_id", "0");
            a.addProperty("paid_on", arg(p, "Paymentdate").isEmpty() ? now() : arg(p, "Paymentdate"));
            a.addProperty("advance_amount", money(advance));
            advances.add(a);
        }
        ride.add("advance_detail", advances);
        rides.add(ride);
        JsonObject out = ok("Your ride is booked");
        out.addProperty("ride_id", id);
        return out;
    }

    private JsonObject myRides(Map<String, String> p) {
        if (find(riders, "reg_id", arg(p, "user_id")) == null) return fail("Unknown user");
        JsonArray list = new JsonArray();
        for (int i = rides.size() - 1; i >= 0; i--) {
            JsonObject r = rides.get(i).getAsJsonObject();
            if (str(r, "user_id").equals(arg(p, "user_id"))) list.add(myRide(r));
        }
        JsonObject out = ok(list.size() > 0 ? "" : "No rides yet");
        out.add("my_rides", list);
        return out;
    }

    /** A stored ride in the shape MyRides(JSONObject) reads. */
    private JsonObject myRide(JsonObject r) {
        JsonObject o = new JsonObject(), segment = find(data.getAsJsonArray("segments"), "segment_id", str(r, "seg_id"));
        JsonObject driver = find(data.getAsJsonArray("drivers"), "driver_id", str(r, "driver_id"));
        String trip = str(r, "trip_type");
        copy(o, r, "ride_request_id", "ride_booking_number", "user_id", "pickup_location", "pickup_lat", "pickup_long", "drop_location", "drop_lat", "drop_long", "total_km");
        o.addProperty("total_min", String.valueOf(Math.round(num(str(r, "total_min"), 0))));
        copy(o, r, "pickup_datetime", "return_datetime");
        o.addProperty("trip_type", tripName(trip));
        o.addProperty("trip_id", trip);
        copy(o, r, "booking_datetime", "ride_start_otp");
        o.addProperty("no_of_person", str(r, "no_of_person").isEmpty() ? "1" : str(r, "no_of_person"));
        copy(o, r, "is_booked", "driver_id");
        o.addProperty("vd_log_id", driver == null ? "0" : str(driver, "vd_log_id"));
        o.addProperty("vehicle_id", driver == null ? "0" : str(driver, "vehicle_id"));
        o.addProperty("map_image", "");
        o.addProperty("is_deleted", "0");
        int slot = (int) num(str(r, "slot_id"), 0);
        boolean hasSlot = slot >= 1 && slot <= data.getAsJsonArray("time_slots").size();
        o.addProperty("slot_from", hasSlot ? str(slot(slot - 1), "from_time") : "");
        o.addProperty("slot_to", hasSlot ? str(slot(slot - 1), "to_time") : "");
        JsonObject rates = segment == null ? null : segment.getAsJsonObject("rates").getAsJsonObject(trip);
        o.addProperty("rate_per_km", rates == null ? "0" : rates.get("rate_per_km").getAsString());
        o.addProperty("segment_name", segment == null ? "" : str(segment, "segment_name"));
        o.addProperty("segment_id", str(r, "seg_id"));
        JsonObject d = driver == null ? new JsonObject() : driver;
        copy(o, d, "model_name", "vehicle_registrationno");
        o.addProperty("segment_image", segment == null ? "" : str(segment, "segment_image"));
        copy(o, d, "driverFullName", "driver_profile_pic", "driver_mobile");
        o.addProperty("driverAverageRating", driver == null ? 0 : averageRating(str(driver, "driver_id")));
        copy(o, d, "vehicle_image", "brand_id", "brand_name");
        copy(o, r, "approximate_total_amount");
        JsonArray stops = new JsonArray();
        try {
            JsonElement spots = r.get("added_spot");
            if (spots != null && spots.isJsonPrimitive()) spots = JsonParser.parseString(spots.getAsString());
            if (spots != null && spots.isJsonArray()) for (JsonElement e : spots.getAsJsonArray()) {
                JsonObject s = new JsonObject();
                copy(s, e.getAsJsonObject(), "place_name", "lat", "lng");
                stops.add(s);
            }
        } catch (RuntimeException ignored) {
        }
        o.add("stops", stops);
        o.add("advance_detail", r.get("advance_detail"));
        copy(o, r, "driver_review", "driver_rating");
        if (r.has("ride_detail_id")) copy(o, r, "ride_detail_id", "ride_id", "ride_start_lat", "ride_start_long", "ride_start_location", "ride_start_city",
                "ride_start_meter_reading", "ride_start_meter_reading_img", "ride_start_time", "ride_end_lat", "ride_end_long", "ride_end_location",
                "ride_end_meter_reading", "ride_end_meter_reading_img", "ride_end_time", "total_ride_km", "total_ride_time", "total_ride_amount",
                "ride_is_completed", "ride_payment_status");
        if (r.has("costing_detail")) o.add("costing_detail", r.get("costing_detail"));
        return o;
    }

    /** The driver's seeded rating averaged with every rating riders gave since, as a whole number. */
    private int averageRating(String driverId) {
        JsonObject d = find(data.getAsJsonArray("drivers"), "driver_id", driverId);
        double sum = d.get("rating").getAsDouble();
        int n = 1;
        for (JsonElement e : rides) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "driver_id").equals(driverId) && num(str(r, "driver_rating"), 0) > 0) {
                sum += num(str(r, "driver_rating"), 0);
                n++;
            }
        }
        return (int) Math.round(sum / n);
    }

    private JsonObject cancelReasons(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("cancel_reasons")) {
            JsonObject c = e.getAsJsonObject();
            if (!str(c, "reg_type").equalsIgnoreCase(arg(p, "reg_type"))) continue;
            JsonObject o = new JsonObject();
            copy(o, c, "id", "reason");
            list.add(o);
        }
        JsonObject out = list.size() > 0 ? ok("") : fail("No cancel reasons for this reg_type");
        out.add("rideCancelReasons", list);
        return out;
    }

    private JsonObject rideCancel(Map<String, String> p) {
        JsonObject r = find(rides, "ride_request_id", arg(p, "ride_id"));
        if (r == null || !str(r, "user_id").equals(arg(p, "reg_id"))) return fail("No such ride for this rider");
        String state = str(r, "is_booked");
        if (!state.equals("0") && !state.equals("1") && !state.equals("6") && !state.equals("7")) return fail("This ride can no longer be cancelled");
        r.addProperty("is_booked", "4");
        r.addProperty("cancelled_by", arg(p, "cancelled_by"));
        r.addProperty("cancel_reason_id", arg(p, "cancel_reason_id"));
        r.addProperty("cancel_reason", arg(p, "cancel_reason"));
        double paid = 0;
        for (JsonElement a : r.getAsJsonArray("advance_detail")) paid += num(str(a.getAsJsonObject(), "advance_amount"), 0);
        if (paid > 0) addWalletEntry(str(r, "user_id"), "0", paid, "Refund for cancelled ride", str(r, "ride_request_id"));
        return ok(paid > 0 ? "Ride cancelled; the advance was added to your wallet" : "Ride cancelled");
    }

    private JsonObject driverRating(Map<String, String> p) {
        JsonObject r = find(rides, "ride_request_id", arg(p, "ride_id"));
        if (r == null || !str(r, "user_id").equals(arg(p, "user_id"))) return fail("No such ride for this rider");
        if (!str(r, "is_booked").equals("3")) return fail("Only a completed ride can be rated");
        if (num(str(r, "driver_rating"), 0) > 0) return fail("This ride is already rated");
        double rating = num(arg(p, "rating"), 0);
        if (rating < 1 || rating > 5) return fail("Give a rating from 1 to 5");
        r.addProperty("driver_rating", String.valueOf(rating));
        r.addProperty("driver_review", arg(p, "review"));
        return ok("Thank you for rating your driver");
    }

    // ---- tours ----

    private JsonObject tourCategories() {
        JsonObject out = ok("");
        out.addProperty("image_path", url() + str(data, "tour_image_path"));
        out.add("tour_categories", data.get("tour_categories"));
        return out;
    }

    private JsonObject tourPackages(Map<String, String> p) {
        JsonArray list = new JsonArray();
        JsonArray cities = data.getAsJsonArray("cities");
        for (JsonElement e : data.getAsJsonArray("tour_packages")) {
            JsonObject t = e.getAsJsonObject(), o = new JsonObject();
            if (!str(t, "category_id").equals(arg(p, "category_id"))) continue;
            JsonObject from = find(cities, "city_name", str(t, "from_city")), to = find(cities, "city_name", str(t, "to_city"));
            JsonArray places = new JsonArray();
            List<double[]> route = new ArrayList<>();
            route.add(latLng(from, "latitude", "longitude"));
            for (JsonElement id : t.getAsJsonArray("places")) {
                JsonObject place = find(data.getAsJsonArray("places"), "place_id", id.getAsString()), tp = new JsonObject();
                tp.add("place_name", place.get("name"));
                copy(tp, place, "place_id", "lat", "lng");
                places.add(tp);
                route.add(latLng(place, "lat", "lng"));
            }
            route.add(latLng(to, "latitude", "longitude"));
            double km = 0;
            for (int i = 1; i < route.size(); i++) km += km(route.get(i - 1), route.get(i)) * data.get("road_factor").getAsDouble();
            long rate = Math.round(Math.round(km) * t.get("rate_per_km").getAsDouble() + num(str(t, "nights"), 0) * t.get("night_charges").getAsDouble());
            copy(o, t, "tour_id", "title", "days", "nights", "description", "route_id", "image", "terms_condition");
            o.add("from", from.get("id"));
            o.add("to", to.get("id"));
            o.addProperty("km", String.valueOf(Math.round(km)));
            copy(o, t, "rate_per_km");
            o.addProperty("rate", String.valueOf(rate));
            copy(o, t, "night_charges");
            o.addProperty("gst", String.valueOf(Math.round(rate * data.get("gst_percent").getAsDouble() / 100)));
            copy(o, t, "from_city", "to_city");
            o.add("places", places);
            list.add(o);
        }
        JsonObject out = list.size() > 0 ? ok("") : fail("No packages in this category");
        out.addProperty("image_path", url() + str(data, "tour_image_path"));
        out.add("tour_packages", list);
        return out;
    }

    // ---- Google web APIs ----

    private JsonObject directions(Map<String, String> p) {
        // Any non-empty key is accepted here, unlike the Directions API, which answers
        // REQUEST_DENIED to a key it does not recognise. Distances are great-circle lengths times
        // road_factor, and times come from average_speed_kmh rather than from real roads.
        if (arg(p, "key").isEmpty()) return google("REQUEST_DENIED");
        List<double[]> points = new ArrayList<>();
        points.add(point(arg(p, "origin")));
        if (!arg(p, "waypoints").isEmpty()) for (String w : arg(p, "waypoints").split("\\|", -1)) {
            // optimize:true is skipped, so the waypoints keep the order they were given in. The
            // Directions API may reorder them and reports the new order in waypoint_order, which
            // is never returned here.
            if (w.trim().equals("optimize:true")) continue;
            points.add(point(w.startsWith("via:") ? w.substring(4) : w));
        }
        points.add(point(arg(p, "destination")));
        JsonObject out = google(points.contains(null) ? "NOT_FOUND" : "OK");
        JsonArray routes = new JsonArray();
        out.add("routes", routes);
        if (points.contains(null)) return out;
        JsonArray steps = new JsonArray();
        long metres = 0, seconds = 0;
        for (int i = 1; i < points.size(); i++) {
            double[] a = points.get(i - 1), b = points.get(i);
            long m = Math.round(km(a, b) * 1000 * data.get("road_factor").getAsDouble());
            long s = Math.round(m / (data.get("average_speed_kmh").getAsDouble() / 3.6));
            JsonObject step = new JsonObject();
            step.add("distance", distance(m));
            step.add("duration", duration(s));
            step.add("start_location", location(a));
            step.add("end_location", location(b));
            step.add("polyline", polyline(List.of(a, b)));
            step.addProperty("travel_mode", "DRIVING");
            steps.add(step);
            metres += m;
            seconds += s;
        }
        // Every point, via: points included, goes into one leg with one step for each pair of
        // consecutive points. The Directions API instead returns one leg for each pair of
        // consecutive stops (origin, each stopover waypoint, destination) and does not split legs
        // at via: points.
        JsonObject leg = new JsonObject(), route = new JsonObject();
        leg.add("distance", distance(metres));
        leg.add("duration", duration(seconds));
        leg.add("start_location", location(points.get(0)));
        leg.add("end_location", location(points.get(points.size() - 1)));
        leg.add("steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        route.add("legs", legs);
        route.add("overview_polyline", polyline(points));
        route.addProperty("summary", "");
        routes.add(route);
        return out;
    }

    private JsonObject autocomplete(Map<String, String> p) {
        if (arg(p, "key").isEmpty()) return google("REQUEST_DENIED");
        String input = arg(p, "input").trim().toLowerCase();
        if (input.isEmpty()) return google("INVALID_REQUEST");
        double[] near = p.containsKey("location") ? point(arg(p, "location")) : null;
        double radius = num(arg(p, "radius"), 0);
        JsonArray predictions = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            // Matching is a case-insensitive substring test against the formatted_address of the
            // data file's places only. Text that matches none of them gives ZERO_RESULTS.
            if (!str(place, "formatted_address").toLowerCase().contains(input)) continue;
            // Places farther than radius metres from location are dropped. The Places Autocomplete
            // API treats location and radius only as a bias unless strictbounds is set, so it can
            // still return farther places.
            if (near != null && radius > 0 && km(near, latLng(place, "lat", "lng")) * 1000 > radius) continue;
            JsonObject pr = new JsonObject();
            pr.add("description", place.get("formatted_address"));
            copy(pr, place, "place_id");
            predictions.add(pr);
        }
        JsonObject out = google(predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        out.add("predictions", predictions);
        return out;
    }

    private JsonObject placeDetails(Map<String, String> p) {
        if (arg(p, "key").isEmpty()) return google("REQUEST_DENIED");
        String id = p.containsKey("placeid") ? arg(p, "placeid") : arg(p, "place_id");
        JsonObject place = find(data.getAsJsonArray("places"), "place_id", id);
        if (place == null) return google("NOT_FOUND");
        JsonObject result = new JsonObject(), geometry = new JsonObject();
        copy(result, place, "place_id", "name", "formatted_address");
        geometry.add("location", location(latLng(place, "lat", "lng")));
        result.add("geometry", geometry);
        JsonObject out = google("OK");
        out.add("result", result);
        return out;
    }

    /** "lat,lng", "place_id:ID", or a place's name or address, or a city's name (as Google geocodes them); else null. */
    private double[] point(String s) {
        if (s == null) return null;
        Matcher m = LAT_LNG.matcher(s);
        if (m.matches()) {
            double lat = Double.parseDouble(m.group(1)), lng = Double.parseDouble(m.group(2));
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        }
        // Only exact names, addresses and place_id: forms from the data file's places, and city
        // names from its cities, resolve here. Any other text gives null, and directions then
        // answers NOT_FOUND, where the Directions API would geocode the text.
        String text = s.trim();
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            if (text.equals("place_id:" + str(place, "place_id")) || text.equalsIgnoreCase(str(place, "name"))
                    || text.equalsIgnoreCase(str(place, "formatted_address"))) return latLng(place, "lat", "lng");
        }
        JsonObject city = text.isEmpty() ? null : find(data.getAsJsonArray("cities"), "city_name", text);
        return city == null ? null : latLng(city, "latitude", "longitude");
    }

    private static JsonObject google(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static JsonObject location(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    private static JsonObject distance(long metres) {
        JsonObject o = new JsonObject();
        o.addProperty("value", metres);
        o.addProperty("text", metres < 1000 ? metres + " m" : metres < 100_000 ? String.format("%.1f km", metres / 1000.0) : String.format("%,d km", Math.round(metres / 1000.0)));
        return o;
    }

    private static JsonObject duration(long seconds) {
        long mins = Math.max(1, Math.round(seconds / 60.0)), days = mins / 1440, hours = mins % 1440 / 60;
        String text = days > 0 ? plural(days, "day") + (hours > 0 ? " " + plural(hours, "hour") : "")
                : hours > 0 ? plural(hours, "hour") + (mins % 60 > 0 ? " " + plural(mins % 60, "min") : "") : plural(mins, "min");
        JsonObject o = new JsonObject();
        o.addProperty("value", seconds);
        o.addProperty("text", text);
        return o;
    }

    private static String plural(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s");
    }

    /** Google's encoded polyline format: each coordinate times 1e5, as zig-zag deltas in 5-bit chunks. */
    private static JsonObject polyline(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                for (; v >= 0x20; v >>= 5) sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        JsonObject o = new JsonObject();
        o.addProperty("points", sb.toString());
        return o;
    }

    // ---- helpers ----

    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static double[] latLng(JsonObject o, String lat, String lng) {
        return new double[]{o.get(lat).getAsDouble(), o.get(lng).getAsDouble()};
    }

    /** The first object whose key equals value (ignoring case), or null. */
    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value != null && str(e.getAsJsonObject(), key).equalsIgnoreCase(value.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    private static void copy(JsonObject to, JsonObject from, String... keys) {
        for (String k : keys) to.addProperty(k, str(from, k));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String arg(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static double num(String s, double fallback) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isFinite(d) ? d : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Whole rupees as an integer, otherwise rounded to paise. */
    private static Number money(double v) {
        double r = Math.round(v * 100) / 100.0;
        return r == Math.rint(r) ? (Number) Math.round(r) : (Number) r;
    }

    private String now() {
        return LocalDateTime.now(zone).format(STAMP);
    }

    private static JsonObject ok(String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("reason", reason);
        return o;
    }

    private static JsonObject fail(String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("reason", reason);
        return o;
    }
}
