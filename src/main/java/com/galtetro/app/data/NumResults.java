package com.galtetro.app.data;

/** How many results of one type (audios, podcasts) a search has. */
public class NumResults {
    private String type;
    private int count;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
