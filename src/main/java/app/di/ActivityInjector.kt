/*
 * Declares injection entry points for screens: one inject overload per activity, fragment or
 * dialog class, plus getters for an AudioAdsTransformer and a ViewModelProvider.Factory. Each
 * overload takes a fully qualified type, so classes that share a simple name in different packages
 * each get their own method without import clashes. Kotlin picks an overload at compile time from
 * the argument's static type. A call like inject(this) therefore binds to the most specific
 * declared type the caller is, and a class with no overload of its own or of a supertype will not
 * compile.
 */
package app.di

import androidx.lifecycle.ViewModelProvider
import app.audio.ads.AudioAdsTransformer

interface ActivityInjector {
    /**
     * Targets are written with full package names instead of imports, so adding a screen means
     * adding only one line here.
     */
    fun inject(target: app.ui.audiolist.SmartListFragment)
    fun inject(target: app.downloads.MyDownloadedAudiosFragment)
    fun inject(target: app.audiobook.categories.AudioBookPodcastFragment)
    fun inject(target: app.downloads.NewAudiosFragment)
    fun inject(target: app.ui.audiolist.PendingAudioListFragment)
    fun inject(target: com.galtetro.app.ui.home.fragment.NewGridFragment)
    fun inject(target: explore.ExploreAudiosFragment)
    fun inject(target: app.mysubscriptions.SubscriptionAudiosFragment)
    fun inject(target: com.galtetro.app.ui.filter.activity.FilterActivity)
    fun inject(target: app.home3.AudioCategoryFragment)
    fun inject(target: com.galtetro.app.ui.playlist.activity.EditPlaylistActivity)
    fun inject(target: app.explore.SearchListsFragment)
    fun inject(target: app.ui.audiolist.DailyMixFragment)
    fun inject(target: app.zalrinor.FoundedPremiumFunctionFragment)
    fun inject(target: beltatec.SearchAudiosInPodcastFragment)
    fun inject(target: com.galtetro.app.ui.radio.activity.RadioInfoActivity)
    fun inject(target: app.mysubscriptions.RecommendedSubscriptionsFragment)
    fun inject(target: explore.FavouriteRadiosFragment)
    fun inject(target: app.downloads.MyHistoryAudioFragment)
    fun inject(target: explore.SurpriseMeTimeFragment)
    fun inject(target: explore.ExploreFragment)
    fun inject(target: app.explore.ExploreCategoryFragment)
    fun inject(target: explore.ExplorePodcastFragment)
    fun inject(target: app.explore.SearchAudiosFragment)
    fun inject(target: com.galtetro.app.premium.presentation.view.activity.ObriTraActivity)
    fun inject(target: app.downloads.MyPlaylistFragment)
    fun inject(target: app.dialogs.PlaylistPickerDialog)
    fun inject(target: app.explore.SearchRadioFragment)
    fun inject(target: app.ui.audiolist.FavouriteAudioListFragment)
    fun inject(target: app.original.viewall.ViewVelvoLiaFragment)
    /**
     * Same simple name as the com.galtetro.app.search.presentation.view SearchSummaryFragment above;
     * only the package tells them apart.
     */
    fun inject(target: app.explore.SearchSummaryFragment)
    /**
     * A subclass of ToolbarActivity that has no overload of its own resolves to this method, since
     * overloads are chosen by static type.
     */
    fun inject(target: com.galtetro.app.ui.activity.ToolbarActivity)
    fun inject(target: explore.SurpriseCategoriesFragment)
    /**
     * Hands out the transformer directly, for callers that look it up instead of having it
     * injected into a field.
     */
    fun getAudioAdsTransformer(): AudioAdsTransformer
    fun inject(target: app.ui.audiolist.SmListFormFragment)
    fun inject(target: app.ui.audiolist.SmListFilterFragment)
    fun inject(target: app.mysubscriptions.SubscriptionsFragment)
    fun inject(target: app.home3.AudioLocalFragment)
    /**
     * Distinct from the beltatec SearchAudiosInPodcastFragment overload by package.
     */
    fun inject(target: app.search.podcast.SearchAudiosInPodcastFragment)
    fun inject(target: explore.RadioCategoryDetailFragment)
    fun inject(target: app.zalrinor.SupportsDetailFragment)
    fun inject(target: com.galtetro.app.stories.presentation.view.activity.StoryViewerActivity)
    fun inject(target: app.mysubscriptions.SubscriptionsParentFragment)
    fun inject(target: app.ui.audiolist.SelectSubscriptionsFragment)
    fun inject(target: app.comment.CommentFragment)
    fun inject(target: com.galtetro.app.search.presentation.view.ViewMorePlaylistsFragment)
    fun inject(target: com.galtetro.app.ui.podcast.fragment.multisubscription.MultiSuscriptionPodcastFragment)
    fun inject(target: com.galtetro.app.ui.home.fragment.PopularPlaylistsFragment)
    fun inject(target: app.zalrinor.PremiumSuccessFragment)
    fun inject(target: com.galtetro.app.ui.WebViewActivity)
    fun inject(target: app.ui.audiolist.PlaylistCreateFragment)
    fun inject(target: com.galtetro.app.search.presentation.view.ViewMoreCampaignFragment)
    fun inject(target: app.zalrinor.FanSubscriptionsFragment)
    fun inject(target: app.di.podcast.PodcastAudioListFragment)
    fun inject(target: explore.PodcastRankingFragment)
    fun inject(target: com.galtetro.app.ui.comment.activity.CommentActivity)
    fun inject(target: com.galtetro.app.ui.home.fragment.ViewMoreRadiosFragment)
    fun inject(target: com.galtetro.app.ui.home.fragment.ViewMorePodcastsFragment)
    fun inject(target: magazine.ui.MagazineFragment)
    fun inject(target: app.ui.audiolist.PlaylistFragment)
    fun inject(target: mironix.TorlaNorFragment)
    fun inject(target: app.home3.FeaturedTodayFragment)
    fun inject(target: app.explore.SearchPodcastFragment)
    fun inject(target: app.zalrinor.PlusSuccessFragment)
    fun inject(target: app.mysubscriptions.NewSubscriptionFragment)
    fun inject(target: app.ui.audiolist.SmKeywordFragment)
    fun inject(target: app.downloads.MyGaltetroAudioFragment)
    /**
     * Like ToolbarActivity above, this overload also catches any subclass of ContentActivity that
     * is not listed by its own type.
     */
    fun inject(target: com.galtetro.app.ui.activity.ContentActivity)
    /**
     * The returned factory is meant to be passed to ViewModelProvider, so screens can create view
     * models without having to build their dependencies.
     */
    fun getViewModelFactory(): ViewModelProvider.Factory
}
