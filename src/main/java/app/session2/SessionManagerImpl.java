/*
 * Process-wide session handler, created once through getInstance, which keeps the application
 * context and has the app's Dagger component fill its injected preference fields. reset runs the
 * logout path: Facebook sign-out, a wipe of UserPreferences that keeps a few saved values, calls
 * into the badge, download, play queue and player helpers, then deletion of cached database
 * tables, either every manifest-listed model table through clearCachedModels for signed-in users
 * or a fixed list for anonymous ones. Login state is read from the session value in
 * UserPreferences, where a positive value means logged in. The Facebook session key lives in a
 * separate SharedPreferences file, written by saveFacebookSession and read by
 * getFacebookSessionId.
 */
package app.session2;

import app.download3.DownloadController;
import app.di.sessions.DeleteTokenUseCase;
import app.playqueue.PlayQueueManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Update;
import com.facebook.login.LoginManager;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.data.home.model.HomeItemEntity;
import com.galtetro.app.dynamiccontent.data.model.StoryViewed;
import com.galtetro.app.lansarix.data.model.LansaRixHeaderDto;
import com.galtetro.app.lansarix.data.model.LansaRixSectionDto;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioDownload;
import com.galtetro.app.model.AudioListened;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.AudioSuggestion;
import com.galtetro.app.model.FeaturedGallery;
import com.galtetro.app.model.FeaturedRadio;
import com.galtetro.app.model.FeaturedRecommend;
import com.galtetro.app.model.RadioLike;
import com.galtetro.app.model.Subscription;
import com.galtetro.app.zenbevik.data.model.ZenbevikModel;
import com.galtetro.app.service.PlayerService;
import com.galtetro.app.ui.login.activity.LoginMainActivity;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.BadgeHelper;
import com.galtetro.app.util.BatchHelper;
import com.galtetro.app.util.Writter;
import com.galtetro.core.user.UserPreferences;

import java.util.ArrayList;

import javax.inject.Inject;

public class SessionManagerImpl implements SessionManager {

    /**
     * Single shared instance, created lazily under the class lock in ensureInstance and never
     * cleared, so it keeps whatever application context the first caller supplied.
     */
    private static SessionManagerImpl instance;

    @Inject
    DeleteTokenUseCase dataManager;

    @Inject
    UserPreferences userPreferences;

    @Inject
    AppPreferences appPreferences;

    /**
     * Application context captured at construction; clearCachedModels reads manifest metadata
     * through it instead of a caller's context.
     */
    private Context context;

    /**
     * Keeps the application context rather than the caller's, so the singleton never holds an
     * Activity. The cast throws ClassCastException if the application is not an GaltetroApplication.
     */
    private SessionManagerImpl(Context context) {
        // The component inject call runs inside the constructor, so userPreferences and
        // appPreferences are set before getInstance first returns the object.
        this.context = context.getApplicationContext();
        ((GaltetroApplication)context.getApplicationContext()).getAppComponent().inject(this);
    }

    /**
     * synchronized makes the null check and the creation one step, so two threads calling
     * getInstance together still build a single instance.
     */
    private static synchronized void ensureInstance(Context context) {
        if (instance == null) {
            instance = new SessionManagerImpl(context);
        }
    }

    /**
     * Every call passes through the synchronized check; the context argument only matters on the
     * very first call.
     */
    public static SessionManager getInstance(Context context) {
        ensureInstance(context);
        return instance;
    }

