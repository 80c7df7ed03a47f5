/*
 * Holds typed references to the views of the settings screen layout, R.layout.fragment_settings,
 * so callers can reach its rows, switches, texts and radio buttons without repeated id lookups.
 * Instances come only from bind. Callers either pass it an inflated root directly or go through
 * inflate, which inflates the layout, optionally attaches it, then calls bind. bind resolves each
 * required child by id below the root and throws, naming the id, at the first one absent.
 * Otherwise it casts the root to ScrollView and hands every found view to the private constructor,
 * which stores them in final fields. The progress bar container is held as its own
 * RelativeLayoutBinding rather than as a plain view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.galtetro.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every public field is final and set once by the constructor, so after a successful bind none of
 * them is null and none can be swapped for another view.
 */
public final class SettingsBinding implements ViewBinding {
  /**
   * The ScrollView root, kept private and exposed only through getRoot.
   */
  private final ScrollView rootView;

  /**
   * Found by the id clAccessOrRegister, which is the first lookup bind performs; if it is absent,
   * that id is the one reported.
   */
  public final ConstraintLayout accessOrRegisterLayout;

  /**
   * Found by vSeparatorAppearance and typed as a plain View, so any view class carrying that id
   * satisfies the lookup.
   */
  public final View appearanceSeparator;

  /**
   * Found by ivAppearance; unlike the arrow images it is fetched under an icon id, not an ivArrow
   * id.
   */
  public final ImageView appearanceIcon;

  public final ConstraintLayout appearanceLayout;

  /**
   * Found by the id scContinuousPlayblack, not by an id built from its own name; search the layout
   * by that id when tracing this switch. Its text partner is ixriDorText.
   */
  public final SwitchCompat ixriDorSwitch;

  /**
   * Found by tvIxriDor, which is looked up after all the switches.
   */
  public final AppCompatTextView ixriDorText;

  public final ConstraintLayout countryLayout;

  /**
   * Found by tvCountryResult; it sits apart from the other result texts, which use tvResult ids.
   */
  public final AppCompatTextView countryResultText;

  /**
   * Row found by clDataConsumptionSpace; the value it shows is in resultDataConsumptionSpaceText.
   */
  public final ConstraintLayout dataConsumptionSpaceLayout;

  /**
   * Row found by clDownloadDirectory; its value text is resultDownloadDirectoryText.
   */
  public final ConstraintLayout downloadDirectoryLayout;

  /**
   * Row found by clDownloadEngine; its value text is resultDownloadEngineText.
   */
  public final ConstraintLayout downloadEngineLayout;

  /**
   * Found by vSeparatorDownloads and typed as plain View.
   */
  public final View downloadsSeparator;

  /**
   * Found by scDeleteAfterListen; its label is deleteAfterListenText from tvDeleteAfterListen.
   */
  public final SwitchCompat deleteAfterListenSwitch;

  public final AppCompatTextView deleteAfterListenText;

  /**
   * Found by tvDescriptionFilters; the filter choices themselves are the radio buttons and
   * filterRadioGroup below.
   */
  public final AppCompatTextView descriptionFiltersText;

  public final AppCompatTextView descriptionYourDataText;

  /**
   * Found by scDownloadOnlyWifi; distinct from listenOnlyWifiSwitch, which comes from
   * scListenOnlyWifi.
   */
  public final SwitchCompat downloadOnlyWifiSwitch;

  public final AppCompatTextView downloadOnlyWifiText;

  /**
   * Row found by clGiftRedeem; with giftRedeemSeparator and giftRedeemText it makes up the three
   * gift redeem fields.
   */
  public final ConstraintLayout giftRedeemLayout;

  public final View giftRedeemSeparator;

  public final AppCompatTextView giftRedeemText;

  /**
   * ConstraintLayout Guideline found by gdl16dp; it is required like any other child, so removing
   * it from the layout makes bind throw.
   */
  public final Guideline leftGuideline;

  public final ConstraintLayout helpLayout;

  /**
   * Found by ivArrowHelp; each ivArrow id gets its own ImageView field.
   */
  public final ImageView helpArrow;

  public final ConstraintLayout inviteYourFriendsLayout;

  public final ImageView inviteArrow;

  /**
   * Row found by the id clMisaRio, not by an id containing plus; plusText comes from tvMisaRio and
   * plusSeparator from vSeparatorPlus.
   */
  public final ConstraintLayout plusLayout;

  public final AppCompatTextView plusText;

  /**
   * Found by ivArrowLogin; no login layout field exists, only this arrow.
   */
  public final ImageView loginArrow;

