/*
 * Declares injection entry points for many holder types drawn from several packages. Each inject
 * method takes one holder the caller has already created and returns nothing, so the holder must
 * exist before the call, and anything the implementation sets on it can be read only afterwards.
 * One method differs: getDeleteDownloadPresenter returns an object instead of filling one. A
 * holder type with no method here gets nothing from this interface, and adding a method forces
 * every implementation to supply it.
 */
package app.di

import app.carousel.AudioBookCarouselViewHolder
import app.carousel.TopicSectionHolder
import app.di.misc.DeleteDownloadPresenter
import alert.ui.CarouselSectionHolder
import alert.ui.DynamicHeaderViewHolder
import alert.ui.DynamicTitleViewHolder
import alert.ui.GridSectionHolder
import app.dorvotor.view.DorvoTorViewHolder
import app.injection.targets.FilterGroupViewHolder
import app.injection.targets.FilterItemViewHolder
import app.rows.MyPlaylistViewHolder
import app.rows.ZenbevikHolder
import app.rows.ShowMoreViewHolder
import app.rows.TodayHeaderViewHolder
import app.injection.AlertItemViewHolder
import app.injection.DynamicGalleryHolder
import app.injection.DynamicSectionHolder
import app.injection.SurpriseMeViewHolder
import app.injector.fragment.HomeGalleryViewHolder
import app.home2.AdBannerViewHolder
import app.home2.CategoryItemHolder
import app.home2.HomeRadiosViewHolder
import app.home2.OriginalsViewHolder
import app.home2.PlaylistCarouselViewHolder
import app.home2.PlaylistViewHolder
import app.home2.PodcastCarouselViewHolder
import app.home2.PodcastItemHolder
import app.home2.RadioCarouselViewHolder
import app.home2.RadioViewHolder
import app.home2.RecommendationsViewHolder
import app.home2.SectionViewHolder
import app.home2.SurpriseViewHolder
import app.podcast.detail.PodcastRankingViewHolder
import app.search.holder.BaseSearchPodcastsHolder
import app.search.holder.CampaignCarouselViewHolder
import app.search.holder.PlaylistCarouselHolder
import app.search.holder.PlaylistListHolder
import app.search.holder.SearchRadiosHolder
import app.search.holder.SearchSectionHolder
import app.search.suggestion.CarouselCampaignHolder
import app.search.suggestion.SearchBestResultsHolder
import app.search.suggestion.SkeletonHolder
import app.di.tracking.StoryGroupViewHolder
import ui.viewholder.TopicViewHolder

interface DataInjector {
    /**
     * Each holder type has its own named method, so a new holder class needs a new method here,
     * plus an implementation, before it can be injected through this interface.
     */
    fun injectCampaignCarouselViewHolder(target: CampaignCarouselViewHolder)

    fun injectMyPlaylistViewHolder(target: MyPlaylistViewHolder)

    fun injectCarouselSectionHolder(target: CarouselSectionHolder)

    fun injectSectionViewHolder(target: SectionViewHolder)

    fun injectAdBannerViewHolder(target: AdBannerViewHolder)

    fun injectDynamicHeaderViewHolder(target: DynamicHeaderViewHolder)

    fun injectDorvoTorViewHolder(target: DorvoTorViewHolder)

    fun injectRadioViewHolder(target: RadioViewHolder)

    fun injectOriginalsViewHolder(target: OriginalsViewHolder)

    fun injectDynamicTitleViewHolder(target: DynamicTitleViewHolder)

    /**
     * FilterItemViewHolder and FilterGroupViewHolder both come from app.injection.targets but have
     * separate methods, so each must be injected through its own call.
     */
    fun injectFilterItemViewHolder(target: FilterItemViewHolder)

    fun injectSearchBestResultsHolder(target: SearchBestResultsHolder)

    fun injectSurpriseMeViewHolder(target: SurpriseMeViewHolder)

    fun injectPodcastRankingViewHolder(target: PodcastRankingViewHolder)

    fun injectBaseSearchPodcastsHolder(target: BaseSearchPodcastsHolder)

    fun injectHomeRadiosViewHolder(target: HomeRadiosViewHolder)

    /**
     * StoryGroupViewHolder is imported from app.di.tracking rather than from one of the holder
     * packages, yet it is injected the same way as the others.
     */
    fun injectStoryGroupViewHolder(target: StoryGroupViewHolder)

    fun injectAlertItemViewHolder(target: AlertItemViewHolder)

    fun injectCategoryItemHolder(target: CategoryItemHolder)

    fun injectDynamicSectionHolder(target: DynamicSectionHolder)

    fun injectShowMoreViewHolder(target: ShowMoreViewHolder)

    fun injectPlaylistViewHolder(target: PlaylistViewHolder)

    fun injectCarouselCampaignHolder(target: CarouselCampaignHolder)

    fun injectPlaylistCarouselHolder(target: PlaylistCarouselHolder)

    fun injectRecommendationsViewHolder(target: RecommendationsViewHolder)

    /**
     * This is the only getter in this interface: it returns a DeleteDownloadPresenter instead of
     * taking a target, and whether the same instance is shared across calls is up to the
     * implementation.
     */
    fun getDeleteDownloadPresenter(): DeleteDownloadPresenter

    fun injectTodayHeaderViewHolder(target: TodayHeaderViewHolder)

    fun injectSkeletonHolder(target: SkeletonHolder)

    fun injectRadioCarouselViewHolder(target: RadioCarouselViewHolder)

    fun injectSearchSectionHolder(target: SearchSectionHolder)

    fun injectAudioBookCarouselViewHolder(target: AudioBookCarouselViewHolder)

    fun injectHomeGalleryViewHolder(target: HomeGalleryViewHolder)

    fun injectSurpriseViewHolder(target: SurpriseViewHolder)

    fun injectPlaylistCarouselViewHolder(target: PlaylistCarouselViewHolder)

    fun injectPodcastCarouselViewHolder(target: PodcastCarouselViewHolder)

    fun injectPodcastItemHolder(target: PodcastItemHolder)

    fun injectPlaylistListHolder(target: PlaylistListHolder)

    fun injectTopicSectionHolder(target: TopicSectionHolder)

    fun injectGridSectionHolder(target: GridSectionHolder)

    fun injectDynamicGalleryHolder(target: DynamicGalleryHolder)

    fun injectFilterGroupViewHolder(target: FilterGroupViewHolder)

    fun injectSearchRadiosHolder(target: SearchRadiosHolder)

    fun injectTopicViewHolder(target: TopicViewHolder)

    /**
     * AppInjector separately exposes getZenbevikRepository, while this method covers only the
     * holder itself.
     */
    fun injectZenbevikHolder(target: ZenbevikHolder)
}
