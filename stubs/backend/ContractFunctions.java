/*
 * Part of the backend stand-in (see Backend): purchase contracts. setContract opens a contract for
 * the caller and the product it names (ProductApi, read as ContractResponse2: its address is the
 * locator the store purchase carries); the contract stays pending, since nothing is paid: the
 * billing stand-in answers unpaid, so no purchase ever comes to activate it.
 */
package backend;

import com.google.gson.JsonObject;

final class ContractFunctions implements Backend.Area {

    @Override
    public void register(Backend b) {
        Store store = b.store();

        b.function("setContract", r -> {
            Store.User user = store.caller(r);
            long product = r.longParam("productID", -1);
            if (product <= 0) return Backend.Reply.error("0002");
            long contract = store.newId();
            user.settings.put("contract." + contract, product + ":pending");
            JsonObject o = Shapes.ok();
            o.addProperty("address", "contract-" + contract);
            return o;
        });
    }
}
