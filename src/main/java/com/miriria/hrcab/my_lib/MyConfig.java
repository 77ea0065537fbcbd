/*
 * Holds the service's base URL, endpoint paths and image folder URLs as constants, and builds
 * Retrofit instances for a given base URL. Each getRetrofit call makes a new OkHttp client with
 * 50-second timeouts, no response cache and a fresh dispatcher that allows one request at a time,
 * and stores that dispatcher in a shared static field.
 */
package com.miriria.hrcab.my_lib;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class MyConfig {


    public static final String HRCABSSERVICES="";
    public static Retrofit retrofit = null;
    /**
     * Replaced on every getRetrofit call, so it refers only to the dispatcher of the most recently
     * built client.
     */
    public static Dispatcher dispatcher;

    public static final String JSON_BASE_URL = "https://taxi-service.example/";

    public static final String JSON_NOTI_IMAGE_URL = "";

    public static final String JSON_URL_EMP_SERVICE = "/mobile_app/EmployeeService";
    public static final String JSON_URL_USER_SERVICE = "/mobile_app/AppUserService/";
    public static final String JSON_URL_DASHBOARD = "/mobile_app/UserDashboardService/";
    public static final String JSON_URL_RATE_CHART = "/mobile_app/RateChartService";
    public static final String JSON_URL_RIDE_SERVICE = "/mobile_app/RideService/";
    public static final String JSON_URL_DRIVER_REQUEST = "/mobile_app/DriverAcceptRequest/";

    public static final String IMG_URL_CAR = "https://taxi-service.example/files/carDocuments/";
    public static final String IMG_URL_VEHICLE_MODELS = "https://taxi-service.example/files/carDocuments/";
    public static final String IMG_URL_DR_PROFILE = "https://taxi-service.example/files/driverProfile/";
    public static final String PROFILE_IMG_URL = "https://taxi-service.example/files/userProfile/";
    public static final String OTHER_IMG_URL = "https://taxi-service.example/files/otherImages/";


    /**
     * Create an instance of Retrofit object
     * */
    public static Retrofit getRetrofit(String BASE_URL) {
        // The setting hrcab.server (as "http://127.0.0.1:8080"), when set, takes the place of the
        // scheme, host and port of every URL passed here, so one server answers all of them.
        String server = System.getProperty("hrcab.server");
        if (server != null) {
            BASE_URL = server + BASE_URL.replaceFirst("^https?://[^/]*", "");
        }
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(50, TimeUnit.SECONDS);
        httpClient.readTimeout(50, TimeUnit.SECONDS);
        httpClient.writeTimeout(50, TimeUnit.SECONDS);
        httpClient.cache(null);
        // Retrofit rejects a base URL whose path does not end in "/", so the argument must end
        // with one.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(BASE_URL);
        dispatcher = new Dispatcher();
        // Queued asynchronous calls on this client run one after another rather than in parallel.
        dispatcher.setMaxRequests(1);
        httpClient.dispatcher(dispatcher);
        return builder.client(httpClient.build()).build();
    }
}
