package com.drasarel.model;

import android.graphics.Bitmap;

/**
 * A picked image: the thumbnail shown in the grid and the path of the file that is uploaded.
 */
public class AppreciateImages {

    Bitmap bitmap;
    String imagePath;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
