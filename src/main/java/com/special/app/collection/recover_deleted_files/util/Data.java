/*
 * Pairs an int imageId with optional text; with the one-argument constructor txt stays null, so
 * getTxt returns null.
 */
package com.special.app.collection.recover_deleted_files.util;

public class Data {
    public String txt;
    public int imageId;
    Data(int imageId) {
        this.imageId = imageId;
    }
    Data(int imageId,String txt) {
        this.imageId = imageId;
        this.txt = txt;
    }

    public String getTxt() {
        return txt;
    }
}
