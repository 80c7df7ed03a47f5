/*
 * Part of the backend stand-in (see Backend): gift card codes (core/gift-cards/redeem/{code}).
 * A valid code (none ships: only a test adds one, Backend.addGiftCard) redeems once; an unknown or used code is refused (HTTP 404 / 409 with
 * the error model). No other purchase is made here: the stand-in sells nothing.
 */
package backend;

import com.google.gson.JsonObject;

final class GiftCardFunctions implements Backend.Area {

    @Override
    public void register(Backend b) {
        Store store = b.store();
        Catalogue catalogue = b.catalogue();

        b.route("POST", "gift-cards/redeem/{code}", r -> {
            Store.User user = store.caller(r);
            String code = r.pathVar("code").trim().toUpperCase(java.util.Locale.ROOT);
            Catalogue.GiftCard card = catalogue.giftCards.stream().filter(c -> c.code.equals(code)).findFirst().orElse(null);
            if (card == null) return Backend.Reply.json(404, Shapes.error("unknown_code"));
            if (store.redeemed.containsKey(code)) return Backend.Reply.json(409, Shapes.error("used_code"));
            store.redeemed.put(code, user.id);
            user.settings.put("gift." + card.product, String.valueOf(card.months));
            JsonObject o = Shapes.ok();
            o.addProperty("code", code);
            // The app reads product.productNumber (GiftCardResponse): premium is 1, plus is 2.
            JsonObject product = new JsonObject();
            product.addProperty("productNumber", "plus".equals(card.product) ? 2 : 1);
            o.add("product", product);
            o.addProperty("months", card.months);
            return o;
        });
    }
}
