package ext

import android.os.Bundle
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

/**
 * The campaign parameters a dynamic link carries (source, medium, campaign, content, _cis), which
 * the links library keeps in the link's extensions under "scionData"; null when the link has none.
 */
fun getCampaignBundle(pendingDynamicLinkData: PendingDynamicLinkData): Bundle? =
    pendingDynamicLinkData.extensions?.getBundle("scionData")
