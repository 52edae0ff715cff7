/*
 * Wraps one request's course years in a single list; the getter returns it as is, or null when
 * unset.
 */
package com.drasarel.model;

import java.util.ArrayList;
import java.util.List;

public class StandardsRetroResponse {

    ArrayList<Standards> standerdetails;

    public List<Standards> getStanderdetails() {
        return standerdetails;
    }
}
