/*
 * Holds one student's outstanding-fee figures: identity fields, then fee, fine and bus amounts
 * split into what was due, what was paid and what is left, all as strings. Only getters are
 * declared, so the shown code never assigns a value and each getter returns null until the fields
 * are filled from outside.
 */
package com.drasarel.model;

public class StudentOutstanding {

	   private String fld_Adm_Id;

	    private String fld_Stud_Id;

	    private String fld_Name;

	    private String fld_Roll_No;

	    /**
	     * Amounts are strings, so callers must parse them before any arithmetic and must handle
	     * null or non-numeric values themselves.
	     */
	    private String totalFee,paidFee,balanceFee,discount,busDiscount;

	    private  String busfine,feePayFine,feePaidFine,balanceFine;
	    private  String busFeeToPay,feePaidBus,balanceBus;


	    public String getFld_Adm_Id() {
	        return fld_Adm_Id;
	    }

	    public String getFld_Stud_Id() {
	        return fld_Stud_Id;
	    }

	    public String getFld_Name() {
	        return fld_Name;
	    }

	    public String getFld_Roll_No() {
	        return fld_Roll_No;
	    }

	    public String getTotalFee() {
	        return totalFee;
	    }

	    public String getPaidFee() {
	        return paidFee;
	    }

	    public String getBalanceFee() {
	        return balanceFee;
	    }

	    public String getDiscount() {
	        return discount;
	    }

	    public String getBusDiscount() {
	        return busDiscount;
	    }

	    public String getBusfine() {
	        return busfine;
	    }

	    public String getFeePayFine() {
	        return feePayFine;
	    }

	    public String getFeePaidFine() {
	        return feePaidFine;
	    }

	    public String getBalanceFine() {
	        return balanceFine;
	    }

	    public String getBusFeeToPay() {
	        return busFeeToPay;
	    }

	    public String getFeePaidBus() {
	        return feePaidBus;
	    }

	    public String getBalanceBus() {
	        return balanceBus;
	    }



}
