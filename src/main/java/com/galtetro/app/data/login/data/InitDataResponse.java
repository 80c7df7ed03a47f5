/*
 * Holds the app's start-up configuration as Gson maps it from JSON: each @SerializedName names the
 * JSON key, and fields without one (appNews, showGDPR, newuser, fanSupportStatus, fanSupport) use
 * their own field names as keys. Most getters return the stored value as is, while a few turn a
 * null Boolean into false. Experiment flags come from two lists. One is amplitudeTestList, a list
 * of string maps keyed by test_id, which the A/B-test getters scan for one id and one cohort
 * string. The other is abTestsValues, read only by getShowNewPremiumScreen through ListUtilsKt.
 * The player autopromo banner is kept inside autopromoFallbackResponse and is read and written
 * through that object.
 */
package com.galtetro.app.data.login.data;

import com.galtetro.app.data.ads.model.DisplayAdInfo;
import com.galtetro.app.data.main.data.AppNewsResponse;
import com.galtetro.app.data.main.data.AutoPromoFallbackResponse;
import com.galtetro.app.data.main.data.BannerResponse;
import com.galtetro.app.model.AmplitudeTestItem;
import com.galtetro.app.model.AudioProgress;
import com.galtetro.app.model.KeepListeningAudio;
import com.galtetro.app.data.login.data.AppType;

import app.user.ContractStatusItem;

import app.user.LoginResult2;

