/*
 * Holds fee collection for one standard and division, with one amount per month and a final total,
 * all as strings. Gson maps JSON keys onto these fields through the annotations, and the getters
 * only return the stored values.
 */
package com.drasarel.model;

import com.google.gson.annotations.SerializedName;

public class CollectionFee {

    /**
     * These JSON keys, standard_name and division_name, differ from the field names, so a field
     * can be renamed safely, but changing an annotation breaks the mapping.
     */
    @SerializedName("standard_name")
    String fld_std_name;
    @SerializedName("division_name")
    String fld_division;
    @SerializedName("fld_std_id")
    String fld_std_id;
    @SerializedName("fld_div_id")
    String fld_div_id;

    /**
     * The months are declared June through May. Their keys mix short and full names, such as june,
     * july, aug, sept, march and april, so each annotation must match the incoming key exactly.
     */
    @SerializedName("june")
    String Jun;
    @SerializedName("july")
    String Jul;
    @SerializedName("aug")
    String Aug;
    @SerializedName("sept")
    String Sep;
    @SerializedName("oct")
    String Oct;
    @SerializedName("nov")
    String Nov;
    @SerializedName("dec")
    String Dec;
    @SerializedName("jan")
    String Jan;
    @SerializedName("feb")
    String Feb;
    @SerializedName("march")
    String Mar;
    @SerializedName("april")
    String Apr;
    @SerializedName("may")
    String May;

    //loc_final_total
    @SerializedName("loc_final_total")
    String Total;

    public String getFld_std_name() {
        return fld_std_name;
    }

    public String getFld_division() {
        return fld_division;
    }

    public String getFld_std_id() {
        return fld_std_id;
    }

    public String getFld_div_id() {
        return fld_div_id;
    }

    public String getJun() {
        return Jun;
    }

    public String getJul() {
        return Jul;
    }

    public String getAug() {
        return Aug;
    }

    public String getSep() {
        return Sep;
    }

    public String getOct() {
        return Oct;
    }

    public String getNov() {
        return Nov;
    }

    public String getDec() {
        return Dec;
    }

    public String getJan() {
        return Jan;
    }

    public String getFeb() {
        return Feb;
    }

    public String getMar() {
        return Mar;
    }

    public String getApr() {
        return Apr;
    }

    public String getMay() {
        return May;
    }

    /**
     * Filled from the loc_final_total key, and returned as given; nothing here adds up the month
     * fields to produce it.
     */
    public String getTotal() {
        return Total;
    }
}
