/*
 * Holds one row of fee totals with an id and a name: the paid, fee, due and paid-before amounts.
 * All amounts are strings and nothing here derives one from another, so parse them before doing
 * any arithmetic.
 */
package com.drasarel.model;

public class FeeCollectionSummery {
    String id;
    String name;
    String totalPaidAmount;
    String totalFee;
    String totalDueAmount;
    String totalPaidAmountBefore;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTotalPaidAmount() {
        return totalPaidAmount;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getTotalDueAmount() {
        return totalDueAmount;
    }

    public String getTotalPaidAmountBefore() {
        return totalPaidAmountBefore;
    }
}
