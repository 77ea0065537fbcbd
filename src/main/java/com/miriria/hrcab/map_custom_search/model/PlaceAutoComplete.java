package com.miriria.hrcab.map_custom_search.model;

/**
 * One place suggestion of the search: its place id and the description shown in the list.
 */
public class PlaceAutoComplete {
    private String placeID;
    private String placeDesc;

    public PlaceAutoComplete(String placeID, String placeDesc) {
        this.placeID = placeID;
        this.placeDesc = placeDesc;
    }

    public String getPlaceID() {
        return placeID;
    }

    public String getPlaceDesc() {
        return placeDesc;
    }
}
