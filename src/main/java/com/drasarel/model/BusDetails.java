/*
 * Pairs a list of buses with a refresh interval; refreshTime reads 0 and bus reads null until they
 * are populated.
 */
package com.drasarel.model;

import java.util.ArrayList;

public class BusDetails {
    private int refreshTime;
    private ArrayList<Bus> bus;

    public int getRefreshTime() {
        return refreshTime;
    }

    public ArrayList<Bus> getBus() {
        return bus;
    }

}