import app.util.ListUtilsKt;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitDataResponse {

    /**
     * Key under which each amplitudeTestList map holds its test id as a string, such as "37";
     * getAmplitudeTestList and every A/B-test check look it up.
     */
    private static final String TEST_ID_KEY = "test_id";

    @SerializedName("appType") private AppType appType;
    private AppNewsResponse appNews;
    @SerializedName("sendEventsToAmplitude") private Boolean amplitudeEnabled;
    /**
     * Each map is one experiment entry with string values; getAmplitudeTestList reads its test_id,
     * testName and userCohort keys. The field stays null when the JSON has no amplitudeTest key,
     * and every method that iterates it expects a non-null list.
     */
    @SerializedName("amplitudeTest") private List<Map<String, String>> amplitudeTestList;
    @SerializedName("autopromoFallback") private AutoPromoFallbackResponse autopromoFallbackResponse;
    @SerializedName("playerAutopromoFallback") private BannerResponse bannerResponse;
    @SerializedName("deactivateAnonymousPurchase") private Boolean deactivateAnonymousPurchase;
    /**
     * Primitive, so an absent postrollAd key leaves it false rather than null; the same holds for
     * the other boolean and int fields.
     */
    @SerializedName("postrollAd") private boolean postrollAd;
    /**
     * Each map pairs a test key with an integer value; getShowNewPremiumScreen is the only reader
     * here.
     */
    @SerializedName("abTests") private List<Map<String, Integer>> abTestsValues;
    @SerializedName("useIMA") private Boolean useIma;
    @SerializedName("homeGalleryBehavior") private String homeGalleryBehavior;
    @SerializedName("userInfo") private LoginResult2 userInfo;
    @SerializedName("keepListeningAudio") private KeepListeningAudio keepListeningAudio;
    /**
     * The JSON key is subscriptionLists, while the field and its getter call it followedPlaylists.
     */
    @SerializedName("subscriptionLists") private List<Long> followedPlaylists;
    @SerializedName("companionHoldTime") private int companionHoldTime;
    @SerializedName("testTrials") private Boolean testTrials;
    @SerializedName("useWebpImages") private Boolean useWebpImages;
    @SerializedName("adsInfo") private DisplayAdInfo displayAdsInfo;
    @SerializedName("audio_listening_tracker") private List<AudioProgress> audioListeningTracker;
    @SerializedName("hidePlus") private Boolean hidePlus;
    @SerializedName("plusTrialMaxDownloads") private int plusTrialMaxDownloads;
    @SerializedName("tabProductOrder") private List<String> tabProductOrder;
    @SerializedName("showOnBoardingTopics") private Boolean showOnBoardingTopics;
    @SerializedName("showOnBoardingProductCards") private Boolean showOnboardingProducts;
    @SerializedName("audioDetailHasPodmarksList") private Boolean audioDetailHasPodmarksList;
    @SerializedName("contractStatus") private List<ContractStatusItem> contractStatus;
    /**
     * JSON onBoardingStatus lands here and is exposed through isShowTutorial.
     */
    @SerializedName("onBoardingStatus") private boolean showTutorial;
    @SerializedName("numSubscriptions") private int numSubscriptions;
    private boolean showGDPR;
    private boolean newuser;
    private int fanSupportStatus;
    private List<Long> fanSupport;

    public AppNewsResponse getAppNews() {
        return appNews;
    }

    public AppType getAppType() {
        return appType;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }

    /**
     * Turns an absent key into false so callers never get null; getAmplitudeEnabled and isHidePlus
     * do the same, while the other Boolean getters can return null.
     */
    public Boolean isAudioDetailHasPodmarksList() {
        return audioDetailHasPodmarksList == null ? false : audioDetailHasPodmarksList;
    }

    public boolean isPostrollAd() {
        return postrollAd;
    }

    public void setPostrollAd(boolean postrollAd) {
        this.postrollAd = postrollAd;
    }

    public boolean isShowTutorial() {
        return showTutorial;
    }

    public Boolean getTestTrials() {
        return testTrials;
    }

    public void setTestTrials(Boolean testTrials) {
        this.testTrials = testTrials;
    }

    public Boolean getAmplitudeEnabled() {
        return amplitudeEnabled == null ? false : amplitudeEnabled;
    }

    public Boolean getUseIma() {
        return useIma;
    }

    /**
     * True only for the exact, case-sensitive string FIRST_POSITION; null or any other value, such
     * as first_position, gives false.
     */
    public Boolean isGalleryBehaviorFirstPosition() {
        return homeGalleryBehavior != null && homeGalleryBehavior.equals("FIRST_POSITION");
    }

    /**
     * Reads the player banner nested in the autopromoFallback object, and returns null when the
     * response had none.
     */
    public BannerResponse getPlayerAutopromoFallbackResponse() {
        return autopromoFallbackResponse == null ? null : autopromoFallbackResponse.getPlayer();
    }

    public void setPlayerAutopromoFallbackResponse(BannerResponse playerAutopromoFallbackResponse) {
        // Creates an empty AutoPromoFallbackResponse on first use, so a player banner can be
        // stored even when the JSON had no autopromoFallback; an existing container keeps its
        // other contents.
        if (autopromoFallbackResponse == null) {
            autopromoFallbackResponse = new AutoPromoFallbackResponse();
        }
        autopromoFallbackResponse.setPlayer(playerAutopromoFallbackResponse);
    }

    public BannerResponse getStoryAutopromoFallbackResponse() {
        return autopromoFallbackResponse == null ? null : autopromoFallbackResponse.getStory();
    }

    public LoginResult2 getUserInfo() {
        return userInfo;
    }

    public KeepListeningAudio getKeepListeningAudio() {
        return keepListeningAudio;
    }

    public List<Long> getFollowedPlaylists() {
        return followedPlaylists;
    }

    public int getCompanionHoldTime() {
        return companionHoldTime;
    }

    public void setCompanionHoldTime(int companionHoldTime) {
        this.companionHoldTime = companionHoldTime;
    }

    public Boolean getUseWebpImages() {
        return useWebpImages;
    }

    public DisplayAdInfo getDisplayAdsInfo() {
        return displayAdsInfo;
    }

    public List<AudioProgress> getAudioListeningTracker() {
        return audioListeningTracker;
    }

    public boolean isNewUser() {
        return newuser;
    }

    public int getFanSupportStatus() {
        return fanSupportStatus;
    }

    public List<Long> getFanSupport() {
        return fanSupport;
    }

    public Boolean isHidePlus() {
        return hidePlus == null ? false : hidePlus;
    }

    public void setHidePlus(Boolean hidePlus) {
        this.hidePlus = hidePlus;
    }

    public int getPlusTrialMaxDownloads() {
        return plusTrialMaxDownloads;
    }

    public List<String> getTabProductOrder() {
        return tabProductOrder;
    }

    public Boolean getShowOnBoardingTopics() {
        return showOnBoardingTopics;
    }

    public Boolean getShowOnboardingProducts() {
        return showOnboardingProducts;
    }

    public boolean isShowGDPR() {
        return showGDPR;
    }

    public List<ContractStatusItem> getContractStatus() {
        return contractStatus;
    }

    public int getNumSubscriptions() {
        return numSubscriptions;
    }

    public void setNumSubscriptions(int numSubscriptions) {
        this.numSubscriptions = numSubscriptions;
    }

    public Boolean getDeactivateAnonymousPurchase() {
        return deactivateAnonymousPurchase;
    }

    /**
     * Examines only the first map whose test_id is exactly "37" and returns whether any of its
     * values, not just userCohort, equals the cohort string. Later maps with the same id are never
     * seen, and false means either another cohort or no such entry. For example, {test_id:"37",
     * userCohort:"B1_buy-screen-option-1-vertical-scroll"} gives true. The A/B-test getters below
     * repeat this pattern, each with its own id and cohort.
     */
    public boolean getIsNewPremiumTabAbTest() {
        for (Map<String, String> abTest : amplitudeTestList) {
            String abTestId = abTest.get(TEST_ID_KEY);
            if (abTestId != null && abTestId.equals("37")) {
                return abTest.containsValue("B1_buy-screen-option-1-vertical-scroll");
            }
        }
        return false;
    }

    /**
     * Builds a new HashMap of test id to AmplitudeTestItem on each call, so changing the returned
     * map does not affect this response.
     */
    public Map<Integer, AmplitudeTestItem> getAmplitudeTestList() {
        HashMap<Integer, AmplitudeTestItem> testsMap = new HashMap<>();
        for (Map<String, String> testItem : amplitudeTestList) {
            String testName = testItem.get("testName");
            String testValue = testItem.get("userCohort");

            int testId = -1;
            try {
                // A missing or non-numeric test_id makes parseInt throw; the exception is printed
                // and testId stays -1, which marks the entry to be skipped.
                testId = Integer.parseInt(testItem.get(TEST_ID_KEY));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An entry also needs both testName and userCohort to be kept. An entry whose test_id
            // is literally "-1" is dropped as well, and when two entries share an id the later one
            // replaces the earlier. Example: {test_id:"31", testName:"t", userCohort:"B1"} becomes
            // key 31 mapped to item(31, "t", "B1").
            if (testId != -1 && testName != null && testValue != null) {
                testsMap.put(testId, new AmplitudeTestItem(testId, testName, testValue));
            }
        }

        return testsMap;
    }

    public boolean getIsNewGdprAbTest() {
        for (Map<String, String> abTest : amplitudeTestList) {
            String abTestId = abTest.get(TEST_ID_KEY);
            if (abTestId != null && abTestId.equals("34")) {
                return abTest.containsValue("B1_gdpr-user-with-new-ui");
            }
        }
        return false;
    }

    public boolean getIsLansaRixAbTest() {
        for (Map<String, String> abTest : amplitudeTestList) {
            String abTestId = abTest.get(TEST_ID_KEY);
            if (abTestId != null && abTestId.equals("35")) {
                return abTest.containsValue("B1_home-with-dynamic-content");
            }
        }
        return false;
    }

    public boolean getIsNewCategoriesAbTest() {
        for (Map<String, String> abTest : amplitudeTestList) {
            String abTestId = abTest.get(TEST_ID_KEY);
            if (abTestId != null && abTestId.equals("31")) {
                return abTest.containsValue("B1_topics-with-editorial-content");
            }
        }
        return false;
    }

    public boolean getIsNewSearchFlowAbTest() {
        for (Map<String, String> abTest : amplitudeTestList) {
            String abTestId = abTest.get(TEST_ID_KEY);
            if (abTestId != null && abTestId.equals("27")) {
                return abTest.containsValue("B1_searcher-recommender-unified");
            }
        }
        return false;
    }

    /**
     * Matching is exact and case-sensitive, so B-Usuarios_Con_Texto_Seguir must appear verbatim
     * among the entry's values.
     */
    public boolean getShowFollowAbTest() {
        for (Map<String, String> abTest : amplitudeTestList) {
            String abTestId = abTest.get(TEST_ID_KEY);
            if (abTestId != null && abTestId.equals("14")) {
                return abTest.containsValue("B-Usuarios_Con_Texto_Seguir");
            }
        }
        return false;
    }

    public boolean getIsNewPromoOnboardingAbTest() {
        for (Map<String, String> abTest : amplitudeTestList) {
            String abTestId = abTest.get(TEST_ID_KEY);

            if (abTestId != null && abTestId.equals("39")) {
                return abTest.containsValue("B1_promo-onboarding-oriented-to-welcome-offer");
            }
        }
        return false;
    }

    public boolean getIsSkipOnboardingAbTest() {
        for (Map<String, String> abTest : amplitudeTestList) {
            String abTestId = abTest.get(TEST_ID_KEY);
            if (abTestId != null && abTestId.equals("28")) {
                return abTest.containsValue("B1_User-can-skip-onboarding-all-topics");
            }
        }
        return false;
    }

    public boolean getIsZalriNorAndSubscribeAbTest() {
        for (Map<String, String> abTest : amplitudeTestList) {
            String abTestId = abTest.get(TEST_ID_KEY);

            if (abTestId != null && abTestId.equals("47")) {
                return abTest.containsValue("B1_buy-screen-if-user-reject-cmp");
            }
        }
        return false;
    }

    public boolean getShowNewPlayButtonDesignAbTest() {
        for (Map<String, String> abTest : amplitudeTestList) {
            String abTestId = abTest.get(TEST_ID_KEY);
            if (abTestId != null && abTestId.equals("15")) {
                return abTest.containsValue("B-Usuarios_Con_Botones_Con_Relleno");
            }
        }
        return false;
    }

    public boolean getShowPodcastScreenHeaderRedesignAbTest() {
        for (Map<String, String> abTest : amplitudeTestList) {
            String abTestId = abTest.get(TEST_ID_KEY);
            if (abTestId != null && abTestId.equals("25")) {
                return abTest.containsValue("B1_new-podcast-info-page-with-no-bg-image");
            }
        }
        return false;
    }

    public boolean getIsNewIxriDorAbTest() {
        for (Map<String, String> abTest : amplitudeTestList) {
            String abTestId = abTest.get(TEST_ID_KEY);

            if (abTestId != null && abTestId.equals("22")) {
                return abTest.containsValue("B1-New_Play_Engine");
            }
        }
        return false;
    }

    public boolean getIsAlternativeDarkModeAbTest() {
        for (Map<String, String> abTest : amplitudeTestList) {
            String testId = abTest.get(TEST_ID_KEY);
            if (testId != null && testId.equals("55")) {
                return abTest.containsValue("B1_new-colors-on-dark-mode");
            }
        }
        return false;
    }

    public boolean getIsNewTabBarAbTest() {
        for (Map<String, String> abTest : amplitudeTestList) {
            String abTestId = abTest.get(TEST_ID_KEY);
            if (abTestId != null && !abTestId.isEmpty() && abTestId.equals("44")) {
                return abTest.containsValue("B1_tabbar-with-premium-highlighted");
            }
        }
        return false;
    }

    public Boolean getShowNewPremiumScreen() {
        // Looks up the testPremiumPurchaseScreen2_280 key in abTestsValues through
        // ListUtilsKt.firstValueForKey; the result may be null.
        Integer showNewPremiumScreen = ListUtilsKt.firstValueForKey(abTestsValues, "testPremiumPurchaseScreen2_280");
        // Inverted against the stored value: only an exact 1 gives false, and a missing value
        // (null) or any other number, such as 0 or 2, gives true.
        return showNewPremiumScreen == null || showNewPremiumScreen != 1;
    }

    public boolean getIsNewPurchaseSupportFansWVAbTest() {
        for (Map<String, String> abTest : amplitudeTestList) {
            String abTestId = abTest.get(TEST_ID_KEY);
            if (abTestId != null && abTestId.equals("40")) {
                return abTest.containsValue("B1_fans-webview-with-native-design");
            }
        }
        return false;
    }

    /**
     * Like the other scans, it returns from inside the loop at the first entry with id "45",
     * whatever that entry's cohort is.
     */
    public boolean getIsNewAudioPageAdSlotAbTest() {
        for (Map<String, String> abTest : amplitudeTestList) {
            String abTestId = abTest.get(TEST_ID_KEY);
            if (abTestId != null && abTestId.equals("45")) {
                return abTest.containsValue("B1_new-option-2-less-integrated-boxed");
            }
        }
        return false;
    }
}
