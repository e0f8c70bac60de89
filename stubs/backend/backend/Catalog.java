// Part of the stand-in REST backend (see ShabBackend): stores, menus, categories, items, search,
// collections and friends, store (delivery) orders, promo codes, ratings and reports.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.*;

import static backend.ShabBackend.*;

/**
 * All state lives in memory. The maps hold the very JsonObjects of b.config, so the fields the
 * constructor adds and later rating updates show up in those config objects as well.
 */
final class Catalog {
    /**
     * A pseudo category id. getItemsByCategory answers it with popular() for the user's last
     * viewed store instead of looking up a real category.
     */
    static final String PEOPLE_ORDER = "CATEGORY_PEOPLE_ORDER";

    /**
     * ownerId is null for linked collections read from the config, which are named by name. User
     * collections keep name null and are named through collName.
     */
    static final class Coll {
        final String id, ownerId; final String name;
        final List<String> stores = new ArrayList<>();   // newest first
        final Set<String> muted = new HashSet<>();       // stores whose notifications are off
        Coll(String id, String ownerId, String name) { this.id = id; this.ownerId = ownerId; this.name = name; }
    }

    final ShabBackend b;
    final Map<String, JsonObject> stores = new LinkedHashMap<>(), menus = new LinkedHashMap<>(),
            categories = new LinkedHashMap<>(), items = new LinkedHashMap<>();
    final Map<String, Coll> collections = new LinkedHashMap<>();
    /**
     * Each order line adds 1, whatever its quantity. popular() ranks items by this count.
     */
    final Map<String, Integer> ordered = new HashMap<>();        // item id -> times ordered
    /**
     * The key is the user id and the store id joined by "/", e.g. "u1/s2" for user u1 at store s2.
     */
    final Map<String, Integer> visits = new HashMap<>();         // user/store -> orders placed
    /**
     * An entry appears only once an item gets a new rating, seeded from its stored average times
     * its count.
     */
    final Map<String, double[]> ratings = new HashMap<>();       // item id -> {sum, count}
    final Map<String, Set<String>> promoUsed = new HashMap<>();  // promo name -> user ids
    /**
     * A per-store counter. submitOrder adds 1000, so each store's first order is number 1001.
     */
    final Map<String, Integer> nextOrderNo = new HashMap<>();
    final List<JsonObject> orders = new ArrayList<>(), reports = new ArrayList<>(), storeMessages = new ArrayList<>();

    Catalog(ShabBackend b) {
        this.b = b;
        for (JsonObject s : objs(arr(b.config, "stores"))) {
            String sid = str(s, "_id");
            stores.put(sid, s);
            // Menus are indexed before categories, and categories before items, because each
            // category looks up its menu and each item looks up its category in the maps filled
            // just before.
            for (JsonObject m : objs(arr(s, "menus"))) {
                m.addProperty("restId", sid);
                menus.put(str(m, "_id"), m);
            }
            for (JsonObject c : objs(arr(s, "categories"))) {
                JsonObject m = menus.get(str(c, "menuId"));
                c.addProperty("restId", sid);
                // If the category's menuId matches no menu of any store seen so far, menuNumber is
                // 0.
                c.addProperty("menuNumber", m == null ? 0 : (int) num(m, "menuNumber"));
                if (!c.has("isActive")) c.addProperty("isActive", true);
                if (!c.has("subCategories")) c.add("subCategories", new JsonArray());
                categories.put(str(c, "_id"), c);
            }
            for (JsonObject i : objs(arr(s, "items"))) {
                JsonObject c = categories.get(str(i, "categoryId"));
                i.addProperty("restId", sid);
                // An item whose category is unknown gets an empty menuId, so getItemsByMenuIds
                // never returns it.
                i.addProperty("menuId", c == null ? "" : str(c, "menuId"));
                if (!i.has("type")) i.addProperty("type", "item");
                if (!i.has("isActive")) i.addProperty("isActive", true);
                if (!i.has("avgRatings")) i.addProperty("avgRatings", 0);
                if (!i.has("ratingCounts")) i.addProperty("ratingCounts", 0);
                items.put(str(i, "_id"), i);
            }
        }
        // Linked collections have no owner, so customers() does not count them and
        // updateStoreNotification refuses them.
        for (JsonObject c : objs(arr(b.config, "linkedCollections"))) {
            Coll k = new Coll(str(c, "_id"), null, str(c, "name"));
            for (JsonElement e : arr(c, "stores")) k.stores.add(e.getAsString());
            collections.put(k.id, k);
        }
    }

