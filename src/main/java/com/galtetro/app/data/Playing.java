package com.galtetro.app.data;

/** What the old player is playing: the stream or file URL and the id of its audio or radio. */
public class Playing {
    private String url;
    private long id;

    public Playing(String url, long id) {
        this.url = url;
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getId() {
        return id;
    }
}
