// Part of the stand-in REST backend (see ShabBackend): the restaurant side of the app's Firebase
// Realtime Database (table pushes), table status, the individual bill, and the staff stand-ins.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static backend.ShabBackend.*;

final class Tables {
    /** One sitting at a table: from the first order (or admitted "check") until staff close it. */
    static final class Bill {
        final String id, restId, tableId;
        boolean open = true, billRequested;
        double paid;
        final List<JsonObject> orders = new ArrayList<>();
        final Set<String> diners = new LinkedHashSet<>();   // user ids, in order of arrival
        final Set<String> told = new HashSet<>();           // diners already told it closed
        Bill(String id, String restId, String tableId) { this.id = id; this.restId = restId; this.tableId = tableId; }
    }

    final ShabBackend b;
    final Map<String, JsonObject> pushes = new LinkedHashMap<>();   // restaurant id -> {pushKey: request}
    final Map<String, Bill> bills = new LinkedHashMap<>();
    final Map<String, Bill> openBills = new HashMap<>();            // restId/tableId -> open bill
    final Map<String, Endpoint> admin = new HashMap<>();
    private long lastPush;

    Tables(ShabBackend b) { this.b = b; }

    JsonObject table(JsonObject store, String idOrName) {
        for (JsonObject t : objs(arr(store, "tables")))
            if (str(t, "_id").equals(idOrName) || str(t, "name").equals(idOrName)) return t;
        return null;
    }

    Bill openBill(String restId, String tableId, boolean create) {
        Bill bill = openBills.get(restId + "/" + tableId);
        if (bill == null && create) {
            bill = new Bill(b.newId(), restId, tableId);
            bills.put(bill.id, bill);
            openBills.put(restId + "/" + tableId, bill);
        }
        return bill;
    }

    /** Firebase-like push key: time-ordered, 20 characters. */
    String pushKey() {
        // Unlike a real Firebase push key, which encodes the time and random characters in its own
        // 64-character alphabet, this key is a dash, the millisecond count in upper-case base 36,
        // and the first 11 characters of newId. The count is raised by at least one per call, so
        // keys made here still sort in creation order even within the same millisecond.
        lastPush = Math.max(System.currentTimeMillis(), lastPush + 1);
        return "-" + Long.toString(lastPush, 36).toUpperCase() + b.newId().substring(0, 11);
    }

