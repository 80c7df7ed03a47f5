/*
 * Holds the account data from a login response, filled by Gson from server JSON with adtype mapped
 * to adType, and copies it into UserPreferences through storeUserPrefs. It extends
 * ServerServiceResponse, whose id field the constructors set; the other constructors fill only
 * name, email, session and sometimes image.
 */
package com.galtetro.app.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galtetro.app.data.login.data.AppType;

import java.util.List;

public class Login extends ServerServiceResponse {

    /**
     * ispremium stays the raw string, and isPremium turns it into a boolean.
     */
    private String name, email, image, countryName, ip, countryCode, ispremium;
    private int countryId;
    /**
     * session and idUser are separate from the inherited id, which storeUserPrefs saves as the
     * user id.
     */
    private long session, idUser;
    private Target targeting;
    @SerializedName("adtype")
    private List<UserInfoAdType> adType;
    private AppType appType;
    private boolean notifyComments;
    protected Stat stat;
    protected String errorcode;

    /**
     * Starts with id 0, which storeUserPrefs treats as unset and does not save.
     */
    public Login() {
        this.id = 0L;
    }

    public Login(String name, String email, long session) {
        this.name = name;
        this.session = session;
        this.email = email;
    }

    public Login(String name, String email, long session, String image) {
        this.name = name;
        this.session = session;
        this.image = image;
        this.email = email;
    }

    public Login(long id, String name, String email, long session, String image) {
        super();
        this.id = id;
        this.name = name;
        this.session = session;
        this.image = image;
        this.email = email;
    }

    public Stat getStat() {
        return stat;
    }

    public void setStat(Stat stat) {
        this.stat = stat;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public long getIdUser() {
        return idUser;
    }

    public void setIdUser(long idUser) {
        this.idUser = idUser;
    }

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSession() {
        return session;
    }

    public void setSession(long session) {
        this.session = session;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isPremium() {
        // Only the exact, case-sensitive text "true" counts; null, "True" or "1" all give false.
        return TextUtils.equals(ispremium, "true");
    }

    public void setPremium(String ispremium) {
        this.ispremium = ispremium;
    }

    public Target getTargeting() {
        return targeting;
    }

    public void setTargeting(Target targeting) {
        this.targeting = targeting;
    }

    public AppType getAppType() {
        return appType;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setAdType(List<UserInfoAdType> adType) {
        this.adType = adType;
    }

    public List<UserInfoAdType> getAdType() {
        return adType;
    }

    /**
     * The guarded fields below are written only when present, so a response without them keeps the
     * stored values: an empty email, a null or zero id, a zero session or an empty image leave
     * those prefs untouched. The rest are always overwritten, with null or 0 when the response
     * lacks them.
     */
    public void storeUserPrefs(UserPreferences userPreferences) {
        userPreferences.setUsername(name);
        if (!TextUtils.isEmpty(email)) {
            userPreferences.setEmail(email);
        }
        // id is a boxed Long, so it is null-checked before the comparison.
        if (id != null && id > 0) {
            userPreferences.setId(id);
        }
        if (session > 0) {
            userPreferences.setSession(session);
        }
        if (!TextUtils.isEmpty(image)) {
            userPreferences.setImage(image);
        }
        userPreferences.setPremium(isPremium());
        userPreferences.setUserCountry(countryId);
        userPreferences.setCountryCode(countryCode);
        userPreferences.setCountryName(countryName);
        userPreferences.setMyIp(ip);
        // Without targeting, the stored antiquity is kept.
        if (targeting != null) {
            userPreferences.setAntiquity(targeting.getAntiquity());
        }
        userPreferences.setUserAdType(adType);
        userPreferences.setNotificationsOnComments(notifyComments);
    }
}
