/*
 * Models one wallet transaction parsed from JSON: amount, balance, reason, ride id and time. When
 * a nested rideDetail object is present, it also keeps the ride's completion flag, start and end
 * locations, and the amount taken from the wallet.
 */
package com.miriria.hrcabs.model;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPOJO {

    private String id;
    private String reg_id;
    private String action;
    private String transaction_amount;
    private String available_money;
    private String reason;
    private String ride_id;
    private String created_at;
    private String start_location;
    private String end_location;
    private String ride_is_completed;
    private String amount_from_wallet;

    /**
     * Top-level getString calls throw on a missing key; parsing then stops, the exception is only
     * printed, and every field not yet set stays null.
     */
    public WalletPOJO(JSONObject jObj) {
        try {
            id = "" + jObj.getString("id");
            reg_id = "" + jObj.getString("reg_id");
            action = "" + jObj.getString("action");
            transaction_amount = "" + jObj.getString("transaction_amount");
            available_money = "" + jObj.getString("available_money");
            reason = "" + jObj.getString("reason");
            ride_id = "" + jObj.getString("ride_id");
            created_at = "" + jObj.getString("created_at");

            // rideDetail is optional; without it, ride_is_completed, both locations and
            // amount_from_wallet stay null.
            if (jObj.has("rideDetail")) {
                JSONObject jsonObject = jObj.getJSONObject("rideDetail");
                ride_is_completed = "" + jsonObject.getString("ride_is_completed");
                // "1" selects the actual ride start and end locations; any other value, such as
                // "0", selects the booked pickup and drop locations.
                if (!"1".equals(ride_is_completed)) {
                    start_location = "" + jsonObject.getString("pickup_location");
                    end_location = "" + jsonObject.getString("drop_location");
                } else {
                    start_location = "" + jsonObject.getString("ride_start_location");
                    end_location = "" + jsonObject.getString("ride_end_location");
                }
                amount_from_wallet = "" + jsonObject.getString("amount_from_wallet");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getReg_id() {
        return reg_id;
    }

    public String getAction() {
        return action;
    }

    public String getTransaction_amount() {
        return transaction_amount;
    }

    public String getAvailable_money() {
        return available_money;
    }

    public String getReason() {
        return reason;
    }

    public String getRide_id() {
        return ride_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getStart_location() {
        return start_location;
    }

    public String getEnd_location() {
        return end_location;
    }

    public String getRide_is_completed() {
        return ride_is_completed;
    }

    public String getAmount_from_wallet() {
        return amount_from_wallet;
    }
}
