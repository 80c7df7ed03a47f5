/*
 * Holds a purchase contract answer parsed by Gson: a status, an error code, an expiration in
 * seconds, skills and cancellation flags. parseResponse turns a non-blank error code into a failed
 * Observable and otherwise emits the answer unchanged. getExpirationDate(String) formats the
 * stored seconds with a caller-given pattern.
 */
package com.galtetro.app.model.purchases;

import app.user.SkillResponse;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;

public class ContractResponse {

    private String stat;

    private String errorcode;

    /**
     * The value is in seconds since the epoch; getExpirationDate(String) multiplies it by 1000 to
     * get the milliseconds Date expects.
     */
    private long expirationDate;

    @SerializedName("skills")
    private SkillResponse skills;

    /**
     * The JSON key is spelled alreadyCanceled with one l, while the field and its accessors use
     * alreadyCancelled.
     */
    @SerializedName("alreadyCanceled")
    private boolean alreadyCancelled;

    private boolean canCancel;

    /**
     * This builds a response locally; fields not passed keep their defaults of 0, false or null.
     */
    public ContractResponse(String stat, String errorcode) {
        this.stat = stat;
        this.errorcode = errorcode;
    }

    /**
     * The answer itself, or an IOException when it carries a non-blank errorcode (the rule of the
     * current PurchasesContractService); the old service passes each answer through it.
     */
    public static Observable<ContractResponse> parseResponse(ContractResponse response) {
        // A null response passes through as Observable.just(null), and an errorcode made only of
        // spaces counts as blank.
        if (response != null && response.errorcode != null && !response.errorcode.trim().isEmpty()) {
            return Observable.error(new IOException("STAT ERROR"));
        }
        return Observable.just(response);
    }

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public boolean isAlreadyCancelled() {
        return alreadyCancelled;
    }

    public void setAlreadyCancelled(boolean alreadyCancelled) {
        this.alreadyCancelled = alreadyCancelled;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public SkillResponse getSkills() {
        return skills;
    }

    public void setSkills(SkillResponse skills) {
        this.skills = skills;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getExpirationDate(String dateFormmat) {
        Date date = new Date();
        // Seconds become milliseconds, e.g. 60 becomes 60000. SimpleDateFormat then formats in the
        // default time zone and locale, and an invalid pattern throws IllegalArgumentException.
        date.setTime(expirationDate * 1000);
        return new SimpleDateFormat(dateFormmat).format(date);
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }
}
