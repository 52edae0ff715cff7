/*
 * Holds one tracked position of a bus: its ids, bus number, coordinates, an arriving flag and the
 * tracking time as text. The coordinates are boxed Double and may be null if unset, while
 * fld_is_arriving is a plain int that reads 0 when unset.
 */
package com.drasarel.model;

public class BusLocation {

    private String fld_tracker_details_id;

    private String fld_bus_id;

    private String fld_bus_no;

    private Double fld_latitude;

    private Double fld_longitude;

    private int fld_is_arriving;

    private String fld_track_datetime;


    public String getFld_tracker_details_id() {
        return fld_tracker_details_id;
    }

    public Double getFld_latitude() {
        return fld_latitude;
    }

    public Double getFld_longitude() {
        return fld_longitude;
    }

    public String getFld_track_datetime() {
        return fld_track_datetime;
    }

    public String getFld_bus_no() {
        return fld_bus_no;
    }

    public String getFld_bus_id() {
        return fld_bus_id;
    }

    public int getFld_is_arriving() {
        return fld_is_arriving;
    }
}
