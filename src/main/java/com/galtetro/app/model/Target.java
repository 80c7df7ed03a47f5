/*
 * Mutable holder for one antiquity string, set in the constructor and changeable through its
 * setter.
 */
package com.galtetro.app.model;

public class Target {
    private String antiquity;

    public Target(String antiquity) {
        this.antiquity = antiquity;
    }

    public String getAntiquity() {
        return antiquity;
    }

    public void setAntiquity(String antiquity) {
        this.antiquity = antiquity;
    }
}
