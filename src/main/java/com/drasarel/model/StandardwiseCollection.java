package com.drasarel.model;

/**
 * Fee totals of one standard, kept as strings for display.
 */
public class StandardwiseCollection {

    String standard_name;
    String total_fees;
    String total_paid_fees;
    String total_due_fees;

    public String getStandard_name() {
        return standard_name;
    }

    public String getTotal_fees() {
        return total_fees;
    }

    public String getTotal_paid_fees() {
        return total_paid_fees;
    }

    public String getTotal_due_fees() {
        return total_due_fees;
    }
}
