/*
 * Three download modes, each with a numeric value and a child string. fromValue maps 1, 2 and 3
 * back to modes, and any other number, such as 0 or 4, falls back to NO_DOWNLOAD.
 */
package com.galtetro.app.model;

public enum DownloadSettings {
    NO_DOWNLOAD(1, "") , DOWNLOAD_LAST(2, "LAST"), DOWNLOAD_ALL(3, "ALL");

    int value;
    String child;

    DownloadSettings(int value, String child){
        this.value = value;
        this.child = child;
    }

    public int getValue() {
        return value;
    }

    public String getChild() {
        return child;
    }

    public static DownloadSettings fromValue(int value){
        switch(value){
            case 1:
                return NO_DOWNLOAD;
            case 2:
                return DOWNLOAD_LAST;
            case 3:
                return DOWNLOAD_ALL;
            default:
                return NO_DOWNLOAD;
        }
    }
}
