/*
 * Describes one dashboard tile: its header text, an int image value, a background colour for the
 * icon and its NextFragment. All four values are set only by the constructor and there are no
 * setters, so a tile does not change after it is created.
 */
package com.drasarel.model;

import com.drasarel.utils.NextFragment;

public class Dashboard {

    private String strHeader;
    private int intHeaderImage;
    private NextFragment nextFragment;
    private int iconBackColor;

    public int getIconBackColor() {
        return iconBackColor;
    }


    public Dashboard(String strHeader, int intHeaderImage, NextFragment nextFragment, int iconBackColor){
        this.strHeader = strHeader;
        this.intHeaderImage = intHeaderImage;
        this.nextFragment = nextFragment;
        this.iconBackColor = iconBackColor;
    }

    public String getStrHeader() {
        return strHeader;
    }

    public int getIntHeaderImage() {
        return intHeaderImage;
    }

    public NextFragment getNextFragment() {
        return nextFragment;
    }


}
