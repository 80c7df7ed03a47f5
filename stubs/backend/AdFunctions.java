/*
 * Part of the backend stand-in (see Backend): ads. The stand-in sells no ads: the ads info asked
 * before each preroll (getAdsInfo, read as a map from ad type to its VAST urls) names no ad type.
 */
package backend;

import com.google.gson.JsonObject;

final class AdFunctions implements Backend.Area {

    @Override
    public void register(Backend b) {
        b.function("getAdsInfo", r -> new JsonObject());
    }
}
