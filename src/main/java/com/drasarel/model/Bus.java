/*
 * Holds a bus id, its number and its route id, all set only by the constructor. toString returns
 * the bus number, so a view that renders the object through toString shows that number.
 */
package com.drasarel.model;

public class Bus {

    private String fld_bus_id;

    private String fld_bus_no;

    private String fld_route_id;

    public String getFld_bus_id() {
        return fld_bus_id;
    }

    public String getFld_bus_no() {
        return fld_bus_no;
    }

    public String getFld_route_id() {
        return fld_route_id;
    }

    public Bus(String fld_bus_id, String fld_bus_no, String fld_route_id){
        this.fld_bus_id = fld_bus_id;
        this.fld_bus_no = fld_bus_no;
        this.fld_route_id = fld_route_id;
    }

    @Override
    public String toString() {
        return fld_bus_no;
    }
}
