package app.data.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtetro.app.data.ads.model.DisplayAd;
import com.galtetro.app.model.UserInfoAdType;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.core.user.model.UserSkill;
import com.google.gson.Gson;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Display ads in lists: only for users whose ad types hold DISPLAY, and never with ADS_FREE. */
@RunWith(RobolectricTestRunner.class)
public class DisplayAdsProviderTest {

    @Test
    public void displayAdsFollowTheUsersAdTypesAndTheAdsFreeSkill() {
        // Ads (job): list display ads follow the user's ad types, and the ADS_FREE skill always wins.
        UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication(), new Gson());
        prefs.setNativeAdDisplayMap(Collections.singletonMap(3, "unit-3"));
        DisplayAdsProvider provider = new DisplayAdsProvider();
        provider.userPreferences = prefs;

        prefs.setUserAdType(Collections.singletonList(UserInfoAdType.DISPLAY));
        Map<Integer, DisplayAd> ads = provider.getDisplayAds();
        assertEquals(1, ads.size());
        DisplayAd ad = ads.get(3);
        assertEquals("unit-3", ad.getAdId());
        assertEquals(3, ad.getExtra());
        assertTrue(ad.getActive());

        // The ads-free skill wins over the stored ad types.
        prefs.setUserSkills(Collections.singletonList(UserSkill.ADS_FREE));
        assertTrue(provider.getDisplayAds().isEmpty());
        assertTrue(provider.getSingleDisplayAd().isEmpty());

        // A user without the DISPLAY ad type gets none either.
        prefs.setUserSkills(Collections.emptyList());
        prefs.setUserAdType(Collections.emptyList());
        assertTrue(provider.getDisplayAds().isEmpty());
    }
}