    void handleFirebase(HttpExchange ex) throws IOException {
        String restId = ex.getRequestURI().getPath().substring("/firebase/".length()).replaceAll("\\.json$", "").replaceAll("/+$", "");
        JsonObject out;
        int code = 200;
        synchronized (b) {
            if ("GET".equals(ex.getRequestMethod())) {
                // A restaurant with no pushes yet gets an empty object here, whereas the Firebase
                // REST API answers a read of an empty location with null.
                out = pushes.getOrDefault(restId, new JsonObject());
            } else {
                JsonObject req = readJson(ex);
                JsonObject store = b.catalog.stores.get(restId);
                if (store == null || blank(str(req, "typ")) || blank(str(req, "tId"))) {
                    code = store == null ? 404 : 400;
                    out = obj("error", store == null ? "unknown restaurant " + restId : "typ and tId are required");
                    b.log("FIREBASE_REFUSED " + restId + " " + out.get("error").getAsString());
                } else {
                    String key = pushKey();
                    pushes.computeIfAbsent(restId, k -> new JsonObject()).add(key, req);
                    b.log("FIREBASE " + restId + " " + str(req, "typ") + " table=" + str(req, "tId") + " user=" + str(req, "sId")
                            + " key=" + key + restaurantSide(restId, req, key));
                    out = obj("name", key);
                }
            }
        }
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** What the restaurant does with a push; returns the tail of its log line. */
    private String restaurantSide(String restId, JsonObject req, String key) {
        String type = str(req, "typ"), tableId = str(req, "tId"), uid = str(req, "sId");
        switch (type) {
            case "order": {
                Bill bill = openBill(restId, tableId, true);
                JsonObject o = req.deepCopy();
                o.addProperty("_key", key);
                bill.orders.add(o);
                bill.diners.add(uid);
                List<JsonObject> lines = objs(arr(req, "itms"));
                double sum = 0;
                for (JsonObject l : lines) sum += num(l, "pric");
                b.catalog.countOrder(b.users.get(uid), restId, lines, "iId");
                return " no=" + str(req, "no") + " items=" + lines.size() + " amount=" + round2(sum) + " bill=" + bill.id;
            }
            case "check": {  // asking to join an occupied table: this stand-in admits at once
                Bill bill = openBill(restId, tableId, true);
                bill.diners.add(uid);
                return " admitted bill=" + bill.id;
            }
            case "bill": {
                Bill bill = openBill(restId, tableId, false);
                if (bill != null) bill.billRequested = true;
                return " bill=" + (bill == null ? "none" : bill.id);
            }
            default:
                return blank(str(req, "msg")) ? "" : " msg=" + str(req, "msg");
        }
    }

    double factor(JsonObject store) { return (1 + num(store, "service") / 100) * (1 + num(store, "tax") / 100); }

    double subTotal(Bill bill, String uid) {
        double s = 0;
        for (JsonObject o : bill.orders)
            if (uid == null || uid.equals(str(o, "sId"))) for (JsonObject l : objs(arr(o, "itms"))) s += num(l, "pric");
        return s;
    }

    JsonObject billJson(Bill bill, User me) {
        JsonObject store = b.catalog.stores.get(bill.restId);
        double service = num(store, "service"), tax = num(store, "tax");
        double sub = subTotal(bill, null), serviceValue = sub * service / 100, taxValue = (sub + serviceValue) * tax / 100;
        JsonArray mine = new JsonArray(), others = new JsonArray();
        for (JsonObject o : bill.orders) {
            if (!me.id.equals(str(o, "sId"))) continue;
            int n = 0;
            for (JsonObject l : objs(arr(o, "itms")))
                mine.add(obj("_id", str(o, "_key") + "-" + n++, "itemId", str(l, "iId"), "discountOrItem", 0,
                        "price", num(l, "pric"), "color", str(l, "clr"), "name", str(l, "nam"), "note", str(l, "not")));
        }
        for (String uid : bill.diners) {
            if (uid.equals(me.id)) continue;
            User u = b.users.get(uid);
            others.add(obj("personName", u == null ? "" : u.fullName, "amount", round2(subTotal(bill, uid) * factor(store))));
        }
        JsonObject o = obj("id", bill.id, "addedAmount", 0, "discountAmount", 0, "feesInfoName", "", "feesInfoPosition", 0,
                "otherPersons", others, "paidAmount", round2(bill.paid), "service", service, "serviceValue", round2(serviceValue),
                "shabFeeValue", 0, "subTotal", round2(sub), "targetCustomerBill", round2(subTotal(bill, me.id) * factor(store)),
                "tax", tax, "taxValue", round2(taxValue), "totalAmount", round2(sub + serviceValue + taxValue),
                "billRequested", bill.billRequested, "restId", bill.restId, "tableId", bill.tableId);
        if (mine.size() > 0) o.add("yourOrders", obj("orderItems", mine));
        return o;
    }

    void register() {
        b.on("getTableDataAtCodeScan", true, r -> {
            JsonObject store = b.catalog.store(r.s("restId"));
            JsonObject t = table(store, r.s("_id"));
            if (t == null) throw new Fail(0, "This table code is not valid");
            Bill bill = openBill(str(store, "_id"), str(t, "_id"), false);
            JsonArray persons = new JsonArray();
            boolean seated = false;
            if (bill != null) for (String uid : bill.diners) {
                User u = b.users.get(uid);
                if (uid.equals(r.user.id)) seated = true;
                else persons.add(obj("name", u == null ? "" : u.fullName, "score", u == null ? 0 : u.score));
            }
            return obj("score", b.catalog.visits(r.user, str(store, "_id")), "tableType", str(t, "tableType"),
                    "tableName", str(t, "name"), "tableStatus", bool(t, "isActive", true), "allow", seated || persons.size() == 0,
                    "personList", persons, "requiredAmount", bill == null ? 0 : round2(subTotal(bill, null) * factor(store) - bill.paid));
        });
        b.on("getBillOfIndividual", true, r -> {
            String tableId = r.s("tableId"), me = r.user.id;
            Bill bill = bills.get(r.s("billId"));
            if (bill == null || !bill.diners.contains(me)) {
                bill = null;
                for (Bill x : openBills.values()) if (x.tableId.equals(tableId)) bill = x;
            }
            if (bill == null)  // the newest closed sitting this diner has not been told about
                for (Bill x : bills.values())
                    if (!x.open && x.tableId.equals(tableId) && x.diners.contains(me) && !x.told.contains(me)) bill = x;
            JsonObject out = new JsonObject();
            if (bill == null) {
                out.add("settings", obj("status", 1, "message", "No orders yet"));
                out.add("tableBill", obj("tableId", tableId));
            } else {
                if (!bill.open) bill.told.add(me);
                out.add("settings", obj("status", bill.open ? 1 : 11, "message", bill.open ? "Success" : "This table has been closed"));
                out.add("tableBill", billJson(bill, r.user));
            }
            return new Raw(out);
        });
        admin.put("closeTable", r -> {
            Bill bill = openBills.remove(r.s("restId") + "/" + r.s("tableId"));
            if (bill == null) throw new Fail(0, "No open bill at this table");
            bill.open = false;
            bill.paid = subTotal(bill, null) * factor(b.catalog.stores.get(bill.restId));
            b.log("TABLE_CLOSED " + bill.restId + " table=" + bill.tableId + " bill=" + bill.id + " total=" + round2(bill.paid));
            return obj("billId", bill.id, "totalAmount", round2(bill.paid));
        });
        admin.put("help", r -> {
            JsonArray before = arr(b.config, "help");
            b.config.add("help", arr(r.body, "help"));
            return obj("help", before);
        });
        admin.put("minVersionCode", r -> {
            b.config.addProperty("minVersionCode", r.n("minVersionCode"));
            b.log("MIN_VERSION " + r.n("minVersionCode"));
            return obj("minVersionCode", r.n("minVersionCode"));
        });
        admin.put("orderStatus", r -> {
            for (JsonObject o : b.catalog.orders)
                if (str(o, "_id").equals(r.s("orderId"))) {
                    if (!blank(r.s("orderStatus"))) o.addProperty("orderStatus", r.s("orderStatus"));
                    if (!blank(r.s("orderPaidStatus"))) o.addProperty("orderPaidStatus", r.s("orderPaidStatus"));
                    b.log("ORDER_STATUS " + str(o, "_id") + " " + str(o, "orderStatus") + " " + str(o, "orderPaidStatus"));
                    return o;
                }
            throw new Fail(0, "No such order");
        });
    }
}
