/*
 * Part of the backend stand-in (see Backend): a podcast's community. Its posts from the
 * catalogue, newest first, paged (getProgramPosts, read as com.galtetro.app.model.community.Post);
 * a fans post says so (privacy FANS) and the app shows it to the podcast's supporters only.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class CommunityFunctions implements Backend.Area {

    @Override
    public void register(Backend b) {
        Store store = b.store();
        Catalogue catalogue = b.catalogue();
        Shapes shapes = b.shapes();

        b.function("getProgramPosts", r -> {
            Catalogue.Podcast podcast = catalogue.podcast(r.longParam("idProgram", -1));
            if (podcast == null) return Backend.Reply.error("unknown_podcast");
            List<Catalogue.Post> posts = catalogue.posts.stream().filter(p -> p.podcast == podcast.id)
                    .sorted(Comparator.comparing((Catalogue.Post p) -> p.date).reversed()).collect(Collectors.toList());
            return Shapes.array(Shapes.page(posts, r.page(), r.limit(20)), p -> {
                JsonObject o = new JsonObject();
                o.addProperty("id", p.id);
                o.addProperty("text", p.text);
                o.addProperty("username", catalogue.authorName(podcast.author));
                o.addProperty("userimage", shapes.image("author", podcast.author));
                o.addProperty("publishedAt", Shapes.epochSeconds(p.date));
                o.addProperty("program", podcast.id);
                o.addProperty("privacy", p.fans ? "FANS" : "PUBLIC");
                o.addProperty("numComments", String.valueOf(store.commentCount(p.id)));
                o.addProperty("mediaType", p.media);
                o.addProperty("media", shapes.image("post", p.id));
                return o;
            });
        });
    }
}
