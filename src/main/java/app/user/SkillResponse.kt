/*
 * Gson-mapped response of per-skill flags that turns them into UserSkill values; every flag
 * defaults to null, so a missing JSON key counts as not granted.
 */
package app.user

import com.galtetro.core.common.model.ApiResponse
import com.galtetro.core.user.model.UserSkill
import com.google.gson.annotations.SerializedName

data class SkillResponse(
    @SerializedName("adsfree") var adsfree: Boolean? = null,
    @SerializedName("skill_fansfree") var fansfree: Boolean? = null,
    @SerializedName("skill_boost_volume") var boostVolume: Boolean? = null,
    @SerializedName("skill_sync_devices") var syncDevices: Boolean? = null,
    @SerializedName("skill_car_mode") var carMode: Boolean? = null,
    @SerializedName("skill_unlimited_smartlists") var unlimitedSmartLists: Boolean? = null
) : ApiResponse() {

    /**
     * Rebuilt on each access; only flags that are exactly true add a skill, so null and false are
     * skipped alike, in the fixed order below. Example: adsfree=true and carMode=null give
     * [ADS_FREE].
     */
    val userSkills: List<UserSkill>
        get() = arrayListOf<UserSkill>()
            .apply {
                if (true == adsfree) add(UserSkill.ADS_FREE)
                if (true == fansfree) add(UserSkill.FANS_FREE)
                if (true == boostVolume) add(UserSkill.BOOST_VOLUME)
                if (true == syncDevices) add(UserSkill.SYNC_DEVICES)
                if (true == carMode) add(UserSkill.CAR_MODE)
                if (true == unlimitedSmartLists) add(UserSkill.UNLIMITED_SMARTLISTS)
            }
}
