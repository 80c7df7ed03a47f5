/*
 * Runs a restore-purchases flow that starts from the active subscriptions, passes through a chain
 * of bottom-sheet dialogs, and reports outcomes through LiveData. recoverPurchases stores the
 * FragmentManager that every dialog needs, fetches active subscriptions and passes them to
 * verification with RecoverUserPurchasesUseCase. A failed verification offers the other-user
 * dialog, whose confirm path asks once more and then imports with the same use case called with an
 * extra true argument. loading is posted true before each use-case call and false in both callback
 * branches. Separate methods handle logout, preference flags and subscription checks on
 * UserPreferences.
 */
package app.premium.presentation

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dialogs.ConfirmBottomSheet
import app.di.sessions.DeleteTokenUseCase
import logging.Logger
import app.premium.domain.GetActiveSubscriptionsUseCase
import app.premium.domain.RecoverUserPurchasesUseCase
import app.session2.SessionManagerImpl
import com.android.billingclient.api.Purchase
import com.galtetro.app.R
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.mainThread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecoverPurchasesViewModel(
        private val getActiveSubscriptionsUseCase: GetActiveSubscriptionsUseCase,
        private val recoverUserPurchasesUseCase: RecoverUserPurchasesUseCase,
        private val userPreferences: UserPreferences,
        private val deleteFcmToken : DeleteTokenUseCase
) : ViewModel() {

    private val subscriptionActive = MutableLiveData<Boolean>()
    /**
     * Assigned only in recoverPurchases; any dialog method, including the public
     * showNotFoundDialog, throws UninitializedPropertyAccessException if called before it.
     */
    private lateinit var fragmentManager: FragmentManager
    private val loading = MutableLiveData<Boolean>()
    private val purchasesRestored = MutableLiveData<Boolean>()
    /**
     * Posted true by doLogout once the session reset finishes; nothing else here sets it.
     */
    private val importDone = MutableLiveData<Boolean>()

    /**
     * Second stage of the flow, reached only from the import confirmation. It calls withPurchases
     * with true as the extra argument, routes a true result to the success dialog, and sends false
     * or an error to the generic error dialog.
     */
    private fun importPurchases(purchases: List<Purchase>) {
        loading.postValue(true)
        recoverUserPurchasesUseCase.withPurchases(purchases, true).invoke {
            it.fold(
                    onSuccess = {
                        loading.postValue(false)
                        processRecoverResult(it, purchases)
                    },
                    onError = {
                        loading.postValue(false)
                        Logger.log("error recovering purchases ${it::class.java}")
                        showRecoverFailure()
                    }
            )
        }
    }

    /**
     * Confirming runs importPurchases with the same list; dismissing or closing does nothing,
     * which ends the flow.
     */
    private fun showImportConfirmDialog(purchases: List<Purchase>) {
        this.apply {
            ConfirmBottomSheet()
                    .setTitleRes(R.string.recover_purchase_confirm_title)
                    .setConfirmTextRes(R.string.recover_purchase_confirm_import)
                    .setDismissTextRes(R.string.cancel)
                    .setActionListener(object : ConfirmBottomSheet.ActionListener {
                        override fun onConfirm() {
                            importPurchases(purchases)
                        }

                        override fun onDismiss() {}
                        override fun onClose() {}
                    })
                    .show(fragmentManager, "")
        }

    }

    private fun showRecoverErrorDialog() {
        this.apply {
            ConfirmBottomSheet()
                    .setTitleRes(R.string.recover_purchase_error_title)
                    .setConfirmTextRes(R.string.ok)
                    .setActionListener(object : ConfirmBottomSheet.ActionListener {
                        override fun onConfirm() {
                        }

                        override fun onDismiss() {
                        }

                        override fun onClose() {
                        }
                    })
                    .show(fragmentManager, "")
        }

    }

    /**
     * Offers three exits: confirm leads to a second confirmation before importing, close posts
     * subscriptionActive true so observers can react, and dismiss does nothing.
     */
    private fun showOtherUserDialog(purchases: List<Purchase>) {
        this.apply {
            ConfirmBottomSheet()
                    .setTitleRes(R.string.recover_purchase_other_user_title)
                    .setDescriptionRes(R.string.recover_purchase_other_user_message)
                    .setConfirmTextRes(R.string.recover_purchase_other_user_import_all)
                    .setCloseTextRes(R.string.recover_purchase_other_user_login)
                    .setDismissTextRes(R.string.cancel)
                    .setActionListener(object : ConfirmBottomSheet.ActionListener {
                        override fun onConfirm() {
                            showImportConfirmDialog(purchases)
                        }

                        override fun onDismiss() {}

                        override fun onClose() {
                            subscriptionActive.postValue(true)
                        }
                    })
                    .show(fragmentManager, "")
        }
    }

    /**
     * Only the confirm action posts purchasesRestored true; closing or dismissing this sheet
     * leaves it unset.
     */
    private fun showRecoverSuccessDialog() {
        this.apply {
            ConfirmBottomSheet()
                    .setTitleRes(R.string.congratulations)
                    .setDescriptionRes(R.string.recover_purchase_success_message)
                    .setConfirmTextRes(R.string.ok)
                    .setActionListener(object : ConfirmBottomSheet.ActionListener {
                        override fun onConfirm() {
                            purchasesRestored.postValue(true)
                        }

                        override fun onDismiss() {}
                        override fun onClose() {}
                    })
                    .show(fragmentManager, "")
        }
    }

    /**
     * Handles the first verification result: true shows success at once, while false opens the
     * other-user dialog instead of the error dialog, so the user can still choose to import.
     */
    private fun processImportResult(success: Boolean, purchases: List<Purchase>) {
        if (success) {
            showRecoverSuccessDialog()
        } else {
            showOtherUserDialog(purchases)
        }
    }

    /**
     * First verification stage: withPurchases is called without the extra flag, and a use-case
     * error goes straight to the error dialog without offering import.
     */
    private fun verifyAndRecoverPurchases(purchases: List<Purchase>) {
        loading.postValue(true)
        recoverUserPurchasesUseCase.withPurchases(purchases).invoke {
            it.fold(
                    onSuccess = {
                        loading.postValue(false)
                        processImportResult(it, purchases)

                    },
                    onError = {
                        loading.postValue(false)
                        Logger.log("error recovering purchases ${it::class.java}")
                        showRecoverFailure()
                    }
            )
        }
    }

    private fun processRecoverResult(success: Boolean, purchases: List<Purchase>) {
        if (success) {
            showRecoverSuccessDialog()
        } else {
            showRecoverFailure()
        }
    }

    private fun showRecoverFailure() {
        showRecoverErrorDialog()
    }

    /**
     * Example: an empty list from the active-subscriptions lookup shows the not-found dialog with
     * no use-case call; one or more purchases go on to verification.
     */
    private fun handleRecoverPurchasesSuccess(purchases: List<Purchase>) {
        Logger.log("purchases recovered ${purchases}")
        if(purchases.isEmpty()){
            showNotFoundDialog()
        } else {
            verifyAndRecoverPurchases(purchases)
        }
    }

    /**
     * Entry point; the FragmentManager must be stored before the lookup because every callback
     * path ends in a dialog shown on it.
     */
    fun recoverPurchases(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
        getActiveSubscriptionsUseCase.invoke {
            it.fold(
                    onError = {
                        Logger.log("error recovering purchases ${it::class.java}")
                        showRecoverFailure()
                    },
                    onSuccess = ::handleRecoverPurchasesSuccess)
        }
    }

    /**
     * Sets two preference flags only; it posts no LiveData and touches no purchases.
     */
    fun markRecoveryDone() {
        userPreferences.isDidomiOnboardingCompleted = true
        userPreferences.isZalriNorSubscribeSkipped = false
    }

    fun getPurchasesRestored(): LiveData<Boolean> {
        return purchasesRestored
    }

    fun getSubscriptionActive(): LiveData<Boolean> {
        return subscriptionActive
    }

    fun getLoading(): LiveData<Boolean> {
        return loading
    }

    fun getImportDone(): LiveData<Boolean> {
        return importDone
    }

    fun showNotFoundDialog(){
        this.apply {
            ConfirmBottomSheet()
                    .setTitleRes(R.string.recover_purchase_not_found_title)
                    .setConfirmTextRes(R.string.ok)
                    .setActionListener(object : ConfirmBottomSheet.ActionListener {
                        override fun onConfirm() {
                        }

                        override fun onDismiss() {
                        }

                        override fun onClose() {
                        }
                    })
                    .show(fragmentManager, "")
        }
    }
    fun hasPremium(): Boolean {
        return userPreferences.hasProContract
    }

    fun isSubscribed(): Boolean {
        // True if either purchase flag is set, independent of hasProContract.
        return userPreferences.isPremiumPurchased || userPreferences.isPlusPurchased
    }

    fun markSubscriptionActive() {
        // setValue, unlike the postValue calls elsewhere, must run on the main thread and updates
        // active observers synchronously there.
        subscriptionActive.setValue(true)
    }

    fun doLogout(context: Context){
        userPreferences.isDidomiOnboardingCompleted = true
        // Reads session and tokenId and calls the delete-token use case before the session reset
        // is launched.
        deleteFcmToken(DeleteTokenUseCase.Params(userPreferences.session, userPreferences.tokenId))
        viewModelScope.launch(Dispatchers.IO) {
            // The reset runs on the IO dispatcher; importDone is posted only after it returns, so
            // observers see true once the reset has completed.
            SessionManagerImpl.getInstance(context).reset(context)
            mainThread {
                importDone.postValue(true)
            }
        }

    }
}
