// Stand-in for the restaurant's server of Banchina 52: its state (seeded from stubs/data.json) and its rules.
// reverseGeocode and geocode stand for Google's geocoding service.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Json.*;

class Store {
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code) {
            super(code, null, false, false);
            this.code = code;
        }
    }

    static class Upload {
        String name = "", type = "application/octet-stream";
        byte[] data = new byte[0];
    }

    static class Req extends LinkedHashMap<String, String> {
        private static final long serialVersionUID = 1L;

        String v(String k) {
            String x = get(k);
            return x == null ? "" : x.trim();
        }

        JsonObject json() {
            return new Gson().toJsonTree(this, Map.class).getAsJsonObject();
        }
    }

    private final JsonObject d, store, loyaltyRules;
    private final String base;
    private final ZoneId zone;
    volatile boolean maintenance;
    volatile String androidVersion;
    private int seq = 1000;
    private final List<JsonObject> users = new ArrayList<>(), orders = new ArrayList<>(), notifications = new ArrayList<>(), favs = new ArrayList<>(),
            wallet = new ArrayList<>(), plays = new ArrayList<>(), prizes = new ArrayList<>(), requests = new ArrayList<>();
    private final Map<String, JsonArray> carts = new HashMap<>();
    private final Map<String, JsonObject> discountUses = new HashMap<>();
    private final Set<String> redeemed = new HashSet<>();
    private final Map<String, Upload> uploads = new HashMap<>();

    static Store load(String path, String base) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return new Store(new JsonParser().parse(text.replace("http://127.0.0.1:8052/", base)).getAsJsonObject(), base);
    }

    private Store(JsonObject d, String base) {
        this.d = d;
        this.base = base;
        store = d.getAsJsonObject("store");
        loyaltyRules = d.getAsJsonObject("loyalty");
        zone = ZoneId.of(s(d, "timezone").isEmpty() ? "Europe/Rome" : s(d, "timezone"));
        maintenance = d.has("maintenance") && d.get("maintenance").getAsBoolean();
        androidVersion = s(d, "android_version");
        for (JsonObject u : objs(a(d, "users"))) users.add(u.deepCopy());
        for (JsonObject t : objs(a(d, "wallet_transactions"))) wallet.add(t.deepCopy());
        for (JsonObject n : objs(a(d, "notifications"))) notifications.add(with(n.deepCopy(), "notification_id", id()));
    }

    String id() {
        return String.valueOf(++seq);
    }

    synchronized JsonObject api(String ep, Req p, Upload file) {
        if (ep.equals("getAddressFromLanLong")) return reverseGeocode(p.v("latitude"), p.v("longitude"));
        JsonObject r;
        try {
            if (maintenance || !(p.v("manager_id").isEmpty() || p.v("manager_id").equals(s(d, "manager_id")))) throw new Fail("not_available");
            if ((r = route(ep, p, file)) == null) return null;
        } catch (Fail f) {
            r = o("RESULT", "NO", "Message", f.code);
        }
        String uid = p.v("user_id");
        if (ep.matches("getScratchCardDetail|postScratchHistory") && !r.has("Count_Scratch_Win")) r.addProperty("Count_Scratch_Win", String.valueOf(mine(prizes, uid).size()));
        if (ep.equals("getLoyaltyPoint") && !r.has("LoyaltyRewardPrice")) r.addProperty("LoyaltyRewardPrice", money(num(s(user(uid), "loyalty_reward_price"))));
        if (ep.equals("getwallettransaction") && !r.has("wallet_balance")) r.addProperty("wallet_balance", balance(uid));
        if (!r.has("Data")) r.add("Data", new JsonArray());
        r.addProperty("System_Update", maintenance ? "2" : "1");
        r.addProperty("android_version", androidVersion);
        return r;
    }

    JsonObject route(String ep, Req p, Upload file) {
        switch (ep) {
            case "doSignupV1": return signup(p);
            case "doLoginV1": return login(p);
            case "doLogout": return logout(p);
            case "doUpdateDeviceToken": return ok(arr(userOut(token(me(p), p))));
            case "getUserDetail": return ok(arr(userOut(me(p))));
            case "updateUserDetail": return updateUser(p, file);
            case "resetPassword": return resetPassword(p);
            case "postContactDetail": return request(p, "contact", "name", "email", "query");
            case "invitefriendsbyemail": me(p); return request(p, "invite", "email");
            case "getCategoryListV1": return categories(p);
            case "getSubCategoryList": return subCategories(p);
            case "getProductList": return products(p, false);
            case "getSearchProduct": return products(p, true);
            case "getProductDetailV2": return productDetail(p);
            case "AddItemInCart": return addItem(p);
            case "getCartItem": return cartItems(p);
            case "RepeatOrder": return repeatOrder(p);
            case "verifyOrder": return verifyOrder(p);
            case "getDeliveryCost": return with(ok(), "Delivery_price", deliveryPrice(p.v("latitute"), p.v("longitute")));
            case "getDiscountPrice": return discount(p);
            case "removeDiscountCode": return removeDiscount(p);
            case "postOrderByUserV2": return postOrder(p);
            case "getMyOrders": return page(mine(orders, me(p)), p, "order");
            case "getOrderDetail": return orderDetail(p);
            case "cancelOrderByUser": return cancelOrder(p);
            case "postFavoriteProduct": return favourite(p);
            case "getFavouriteList": return page(mine(favs, me(p)), p, "favourite");
            case "getNotificationList": return with(page(mine(notifications, me(p)), p, "notification"), "Notification_count", unread(p.v("user_id")));
            case "postNotificationUnreadCount": return notification(p, false);
            case "deleteNotification": return notification(p, true);
            case "getwallettransaction": return walletTransactions(p);
            case "getLoyaltyPoint": return loyalty(p);
            case "getCouponListV1": return coupons(p);
            case "redeemPrizeStatus": return redeem(p);
            case "getScratchCardDetail": return scratchCard(p);
            case "postScratchHistory": return scratchPlay(p);
            case "getScratchPrizeList": return scratchPrizes(p);
            default: return null;
        }
    }

    static JsonObject ok() {
        return o("RESULT", "YES", "Message", "success");
    }

    static JsonObject ok(JsonArray data) {
        return with(ok(), "Data", data);
    }

    static JsonObject with(JsonObject r, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) put(r, (String) kv[i], kv[i + 1]);
        return r;
    }

    static void required(Req p, String... keys) {
        for (String k : keys) if (p.v(k).isEmpty()) throw new Fail("required_field_missing");
    }

    String now() {
        return ZonedDateTime.now(zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static List<JsonObject> mine(List<JsonObject> list, Object user) {
        String uid = user instanceof JsonObject ? s((JsonObject) user, "user_id") : String.valueOf(user);
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : list) if (!uid.isEmpty() && uid.equals(s(o, "user_id"))) r.add(0, o);
        return r;
    }

    JsonObject page(List<JsonObject> items, Req p, String kind) {
        int from = Math.max(0, (int) num(p.v("start_limit")));
        if (from >= items.size()) return o("RESULT", "NO", "Message", "no_record_found");
        JsonArray data = new JsonArray();
        for (JsonObject o : items.subList(from, Math.min(items.size(), from + 10))) {
            JsonObject out = out(o, kind);
            if (out != null) data.add(out);
        }
        return ok(data);
    }

    JsonObject out(JsonObject o, String kind) {
        switch (kind) {
            case "order": return orderOut(o);
            case "notification": return pick(o, "notification_id", "order_id", "title", "message", "image_url", "url", "is_read", "created_at");
            case "prize": return pick(o, "id", "reward_title", "reward_description", "image", "created_at", "is_redeemed", "type");
            case "coupon": return pick(o, "coupon_id", "title", "description", "image", "path");
            case "favourite":
                JsonObject pr = product(s(o, "product_id"));
                return pr == null ? null : with(productOut(pr), "favourite_id", s(o, "favourite_id"));
            default: return productOut(o);
        }
    }

    JsonObject user(String uid) {
        return find(users, "user_id", uid == null ? "" : uid.trim());
    }

    JsonObject byEmail(String email) {
        for (JsonObject u : users) if (s(u, "email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    JsonObject me(Req p) {
        JsonObject u = user(p.v("user_id"));
        if (u == null) throw new Fail("user_not_found");
        return u;
    }

    JsonObject userOut(JsonObject u) {
        return with(pick(u, "user_id", "first_name", "last_name", "email", "phone", "location", "latitute", "longitute",
                "profile_image", "loyalty_reward_price", "refer_code"), "wallet_balance", balance(s(u, "user_id")));
    }

    String balance(String uid) {
        double b = 0;
        for (JsonObject t : mine(wallet, uid)) b += ("DEDUCTED".equalsIgnoreCase(s(t, "status")) ? -1 : 1) * num(s(t, "value"));
        return money(b);
    }

    String unread(String uid) {
        int n = 0;
        for (JsonObject x : mine(notifications, uid)) n += s(x, "is_read").equals("1") ? 0 : 1;
        return String.valueOf(n);
    }

    JsonObject token(JsonObject u, Req p) {
        if (!u.has("device_tokens")) u.add("device_tokens", new JsonObject());
        if (!p.v("device_token").isEmpty()) u.getAsJsonObject("device_tokens").addProperty(p.v("device_type").isEmpty() ? "Android" : p.v("device_type"), p.v("device_token"));
        return u;
    }

    JsonObject loggedIn(JsonObject u, Req p) {
        token(u, p);
        JsonArray guest = carts.remove("d:" + p.v("device_id")), cart = cart("u:" + s(u, "user_id"));
        if (guest != null) cart.addAll(guest);
        return with(ok(arr(userOut(u))), "wallet_balance", balance(s(u, "user_id")), "Notification_count", unread(s(u, "user_id")), "Cart_detail", cart.deepCopy());
    }

    JsonObject signup(Req p) {
        required(p, "name", "email", "password");
        if (byEmail(p.v("email")) != null) throw new Fail("email_already_exist");
        String uid = id(), name = p.v("name");
        JsonObject u = o("user_id", uid, "first_name", name, "last_name", p.v("last_name"), "email", p.v("email"), "password", p.get("password"),
                "phone", p.v("phone"), "location", p.v("location"), "latitute", p.v("latitute"), "longitute", p.v("longitute"), "profile_image", "",
                "loyalty_reward_price", "0", "loyalty_point", "0", "refer_code", (name.replaceAll("[^A-Za-z]", "") + "XXXX").substring(0, 4).toUpperCase() + uid);
        users.add(u);
        return loggedIn(u, p);
    }

    JsonObject login(Req p) {
        required(p, "email", "password");
        JsonObject u = byEmail(p.v("email"));
        if (u == null || !s(u, "password").equals(p.get("password"))) throw new Fail("invalid_email_password");
        return loggedIn(u, p);
    }

    JsonObject logout(Req p) {
        token(me(p), new Req()).getAsJsonObject("device_tokens").remove(p.v("device_type").isEmpty() ? "Android" : p.v("device_type"));
        return ok();
    }

    JsonObject updateUser(Req p, Upload file) {
        JsonObject u = me(p);
        if (p.v("type").equals("password")) {
            required(p, "new_password");
            if (!s(u, "password").equals(p.get("old_password"))) throw new Fail("wrong_password");
            u.addProperty("password", p.get("new_password"));
        } else if (p.v("type").equals("profile")) {
            required(p, "first_name", "email");
            JsonObject other = byEmail(p.v("email"));
            if (other != null && other != u) throw new Fail("email_already_exist");
            for (String k : Arrays.asList("first_name", "last_name", "email", "phone", "location", "latitute", "longitute")) {
                if (p.containsKey(k)) u.addProperty(k, p.v(k));
            }
            if (file != null && file.data.length > 0) {
                String name = "user" + s(u, "user_id") + "_" + id() + (file.name.matches(".*\\.[A-Za-z0-9]{1,5}") ? file.name.substring(file.name.lastIndexOf('.')) : ".jpg");
                uploads.put(name, file);
                u.addProperty("profile_image", base + "uploads/" + name);
            }
        } else {
            throw new Fail("required_field_missing");
        }
        return ok(arr(userOut(u)));
    }

    synchronized Upload upload(String name) {
        return uploads.get(name);
    }

    JsonObject resetPassword(Req p) {
        required(p, "email");
        if (byEmail(p.v("email")) == null) throw new Fail("user_not_found");
        return request(p, "reset_password");
    }

    JsonObject request(Req p, String kind, String... required) {
        required(p, required);
        requests.add(with(p.json(), "kind", kind, "created_at", now()));
        return ok();
    }

    JsonObject product(String pid) {
        return find(objs(a(d, "products")), "product_id", pid == null ? "" : pid.trim());
    }

    JsonObject group(String gid) {
        return find(objs(a(d, "ingredient_groups")), "group_ingredient_id", gid);
    }

    static JsonObject productOut(JsonObject pr) {
        return pick(pr, "product_id", "category_id", "name", "description", "image", "price", "t_p");
    }

    JsonObject categories(Req p) {
        JsonArray cats = new JsonArray(), working = new JsonArray();
        for (JsonObject c : objs(a(d, "categories"))) {
            int subs = 0;
            for (JsonObject sc : objs(a(d, "sub_categories"))) subs += s(sc, "category_id").equals(s(c, "category_id")) ? 1 : 0;
            cats.add(with(pick(c, "category_id", "name", "category_image", "is_show_in_menu"), "manager_id", s(d, "manager_id"), "subcategory_count", subs));
        }
        for (JsonObject day : objs(a(d.getAsJsonObject("timetable"), "week"))) {
            List<String> spans = new ArrayList<>();
            for (String part : Arrays.asList("morning", "evening")) {
                if (a(day, part).size() == 2) spans.add(a(day, part).get(0).getAsString() + " - " + a(day, part).get(1).getAsString());
            }
            working.add(o("day", s(day, "day"), "day_italy", s(day, "day_italy"), "time", spans.isEmpty() ? "Chiuso" : String.join(" / ", spans)));
        }
        JsonObject m = with(store.deepCopy(), "loyalty_number_of_point", s(loyaltyRules, "number_of_point"), "loyalty_reward_name", s(loyaltyRules, "reward_price"),
                "whole_working_detail", working);
        return with(ok(cats), "categoryImageFeatureAvailable", d.get("categoryImageFeatureAvailable"), "freeShippingFeatureAvailable", d.get("freeShippingFeatureAvailable"),
                "Manager_detail", arr(m), "Notification_count", unread(p.v("user_id")), "Manager_Menu_detail", a(d, "menus").deepCopy(),
                "product_units", d.getAsJsonObject("product_units").deepCopy());
    }

    JsonObject subCategories(Req p) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject sc : objs(a(d, "sub_categories"))) {
            if (s(sc, "category_id").equals(p.v("category_id"))) r.add(with(pick(sc, "sub_category_id", "category_id", "sub_category_name", "sub_category_image"), "manager_id", s(d, "manager_id")));
        }
        if (r.isEmpty()) throw new Fail("no_record_found");
        return ok(arr(r));
    }

    JsonObject products(Req p, boolean search) {
        String sub = p.v("sub_category_id"), kw = p.v("serach_keyword").toLowerCase();
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject pr : objs(a(d, "products"))) {
            if (search ? !kw.isEmpty() && (s(pr, "name") + " " + s(pr, "description")).toLowerCase().contains(kw)
                    : s(pr, "category_id").equals(p.v("category_id")) && (sub.isEmpty() || sub.equals("0") || sub.equals(s(pr, "sub_category_id")))) r.add(pr);
        }
        return page(r, p, "product");
    }

    JsonObject productDetail(Req p) {
        JsonObject pr = product(p.v("product_id"));
        if (pr == null) throw new Fail("no_record_found");
        JsonObject fav = favouriteOf(p.v("user_id"), s(pr, "product_id")), r = productOut(pr);
        JsonArray groups = new JsonArray();
        for (JsonElement gid : a(pr, "groups")) {
            JsonObject g = group(gid.getAsString());
            if (g == null) continue;
            List<String> ids = new ArrayList<>();
            for (JsonObject i : objs(a(g, "ingredients"))) ids.add(s(i, "ingredient_id"));
            groups.add(o("group_ingredient_id", s(g, "group_ingredient_id"), "manager_id", s(d, "manager_id"), "group_name", s(g, "group_name"),
                    "ingredient_ids", String.join(",", ids), "limite", s(g, "limite"), "overprice", s(g, "overprice"), "status", "1", "required", s(g, "required"),
                    "ingredients_list", choices(a(g, "ingredients"), "ingredient_id", "ingredient_id"), "group_level_price", "0.00", "total_over_price", "0.00",
                    "ingredients", new JsonArray()));
        }
        return ok(arr(with(r, "is_favourite", fav == null ? "0" : "1", "favourite_id", fav == null ? "0" : s(fav, "favourite_id"),
                "product_ingredient_list", choices(a(pr, "ingredients"), "product_ingredients_id", "id"), "product_group_ingredient_list", groups,
                "product_crust_list", choices(a(pr, "crusts"), "product_crust_id", "id"), "product_format_list", choices(a(pr, "formats"), "product_format_id", "id"),
                "default_added_ingredients", a(pr, "default_ingredients").deepCopy())));
    }

    static JsonArray choices(JsonArray src, String idKey, String srcIdKey) {
        JsonArray r = new JsonArray();
        for (JsonObject c : objs(src)) {
            r.add(o(idKey, s(c, srcIdKey), "name", s(c, "name"), "price", s(c, "price"), "is_set", s(c, "default").equals("1") ? "1" : "0", "is_assign", "0"));
        }
        return r;
    }

    JsonArray cart(String key) {
        if (!carts.containsKey(key)) carts.put(key, new JsonArray());
        return carts.get(key);
    }

    JsonArray cart(Req p) {
        if (!p.v("user_id").isEmpty()) return cart("u:" + s(me(p), "user_id"));
        if (p.v("device_id").isEmpty()) throw new Fail("required_field_missing");
        return cart("d:" + p.v("device_id"));
    }

    static int indexOf(JsonArray cart, String cartId) {
        for (int i = 0; i < cart.size(); i++) if (s(cart.get(i).getAsJsonObject(), "cart_id").equals(cartId)) return i;
        return -1;
    }

    // a cart line (CartItemModel) priced from the product; q is the AddItemInCart fields, an order_array entry or a stored line
    JsonObject line(JsonObject q, String cartId) {
        JsonObject pr = product(s(q, "product_id"));
        int qty = (int) num(s(q, "quantity"));
        if (pr == null) throw new Fail("not_available");
        if (qty < 1) throw new Fail("required_field_missing");
        JsonObject format = find(objs(a(pr, "formats")), "id", s(q, "product_format_id")), crust = find(objs(a(pr, "crusts")), "id", s(q, "crust_id"));
        JsonArray formats = new JsonArray(), crusts = new JsonArray(), extras = new JsonArray(), groups = new JsonArray(), canonical = new JsonArray();
        double unit = num(s(format == null ? pr : format, "price")); // the app shows a format's price in place of the product's
        if (format != null) formats.add(pick(format, "id", "name", "price"));
        if (crust != null) crusts.add(pick(crust, "id", "name", "price"));
        unit += crust == null ? 0 : num(s(crust, "price"));
        List<String> extraIds = new ArrayList<>();
        for (String iid : csv(s(q, "ingredient_id"))) {
            JsonObject i = find(objs(a(pr, "ingredients")), "id", iid);
            if (i == null) continue;
            unit += num(s(i, "price"));
            extras.add(pick(i, "id", "name", "price"));
            extraIds.add(iid);
        }
        // ingredient_group: the app's [{group_id, ingredients:[{ingredient_id, quantity}]}] or a dump of ingredient_group_array
        String raw = s(q, "ingredient_group");
        boolean appShape = !raw.trim().isEmpty();
        Set<String> chosen = new HashSet<>();
        for (JsonObject sel : objs(parseArray(raw))) {
            appShape &= !s(sel, "group_id").isEmpty();
            String gid = s(sel, "group_id").isEmpty() ? s(sel, "group_ingredient_id") : s(sel, "group_id");
            JsonObject g = group(gid);
            if (g == null || !a(pr, "groups").toString().contains("\"" + gid + "\"")) continue;
            JsonArray items = new JsonArray(), picked = new JsonArray();
            double sum = 0;
            int count = 0;
            for (JsonObject i : objs(a(sel, "ingredients"))) {
                String iid = s(i, "ingredient_id").isEmpty() ? s(i, "id") : s(i, "ingredient_id");
                int n = (int) Math.max(1, num(s(i, "quantity").isEmpty() ? s(i, "selected_quantity") : s(i, "quantity")));
                JsonObject gi = find(objs(a(g, "ingredients")), "ingredient_id", iid);
                if (gi == null) continue;
                sum += num(s(gi, "price")) * n;
                count += n;
                items.add(o("id", iid, "name", s(gi, "name"), "price", s(gi, "price"), "selected_quantity", String.valueOf(n)));
                picked.add(o("ingredient_id", iid, "quantity", n));
            }
            if (count == 0) continue;
            double over = !s(g, "limite").isEmpty() && count > num(s(g, "limite")) ? (count - num(s(g, "limite"))) * num(s(g, "overprice")) : 0;
            unit += sum + over;
            chosen.add(gid);
            groups.add(with(pick(g, "group_ingredient_id", "group_name", "limite", "overprice", "required"), "group_level_price", money(sum + over),
                    "total_over_price", money(over), "ingredients", items));
            canonical.add(o("group_id", gid, "ingredients", picked));
        }
        for (JsonElement gid : a(pr, "groups")) {
            if (s(group(gid.getAsString()), "required").equals("1") && !chosen.contains(gid.getAsString())) throw new Fail("required_field_missing");
        }
        Set<String> add = csv(ids(q.get("default_ingredients_to_add"))), remove = csv(ids(q.get("default_ingredients_to_remove")));
        JsonArray toAdd = new JsonArray(), toRemove = new JsonArray();
        for (JsonObject di : objs(a(pr, "default_ingredients"))) {
            if (remove.contains(s(di, "ingredient_id"))) toRemove.add(di.deepCopy());
            else if (add.isEmpty() || add.contains(s(di, "ingredient_id"))) toAdd.add(di.deepCopy());
        }
        return o("cart_id", cartId, "category_id", s(pr, "category_id"), "product_id", s(pr, "product_id"), "crust_id", s(crust, "id"), "crust_array", crusts,
                "ingredient_id", String.join(",", extraIds), "ingredient_array", extras, "quantity", String.valueOf(qty), "text_ingredient", s(q, "text_ingredient"),
                "product_format_id", s(format, "id"), "ingredient_group", appShape ? raw : canonical.toString(), "product_name", s(pr, "name"),
                "product_price", s(pr, "price"), "total_price", money(unit * qty), "product_format_array", formats, "ingredient_group_array", groups,
                "default_ingredients_to_add", toAdd, "default_ingredients_to_remove", toRemove);
    }

    static String ids(JsonElement e) {
        if (e == null || !e.isJsonArray()) return e == null || e.isJsonNull() ? "" : e.getAsString();
        List<String> r = new ArrayList<>();
        for (JsonObject o : objs(e.getAsJsonArray())) r.add(s(o, "ingredient_id"));
        return String.join(",", r);
    }

    static JsonObject cartAnswer(JsonArray cart) {
        if (cart.size() == 0) throw new Fail("no_record_found");
        return ok(cart.deepCopy());
    }

    JsonObject addItem(Req p) {
        JsonArray cart = cart(p);
        int at = indexOf(cart, p.v("cart_id"));
        if (!p.v("type").matches("insert|edit|remove")) throw new Fail("required_field_missing");
        if (!p.v("type").equals("insert") && at < 0) throw new Fail("no_record_found");
        if (p.v("type").equals("insert")) cart.add(line(p.json(), id()));
        else if (p.v("type").equals("edit")) cart.set(at, line(p.json(), p.v("cart_id")));
        else cart.remove(at);
        return cartAnswer(cart);
    }

    JsonObject cartItems(Req p) {
        JsonObject u = p.v("user_id").isEmpty() ? null : me(p);
        JsonArray cart = cart(p);
        return with(cart.size() == 0 ? o("RESULT", "NO", "Message", "no_record_found") : ok(cart.deepCopy()), "Location_Detail", arr(o("location", s(u, "location"), "latitute", s(u, "latitute"), "longitute", s(u, "longitute"))),
                "wallet_balance", balance(s(u, "user_id")));
    }

    JsonObject repeatOrder(Req p) {
        JsonObject order = order(me(p), p.v("order_id"));
        JsonArray cart = cart(p);
        int added = 0;
        for (JsonObject l : objs(a(order, "lines"))) {
            try {
                cart.add(line(l, id()));
                added++;
            } catch (Fail gone) {
                // no longer sold as it was: left out
            }
        }
        if (added == 0) throw new Fail("not_available");
        return cartAnswer(cart);
    }

    // order_array's lines (the stored line when its cart_id is in the user's cart), or the stored cart when order_array is empty
    List<JsonObject> orderLines(Req p, JsonObject u) {
        JsonArray stored = cart("u:" + s(u, "user_id"));
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject e : objs(parseArray(p.get("order_array")))) {
            int at = indexOf(stored, s(e, "cart_id"));
            r.add(at >= 0 ? stored.get(at).getAsJsonObject().deepCopy() : line(e, s(e, "cart_id").isEmpty() ? id() : s(e, "cart_id")));
        }
        if (r.isEmpty()) r.addAll(objs(stored.deepCopy()));
        if (r.isEmpty()) throw new Fail("cart_empty");
        return r;
    }

    static double total(List<JsonObject> lines) {
        double t = 0;
        for (JsonObject l : lines) t += num(s(l, "total_price"));
        return t;
    }

    String deliveryPrice(String lat, String lng) {
        JsonObject delivery = d.getAsJsonObject("delivery");
        if (lat.isEmpty() || lng.isEmpty()) return "";
        return km(num(s(store, "latitute")), num(s(store, "longitute")), num(lat), num(lng)) <= num(s(delivery, "radius_km")) ? money(num(s(delivery, "price"))) : "";
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double h = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    static int minutes(String time) {
        try {
            return LocalTime.parse(time.trim().length() == 5 ? time.trim() + ":00" : time.trim()).toSecondOfDay() / 60;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String hhmm(int m) {
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    // a day without any slot is left out: the app takes the first day's first slot
    JsonArray schedule() {
        JsonObject tt = d.getAsJsonObject("timetable");
        int step = (int) Math.max(5, num(s(tt, "slot_minutes")));
        ZonedDateTime now = ZonedDateTime.now(zone);
        int earliest = now.getHour() * 60 + now.getMinute() + (int) num(s(tt, "notice_minutes"));
        JsonArray days = new JsonArray();
        for (int i = 0; i <= num(s(tt, "days_ahead")); i++) {
            LocalDate date = now.toLocalDate().plusDays(i);
            JsonObject day = null, entry = o("date", date.toString());
            for (JsonObject w : objs(a(tt, "week"))) if (s(w, "day").equalsIgnoreCase(date.getDayOfWeek().name())) day = w;
            JsonArray slots = new JsonArray();
            for (String part : Arrays.asList("morning", "evening")) {
                JsonArray h = a(day, part);
                int open = h.size() == 2 ? minutes(h.get(0).getAsString()) : -1, close = h.size() == 2 ? minutes(h.get(1).getAsString()) : -1;
                entry.addProperty(part + "_opening_hour", open < 0 ? "" : hhmm(open) + ":00");
                entry.addProperty(part + "_closing_hour", close < 0 ? "" : hhmm(close) + ":00");
                entry.addProperty("can_delivery_in_" + part, open >= 0 && s(day, "delivery_" + part).equals("1") ? "1" : "0");
                for (int m = open; open >= 0 && m <= close; m += step) {
                    if (i > 0 || m > earliest) slots.add(o("book_time", hhmm(m) + ":00", "delivery_time", hhmm(m)));
                }
            }
            if (slots.size() > 0) days.add(with(entry, "time_list", slots));
        }
        return days;
    }

    JsonObject verifyOrder(Req p) {
        JsonObject u = me(p);
        if (total(orderLines(p, u)) < num(s(store, "minimum_order"))) throw new Fail("minimum_order_error");
        JsonArray days = schedule();
        if (days.size() == 0) throw new Fail("shop_closed");
        return with(ok(days), "User_detail", arr(userOut(u)), "wallet_balance", balance(s(u, "user_id")), "Delivery_price", deliveryPrice(p.v("latitute"), p.v("longitute")));
    }

    JsonObject discount(Req p) {
        JsonObject u = me(p);
        for (JsonObject setting : objs(a(d, "discounts"))) {
            if (p.v("discount_code").isEmpty() || !s(setting, "code").equalsIgnoreCase(p.v("discount_code")) || s(setting, "status").equals("0")) continue;
            String hid = id();
            discountUses.put(hid, o("discount_setting_id", s(setting, "discount_setting_id"), "user_id", s(u, "user_id")));
            return ok(arr(with(pick(setting, "discount_setting_id", "value_type", "value"), "discount_history_id", hid)));
        }
        throw new Fail("invalid_discount_code");
    }

    JsonObject removeDiscount(Req p) {
        JsonObject use = discountUses.get(p.v("discount_history_id"));
        if (use == null || !s(use, "user_id").equals(s(me(p), "user_id"))) throw new Fail("no_record_found");
        discountUses.remove(p.v("discount_history_id"));
        return ok();
    }

    JsonObject postOrder(Req p) {
        JsonObject u = me(p);
        List<JsonObject> lines = orderLines(p, u);
        String pay = p.v("payment_type"), type = p.v("order_type"), uid = s(u, "user_id");
        if (!pay.matches("Cash|Card|Satispay") || !type.matches("Home Delivery|Withdrawal")) throw new Fail("required_field_missing");
        required(p, "book_date", "book_time");
        double sub = total(lines), delivery = 0, disc = 0;
        if (sub < num(s(store, "minimum_order"))) throw new Fail("minimum_order_error");
        if (type.equals("Home Delivery")) {
            String price = deliveryPrice(p.v("latitute"), p.v("longitute"));
            if (price.isEmpty()) throw new Fail("no_delivery_area");
            double over = num(s(store, "price_over_delivery_free"));
            int freeFrom = minutes(s(store, "delivery_free_time"));
            boolean free = num(s(d, "freeShippingFeatureAvailable")) == 1 && (over > 0 && sub > over || freeFrom > 0 && minutes(p.v("delivery_time")) > freeFrom);
            delivery = free ? 0 : num(price);
        }
        JsonObject use = discountUses.get(p.v("discount_history_id"));
        if (use != null && s(use, "user_id").equals(uid)) {
            discountUses.remove(p.v("discount_history_id"));
            JsonObject setting = find(objs(a(d, "discounts")), "discount_setting_id", s(use, "discount_setting_id"));
            String vt = s(setting, "value_type");
            disc = vt.equals("percentage") ? sub * num(s(setting, "value")) / 100 : vt.equals("free") ? 0 : num(s(setting, "value"));
            delivery = vt.equals("free") ? 0 : delivery;
            disc = Math.min(disc, sub + delivery);
        }
        double reward = num(s(u, "loyalty_reward_price")), loyalty = Math.min(reward, sub + delivery - disc);
        u.addProperty("loyalty_reward_price", money(reward - loyalty));
        JsonArray items = new JsonArray();
        for (JsonObject l : lines) {
            JsonArray formats = new JsonArray(), crusts = new JsonArray(), extras = new JsonArray();
            for (JsonObject f : objs(a(l, "product_format_array"))) formats.add(pick(f, "name", "price"));
            for (JsonObject c : objs(a(l, "crust_array"))) crusts.add(o("product_crust_id", s(c, "id"), "name", s(c, "name"), "price", s(c, "price")));
            for (JsonObject i : objs(a(l, "ingredient_array"))) extras.add(o("product_ingredients_id", s(i, "id"), "name", s(i, "name"), "price", s(i, "price")));
            items.add(o("item_name", s(l, "product_name"), "price", s(l, "product_price"), "quantity", s(l, "quantity"), "sub_total", s(l, "total_price"),
                    "text_ingredient", s(l, "text_ingredient"), "format_detail", formats, "crust_detail", crusts, "ingredient_detail", extras,
                    "default_ingredients_to_remove", a(l, "default_ingredients_to_remove").deepCopy(), "ingredient_groups_id", a(l, "ingredient_group_array").deepCopy()));
        }
        String oid = id();
        JsonObject order = o("order_id", oid, "user_id", uid, "book_date", p.v("book_date"), "book_time", p.v("book_time"),
                "delivery_time", p.v("delivery_time").isEmpty() ? p.v("book_time") : p.v("delivery_time"), "location", p.v("location"),
                "latitute", p.v("latitute"), "longitute", p.v("longitute"), "payment_type", pay, "order_type", type, "notes", p.v("notes"),
                "total_price", money(sub + delivery - disc - loyalty), "delivery_price", money(delivery), "discount_price", money(disc),
                "loyalty_price", money(loyalty), "order_status", pay.equals("Cash") ? "0" : "4", "paid", "0", "created_at", now(),
                "item_detail", items, "lines", arr(lines));
        orders.add(order);
        carts.remove("u:" + uid);
        carts.remove("d:" + p.v("device_id"));
        notify(uid, oid, "Ordine ricevuto", "Abbiamo ricevuto il tuo ordine n. " + oid + (pay.equals("Cash") ? "." : ": è in attesa del pagamento."));
        // 1 point per euro of sub total; every number_of_point points become reward_price euros off a next order
        int points = (int) num(s(u, "loyalty_point")) + (int) Math.floor(sub), need = (int) num(s(loyaltyRules, "number_of_point"));
        for (; need > 0 && points >= need; points -= need) {
            u.addProperty("loyalty_reward_price", money(num(s(u, "loyalty_reward_price")) + num(s(loyaltyRules, "reward_price"))));
        }
        u.addProperty("loyalty_point", String.valueOf(points));
        return ok(arr(orderOut(order)));
    }

    static JsonObject orderOut(JsonObject o) {
        return with(pick(o, "order_id", "book_date", "book_time", "delivery_time", "total_price", "delivery_price", "discount_price", "loyalty_price",
                "notes", "order_status", "payment_type", "order_type", "location", "created_at", "item_detail"), "is_cancel", s(o, "order_status").matches("0|4") ? "1" : "0");
    }

    JsonObject order(JsonObject u, String oid) {
        JsonObject o = find(mine(orders, u), "order_id", oid);
        if (o == null) throw new Fail("order_not_found");
        return o;
    }

    synchronized JsonObject orderById(String oid) {
        JsonObject o = find(orders, "order_id", oid == null ? "" : oid);
        return o == null ? null : o.deepCopy();
    }

    void notify(String uid, String orderId, String title, String message) {
        notifications.add(o("notification_id", id(), "user_id", uid, "order_id", orderId, "title", title, "message", message, "image_url", "", "url", "",
                "is_read", "0", "created_at", now()));
    }

    JsonObject orderDetail(Req p) {
        JsonObject u = me(p), n = find(mine(notifications, u), "notification_id", p.v("notification_id"));
        if (n != null) n.addProperty("is_read", "1");
        return with(ok(arr(orderOut(order(u, p.v("order_id"))))), "Notification_count", unread(s(u, "user_id")));
    }

    JsonObject cancelOrder(Req p) {
        JsonObject o = order(me(p), p.v("order_id"));
        if (!s(o, "order_status").matches("0|4")) throw new Fail("order_not_cancel");
        o.addProperty("order_status", "6");
        notify(s(o, "user_id"), s(o, "order_id"), "Ordine cancellato", "Il tuo ordine n. " + s(o, "order_id") + " è stato cancellato.");
        return ok(arr(orderOut(o)));
    }

    synchronized boolean markPaid(String oid) {
        JsonObject o = find(orders, "order_id", oid == null ? "" : oid);
        if (o == null || !s(o, "order_status").equals("4")) return false;
        with(o, "order_status", "0", "paid", "1");
        notify(s(o, "user_id"), oid, "Pagamento ricevuto", "Abbiamo ricevuto il pagamento dell'ordine n. " + oid + ".");
        return true;
    }

    JsonObject favouriteOf(String uid, String pid) {
        return find(mine(favs, uid), "product_id", pid);
    }

    JsonObject favourite(Req p) {
        JsonObject u = me(p), pr = product(p.v("product_id")), f = find(mine(favs, u), "favourite_id", p.v("favourite_id"));
        f = f != null ? f : favouriteOf(s(u, "user_id"), p.v("product_id"));
        if (p.v("type").equals("insert")) {
            if (pr == null) throw new Fail("not_available");
            if (f == null) favs.add(f = o("favourite_id", id(), "user_id", s(u, "user_id"), "product_id", s(pr, "product_id"), "category_id", s(pr, "category_id")));
            return with(ok(), "Favourite_id", s(f, "favourite_id"));
        }
        if (!p.v("type").equals("remove")) throw new Fail("required_field_missing");
        if (f == null) throw new Fail("no_record_found");
        favs.remove(f);
        return with(ok(), "Favourite_id", "0");
    }

    JsonObject notification(Req p, boolean delete) {
        JsonObject u = me(p), n = find(mine(notifications, u), "notification_id", p.v("notification_id"));
        if (n == null) throw new Fail("no_record_found");
        if (delete) notifications.remove(n);
        else n.addProperty("is_read", "1");
        return with(ok(), "Notification_count", unread(s(u, "user_id")));
    }

    JsonObject walletTransactions(Req p) {
        JsonArray data = new JsonArray();
        for (JsonObject t : mine(wallet, me(p))) data.add(pick(t, "value", "status", "created_at"));
        return with(ok(data), "wallet_balance", balance(p.v("user_id")));
    }

    JsonObject loyalty(Req p) {
        JsonObject u = me(p);
        int points = (int) num(s(u, "loyalty_point")), need = (int) num(s(loyaltyRules, "number_of_point"));
        String reward = money(num(s(u, "loyalty_reward_price")));
        return with(ok(arr(o("loyalty_card_history_id", s(u, "user_id"), "manager_id", s(d, "manager_id"), "loyalty_setting_id", s(loyaltyRules, "loyalty_setting_id"),
                "user_id", s(u, "user_id"), "loyalty_point", String.valueOf(points), "number_of_point", String.valueOf(need), "reward_price", s(loyaltyRules, "reward_price"),
                "remaining_earn_value", String.valueOf(Math.max(0, need - points)), "status", "1", "created_at", now(), "modified_at", now(),
                "user_reward_price", reward))), "LoyaltyRewardPrice", reward);
    }

    JsonObject coupons(Req p) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : objs(a(d, "coupons"))) if (!s(c, "status").equals("0") && !redeemed.contains(p.v("user_id") + ":" + s(c, "coupon_id"))) r.add(c);
        return page(r, p, "coupon");
    }

    // type "Coupon": a coupon, once per user; any other type: one of the user's scratch prizes
    JsonObject redeem(Req p) {
        JsonObject u = me(p), c = find(objs(a(d, "coupons")), "coupon_id", p.v("id")), prize = find(mine(prizes, u), "id", p.v("id"));
        boolean coupon = p.v("type").equalsIgnoreCase("Coupon");
        if (coupon ? c == null : prize == null) throw new Fail("no_record_found");
        if (!p.v("password").equalsIgnoreCase(coupon && !s(c, "password").isEmpty() ? s(c, "password") : s(d, "redeem_password"))) throw new Fail("invalid_password");
        if (coupon ? !redeemed.add(s(u, "user_id") + ":" + p.v("id")) : s(prize, "is_redeemed").equals("1")) throw new Fail("already_redeemed");
        if (!coupon) prize.addProperty("is_redeemed", "1");
        return coupon ? ok(arr(out(c, "coupon"))) : ok();
    }

    JsonObject activeCard(String id) {
        for (JsonObject c : objs(a(d, "scratch_cards"))) {
            if (s(c, "status").equals("1") && (s(c, "end_date").isEmpty() || s(c, "end_date").compareTo(LocalDate.now(zone).toString()) >= 0)
                    && (id == null || id.equals(s(c, "id")))) return c;
        }
        throw new Fail("no_scratch_card_available");
    }

    // "Yes" may play; "No": played today a card of player_play_again "1" (once a day); "Never": played a card played once only
    String winLose(JsonObject u, JsonObject card) {
        String r = "Yes";
        for (JsonObject play : mine(plays, u)) {
            if (!s(play, "scratch_card_id").equals(s(card, "id"))) continue;
            r = !s(card, "player_play_again").equals("1") ? "Never" : s(play, "created_at").startsWith(LocalDate.now(zone).toString()) ? "No" : r;
        }
        return r;
    }

    JsonObject scratchCard(Req p) {
        JsonObject u = me(p), card = activeCard(null);
        return ok(arr(with(card.deepCopy(), "player_win_lose", winLose(u, card))));
    }

    JsonObject scratchPlay(Req p) {
        JsonObject u = me(p), card = activeCard(p.v("scratch_card_id"));
        String status = p.v("type_status").toLowerCase();
        if (!winLose(u, card).equals("Yes")) throw new Fail("already_played");
        if (!status.matches("win|lose")) throw new Fail("required_field_missing");
        plays.add(o("user_id", s(u, "user_id"), "scratch_card_id", s(card, "id"), "type_status", status, "created_at", now()));
        if (status.equals("win")) {
            prizes.add(o("id", id(), "user_id", s(u, "user_id"), "reward_title", s(card, "reward_title"), "reward_description", s(card, "reward_description"),
                    "image", s(card, "winner_image"), "created_at", now(), "is_redeemed", "0", "type", "Scratch"));
        }
        return ok();
    }

    JsonObject scratchPrizes(Req p) {
        List<JsonObject> cards = objs(a(d, "scratch_cards"));
        return with(page(mine(prizes, me(p)), p, "prize"), "Term_Condition_Path", cards.isEmpty() ? base + "pages/scratch_terms" : s(cards.get(0), "term_path"));
    }

    /**
     * Stands in for Google's reverse geocoding, but it searches only the addresses seeded under
     * "addresses", not real address data. It keeps the one nearest to the given point by the
     * great-circle distance from km, so results hold at most one entry, while Google's service can
     * return several. Each entry copies flat latitude and longitude members from the seed, where
     * Google's response nests coordinates under geometry.location. A blank latitude or longitude
     * still runs the scan, since num turns it into 0, but the answer is then INVALID_REQUEST with
     * no results.
     */
    synchronized JsonObject reverseGeocode(String lat, String lng) {
        JsonObject best = null;
        for (JsonObject a : objs(a(d, "addresses"))) {
            if (best == null || km(num(lat), num(lng), num(s(a, "latitude")), num(s(a, "longitude")))
                    < km(num(lat), num(lng), num(s(best, "latitude")), num(s(best, "longitude")))) best = a;
        }
        if (lat.trim().isEmpty() || lng.trim().isEmpty()) return o("results", new JsonArray(), "status", "INVALID_REQUEST");
        return o("results", best == null ? new JsonArray() : arr(pick(best, "formatted_address", "latitude", "longitude")), "status", best == null ? "ZERO_RESULTS" : "OK");
    }

    /**
     * Stands in for Google's forward geocoding, but only by substring: a seeded address is a
     * result when its formatted_address contains the trimmed query text, ignoring case. A partial
     * word can therefore match many addresses and a misspelling matches none, while Google's
     * service interprets free-form addresses. Matches keep the seed order, and blank text answers
     * INVALID_REQUEST with no results.
     */
    synchronized JsonObject geocode(String text) {
        JsonArray r = new JsonArray();
        for (JsonObject a : objs(a(d, "addresses"))) {
            if (s(a, "formatted_address").toLowerCase().contains(text.trim().toLowerCase())) r.add(pick(a, "formatted_address", "latitude", "longitude"));
        }
        if (text.trim().isEmpty()) return o("results", new JsonArray(), "status", "INVALID_REQUEST");
        return o("results", r, "status", r.size() == 0 ? "ZERO_RESULTS" : "OK");
    }

    synchronized JsonObject htmlPage(String name) {
        JsonObject pages = d.getAsJsonObject("pages");
        return pages == null || !pages.has(name) ? null : pages.getAsJsonObject(name);
    }
}