    /**
     * The name stays null because collName shows the owner's name for owned collections.
     */
    void newCollection(String id, String ownerId) { collections.put(id, new Coll(id, ownerId, null)); }

    JsonObject store(String id) throws Fail {
        JsonObject s = stores.get(id);
        if (s == null) throw new Fail(0, "This store could not be found");
        return s;
    }

    Coll coll(String id) throws Fail {
        Coll c = collections.get(id);
        if (c == null) throw new Fail(0, "This collection could not be found");
        return c;
    }

    int customers(String storeId) {
        int n = 0;
        // Counts only owned collections that hold the store. Each collection counts once, however
        // many friends follow it.
        for (Coll c : collections.values()) if (c.ownerId != null && c.stores.contains(storeId)) n++;
        return n;
    }

    /** The data file's score until items are rated, then the mean rating in percent. */
    int storeScore(String storeId) {
        double sum = 0; int n = 0;
        for (Map.Entry<String, double[]> e : ratings.entrySet()) {
            JsonObject i = items.get(e.getKey());
            if (i != null && storeId.equals(str(i, "restId"))) { sum += e.getValue()[0] / e.getValue()[1]; n++; }
        }
        // Each rated item's mean is taken first, then items are averaged equally and scaled from
        // the 1..5 range to percent. For example, item means of 4.0 and 3.0 give 3.5 × 20 = 70.
        // Unrated items are left out, and with no ratings at all the config's "score" is used.
        return n == 0 ? (int) num(stores.get(storeId), "score") : (int) Math.round(sum / n * 20);
    }

    /** How many orders this user placed at this store (the user's score at the store). */
    int visits(User u, String storeId) { return visits.getOrDefault(u.id + "/" + storeId, 0); }

