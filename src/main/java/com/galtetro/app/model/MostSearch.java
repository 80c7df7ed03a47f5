package com.galtetro.app.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One of the most searched terms the server suggests; the current list is kept through
 * ActiveAndroid and replaced as a whole when a new one arrives.
 */
@Table(name = "MostSearch")
public class MostSearch extends Model {

    @Column(name = "search")
    private String search;

    public MostSearch() {
        super();
    }

    public MostSearch(String search) {
        super();
        this.search = search;
    }

    public String getSearch() {
        return search;
    }
}
