/*
 * Carries one file's name, formatted date, path, byte size and selection flag, either as a Parcel
 * or through Java serialization. Parcelling writes and reads name, date, pathFile and size in one
 * fixed order and leaves isSelected out. A copy rebuilt from a Parcel therefore starts unselected,
 * while serialization keeps all five fields.
 */
package com.special.app.collection.recover_deleted_files.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FileDetails implements Parcelable , Serializable {

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates, so every slot
     * starts null.
     */
    public static final Parcelable.Creator<FileDetails> CREATOR = new Parcelable.Creator<FileDetails>() {
        @Override
        public FileDetails createFromParcel(Parcel source) {
            return new FileDetails(source);
        }

        @Override
        public FileDetails[] newArray(int size) {
            return new FileDetails[size];
        }
    };
    public String name;
    public String date;
    public String pathFile;
    long size;
    public boolean isSelected;



    /**
     * Reads must follow writeToParcel's order exactly; reordering either side would shift values
     * into the wrong fields.
     */
    private FileDetails(Parcel source) {
        name = source.readString();
        date = source.readString();
        pathFile = source.readString();
        size = source.readLong();

    }
    /**
     * Takes size third and pathFile fourth, unlike the parcel order, so positional callers must
     * follow this signature.
     */
    public FileDetails(String name, String date, long size, String pathFile, boolean isSelected) {
        this.name = name;
        this.pathFile = pathFile;
        this.date = date;
        this.isSelected = isSelected;
        this.size = size;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getPathFile() {
        return pathFile;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setName(String str) {
        name = str;
    }

    public void setPathFile(String path) {
        pathFile = path;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(date);
        dest.writeString(pathFile);
        dest.writeLong(size);

    }


}
