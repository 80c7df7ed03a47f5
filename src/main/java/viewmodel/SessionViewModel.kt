package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.premium.domain.GetCtaBannerUseCase
import app.premium.product.CtaBannerMapper
import com.galtetro.app.model.Audio
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import premium.CtaPlayerBannerVo

/**
 * The player's session: the call-to-action banner of the audio being played. The first audio of a
 * session asks for the first-load banner, later ones for the regular one; [reset] starts a new
 * session. No banner (or a failed request) is null.
 */
class SessionViewModel(private val getCtaBanner: GetCtaBannerUseCase) : ViewModel() {

    val ctaBanner = MutableLiveData<CtaPlayerBannerVo?>(null)

    private val mapper = CtaBannerMapper()
    private var firstLoad = true
    private var bannerJob: Job? = null

    fun selectAudio(audio: Audio) {
        val isFirstLoad = firstLoad
        firstLoad = false
        bannerJob?.cancel()
        bannerJob = viewModelScope.launch {
            ctaBanner.value = getCtaBanner(audio, isFirstLoad).fold({ null }, { mapper.convert(it) })
        }
    }

    fun reset() {
        firstLoad = true
        bannerJob?.cancel()
        ctaBanner.value = null
    }
}
