/*
 * A plain holder for one location row: an integer id plus latitude, longitude, place name and time
 * zone, all kept as strings.
 */
package com.lanrerel.android.calculator;

/**
 * One saved ephemerides location: a row of the ephemerides_inputs table.
 */
public class Ephemerides_Inputs {
    private int id;
    /**
     * The coordinates stay as text; nothing here parses them or checks their range.
     */
    private String lat;
    private String lng;
    private String location;
    private String timeZone;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
