/*
 * Part of the backend stand-in (see Backend): subscriptions. Subscribe and unsubscribe, the
 * caller's subscriptions, the episodes of its subscriptions (all or one, unread only), read marks,
 * and the topics with podcasts to subscribe to.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

final class SubscriptionFunctions implements Backend.Area {

    @Override
    public void register(Backend b) {
        Shapes shapes = b.shapes();
        Store store = b.store();
        Catalogue catalogue = b.catalogue();

        b.function("addSuscription", r -> {
            Store.User user = store.caller(r);
            long id = r.longParam("idPodcast", -1);
            if (catalogue.podcast(id) == null) return Backend.Reply.error("unknown_podcast");
            Long subscription = user.subscriptions.get(id);
            if (subscription == null) {
                subscription = store.newId();
                user.subscriptions.put(id, subscription);
            }
            return Shapes.okId(subscription);
        });

        b.function("deleteSuscription", r -> {
            Store.User user = store.caller(r);
            long id = r.longParam("idPodcast", -1);
            if (catalogue.podcast(id) == null) return Backend.Reply.error("unknown_podcast");
            return user.subscriptions.remove(id) == null ? Backend.Reply.error("not_subscribed") : Shapes.ok();
        });

        b.function("getSuscriptions", r -> {
            Store.User user = store.caller(r);
            List<Catalogue.Podcast> list = user.subscriptions.keySet().stream().map(catalogue::podcast)
                    .collect(Collectors.toList());
            return Shapes.array(list, p -> shapes.subscription(p, user));
        });

        // Episodes of the subscriptions, newest first; idSuscription narrows to one, unread=1 to
        // the unread ones.
        b.function("getSuscriptionAudios", r -> {
            Store.User user = store.caller(r);
            long only = r.longParam("idSuscription", 0);
            if (only > 0 && !user.subscriptions.containsValue(only)) return Backend.Reply.error("unknown_subscription");
            boolean unread = "1".equals(r.param("unread")) || "true".equals(r.param("unread"));
            List<Catalogue.Episode> list = catalogue.newestEpisodes().stream()
                    .filter(e -> user.subscriptions.containsKey(e.podcast))
                    .filter(e -> only <= 0 || user.subscriptions.get(e.podcast) == only)
                    .filter(e -> !unread || (!user.read.contains(e.id) && !user.history.contains(e.id)))
                    .collect(Collectors.toList());
            return Shapes.array(Shapes.page(list, r.page(), r.limit(PodcastFunctions.PAGE)), e -> shapes.audio(e, user));
        });

        // Marks every episode of one subscription (or of all, without idSuscription) as read.
        b.function("markAsReadSuscription", r -> {
            Store.User user = store.caller(r);
            long only = r.longParam("idSuscription", 0);
            if (only > 0 && !user.subscriptions.containsValue(only)) return Backend.Reply.error("unknown_subscription");
            for (Catalogue.Episode e : new ArrayList<>(catalogue.episodes)) {
                Long s = user.subscriptions.get(e.podcast);
                if (s != null && (only <= 0 || s == only)) user.read.add(e.id);
            }
            return Shapes.ok();
        });

        // Podcasts the caller does not follow yet: first those of the topics it follows (through
        // its subscriptions or favourite topics), then the rest by ranking.
        b.function("getRecommendedSuscriptions", r -> {
            Store.User user = store.caller(r);
            java.util.Set<Long> topics = new java.util.HashSet<>(user.topics);
            user.subscriptions.keySet().forEach(id -> topics.add(catalogue.podcast(id).topic));
            List<Catalogue.Podcast> list = catalogue.podcasts.stream()
                    .filter(p -> !user.subscriptions.containsKey(p.id))
                    .sorted(java.util.Comparator.comparing((Catalogue.Podcast p) -> !topics.contains(p.topic))
                            .thenComparingInt(p -> p.ranking))
                    .limit(r.limit(10)).collect(Collectors.toList());
            return Shapes.array(list, p -> shapes.podcast(p, user));
        });

        // notify=0 mutes a subscription's new-episode notifications, 1 turns them back on.
        b.function("updateNotifySuscription", r -> {
            Store.User user = store.caller(r);
            long id = r.longParam("idSuscription", -1);
            if (!user.subscriptions.containsValue(id)) return Backend.Reply.error("unknown_subscription");
            if ("0".equals(r.param("notify")) || "false".equals(r.param("notify"))) user.muted.add(id);
            else user.muted.remove(id);
            return Shapes.ok();
        });

        // Category: the topic of a subscription's podcast.
        b.function("getSuscriptionCategories", r -> {
            Store.User user = store.caller(r);
            long id = r.longParam("idSuscription", -1);
            Long podcast = user.subscriptions.entrySet().stream().filter(e -> e.getValue() == id)
                    .map(java.util.Map.Entry::getKey).findFirst().orElse(null);
            if (podcast == null) return Backend.Reply.error("unknown_subscription");
            return Shapes.array(java.util.List.of(catalogue.topic(catalogue.podcast(podcast).topic)), t -> shapes.topic(t, user));
        });

        // TopicCategory: the topics, each with its podcasts.
        b.function("getAddSuscriptionTopics", r -> {
            Store.User user = store.caller(r);
            return Shapes.array(Shapes.page(catalogue.topics, r.page(), r.limit(20)), t -> {
                var o = shapes.topic(t, user);
                o.add("podcasts", Shapes.array(catalogue.podcastsOfTopic(t.id), p -> shapes.podcast(p, user)));
                return o;
            });
        });
    }
}
