/*
 * Parses one wallet transaction from JSON into strings, optionally adding details of the ride it
 * belongs to. The base keys are all required. The "rideDetail" block is optional and fills the
 * start and end locations, the completion flag and the amount taken from the wallet. Only getters
 * are exposed, so the values are fixed once the object is built.
 */
package com.miriria.hrcab.model;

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


    public WalletPOJO(JSONObject jsonObject) {
        try {
            // A missing base key throws at that line, so the fields after it stay null while
            // earlier ones keep their values.
            this.id = "" + jsonObject.getString("id");
            this.reg_id = "" + jsonObject.getString("reg_id");
            this.action = "" + jsonObject.getString("action");
            this.transaction_amount = "" + jsonObject.getString("transaction_amount");
            this.available_money = "" + jsonObject.getString("available_money");
            this.reason = "" + jsonObject.getString("reason");
            this.ride_id = "" + jsonObject.getString("ride_id");
            this.created_at = "" + jsonObject.getString("created_at");
            // Without "rideDetail", start_location, end_location, ride_is_completed and
            // amount_from_wallet all stay null, and callers must allow for that.
            if(jsonObject.has("rideDetail")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("rideDetail");

                this.ride_is_completed = ""+jsonObject1.getString("ride_is_completed");
                // Only the exact string "1" counts as completed and selects the
                // ride_start/ride_end locations. Any other value, such as "0" or "", selects
                // pickup_location and drop_location.
                if (!"1".equals(this.ride_is_completed)) {
                    this.start_location = "" + jsonObject1.getString("pickup_location");
                    this.end_location = "" + jsonObject1.getString("drop_location");

                } else {
                    this.start_location = "" + jsonObject1.getString("ride_start_location");
                    this.end_location = "" + jsonObject1.getString("ride_end_location");
                }
                // Read after the locations, so a missing amount_from_wallet still leaves both
                // locations set.
                this.amount_from_wallet = "" + jsonObject1.getString("amount_from_wallet");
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
