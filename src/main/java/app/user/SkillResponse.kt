package app.user

import com.galtetro.core.common.model.ApiResponse
import com.galtetro.core.user.model.UserSkill
import ha.b_2

data class SkillResponse(
    @b_2("adsfree") var adsfree: Boolean? = null,
    @b_2("skill_fansfree") var fansfree: Boolean? = null,
    @b_2("skill_boost_volume") var boostVolume: Boolean? = null,
    @b_2("skill_sync_devices") var syncDevices: Boolean? = null,
    @b_2("skill_car_mode") var carMode: Boolean? = null,
    @b_2("skill_unlimited_smartlists") var unlimitedSmartLists: Boolean? = null
) : ApiResponse() {

    /**
     * This list is rebuilt on every read. A null skill and a false skill are both left out, so a
     * missing key means not granted.
     */
    val userSkills: List<UserSkill>
        get() = arrayListOf<UserSkill>()
            .apply {
                // Comparing with true handles the nullable Boolean without unwrapping it.
                if (true == adsfree) add(UserSkill.ADS_FREE)
                if (true == fansfree) add(UserSkill.FANS_FREE)
                if (true == boostVolume) add(UserSkill.BOOST_VOLUME)
                if (true == syncDevices) add(UserSkill.SYNC_DEVICES)
                if (true == carMode) add(UserSkill.CAR_MODE)
                if (true == unlimitedSmartLists) add(UserSkill.UNLIMITED_SMARTLISTS)
            }
}
