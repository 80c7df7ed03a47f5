package com.galtetro.app.data;

/** Answer of an old POST call: stat 0 when the server said "ok", 1 otherwise, and its error code. */
public class ParseResponse {
    private int stat;
    private String errorcode;

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    @Override
    public String toString() {
        return "ParseResponse[stat=" + stat + ", errorcode=" + errorcode + "]";
    }
}