  public final SwitchCompat listenOnlyWifiSwitch;

  public final AppCompatTextView listenOnlyWifiText;

  /**
   * Row found by clMySupports; unlike most rows it has no matching text or arrow field.
   */
  public final ConstraintLayout mySupportsLayout;

  /**
   * Found by scLowConsumption; its label is lowConsumptionText from tvLowConsumption.
   */
  public final SwitchCompat lowConsumptionSwitch;

  public final AppCompatTextView lowConsumptionText;

  public final ConstraintLayout notificationsLayout;

  public final ImageView notificationsArrow;

  /**
   * Row found by clPremium; premiumText and premiumArrow come from tvPremium and ivArrowPremium.
   */
  public final ConstraintLayout premiumLayout;

  public final View plusSeparator;

  public final AppCompatTextView premiumText;

  public final ImageView premiumArrow;

  /**
   * Holds a RelativeLayoutBinding made from the view with id progressBarContainer, not that view
   * itself, so its children are reached through this nested binding.
   */
  public final RelativeLayoutBinding progressBarContainer;

  /**
   * Row found by clPrivacyPolicy; the following fields pair privacy policy and privacy settings
   * rows with their ivArrow images.
   */
  public final ConstraintLayout privacyPolicyLayout;

  public final ImageView privacyPolicyArrow;

  public final ConstraintLayout privacySettingsLayout;

  public final ImageView privacySettingsArrow;

  /**
   * Found by rbFilterByMostPopular and cast to AppCompatRadioButton at lookup.
   */
  public final AppCompatRadioButton mostPopularRadioButton;

  /**
   * Row found by clRecoverPurchases, with its separator and text from vSeparatorRecoverPurchases
   * and tvRecoverPurchases.
   */
  public final ConstraintLayout recoverPurchasesLayout;

  public final View recoverPurchasesSeparator;

  public final AppCompatTextView recoverPurchasesText;

  /**
   * The four result texts come from tvResult ids; each shows the value for the matching row
   * layout.
   */
  public final AppCompatTextView resultDataConsumptionSpaceText;

  public final AppCompatTextView resultDownloadDirectoryText;

  public final AppCompatTextView resultDownloadEngineText;

  public final AppCompatTextView resultReproductionEngineText;

  /**
   * Row found by clReproductionEngine; its value text is resultReproductionEngineText.
   */
  public final ConstraintLayout reproductionEngineLayout;

  public final ConstraintLayout sendSuggestionLayout;

  public final ImageView suggestionArrow;

  /**
   * The five title texts come from tvTitle ids and are looked up one after another in bind.
   */
  public final AppCompatTextView titleDownloadsText;

  public final AppCompatTextView titleHelpAndSupportText;

  public final AppCompatTextView titleOptionsNetworkText;

  public final AppCompatTextView titleOptionsPlaybackText;

  public final AppCompatTextView titlePopularContentText;

  /**
   * Found by the id rvFilterCurrently and typed as AppCompatRadioButton; a view of another class
   * with that id would fail its cast in bind.
   */
  public final AppCompatRadioButton currentlyRadioButton;

  /**
   * view10 through view15 and view3 through view9 are plain Views found by ids matching their
   * field names; bind looks up view10 to view15 before view3 to view9.
   */
  public final View view10;

  public final View view11;

  public final View view12;

  public final View view13;

  public final View view14;

  public final View view15;

  public final View view3;

  public final View view4;

  public final View view5;

  public final View view6;

  public final View view7;

  public final View view8;

  public final View view9;

  /**
   * Found by ivUser, alongside userLayout from clUser and userNameText from tvUserName.
   */
  public final ImageView userIcon;

  public final ConstraintLayout userLayout;

  public final AppCompatTextView userNameText;

  /**
   * FrameLayout found by flUserOrAccess; bind requires it as well as both clUser and
   * clAccessOrRegister.
   */
  public final FrameLayout userOrAccessFrame;

  /**
   * Found by tvVersion.
   */
  public final AppCompatTextView versionText;

  /**
   * Row found by clYourThemes; yourThemesArrow comes from ivArrowYourThemes.
   */
  public final ConstraintLayout yourThemesLayout;

  public final ImageView yourThemesArrow;

  public final AppCompatTextView yourDataTitleText;

  /**
   * RadioGroup found by rgFilter; bind fetches it between the two filter radio buttons.
   */
  public final RadioGroup filterRadioGroup;

