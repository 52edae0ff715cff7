/*
 * Holds one stop on a route, with its id, name and Double coordinates, which stay null if unset;
 * BusRoute keeps a list of these.
 */
package com.drasarel.model;

public class BusStop {

    private String fld_bus_stop_Id;

    private String fld_bus_stop_name;

    private Double fld_latitude;

    private Double fld_longitude;

    public String getFld_bus_stop_Id() {
        return fld_bus_stop_Id;
    }

    public String getFld_bus_stop_name() {
        return fld_bus_stop_name;
    }

    public Double getFld_latitude() {
        return fld_latitude;
    }

    public Double getFld_longitude() {
        return fld_longitude;
    }
}
