/*
 * Restores premium status from an existing in-app purchase by linking it to the server account
 * whose session is stored as the purchase's developer payload. checkInBackground runs check on a
 * new thread. check sets up the billing helper, checkBoughtItems looks up the premium item, and
 * checkUserInfoForSession asks the server about that session. If the user is not premium yet,
 * sendSetContract and then sendActivateContract create and activate a contract with the purchase
 * token. The purchasesChecked preference ends the whole process: once it is true, check does
 * nothing.
 */
package com.galtetro.app.api.home;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galtetro.app.api.BaseService;
import com.galtetro.app.api.UserInfoJob;
import com.galtetro.app.api.purchases.PurchasesContractService;
import com.galtetro.app.billing.util.IabHelper;
import com.galtetro.app.billing.util.Purchase;
import com.galtetro.app.model.Stat;
import com.galtetro.app.model.UserPreferences;
import com.galtetro.app.player.PlayerAction;

import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.Single;
import rx.schedulers.Schedulers;

/**
 * Job that checks if the user is premium through in-app purchases.
 */

public class CheckPremiumJob extends BaseService {


    private Context mContext;
    private IabHelper iabHelper;
    private UserPreferences mUserPrefs;
    /**
     * Purchase token saved in checkBoughtItems and read later by sendActivateContract.
     */
    private String mToken;
    /**
     * Session parsed from the purchase payload; both contract calls use it, so it must be set
     * before sendSetContract runs.
     */
    private long mSession;
    private Service mService;
    

    interface Service {
        /**
         * Returns an RxJava Single; the session goes as a query parameter, not a form field.
         */
        @POST("?function=getUserInfoBySession&format=json")
        Single<UserInfoJob.Response> getUserInfoBySession(
                @Query("session") String session);
    }


    public CheckPremiumJob(Context context) {
        mContext = context;
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        iabHelper = new IabHelper(context, base64EncodedPublicKey);
        mUserPrefs = new UserPreferences(context);
        mService = getAdapterV2().create(Service.class);
    }


    public void checkInBackground() {
        // Moves the package lookup and billing setup off the caller's thread; each call starts a
        // new thread.
        Thread t = new Thread(this::check);
        t.start();
    }


    private void check() {
        try {
            if (!mUserPrefs.isPurchasesChecked()) {
                // Stays 0 if the package lookup fails, which makes the comparison below false and
                // skips setup.
                int code = 0;
                try {
                    PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                    code = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Setup starts only for this one version code; for any other code the flag stays
                // false, so the check runs again on the next call.
                if (code == 113) iabHelper.startSetup(result -> {
                    if (result.isSuccess()) {
                        ArrayList<String> skuList = new ArrayList<>();
                        skuList.add("listener_premium_android");
                        checkBoughtItems(skuList);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkBoughtItems(ArrayList<String> skuList) {
        iabHelper.queryInventoryAsync(true, skuList, (result, inv) -> {
            if (result.isSuccess()) {
                Purchase premiumAcmPurchase = inv.getPurchase("listener_premium_android");
                // With no premium purchase or an empty payload, there is nothing to restore, so
                // the check is marked done; a failed inventory query leaves the flag false.
                if (premiumAcmPurchase != null && !TextUtils.isEmpty(premiumAcmPurchase.getDeveloperPayload())) {
                    mToken = premiumAcmPurchase.getToken();
                    checkUserInfoForSession(premiumAcmPurchase.getDeveloperPayload());
                } else {
                    mUserPrefs.setPurchasesChecked(true);
                }
            }
        });
    }


    private void checkUserInfoForSession(String session) {
        mService.getUserInfoBySession(session).subscribeOn(Schedulers.io())
                .subscribe(r -> {
                    // The contract is created only when the server gave no error and the user is
                    // not premium; otherwise the check is marked done. A request error only
                    // prints, which leaves the flag false.
                    if (r.getStat() != Stat.ERROR && !r.isPremium()) {
                        try {
                            // A payload that is not a number throws here; the catch leaves the
                            // flag false.
                            mSession = Long.parseLong(session);
                            sendSetContract();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else mUserPrefs.setPurchasesChecked(true);
                }, Throwable::printStackTrace);
    }


    private void sendSetContract() {
        PurchasesContractService contractService = new PurchasesContractService(mContext);
        // The value in the setContract response's stat field is passed on as the contract id for
        // activation, on the main thread.
        contractService.setContract(mSession)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> sendActivateContract(response.getStat())
                        , Throwable::printStackTrace);
    }


    private void sendActivateContract(String contractId) {
        PurchasesContractService contractService = new PurchasesContractService(mContext);
        contractService.activateContract(mSession, contractId, mToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Premium and the done flag are saved only after activation succeeds, and
                    // RELOAD_DRAWER on the default EventBus tells subscribers to refresh.
                    mUserPrefs.setPremium(true);
                    de.greenrobot.event.EventBus.getDefault().post(PlayerAction.RELOAD_DRAWER);
                    mUserPrefs.setPurchasesChecked(true);
                }, Throwable::printStackTrace);
    }

}
