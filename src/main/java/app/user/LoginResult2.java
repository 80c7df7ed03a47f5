/*
 * Holds the user fields that Gson fills from a server answer by their @SerializedName keys, on top
 * of what it inherits from ServerServiceResponse, including the id that the five-argument
 * constructor and setId write. The no-argument constructor is the one Gson can use. The other
 * constructors build a partial user locally, each chaining to the previous one and adding one
 * value. After parsing, only stat, errorcode, name, email, idUser and id have setters. getSkills
 * never returns null, and storeUserPrefs hands the whole object to UserPreferences.saveUser.
 */
package app.user;

import com.galtetro.app.data.login.data.AppType;
import com.galtetro.app.model.ServerServiceResponse;
import com.galtetro.app.model.Stat;
import com.galtetro.app.model.Target;
import com.galtetro.app.model.UserInfoAdType;
import com.galtetro.core.user.UserPreferences;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user the API answers with on login, registration and start (userInfo): who they are, their
 * session, country, purchases and skills.
 */
public class LoginResult2 extends ServerServiceResponse {

    /**
     * Protected, unlike the rest, so subclasses can read stat and errorcode directly.
     */
    @SerializedName("stat") protected Stat stat;
    @SerializedName("errorcode") protected String errorcode;
    @SerializedName("name") private String name;
    @SerializedName("email") private String email;
    /**
     * A primitive long, so an answer without "session" leaves 0 rather than null.
     */
    @SerializedName("session") private long session;
    @SerializedName("image") private String image;
    @SerializedName("countryId") private long countryId;
    @SerializedName("countryCode") private String countryCode;
    @SerializedName("countryName") private String countryName;
    @SerializedName("ip") private String ip;
    @SerializedName("targeting") private Target targeting;
    /**
     * The JSON key is "adtype", in a different case from the field name, so renaming the field
     * must keep this key.
     */
    @SerializedName("adtype") private List<UserInfoAdType> adType;
    @SerializedName("appType") private AppType appType;
    /**
     * Like the other booleans below, an absent key leaves false.
     */
    @SerializedName("notifyComments") private boolean notifyComments;
    @SerializedName("premiumPurchase") private boolean premiumPurchase;
    @SerializedName("plusPurchased") private boolean plusPurchased;
    @SerializedName("hasProContract") private boolean hasProContract;
    @SerializedName("skills") private SkillResponse skills;
    /**
     * Kept apart from the inherited id: the five-argument constructor and setId write id, never
     * idUser.
     */
    @SerializedName("idUser") private long idUser;

    public LoginResult2() {
    }

    /**
     * Every field not passed here stays null, 0 or false until set.
     */
    public LoginResult2(String name, String email, long session) {
        this.name = name;
        this.email = email;
        this.session = session;
    }

    public LoginResult2(String name, String email, long session, String image) {
        this(name, email, session);
        this.image = image;
    }

    /**
     * Chains through the other constructors first, so name, email, session and image are set
     * before id.
     */
    public LoginResult2(long id, String name, String email, long session, String image) {
        this(name, email, session, image);
        this.id = id;
    }

    public Stat getStat() { return stat; }
    public long getIdUser() { return idUser; }
    public void setIdUser(long idUser) { this.idUser = idUser; }
    public void setId(Long id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setEmail(String email) { this.email = email; }
    public String getErrorcode() { return errorcode; }
    public void setErrorcode(String errorcode) { this.errorcode = errorcode; }
    public void setStat(Stat stat) { this.stat = stat; }
    public String getName() { return name; }
    public String getEmail() { return email; }
    public long getSession() { return session; }
    public String getImage() { return image; }
    public long getCountryId() { return countryId; }
    public String getCountryCode() { return countryCode; }
    public String getCountryName() { return countryName; }
    public String getIp() { return ip; }
    public Target getTargeting() { return targeting; }
    public List<UserInfoAdType> getAdType() { return adType; }
    public AppType getAppType() { return appType; }
    public boolean getNotifyComments() { return notifyComments; }
    public boolean getPremiumPurchase() { return premiumPurchase; }
    public boolean getPlusPurchased() { return plusPurchased; }
    public boolean getHasProContract() { return hasProContract; }

    /** An answer without skills grants none. */
    public SkillResponse getSkills() { return skills != null ? skills : new SkillResponse(); }

    /** Keeps this user as the signed-in one. */
    public void storeUserPrefs(UserPreferences userPreferences) {
        // Passes this whole object, so whatever saveUser reads from it is what gets kept.
        userPreferences.saveUser(this);
    }
}