  /**
   * Guideline found by gdr16dp, the last lookup before the view separators in bind's non-view ids.
   */
  public final Guideline rightGuideline;

  /**
   * Private, so bind is the only way to build an instance; it stores each argument unchanged with
   * no null check of its own and relies on bind having rejected every missing view first. The
   * parameter order must match the argument order at the call in bind.
   */
  private SettingsBinding(ScrollView rootView,
      ConstraintLayout accessOrRegisterLayout, View appearanceSeparator,
      ImageView appearanceIcon, ConstraintLayout appearanceLayout,
      SwitchCompat ixriDorSwitch,
      AppCompatTextView ixriDorText, ConstraintLayout countryLayout,
      AppCompatTextView countryResultText,
      ConstraintLayout dataConsumptionSpaceLayout,
      ConstraintLayout downloadDirectoryLayout,
      ConstraintLayout downloadEngineLayout, View downloadsSeparator,
      SwitchCompat deleteAfterListenSwitch,
      AppCompatTextView deleteAfterListenText,
      AppCompatTextView descriptionFiltersText,
      AppCompatTextView descriptionYourDataText,
      SwitchCompat downloadOnlyWifiSwitch,
      AppCompatTextView downloadOnlyWifiText, ConstraintLayout giftRedeemLayout,
      View giftRedeemSeparator, AppCompatTextView giftRedeemText,
      Guideline leftGuideline, ConstraintLayout helpLayout,
      ImageView helpArrow, ConstraintLayout inviteYourFriendsLayout,
      ImageView inviteArrow, ConstraintLayout plusLayout,
      AppCompatTextView plusText, ImageView loginArrow,
      SwitchCompat listenOnlyWifiSwitch, AppCompatTextView listenOnlyWifiText,
      ConstraintLayout mySupportsLayout, SwitchCompat lowConsumptionSwitch,
      AppCompatTextView lowConsumptionText, ConstraintLayout notificationsLayout,
      ImageView notificationsArrow, ConstraintLayout premiumLayout,
      View plusSeparator, AppCompatTextView premiumText,
      ImageView premiumArrow, RelativeLayoutBinding progressBarContainer,
      ConstraintLayout privacyPolicyLayout, ImageView privacyPolicyArrow,
      ConstraintLayout privacySettingsLayout, ImageView privacySettingsArrow,
      AppCompatRadioButton mostPopularRadioButton,
      ConstraintLayout recoverPurchasesLayout, View recoverPurchasesSeparator,
      AppCompatTextView recoverPurchasesText,
      AppCompatTextView resultDataConsumptionSpaceText,
      AppCompatTextView resultDownloadDirectoryText,
      AppCompatTextView resultDownloadEngineText,
      AppCompatTextView resultReproductionEngineText,
      ConstraintLayout reproductionEngineLayout,
      ConstraintLayout sendSuggestionLayout, ImageView suggestionArrow,
      AppCompatTextView titleDownloadsText,
      AppCompatTextView titleHelpAndSupportText,
      AppCompatTextView titleOptionsNetworkText,
      AppCompatTextView titleOptionsPlaybackText,
      AppCompatTextView titlePopularContentText,
      AppCompatRadioButton currentlyRadioButton, View view10,
      View view11, View view12, View view13, View view14,
      View view15, View view3, View view4, View view5,
      View view6, View view7, View view8, View view9,
      ImageView userIcon, ConstraintLayout userLayout,
      AppCompatTextView userNameText, FrameLayout userOrAccessFrame,
      AppCompatTextView versionText, ConstraintLayout yourThemesLayout,
      ImageView yourThemesArrow, AppCompatTextView yourDataTitleText,
      RadioGroup filterRadioGroup, Guideline rightGuideline) {
    this.rootView = rootView;
    this.accessOrRegisterLayout = accessOrRegisterLayout;
    this.appearanceSeparator = appearanceSeparator;
    this.appearanceIcon = appearanceIcon;
    this.appearanceLayout = appearanceLayout;
    this.ixriDorSwitch = ixriDorSwitch;
    this.ixriDorText = ixriDorText;
    this.countryLayout = countryLayout;
    this.countryResultText = countryResultText;
    this.dataConsumptionSpaceLayout = dataConsumptionSpaceLayout;
    this.downloadDirectoryLayout = downloadDirectoryLayout;
    this.downloadEngineLayout = downloadEngineLayout;
    this.downloadsSeparator = downloadsSeparator;
    this.deleteAfterListenSwitch = deleteAfterListenSwitch;
    this.deleteAfterListenText = deleteAfterListenText;
    this.descriptionFiltersText = descriptionFiltersText;
    this.descriptionYourDataText = descriptionYourDataText;
    this.downloadOnlyWifiSwitch = downloadOnlyWifiSwitch;
    this.downloadOnlyWifiText = downloadOnlyWifiText;
    this.giftRedeemLayout = giftRedeemLayout;
    this.giftRedeemSeparator = giftRedeemSeparator;
    this.giftRedeemText = giftRedeemText;
    this.leftGuideline = leftGuideline;
    this.helpLayout = helpLayout;
    this.helpArrow = helpArrow;
    this.inviteYourFriendsLayout = inviteYourFriendsLayout;
    this.inviteArrow = inviteArrow;
    this.plusLayout = plusLayout;
    this.plusText = plusText;
    this.loginArrow = loginArrow;
    this.listenOnlyWifiSwitch = listenOnlyWifiSwitch;
    this.listenOnlyWifiText = listenOnlyWifiText;
    this.mySupportsLayout = mySupportsLayout;
    this.lowConsumptionSwitch = lowConsumptionSwitch;
    this.lowConsumptionText = lowConsumptionText;
    this.notificationsLayout = notificationsLayout;
    this.notificationsArrow = notificationsArrow;
    this.premiumLayout = premiumLayout;
    this.plusSeparator = plusSeparator;
    this.premiumText = premiumText;
    this.premiumArrow = premiumArrow;
    // Stores the nested binding that bind built, not the raw container view.
    this.progressBarContainer = progressBarContainer;
    this.privacyPolicyLayout = privacyPolicyLayout;
    this.privacyPolicyArrow = privacyPolicyArrow;
    this.privacySettingsLayout = privacySettingsLayout;
    this.privacySettingsArrow = privacySettingsArrow;
    this.mostPopularRadioButton = mostPopularRadioButton;
    this.recoverPurchasesLayout = recoverPurchasesLayout;
    this.recoverPurchasesSeparator = recoverPurchasesSeparator;
    this.recoverPurchasesText = recoverPurchasesText;
    this.resultDataConsumptionSpaceText = resultDataConsumptionSpaceText;
    this.resultDownloadDirectoryText = resultDownloadDirectoryText;
    this.resultDownloadEngineText = resultDownloadEngineText;
    this.resultReproductionEngineText = resultReproductionEngineText;
    this.reproductionEngineLayout = reproductionEngineLayout;
    this.sendSuggestionLayout = sendSuggestionLayout;
    this.suggestionArrow = suggestionArrow;
    this.titleDownloadsText = titleDownloadsText;
    this.titleHelpAndSupportText = titleHelpAndSupportText;
    this.titleOptionsNetworkText = titleOptionsNetworkText;
    this.titleOptionsPlaybackText = titleOptionsPlaybackText;
    this.titlePopularContentText = titlePopularContentText;
    this.currentlyRadioButton = currentlyRadioButton;
    this.view10 = view10;
    this.view11 = view11;
    this.view12 = view12;
    this.view13 = view13;
    this.view14 = view14;
    this.view15 = view15;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
    this.view6 = view6;
    this.view7 = view7;
    this.view8 = view8;
    this.view9 = view9;
    this.userIcon = userIcon;
    this.userLayout = userLayout;
    this.userNameText = userNameText;
    this.userOrAccessFrame = userOrAccessFrame;
    this.versionText = versionText;
    this.yourThemesLayout = yourThemesLayout;
    this.yourThemesArrow = yourThemesArrow;
    this.yourDataTitleText = yourDataTitleText;
    this.filterRadioGroup = filterRadioGroup;
    this.rightGuideline = rightGuideline;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView, matching the cast bind applied to the root.
   */
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it; with
   * false, parent may be null and the returned root is left detached.
   */
  public static SettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is wanted. A non-null parent still
    // supplies layout parameters, and the addView below does the attaching. This way root is
    // always the inflated layout root itself, which bind expects.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      // The view is added to parent before bind runs, so if bind then throws for a missing child,
      // the root stays attached to parent.
      parent.addView(root);
    }
    // Every inflated layout passes through the same checks as a caller-supplied root.
    return bind(root);
  }

  /**
   * rootView must be the layout root, with every required id somewhere below it. On success it is
   * cast to ScrollView, so a root of another class throws ClassCastException. That cast only runs
   * after every child lookup has succeeded.
   */
  public static SettingsBinding bind(View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its id.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the error path
    // below; the only normal exit is the return at its end.
    missingId: {
      // Each id is assigned before its lookup, so the variable always names the view whose lookup
      // is in progress.
      id = R.id.clAccessOrRegister;
      // ViewBindings.findChildViewById searches the views beneath rootView. Its generic result
      // takes the local variable's type, so a view with this id but another class would throw
      // ClassCastException here instead of returning null.
      ConstraintLayout accessOrRegisterLayout = ViewBindings.findChildViewById(rootView, id);
      if (accessOrRegisterLayout == null) {
        break missingId;
      }

      id = R.id.clAppearance;
      ConstraintLayout appearanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (appearanceLayout == null) {
        break missingId;
      }

      id = R.id.clCountry;
      ConstraintLayout countryLayout = ViewBindings.findChildViewById(rootView, id);
      if (countryLayout == null) {
        break missingId;
      }

      id = R.id.clDataConsumptionSpace;
      ConstraintLayout dataConsumptionSpaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (dataConsumptionSpaceLayout == null) {
        break missingId;
      }

      id = R.id.clDownloadDirectory;
      ConstraintLayout downloadDirectoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadDirectoryLayout == null) {
        break missingId;
      }

      id = R.id.clDownloadEngine;
      ConstraintLayout downloadEngineLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadEngineLayout == null) {
        break missingId;
      }

      id = R.id.clGiftRedeem;
      ConstraintLayout giftRedeemLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftRedeemLayout == null) {
        break missingId;
      }

      id = R.id.clHelp;
      ConstraintLayout helpLayout = ViewBindings.findChildViewById(rootView, id);
      if (helpLayout == null) {
        break missingId;
      }

      id = R.id.clInviteYourFriends;
      ConstraintLayout inviteYourFriendsLayout = ViewBindings.findChildViewById(rootView, id);
      if (inviteYourFriendsLayout == null) {
        break missingId;
      }

      // The plus row and its text are fetched under MisaRio ids, so a layout edit renaming those
      // ids must be matched here.
      id = R.id.clMisaRio;
      ConstraintLayout plusLayout = ViewBindings.findChildViewById(rootView, id);
      if (plusLayout == null) {
        break missingId;
      }

      id = R.id.clMySupports;
      ConstraintLayout mySupportsLayout = ViewBindings.findChildViewById(rootView, id);
      if (mySupportsLayout == null) {
        break missingId;
      }

      id = R.id.clNotifications;
      ConstraintLayout notificationsLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationsLayout == null) {
        break missingId;
      }

      id = R.id.clPremium;
      ConstraintLayout premiumLayout = ViewBindings.findChildViewById(rootView, id);
      if (premiumLayout == null) {
        break missingId;
      }

      id = R.id.clPrivacyPolicy;
      ConstraintLayout privacyPolicyLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyLayout == null) {
        break missingId;
      }

      id = R.id.clPrivacySettings;
      ConstraintLayout privacySettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacySettingsLayout == null) {
        break missingId;
      }

      id = R.id.clRecoverPurchases;
      ConstraintLayout recoverPurchasesLayout = ViewBindings.findChildViewById(rootView, id);
      if (recoverPurchasesLayout == null) {
        break missingId;
      }

      id = R.id.clReproductionEngine;
      ConstraintLayout reproductionEngineLayout = ViewBindings.findChildViewById(rootView, id);
      if (reproductionEngineLayout == null) {
        break missingId;
      }

      id = R.id.clSendSuggestion;
      ConstraintLayout sendSuggestionLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendSuggestionLayout == null) {
        break missingId;
      }

      id = R.id.clUser;
      ConstraintLayout userLayout = ViewBindings.findChildViewById(rootView, id);
      if (userLayout == null) {
        break missingId;
      }

      id = R.id.clYourThemes;
      ConstraintLayout yourThemesLayout = ViewBindings.findChildViewById(rootView, id);
      if (yourThemesLayout == null) {
        break missingId;
      }

      id = R.id.flUserOrAccess;
      FrameLayout userOrAccessFrame = ViewBindings.findChildViewById(rootView, id);
      if (userOrAccessFrame == null) {
        break missingId;
      }

      // The two guidelines are checked like visible views; a Guideline left out of the layout
      // stops binding just as a missing row would.
      id = R.id.gdl16dp;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.gdr16dp;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.ivAppearance;
      ImageView appearanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (appearanceIcon == null) {
        break missingId;
      }

      id = R.id.ivArrowHelp;
      ImageView helpArrow = ViewBindings.findChildViewById(rootView, id);
      if (helpArrow == null) {
        break missingId;
      }

      id = R.id.ivArrowInvite;
      ImageView inviteArrow = ViewBindings.findChildViewById(rootView, id);
      if (inviteArrow == null) {
        break missingId;
      }

      id = R.id.ivArrowLogin;
      ImageView loginArrow = ViewBindings.findChildViewById(rootView, id);
      if (loginArrow == null) {
        break missingId;
      }

      id = R.id.ivArrowNotifications;
      ImageView notificationsArrow = ViewBindings.findChildViewById(rootView, id);
      if (notificationsArrow == null) {
        break missingId;
      }

      id = R.id.ivArrowPremium;
      ImageView premiumArrow = ViewBindings.findChildViewById(rootView, id);
      if (premiumArrow == null) {
        break missingId;
      }

      id = R.id.ivArrowPrivacyPolicy;
      ImageView privacyPolicyArrow = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyArrow == null) {
        break missingId;
      }

      id = R.id.ivArrowPrivacySettings;
      ImageView privacySettingsArrow = ViewBindings.findChildViewById(rootView, id);
      if (privacySettingsArrow == null) {
        break missingId;
      }

      id = R.id.ivArrowSuggestion;
      ImageView suggestionArrow = ViewBindings.findChildViewById(rootView, id);
      if (suggestionArrow == null) {
        break missingId;
      }

      id = R.id.ivArrowYourThemes;
      ImageView yourThemesArrow = ViewBindings.findChildViewById(rootView, id);
      if (yourThemesArrow == null) {
        break missingId;
      }

      id = R.id.ivUser;
      ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      // Fetched as a plain View because it is not stored directly; the null check still runs
      // first, so a missing container is reported by its id before any nested binding is
      // attempted.
      id = R.id.progressBarContainer;
      View progressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressBarContainer == null) {
        break missingId;
      }
      // Wraps the container in its own binding; any failure inside RelativeLayoutBinding.bind is
      // raised there, not through this method's missing-id path.
      RelativeLayoutBinding binding_progressBarContainer = RelativeLayoutBinding.bind(progressBarContainer);

      id = R.id.rbFilterByMostPopular;
      AppCompatRadioButton mostPopularRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (mostPopularRadioButton == null) {
        break missingId;
      }

      // The radio group is required separately from its buttons; for example, if the layout kept
      // both buttons but dropped rgFilter, binding would stop here.
      id = R.id.rgFilter;
      RadioGroup filterRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (filterRadioGroup == null) {
        break missingId;
      }

      // This radio button is found by an rv-prefixed id, unlike rbFilterByMostPopular.
      id = R.id.rvFilterCurrently;
      AppCompatRadioButton currentlyRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (currentlyRadioButton == null) {
        break missingId;
      }

      // The field this fills is ixriDorSwitch, so the id and the field name do not share a stem.
      id = R.id.scContinuousPlayblack;
      SwitchCompat ixriDorSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ixriDorSwitch == null) {
        break missingId;
      }

      id = R.id.scDeleteAfterListen;
      SwitchCompat deleteAfterListenSwitch = ViewBindings.findChildViewById(rootView, id);
      if (deleteAfterListenSwitch == null) {
        break missingId;
      }

      id = R.id.scDownloadOnlyWifi;
      SwitchCompat downloadOnlyWifiSwitch = ViewBindings.findChildViewById(rootView, id);
      if (downloadOnlyWifiSwitch == null) {
        break missingId;
      }

      id = R.id.scListenOnlyWifi;
      SwitchCompat listenOnlyWifiSwitch = ViewBindings.findChildViewById(rootView, id);
      if (listenOnlyWifiSwitch == null) {
        break missingId;
      }

      id = R.id.scLowConsumption;
      SwitchCompat lowConsumptionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lowConsumptionSwitch == null) {
        break missingId;
      }

      // The text partner of the scContinuousPlayblack switch is looked up here, after all five
      // switches rather than beside its switch.
      id = R.id.tvIxriDor;
      AppCompatTextView ixriDorText = ViewBindings.findChildViewById(rootView, id);
      if (ixriDorText == null) {
        break missingId;
      }

      id = R.id.tvCountryResult;
      AppCompatTextView countryResultText = ViewBindings.findChildViewById(rootView, id);
      if (countryResultText == null) {
        break missingId;
      }

      id = R.id.tvDeleteAfterListen;
      AppCompatTextView deleteAfterListenText = ViewBindings.findChildViewById(rootView, id);
      if (deleteAfterListenText == null) {
        break missingId;
      }

      id = R.id.tvDescriptionFilters;
      AppCompatTextView descriptionFiltersText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionFiltersText == null) {
        break missingId;
      }

      id = R.id.tvDescriptionYourData;
      AppCompatTextView descriptionYourDataText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionYourDataText == null) {
        break missingId;
      }

      id = R.id.tvDownloadOnlyWifi;
      AppCompatTextView downloadOnlyWifiText = ViewBindings.findChildViewById(rootView, id);
      if (downloadOnlyWifiText == null) {
        break missingId;
      }

      id = R.id.tvGiftRedeem;
      AppCompatTextView giftRedeemText = ViewBindings.findChildViewById(rootView, id);
      if (giftRedeemText == null) {
        break missingId;
      }

      id = R.id.tvMisaRio;
      AppCompatTextView plusText = ViewBindings.findChildViewById(rootView, id);
      if (plusText == null) {
        break missingId;
      }

      id = R.id.tvListenOnlyWifi;
      AppCompatTextView listenOnlyWifiText = ViewBindings.findChildViewById(rootView, id);
      if (listenOnlyWifiText == null) {
        break missingId;
      }

      id = R.id.tvLowConsumption;
      AppCompatTextView lowConsumptionText = ViewBindings.findChildViewById(rootView, id);
      if (lowConsumptionText == null) {
        break missingId;
      }

      id = R.id.tvPremium;
      AppCompatTextView premiumText = ViewBindings.findChildViewById(rootView, id);
      if (premiumText == null) {
        break missingId;
      }

      id = R.id.tvRecoverPurchases;
      AppCompatTextView recoverPurchasesText = ViewBindings.findChildViewById(rootView, id);
      if (recoverPurchasesText == null) {
        break missingId;
      }

      id = R.id.tvResultDataConsumptionSpace;
      AppCompatTextView resultDataConsumptionSpaceText = ViewBindings.findChildViewById(rootView, id);
      if (resultDataConsumptionSpaceText == null) {
        break missingId;
      }

      id = R.id.tvResultDownloadDirectory;
      AppCompatTextView resultDownloadDirectoryText = ViewBindings.findChildViewById(rootView, id);
      if (resultDownloadDirectoryText == null) {
        break missingId;
      }

      id = R.id.tvResultDownloadEngine;
      AppCompatTextView resultDownloadEngineText = ViewBindings.findChildViewById(rootView, id);
      if (resultDownloadEngineText == null) {
        break missingId;
      }

      id = R.id.tvResultReproductionEngine;
      AppCompatTextView resultReproductionEngineText = ViewBindings.findChildViewById(rootView, id);
      if (resultReproductionEngineText == null) {
        break missingId;
      }

      id = R.id.tvTitleDownloads;
      AppCompatTextView titleDownloadsText = ViewBindings.findChildViewById(rootView, id);
      if (titleDownloadsText == null) {
        break missingId;
      }

      id = R.id.tvTitleHelpAndSupport;
      AppCompatTextView titleHelpAndSupportText = ViewBindings.findChildViewById(rootView, id);
      if (titleHelpAndSupportText == null) {
        break missingId;
      }

      id = R.id.tvTitleOptionsNetwork;
      AppCompatTextView titleOptionsNetworkText = ViewBindings.findChildViewById(rootView, id);
      if (titleOptionsNetworkText == null) {
        break missingId;
      }

      id = R.id.tvTitleOptionsPlayback;
      AppCompatTextView titleOptionsPlaybackText = ViewBindings.findChildViewById(rootView, id);
      if (titleOptionsPlaybackText == null) {
        break missingId;
      }

      id = R.id.tvTitlePopularContent;
      AppCompatTextView titlePopularContentText = ViewBindings.findChildViewById(rootView, id);
      if (titlePopularContentText == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      AppCompatTextView userNameText = ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      AppCompatTextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.tvYourDataTitle;
      AppCompatTextView yourDataTitleText = ViewBindings.findChildViewById(rootView, id);
      if (yourDataTitleText == null) {
        break missingId;
      }

      // Separators are typed as plain View, so only their presence is checked, never their class.
      id = R.id.vSeparatorAppearance;
      View appearanceSeparator = ViewBindings.findChildViewById(rootView, id);
      if (appearanceSeparator == null) {
        break missingId;
      }

      id = R.id.vSeparatorDownloads;
      View downloadsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (downloadsSeparator == null) {
        break missingId;
      }

      id = R.id.vSeparatorGiftRedeem;
      View giftRedeemSeparator = ViewBindings.findChildViewById(rootView, id);
      if (giftRedeemSeparator == null) {
        break missingId;
      }

      id = R.id.vSeparatorPlus;
      View plusSeparator = ViewBindings.findChildViewById(rootView, id);
      if (plusSeparator == null) {
        break missingId;
      }

      id = R.id.vSeparatorRecoverPurchases;
      View recoverPurchasesSeparator = ViewBindings.findChildViewById(rootView, id);
      if (recoverPurchasesSeparator == null) {
        break missingId;
      }

      // Worked example of the reporting rule: if both view10 and view3 were absent, binding stops
      // here and the message names view10, because view10 precedes view3 in this sequence.
      id = R.id.view10;
      View view10 = ViewBindings.findChildViewById(rootView, id);
      if (view10 == null) {
        break missingId;
      }

      id = R.id.view11;
      View view11 = ViewBindings.findChildViewById(rootView, id);
      if (view11 == null) {
        break missingId;
      }

      id = R.id.view12;
      View view12 = ViewBindings.findChildViewById(rootView, id);
      if (view12 == null) {
        break missingId;
      }

      id = R.id.view13;
      View view13 = ViewBindings.findChildViewById(rootView, id);
      if (view13 == null) {
        break missingId;
      }

      id = R.id.view14;
      View view14 = ViewBindings.findChildViewById(rootView, id);
      if (view14 == null) {
        break missingId;
      }

      id = R.id.view15;
      View view15 = ViewBindings.findChildViewById(rootView, id);
      if (view15 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      id = R.id.view5;
      View view5 = ViewBindings.findChildViewById(rootView, id);
      if (view5 == null) {
        break missingId;
      }

      id = R.id.view6;
      View view6 = ViewBindings.findChildViewById(rootView, id);
      if (view6 == null) {
        break missingId;
      }

      id = R.id.view7;
      View view7 = ViewBindings.findChildViewById(rootView, id);
      if (view7 == null) {
        break missingId;
      }

      id = R.id.view8;
      View view8 = ViewBindings.findChildViewById(rootView, id);
      if (view8 == null) {
        break missingId;
      }

      id = R.id.view9;
      View view9 = ViewBindings.findChildViewById(rootView, id);
      if (view9 == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view. The root cast happens here, after all
      // child checks, so a missing child is reported before a root of the wrong class.
      return new SettingsBinding((ScrollView) rootView, accessOrRegisterLayout, appearanceSeparator,
          appearanceIcon, appearanceLayout, ixriDorSwitch, ixriDorText,
          countryLayout, countryResultText, dataConsumptionSpaceLayout, downloadDirectoryLayout,
          downloadEngineLayout, downloadsSeparator, deleteAfterListenSwitch, deleteAfterListenText,
          descriptionFiltersText, descriptionYourDataText, downloadOnlyWifiSwitch,
          downloadOnlyWifiText, giftRedeemLayout, giftRedeemSeparator, giftRedeemText,
          leftGuideline, helpLayout, helpArrow, inviteYourFriendsLayout, inviteArrow,
          plusLayout, plusText, loginArrow, listenOnlyWifiSwitch, listenOnlyWifiText,
          mySupportsLayout, lowConsumptionSwitch, lowConsumptionText, notificationsLayout,
          notificationsArrow, premiumLayout, plusSeparator, premiumText, premiumArrow,
          binding_progressBarContainer, privacyPolicyLayout, privacyPolicyArrow,
          privacySettingsLayout, privacySettingsArrow, mostPopularRadioButton,
          recoverPurchasesLayout, recoverPurchasesSeparator, recoverPurchasesText,
          resultDataConsumptionSpaceText, resultDownloadDirectoryText, resultDownloadEngineText,
          resultReproductionEngineText, reproductionEngineLayout, sendSuggestionLayout,
          suggestionArrow, titleDownloadsText, titleHelpAndSupportText, titleOptionsNetworkText,
          titleOptionsPlaybackText, titlePopularContentText, currentlyRadioButton, view10, view11,
          view12, view13, view14, view15, view3, view4, view5, view6, view7, view8, view9, userIcon,
          userLayout, userNameText, userOrAccessFrame, versionText, yourThemesLayout,
          yourThemesArrow, yourDataTitleText, filterRadioGroup, rightGuideline);
    }
    // id still holds the lookup that failed; getResourceName turns it into the full
    // package:type/entry name. If clCountry were missing, the message would end with id/clCountry
    // preceded by the app package.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is raised as NullPointerException at bind time, so callers never receive a
    // binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