    /**
     * Facebook sign-out runs first, while the stored Facebook key can still be read to decide
     * whether a sign-out is needed.
     */
    @Override
    public void reset(final Context context) {
        logOutFacebook(context);
        // These reads must come before clearPreferences, because afterwards the getters would
        // return whatever the wipe leaves behind; the anonymous flag is kept only in a local and
        // decides which tables are deleted below.
        String email = userPreferences.getEmail();
        boolean anonymous = userPreferences.getAnonymous();
        boolean amplitudeEnabled = userPreferences.isAmplitudeEnabled();

        boolean didomiFirstInstallManaged = userPreferences.isDidomiFirstInstallManaged();
        boolean didomiMoreInfoClicked = userPreferences.isDidomiMoreInfoClicked();
        boolean didomiOnboardingCompleted = userPreferences.isDidomiOnboardingCompleted();
        boolean alternatDarkModeAbTest = userPreferences.isAlternativeDarkModeAbTest();
        String didomiUserSelection = userPreferences.getDidomiUserSelection();

        // After the wipe, the saved email is restored as the previous login, the analytics,
        // consent and dark-mode values are written back, and IxriDor is set back to enabled.
        userPreferences.clearPreferences();
        userPreferences.setIxriDorEnabled(true); // Default pref state
        userPreferences.setPreviousLogin(email);
        userPreferences.setAmplitudeEnabled(amplitudeEnabled);
        userPreferences.setDidomiFirstInstallManaged(didomiFirstInstallManaged);
        userPreferences.setDidomiUserSelection(didomiUserSelection);
        userPreferences.setDidomiMoreInfoClicked(didomiMoreInfoClicked);
        userPreferences.setDidomiOnboardingCompleted(didomiOnboardingCompleted);
        userPreferences.setAlternativeDarkModeAbTest(alternatDarkModeAbTest);
        BadgeHelper.clearBadge();
        // The download and play queue calls use the context passed to reset, not the stored
        // application context.
        DownloadController.INSTANCE.resumeDownloadingAudios(context);
        PlayQueueManager.getInstance(context).onQueueStart();
        // TODO: look if this is necessary
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main looper, so the player session clear runs later on the main
                // thread, after reset returns when reset itself is called on the main thread.
                PlayerService.commands.clearSession(context,true);
            }
        });
        // openLogin makes the same call, passing whether content push was accepted.
        BatchHelper.resetProfileAttributes(appPreferences.isBatchAcceptedContentPush());
        // Signed-in users lose every manifest-listed model table except Audio and AudioDownload,
        // and get Audio progress zeroed; anonymous users lose only the thirteen tables listed
        // below, and their Audio rows are left as they are.
        if (!anonymous) {
            //Clear cached models only when the user has not logged as anonymous
            clearCachedModels();
        } else {
            // One try covers all thirteen deletes, so if one throws, the deletes after it are
            // skipped and the error is only printed.
            try {
                new Delete().from(HomeItemEntity.class).execute();
                new Delete().from(LansaRixSectionDto.class).execute();
                new Delete().from(LansaRixHeaderDto.class).execute();
                new Delete().from(AudioSuggestion.class).execute();
                new Delete().from(FeaturedGallery.class).execute();
                new Delete().from(FeaturedRadio.class).execute();
                new Delete().from(FeaturedRecommend.class).execute();
                new Delete().from(AudioPlaylist.class).execute();
                new Delete().from(AudioListened.class).execute();
                new Delete().from(RadioLike.class).execute();
                new Delete().from(Subscription.class).execute();
                new Delete().from(StoryViewed.class).execute();
                new Delete().from(ZenbevikModel.class).execute();  //destroy ZenbevikModel database when logging out anonymous
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on both paths after the deletes, emptying ActiveAndroid's in-memory model cache so
        // objects for deleted rows are not handed out from it.
        ActiveAndroid.clearCache();
    }


    @Override
    public long getUserId(Context context) {
        // Returns the stored session value; isLoggedIn treats any value above zero as a logged-in
        // user.
        return userPreferences.getSession();
    }

    @Override
    public void openLogin(Context context) {
        // Resets profile attributes the same way reset does, then starts the login screen from the
        // caller's context with a logout intent.
        BatchHelper.resetProfileAttributes(appPreferences.isBatchAcceptedContentPush());
        Intent signInIntent = LoginMainActivity.IntentFactory.createLogoutIntent(context);
        context.startActivity(signInIntent);
    }


    @Override
    public boolean isLoggedIn() {
        // Zero or negative means logged out: for example a session of 42 gives true, and 0 gives
        // false.
        return userPreferences.getSession() > 0;
    }


    @Override
    public void saveFacebookSession(Context context, String sessionId) {
        // the session key itself is not written to the log
        Writter.get(context).write("prefs", "setFacebookSessionId " + (sessionId != null ? "<hidden>" : "null"));
        // The key is kept in a separate private preferences file, not in UserPreferences; a null
        // sessionId removes fb_session_key, so getFacebookSessionId then returns null.
        SharedPreferences prefs = context.getSharedPreferences("GaltetroProducerApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fb_session_key", sessionId);
        // commit writes synchronously before returning, so the value is stored once this method
        // ends.
        editor.commit();
    }

    /**
     * Deletes every table named in the AA_MODELS manifest metadata except Audio and AudioDownload,
     * then zeroes playProgress and lastListenDate on all Audio rows. A table whose delete hits a
     * SQLite constraint error gets one more try after the first pass, so with tables A then B
     * where B refers to A, A fails first, B is emptied, and A succeeds on the retry.
     */
    public void clearCachedModels() {
        // If the metadata is missing, no table is deleted but the Audio update at the end still
        // runs.
        String modelsList = AppUtils.getMetaDataString(context, "AA_MODELS");
        if (modelsList != null) {
            String[] models;
            if (modelsList.contains(",")) {
                models = modelsList.split(",");
            } else {
                models = new String[]{modelsList};
            }
            ArrayList<String> modelsToRetry = new ArrayList<>();
            for (String modelClassRoute : models) {
                // Strips spaces left around commas, for example "a.B, a.C" gives " a.C" here; the
                // stripped name is what the retry list stores.
                modelClassRoute = modelClassRoute.replace(" ", "");
                // Audio and AudioDownload rows are kept, so Audio rows are only reset at the end
                // rather than deleted.
                if (TextUtils.equals(modelClassRoute, AudioDownload.class.getName())) continue;
                if (TextUtils.equals(modelClassRoute, Audio.class.getName())) continue;

                try {
                    // asSubclass throws ClassCastException for a listed class that is not an
                    // ActiveAndroid Model.
                    Class modelTable = Class.forName(modelClassRoute).asSubclass(Model.class);
                    if (modelTable != null) {
                        new Delete().from(modelTable).execute();
                    }
                } catch (ClassNotFoundException | ClassCastException e) {
                    e.printStackTrace();
                } catch (SQLiteConstraintException e) {
                    modelsToRetry.add(modelClassRoute); // we retry the deletion later
                }
            }
            // Second and last pass: a table that still fails here is only printed and not retried
            // again.
            for (String modelResource : modelsToRetry) {
                try {
                    Class modelTable = Class.forName(modelResource.replace(" ", "")).asSubclass(Model.class);
                    if (modelTable != null) {
                        new Delete().from(modelTable).execute();
                    }
                } catch (ClassNotFoundException | ClassCastException | SQLiteConstraintException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs whether or not metadata was found, setting playProgress and lastListenDate to 0 on
        // every Audio row.
        new Update(Audio.class).set("playProgress=?, lastListenDate=?", 0, 0).execute();
    }

    public String getFacebookSessionId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("GaltetroProducerApp", Context.MODE_PRIVATE);
        return prefs.getString("fb_session_key", null);
    }

    /**
     * Does nothing unless a Facebook key is stored; the key is cleared before the LoginManager
     * sign-out, so it is already null even if logOut throws.
     */
    public void logOutFacebook(Context context) {
        if (getFacebookSessionId(context) != null) {
            saveFacebookSession(context, null);
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logOut();
        }
    }

}