    /**
     * u may be null, in which case only the item counts change. idKey names the field of each line
     * that holds the item id; submitOrder passes "id".
     */
    void countOrder(User u, String storeId, List<JsonObject> lines, String idKey) {
        if (u != null) {
            u.orders++;
            u.score++;
            visits.merge(u.id + "/" + storeId, 1, Integer::sum);
        }
        for (JsonObject l : lines) ordered.merge(str(l, idKey), 1, Integer::sum);
    }

    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k)) to.add(k, from.get(k));
    }

    List<JsonObject> categoriesOf(String storeId, String menuId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : categories.values())
            if (str(c, "restId").equals(storeId) && (menuId == null || str(c, "menuId").equals(menuId))) {
                // Works on a deep copy, so adding childrenCounts (the number of active items)
                // never changes the stored category.
                JsonObject o = c.deepCopy();
                o.addProperty("childrenCounts", itemsOf(str(c, "_id"), null).size());
                l.add(o);
            }
        // List.sort is stable, so categories with equal position keep their config order.
        l.sort(Comparator.comparingDouble(c -> num(c, "position")));
        return l;
    }

    /**
     * Returns the stored item objects themselves, not copies. Inactive items are skipped. A blank
     * subCategory means all; otherwise the match ignores case.
     */
    List<JsonObject> itemsOf(String categoryId, String subCategory) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject i : items.values())
            if (str(i, "categoryId").equals(categoryId) && bool(i, "isActive", true)
                    && (blank(subCategory) || subCategory.equalsIgnoreCase(str(i, "subCategory")))) l.add(i);
        l.sort(Comparator.comparingDouble(i -> num(i, "position")));
        return l;
    }

    /** Items flagged "popular" in the data file or ordered at least once, most ordered first. */
    List<JsonObject> popular(String storeId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject i : items.values()) {
            boolean in = str(i, "restId").equals(storeId);
            JsonObject c = categories.get(str(i, "categoryId"));
            // Categories whose name starts with "." count as hidden and are skipped, the same rule
            // searchable() uses. An item whose category is unknown is still allowed.
            if (in && bool(i, "isActive", true) && (c == null || !str(c, "name").startsWith("."))
                    && (bool(i, "popular", false) || ordered.containsKey(str(i, "_id")))) l.add(i);
        }
        // Most ordered first. Items flagged popular but never ordered count as 0 and come last.
        // Ties keep their config order because the sort is stable.
        l.sort((x, y) -> ordered.getOrDefault(str(y, "_id"), 0) - ordered.getOrDefault(str(x, "_id"), 0));
        // Returns at most ten entries, as a view of l.
        return l.subList(0, Math.min(10, l.size()));
    }

    /** RestaurantInfo2: what getStoreDetail and scanCodeByShab return. */
    JsonObject storeInfo(JsonObject s) {
        String id = str(s, "_id");
        JsonObject o = new JsonObject();
        copy(s, o, "storeType", "productType", "status", "linkedCollectionId", "restaurantName", "restLogo",
                "openingTime", "closingTime", "maximumPersonOnTable", "restaurantLat", "restaurantLong",
                "paymentMethod", "orderEnable", "currencySymbol", "buzzButtonText", "workingZone", "deliveryMinimum",
                "deliveryWorkingZone", "deliveryIsActive", "deliveryChargesbyOwner", "tax", "deliveryPreparingTime",
                "deliveryTeamPhone");
        o.addProperty("restId", id);
        o.addProperty("type", str(s, "storeType"));
        // customersCount is a string here, while summary() puts it as a number.
        o.addProperty("customersCount", String.valueOf(customers(id)));
        JsonArray menuList = new JsonArray();
        // active counts only active menus, but menuList also lists inactive ones, with isActive
        // false.
        int active = 0;
        for (JsonObject m : menus.values()) {
            if (!str(m, "restId").equals(id)) continue;
            boolean on = bool(m, "isActive", true);
            if (on) active++;
            // childrenCounts here is the number of categories in the menu, not the number of
            // items.
            menuList.add(obj("_id", str(m, "_id"), "menuNumber", (int) num(m, "menuNumber"), "name", str(m, "name"),
                    "childrenCounts", categoriesOf(id, str(m, "_id")).size(), "isActive", on));
        }
        o.add("menuList", menuList);
        o.addProperty("menuCount", menuList.size());
        o.addProperty("activeMenuCount", active);
        o.add("categoryList", page(categoriesOf(id, null), 0, 0));
        o.add("membership", obj("membershipLevel", (int) num(s, "membershipLevel")));
        return o;
    }

    /** RestaurantStore / RestaurantInfo: a store as listed in collections. */
    JsonObject summary(String storeId, Coll c, User u) {
        JsonObject s = stores.get(storeId), o = new JsonObject();
        // Returns null for an unknown store id; summaries() drops those, so stale ids in a
        // collection are simply omitted.
        if (s == null) return null;
        copy(s, o, "storeType", "city", "state", "country", "branch", "restaurantName", "description", "restaurantLat",
                "restaurantLong", "productType", "deliveryMinimum", "deliveryChargesbyOwner", "deliveryWorkingZone",
                "deliveryIsActive", "currency", "currencySymbol", "restLogo", "restaurantLocationName", "openingTime",
                "closingTime");
        o.addProperty("_id", storeId);
        o.addProperty("zone", String.valueOf(b.zone()));
        o.addProperty("score", storeScore(storeId));
        o.addProperty("customersCount", customers(storeId));
        // collection_id and isNotificationOpen are set only when a collection is given. A store
        // counts as open unless it is in c.muted.
        if (c != null) {
            o.addProperty("collection_id", c.id);
            o.addProperty("isNotificationOpen", !c.muted.contains(storeId));
        }
        if (u != null) o.addProperty("shabId", u.id);
        return o;
    }

    JsonArray summaries(Coll c, User u, int offset, int limit) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : c.stores) { JsonObject s = summary(id, c, u); if (s != null) l.add(s); }
        return page(l, offset, limit);
    }

    JsonObject friend(User f) { return obj("_id", f.id, "name", f.fullName, "zone", String.valueOf(b.zone())); }

    String collName(User u, Coll c) {
        // Resolved in this order: a linked collection uses its own name, the user's own collection
        // uses the user's name, and a friend's collection uses the alias from updateFriendName,
        // else the owner's name, else "" when the owner no longer exists.
        if (c.ownerId == null) return c.name;
        if (c.ownerId.equals(u.id)) return u.fullName;
        String alias = u.friendNames.get(c.id);
        User owner = b.users.get(c.ownerId);
        return alias != null ? alias : owner == null ? "" : owner.fullName;
    }

    static List<JsonObject> search(List<JsonObject> l, String q) {
        List<JsonObject> out = new ArrayList<>();
        // The match is a case-insensitive substring on the item name after trimming the query.
        // Locale.ROOT keeps lower-casing the same on every device locale. An empty query matches
        // every item, because contains("") is true.
        String needle = q.trim().toLowerCase(Locale.ROOT);
        for (JsonObject i : l) if (str(i, "name").toLowerCase(Locale.ROOT).contains(needle)) out.add(i);
        return out;
    }

    List<JsonObject> searchable(String storeId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : categoriesOf(storeId, null))
            if (!str(c, "name").startsWith(".")) l.addAll(itemsOf(str(c, "_id"), null));
        return l;
    }

    JsonObject promo(String name) {
        for (JsonObject p : objs(arr(b.config, "promoCodes")))
            if (str(p, "name").equalsIgnoreCase(name.trim())) return p;
        return null;
    }

    double deliveryCharge(JsonObject s, double km) {
        for (JsonObject band : objs(arr(s, "deliveryChargesbyOwner")))
            if (km >= num(band, "from") && km <= num(band, "to")) return num(band, "price");
        return -1;
    }

    void register() {
        b.on("getStoreDetail", true, r -> {
            JsonObject s = store(r.s("storeId"));
            // Records the store so a later PEOPLE_ORDER request knows which store's popular items
            // to return.
            r.user.lastStoreId = str(s, "_id");
            return storeInfo(s);
        });
        b.on("scanCodeByShab", true, r -> {
            JsonObject s = stores.get(r.s("restId"));
            // The code's restId is tried first, then its _id as a store id. The same _id is also
            // looked up as a table of that store.
            if (s == null) s = stores.get(r.s("_id"));
            if (s == null) throw new Fail(0, "This code is not valid");
            JsonObject t = b.tables.table(s, r.s("_id"));
            JsonObject o = storeInfo(s);
            if (t != null) o.addProperty("tableName", str(t, "name"));
            r.user.lastStoreId = str(s, "_id");
            return o;
        });
        b.on("getStoreSettingsDetail", true, r -> {
            String id = str(store(r.s("storeId")), "_id");
            Coll mine = collections.get(r.user.collectionId);
            // The user's collection is passed only when it holds this store, so collection_id and
            // isNotificationOpen appear only then.
            return summary(id, mine != null && mine.stores.contains(id) ? mine : null, r.user);
        });
        b.on("findStoreByPhone", true, r -> {
            // Both sides go through normPhone before comparing. The first store in config order
            // that matches is returned.
            String want = normPhone(r.s("countryCode"), r.s("phoneNumber"));
            for (JsonObject s : stores.values())
                if (normPhone(str(s, "countryCode"), str(s, "phoneNumber")).equals(want))
                    return obj("restLogo", str(s, "restLogo"), "restaurantName", str(s, "restaurantName"),
                            "restId", str(s, "_id"), "zone", String.valueOf(b.zone()),
                            "customersCount", String.valueOf(customers(str(s, "_id"))),
                            "countryCode", str(s, "countryCode"), "phoneNumber", str(s, "phoneNumber"));
            throw new Fail(0, "No store was found with this phone number");
        });
        b.on("getMenuCategories", true, r -> {
            JsonObject m = menus.get(r.s("menuId"));
            if (m == null) throw new Fail(0, "This menu could not be found");
            return obj("categoryList", page(categoriesOf(str(m, "restId"), str(m, "_id")),
                    r.i("itemCount"), r.i("limit")));
        });
        b.on("getItemsByCategory", true, r -> {
            String id = r.s("_id");
            List<JsonObject> l = PEOPLE_ORDER.equals(id) ? popular(r.user.lastStoreId) : itemsOf(id, null);
            return obj("itemList", page(l, 0, 0));
        });
        b.on("getItemsByMenuIds", true, r -> {
            Set<String> ids = new HashSet<>();
            for (JsonElement e : arr(r.body, "menuIds")) ids.add(e.getAsString());
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject i : items.values()) if (ids.contains(str(i, "menuId")) && bool(i, "isActive", true)) l.add(i);
            return obj("itemList", page(l, 0, 0));
        });
        b.on("getItemsBySubCategory", true, r -> obj("itemList", page(itemsOf(r.s("categoryId"),
                r.s("subCategory")), r.i("itemCount"), r.i("limit"))));
        b.on("autocomplete", true, r -> obj("itemList",
                page(search(searchable(r.s("restId")), r.s("name")), 0, 8)));
        b.on("search", true, r -> {
            // page and pageSize are 1-based and raised to at least 1. Page 3 with size 10 starts
            // at offset 20.
            int size = Math.max(1, r.i("pageSize")), p = Math.max(1, r.i("page"));
            return obj("itemList", page(search(searchable(r.s("restId")), r.s("name")), (p - 1) * size, size));
        });

        // ---- collections and friends ----
        b.on("addCollectionStore", true, r -> {
            String sid = str(store(r.s("storeId")), "_id");
            Coll c = coll(r.user.collectionId);
            // Duplicates are refused. New stores go to the front, keeping the newest-first order
            // of Coll.stores.
            if (c.stores.contains(sid)) return ok("This store is already in your collection");
            c.stores.add(0, sid);
            b.log("COLLECTION_ADD " + r.user.id + " " + sid);
            return ok("Added to your collection");
        });
        b.on("removeCollectionStore", true, r -> {
            Coll c = coll(r.user.collectionId);
            // List.remove returns false when the id was absent, which becomes the "not in your
            // collection" failure.
            if (!c.stores.remove(r.s("storeId"))) throw new Fail(0, "This store is not in your collection");
            b.log("COLLECTION_REMOVE " + r.user.id + " " + r.s("storeId"));
            return ok("Removed from your collection");
        });
        b.on("updateStoreNotification", true, r -> {
            // The collection defaults to the user's own. Only its owner may mute; a linked
            // collection always fails here because its ownerId is null.
            Coll c = coll(blank(r.s("collectionId")) ? r.user.collectionId : r.s("collectionId"));
            if (!r.user.id.equals(c.ownerId)) throw new Fail(0, "This is not your collection");
            // A missing status counts as true, which unmutes the store.
            if (bool(r.body, "status", true)) c.muted.remove(r.s("storeId"));
            else c.muted.add(r.s("storeId"));
            b.log("STORE_NOTIFICATIONS " + r.user.id + " " + r.s("storeId") + " " + bool(r.body, "status", true));
            return new Reply("Notification settings saved", null);
        });
        b.on("getCollectionStores", true, r -> obj("stores", summaries(coll(r.s("collection_id")), r.user,
                r.i("pageCount"), r.i("limit"))));
        b.on("getShabCollection", true, r -> {
            User u = r.user;
            String id = r.query.getOrDefault("collectionId", "");
            Coll c = collections.get(blank(id) ? u.collectionId : id);
            // An unknown collection id falls back to the user's own collection.
            if (c == null) c = coll(u.collectionId);
            // If the user's own collection is empty and they follow friends, the first friend's
            // collection is shown instead; it is the most recently added, since
            // addFriendCollection inserts at index 0.
            if (c.id.equals(u.collectionId) && c.stores.isEmpty() && !u.friends.isEmpty()) c = coll(u.friends.get(0));
            boolean mine = c.id.equals(u.collectionId);
            return obj("stores", summaries(c, u, 0, 0), "isMyCollection", mine, "friendCollectionId", mine ? null : c.id);
        });
        b.on("getShabAllCollection", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            // The user's own collection comes first, then friends' collections, newest first. Ids
            // with no collection are skipped.
            ids.add(r.user.collectionId);
            ids.addAll(r.user.friends);
            for (String id : ids) {
                Coll c = collections.get(id);
                if (c != null) l.add(obj("collection_id", c.id, "name", collName(r.user, c), "stores", summaries(c, r.user, 0, 0)));
            }
            return obj("collections", page(l, r.i("pageCount"), r.i("limit")));
        });
        b.on("getFriendInfo", true, r -> {
            User f = b.users.get(r.s("userId"));
            if (f == null) throw new Fail(0, "This code does not belong to a Shab user");
            return friend(f);
        });
        b.on("getFriendByCollection", true, r -> {
            Coll c = coll(r.s("collectionId"));
            User f = c.ownerId == null ? null : b.users.get(c.ownerId);
            if (f == null) throw new Fail(0, "This collection can't be shared");
            return friend(f);
        });
        b.on("addFriendCollection", true, r -> {
            User f = b.users.get(r.s("userId"));
            if (f == null) throw new Fail(0, "This code does not belong to a Shab user");
            if (f == r.user) throw new Fail(0, "This is your own collection");
            if (r.user.friends.contains(f.collectionId))
                return ok(f.fullName + "'s collection is already in your collections");
            // friends holds collection ids, not user ids, newest first.
            r.user.friends.add(0, f.collectionId);
            b.log("FRIEND_ADDED " + r.user.id + " follows " + f.id + " collection=" + f.collectionId);
            return ok(f.fullName + "'s collection was added");
        });
        b.on("updateFriendName", true, r -> {
            String id = r.s("collection_id");
            if (!r.user.friends.contains(id)) throw new Fail(0, "This collection could not be found");
            if (blank(r.s("name"))) throw new Fail(0, "Enter a name");
            r.user.friendNames.put(id, r.s("name").trim());
            return ok("The name was changed");
        });
        b.on("removeFriendCollection", true, r -> {
            String id = r.s("collection_id");
            if (!r.user.friends.remove(id)) throw new Fail(0, "This collection could not be found");
            // The alias is dropped too, so if the friend is added again the owner's name shows.
            r.user.friendNames.remove(id);
            b.log("FRIEND_REMOVED " + r.user.id + " collection=" + id);
            return ok("The collection was removed");
        });
        b.on("sendFriendsNotification", true, r -> {
            if (blank(r.s("message"))) throw new Fail(0, "Write your message first");
            // Every user who follows collection cid (by default the sender's own) gets an inbox
            // entry. The name in the message comes from the request, not from the account.
            String cid = blank(r.s("collectionId")) ? r.user.collectionId : r.s("collectionId");
            int n = 0;
            for (User f : b.users.values())
                if (f.friends.contains(cid)) {
                    f.inbox.add(obj("from", r.user.id, "name", r.s("name"), "message", r.s("message")));
                    f.notifications++;
                    n++;
                }
            b.log("FRIENDS_NOTIFY " + cid + " to=" + n + " " + r.s("name") + ": " + r.s("message"));
            return new Reply(n == 0 ? "None of your friends follows your collection yet" : "Sent to " + n + " friends", null);
        });
        b.on("reportStore", true, r -> {
            // Called only for its check: an unknown restId throws Fail before anything is stored.
            store(r.s("restId"));
            JsonObject rep = r.body.deepCopy();
            rep.addProperty("shabId", r.user.id);
            reports.add(rep);
            b.log("REPORT " + r.s("restId") + " by " + r.user.id + " (" + r.s("shabName") + "): " + r.s("message"));
            return ok("Thank you, your report was sent");
        });

        // ---- promo codes, store orders, ratings ----
        b.on("shabRequestPromocode", true, r -> {
            // Only validates the code and does not mark it used; submitOrder does that, and only
            // when a discount applies.
            JsonObject p = checkPromo(r.s("promoCodeName"), r.s("restId"), r.user);
            return obj("discountPercentage", (int) num(p, "discountPercentage"), "maxLimit", (int) num(p, "maxLimit"),
                    "minSubtotal", (int) num(p, "minSubtotal"));
        });
        b.on("submitStoreOrder", true, r -> submitOrder(r.user, r.body));
        b.on("getMyDeliveryOrders", true, r -> {
            Set<String> want = new HashSet<>();
            for (JsonElement e : arr(r.body, "statusList")) want.add(e.getAsString());
            List<JsonObject> l = new ArrayList<>();
            // Walks backwards so the newest orders come first. An empty statusList means any
            // status, and a blank restId means any store.
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i);
                if (str(o, "shabId").equals(r.user.id) && (blank(r.s("restId")) || str(o, "restId").equals(r.s("restId")))
                        && (want.isEmpty() || want.contains(str(o, "orderStatus")))) l.add(o);
            }
            return obj("total", l.size(), "orders", page(l, 0, 0));
        });
        b.on("addRatingToItems", true, r -> {
            int n = 0;
            for (JsonObject it : objs(arr(r.body, "itemArray"))) {
                JsonObject i = items.get(str(it, "itemId"));
                double v = num(it, "rating");
                // Unknown items and ratings of zero or less are skipped. Ratings above 5 are
                // capped at 5 below.
                if (i == null || v <= 0) continue;
                // The first new rating seeds the sum from the stored average times the count. For
                // example, avg 4.0 with 3 ratings gives {12, 3}; adding a 5 gives {17, 4}, stored
                // as 4.3.
                double[] s = ratings.computeIfAbsent(str(i, "_id"), k -> new double[]{num(i, "avgRatings") * num(i, "ratingCounts"), num(i, "ratingCounts")});
                s[0] += Math.min(5, v);
                s[1]++;
                i.addProperty("avgRatings", Math.round(s[0] / s[1] * 10) / 10.0);
                i.addProperty("ratingCounts", s[1]);
                n++;
            }
            // The user's score rises by one per request, however many items were rated.
            if (n > 0) r.user.score++;
            b.log("RATING " + r.user.id + " items=" + n);
            return obj("score", r.user.score);
        });
    }

    JsonObject checkPromo(String name, String storeId, User u) throws Fail {
        JsonObject p = blank(name) ? null : promo(name);
        if (p == null) throw new Fail(0, "This promo code is not valid");
        // A promo with a blank restId is valid at any store. Use is tracked per promo name and per
        // user.
        if (!blank(str(p, "restId")) && !str(p, "restId").equals(storeId)) throw new Fail(0, "This promo code is not valid at this store");
        if (promoUsed.getOrDefault(str(p, "name"), Set.of()).contains(u.id)) throw new Fail(0, "You have already used this promo code");
        return p;
    }

    Object submitOrder(User u, JsonObject body) throws Fail {
        JsonObject s = store(str(body, "restId"));
        String sid = str(s, "_id"), type = str(body, "type");
        // A message is stored on its own; it creates no order and counts no visit.
        if ("message".equals(type)) {
            if (blank(str(body, "message"))) throw new Fail(0, "Write your message first");
            storeMessages.add(obj("restId", sid, "shabId", u.id, "contact", str(body, "customerContact"), "message", str(body, "message")));
            b.log("STORE_MESSAGE " + sid + " from " + u.id + " " + str(body, "customerContact") + ": " + str(body, "message"));
            return ok("Your message was sent");
        }
        if (!"order".equals(type)) throw new Fail(0, "Unknown request type " + type);
        if (!bool(s, "deliveryIsActive", false)) throw new Fail(0, "This store is not taking delivery orders now");
        List<JsonObject> lines = new ArrayList<>();
        double sub = 0;
        for (JsonObject l : objs(arr(body, "items")))
            if (!bool(l, "isDeleted", false)) { lines.add(l); sub += num(l, "fullPrice"); }
        if (lines.isEmpty()) throw new Fail(0, "Your cart is empty");
        // The minimum is checked against the subtotal before any discount.
        if (sub < num(s, "deliveryMinimum")) throw new Fail(0, "The minimum order is " + str(s, "currencySymbol") + " " + str(s, "deliveryMinimum"));
        double km = num(body, "distance");
        // The zone is checked only when a distance is sent. Without a distance, the client's
        // deliveryCharge is used as given.
        if (!blank(str(body, "distance")) && km > num(s, "deliveryWorkingZone")) throw new Fail(0, "Your address is outside the delivery zone");
        double delivery = blank(str(body, "distance")) ? num(body, "deliveryCharge") : deliveryCharge(s, km);
        // No matching band (-1) also falls back to the charge the client sent.
        if (delivery < 0) delivery = num(body, "deliveryCharge");
        double discount = 0;
        String code = str(body, "promoCode");
        if (!blank(code)) {
            JsonObject p = checkPromo(code, sid, u);
            // An invalid code still throws above. A valid code below minSubtotal is ignored, is
            // not marked used, and the order stores an empty promoCode.
            if (sub >= num(p, "minSubtotal")) {
                // For example, a subtotal of 57.5 is cut to 57; 10% of that is 5.7, which is cut
                // to a discount of 5.
                discount = (int) ((int) sub * num(p, "discountPercentage") / 100); // whole units, as the app's summary
                if (num(p, "maxLimit") > 0) discount = Math.min(discount, num(p, "maxLimit"));
                promoUsed.computeIfAbsent(str(p, "name"), k -> new HashSet<>()).add(u.id);
            }
        }
        // The app's summary taxes the delivery charge too: (subtotal - discount + delivery) x tax.
        double taxAmount = round2((sub - discount + delivery) * num(s, "tax") / 100);
        // merge returns the new count. The store's first order gets 1 + 1000 = 1001.
        int no = nextOrderNo.merge(sid, 1, Integer::sum) + 1000;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonArray orderItems = new JsonArray();
        for (JsonObject l : lines) orderItems.add(l);
        // storeScore and shabScore are read before countOrder runs, so they hold the values from
        // before this order. With subtotal 100, discount 10, delivery 5 and tax 15, taxAmount is
        // 95 × 0.15 = 14.25 and totalAmount is 109.25.
        JsonObject o = obj("_id", b.newId(), "collectionId", str(body, "collectionId"), "orderItems", orderItems,
                "deliveryAddress", str(body, "customerAddress"), "deliveryCharge", String.valueOf(delivery),
                "distance", str(body, "distance"), "latitude", str(body, "latitude"), "longitude", str(body, "longitude"),
                "orderNumber", no, "phone", str(body, "phone"), "adminPhoneNumber", str(s, "adminPhoneNumber"),
                "promoCode", discount > 0 ? code : "", "promoCodeValue", (int) discount, "restId", sid,
                "shabId", u.id, "shabName", u.fullName, "shabScore", u.score, "shabZone", b.zone(),
                "storeType", str(s, "storeType"), "subTotal", round2(sub), "tax", str(s, "tax"), "taxAmount", taxAmount,
                "totalAmount", round2(sub - discount + delivery + taxAmount), "type", "order",
                "customerContact", str(body, "customerContact"), "message", str(body, "message"),
                "orderStatus", "Preparing", "orderPaidStatus", "Not paid", "storeScore", String.valueOf(visits(u, sid)),
                "createdAt", f.format(new Date()), "restaurantName", str(s, "restaurantName"),
                "adminName", str(s, "adminName"), "isDeliveryChargeDeleted", false);
        orders.add(o);
        // Runs only after the order is stored. Order lines carry the item id under "id", not
        // "_id".
        countOrder(u, sid, lines, "id");
        b.log("ORDER " + sid + " #" + no + " id=" + str(o, "_id") + " user=" + u.id + " items=" + lines.size()
                + " total=" + str(o, "totalAmount") + " to=" + str(body, "customerAddress"));
        return ok("Your order was sent");
    }
}
