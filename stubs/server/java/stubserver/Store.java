// Stand-in for the app's server: in-memory state seeded from seed.json, and the work of each endpoint.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {

    private static final String MONTHS = "janfebmaraprmayjunjulaugsepoctnovdec";

    private final String imageBase;
    private final JsonObject vertical;
    private final JsonObject hq;
    private final JsonArray users;
    private final JsonArray shops;
    private final JsonArray addresses;
    private final JsonArray vehicles;
    private final JsonArray brands;
    private final JsonArray subBrands;
    private final JsonArray models;
    private final JsonArray plates;
    private final JsonArray parts;
    private final JsonArray vins;
    private final JsonArray skudetails;
    private final JsonArray plants;
    private final JsonArray reportParts;
    private final JsonArray cart = new JsonArray();
    private final JsonArray orders = new JsonArray();
    private int nextId = 1000;
    private int nextOrder = 1001;

    Store(String seedPath, int port) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        imageBase = "http://127.0.0.1:" + port + "/img/";
        vertical = seed.getAsJsonObject("vertical");
        hq = seed.getAsJsonObject("hq");
        users = seed.getAsJsonArray("users");
        shops = seed.getAsJsonArray("shops");
        addresses = seed.getAsJsonArray("addresses");
        vehicles = seed.getAsJsonArray("vehicles");
        brands = seed.getAsJsonArray("brands");
        subBrands = seed.getAsJsonArray("sub_brands");
        models = seed.getAsJsonArray("models");
        plates = seed.getAsJsonArray("plates");
        parts = seed.getAsJsonArray("parts");
        vins = seed.getAsJsonArray("vins");
        skudetails = seed.getAsJsonArray("skudetails");
        plants = seed.getAsJsonArray("plants");
        reportParts = seed.getAsJsonArray("report_parts");
        if (seed.has("orders")) {
            orders.addAll(seed.getAsJsonArray("orders"));
        }
    }

    // path is relative to its root, without leading or trailing "/"; null means unknown.
    synchronized JsonObject handle(String path, Map<String, String> q, JsonObject b) {
        switch (path) {
            case "user/user_login":
                return login(b);
            case "user/user_registration":
                return register(b);
            case "user/add_shop":
                return addShop(b);
            case "user/view_vehical_list":
                return vehicleList(b);
            case "user/add_user_vehical":
                return addVehicle(b);
            case "user/select_sku_model_list":
                return skuModels(b);
            case "Orders/add_to_cart":
                return addToCart(b);
            case "Orders/view_cart":
                return viewCart(b);
            case "Orders/user_address":
                return userAddress(b);
            case "Orders/create_order":
                return createOrder(b);
            case "Orders/select_roq_list":
                return roqList(b);
            case "Orders/my_roq":
                return myRoq(b);
            case "Orders/view_rfq_dlt_distrubutor":
                return receivedOrders(b);
            case "Orders/dlt_distributor_approve_rfq":
                return approveOrder(b);
            case "Sa_vin_search_dealer/get_manufacturing_details":
                return manufacturingDetails(b);
            case "Sa_vin_search_dealer/plant_sku_details":
                JsonObject r = reply(true, "Plant list");
                r.add("data", plants);
                return r;
            case "Sa_vin_search_dealer/Vindetails":
                return vinDetails(b);
            case "product-brands":
                return children(brands, "vertical", q.get("brand_vertical"), "brand_name", "brand_image");
            case "sub-brand-models":
                return children(subBrands, "brand", q.get("brand"), "sub_brand_name", "sub_brand_image");
            case "bomdata/search":
                return search(q);
        }
        String[] seg = path.split("/");
        if (seg[0].equals("list-models") && seg.length == 2) {
            if (seg[1].equals("model")) {
                return modelList(q.get("id"));
            }
            if (seg[1].equals("plates")) {
                return plateList(null, q.get("id"));
            }
            if (seg[1].equals("sbom")) {
                return sbom(null, q.get("plate_id"));
            }
        }
        if (seg[0].equals("list-models") && seg.length == 3) {
            if (seg[2].equals("plates")) {
                return plateList(seg[1], null);
            }
            if (seg[2].equals("sbom")) {
                return sbom(seg[1], q.get("plate_id"));
            }
        }
        return null;
    }

    // ---- users

    private JsonObject login(JsonObject b) {
        JsonObject u = userByEmail(s(b, "email"));
        if (u == null || !s(u, "password").equals(s(b, "password"))) {
            return reply(false, "Invalid email or password");
        }
        JsonObject data = pick(u, "user_id", "role", "first_name", "last_name", "vertical_id", "dealer_id", "d_id", "shop_address_id");
        data.addProperty("name", name(u));
        data.addProperty("username", s(u, "email"));
        data.addProperty("hq_name", s(hq, "hq_name"));
        data.addProperty("hq_phone", s(hq, "hq_phone"));
        data.addProperty("hq_email", s(hq, "hq_email"));
        data.addProperty("user_type", s(u, "role"));
        data.addProperty("cartcount", String.valueOf(cartOf(s(u, "user_id")).size()));
        JsonObject r = reply(true, "Login successfully");
        r.add("data", data);
        return r;
    }

    private JsonObject register(JsonObject b) {
        if (userByEmail(s(b, "email")) != null) {
            return reply(false, "This email is already registered");
        }
        JsonObject u = new JsonObject();
        u.addProperty("user_id", next());
        u.addProperty("role", "user");
        u.addProperty("first_name", s(b, "first_name").trim());
        u.addProperty("last_name", s(b, "last_name").trim());
        u.addProperty("email", s(b, "email").trim());
        u.addProperty("phone_number", s(b, "phone_number").trim());
        u.addProperty("password", s(b, "password"));
        u.addProperty("vertical_id", s(vertical, "vertical_id"));
        u.addProperty("dealer_id", "");
        u.addProperty("d_id", "");
        u.addProperty("shop_address_id", "");
        users.add(u);
        return reply(true, "Registered successfully");
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject u : list(users)) {
            if (s(u, "email").equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userWithRole(String role, String key, String value) {
        for (JsonObject u : list(users)) {
            if (s(u, "role").equals(role) && s(u, key).equals(value)) {
                return u;
            }
        }
        return null;
    }

    // The Dealer or Distributor a received-orders request speaks for.
    private JsonObject recipient(JsonObject b) {
        if (b.has("distributor_id")) {
            return userWithRole("Distributor", "d_id", s(b, "distributor_id"));
        }
        return userWithRole("Dealer", "dealer_id", s(b, "dealer_id"));
    }

    private static String name(JsonObject u) {
        return (s(u, "first_name") + " " + s(u, "last_name")).trim();
    }

    // ---- shops, addresses, vehicles

    private JsonObject addShop(JsonObject b) {
        String type = s(b, "api_type");
        String userId = s(b, "user_id");
        if (type.isEmpty()) {
            JsonArray list = new JsonArray();
            for (JsonObject shop : list(shops)) {
                if (s(shop, "user_id").equals(userId) && !s(shop, "active").equals("0")) {
                    list.add(pick(shop, "address_id", "address", "city", "state", "pin_code", "latitude", "longitude"));
                }
            }
            JsonObject r = reply(true, "Shop list");
            r.add("address", list);
            return r;
        }
        JsonObject shop = type.equals("update") ? find(shops, "address_id", s(b, "address_id")) : null;
        String message = "Shop updated successfully";
        if (shop == null) {
            shop = new JsonObject();
            shop.addProperty("address_id", next());
            shop.addProperty("user_id", userId);
            shop.addProperty("shop_type", s(b, "role").trim());
            shops.add(shop);
            message = "Shop added successfully";
        }
        for (String k : new String[]{"address", "city", "state", "pin_code", "latitude", "longitude", "active"}) {
            shop.addProperty(k, s(b, k));
        }
        return reply(true, message);
    }

    private JsonObject userAddress(JsonObject b) {
        String type = s(b, "api_type");
        String userId = s(b, "user_id");
        if (type.equals("addnew") || type.equals("update") && !s(b, "active").equals("0")) {
            JsonObject a = type.equals("update") ? find(addresses, "address_id", s(b, "address_id")) : null;
            if (a == null) {
                a = new JsonObject();
                a.addProperty("address_id", next());
                a.addProperty("user_id", userId);
                addresses.add(a);
            }
            for (String k : new String[]{"house_no", "apartment_name", "street_details", "landmark_details", "area_details", "city", "pin_code", "type"}) {
                a.addProperty(k, s(b, k));
            }
            a.addProperty("active", "1");
            return reply(true, type.equals("update") ? "Address updated successfully" : "Address added successfully");
        }
        String message = "Address list";
        if (type.equals("update")) {
            JsonObject a = find(addresses, "address_id", s(b, "address_id"));
            if (a != null) {
                a.addProperty("active", "0");
            }
            message = "Address removed successfully";
        }
        // The first active address is the default one.
        JsonArray list = new JsonArray();
        for (JsonObject a : list(addresses)) {
            if (s(a, "user_id").equals(userId) && !s(a, "active").equals("0")) {
                JsonObject o = pick(a, "address_id", "house_no", "apartment_name", "street_details", "landmark_details", "area_details", "city", "pin_code", "type");
                o.addProperty("default_address", list.size() == 0 ? "1" : "0");
                list.add(o);
            }
        }
        JsonObject r = reply(true, message);
        r.add("address", list);
        return r;
    }

    private JsonObject vehicleList(JsonObject b) {
        JsonArray data = new JsonArray();
        for (JsonObject v : list(vehicles)) {
            if (s(v, "user_id").equals(s(b, "user_id"))) {
                data.add(pick(v, "vehical_id", "product_id", "skudetails_id", "model_name", "image_url", "manufacturing_month", "manufacturing_year", "manual_url", "sku_code"));
            }
        }
        JsonObject r = reply(true, "Vehicle list");
        r.add("data", data);
        return r;
    }

    // A VIN vehicle takes its model from the VIN record and has no month and year (JSON null).
    private JsonObject addVehicle(JsonObject b) {
        JsonObject rec = null;
        String skuId = s(b, "skudetails_id");
        if (s(b, "api_type").equals("vin")) {
            rec = vin(s(b, "product_id"));
            if (rec == null) {
                return reply(false, "VIN not found");
            }
            skuId = s(rec, "skudetails_id");
        }
        JsonObject sku = find(skudetails, "skudetails_id", skuId);
        if (sku == null) {
            return reply(false, "Please select a model from the list");
        }
        JsonObject model = find(models, "id", s(sku, "model"));
        JsonObject v = new JsonObject();
        v.addProperty("vehical_id", next());
        v.addProperty("user_id", s(b, "user_id"));
        v.addProperty("vertical_id", s(b, "vertical_id"));
        v.addProperty("product_id", rec == null ? "" : s(rec, "vin"));
        v.addProperty("skudetails_id", skuId);
        v.addProperty("model_name", s(sku, "sku_description"));
        v.addProperty("image_url", image(s(model, "image_url")));
        v.add("manufacturing_month", rec == null ? new JsonPrimitive(s(b, "manufacturing_month")) : JsonNull.INSTANCE);
        v.add("manufacturing_year", rec == null ? new JsonPrimitive(s(b, "manufacturing_year")) : JsonNull.INSTANCE);
        v.addProperty("manual_url", "");
        v.addProperty("sku_code", s(sku, "sku_code"));
        vehicles.add(v);
        return reply(true, "Vehicle added successfully");
    }

    private JsonObject skuModels(JsonObject b) {
        JsonArray list = new JsonArray();
        for (JsonObject sku : list(skudetails)) {
            if (s(sku, "vertical_id").equals(s(b, "vertical_id"))) {
                list.add(pick(sku, "skudetails_id", "sku_description"));
            }
        }
        JsonObject r = reply(true, "SKU list");
        r.add("skudetails", list);
        return r;
    }

    // ---- cart and orders

    private List<JsonObject> cartOf(String userId) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject line : list(cart)) {
            if (s(line, "user_id").equals(userId)) {
                lines.add(line);
            }
        }
        return lines;
    }

    private double price(String partId) {
        JsonObject part = find(parts, "part_id", partId);
        return part == null ? 0 : part.get("price").getAsDouble();
    }

    // quantity is absolute; 0 removes the line.
    private JsonObject addToCart(JsonObject b) {
        String userId = s(b, "user_id");
        String partId = s(b, "bom_plate_part_id");
        int quantity = Integer.parseInt(s(b, "quantity").trim());
        JsonObject line = null;
        for (JsonObject l : cartOf(userId)) {
            if (s(l, "bom_plate_part_id").equals(partId)) {
                line = l;
            }
        }
        JsonObject r;
        if (find(parts, "part_id", partId) == null) {
            r = reply(false, "Part not found");
        } else if (quantity <= 0) {
            if (line != null) {
                cart.remove(line);
            }
            r = reply(true, "Item removed from cart");
        } else {
            if (line == null) {
                line = new JsonObject();
                line.addProperty("user_id", userId);
                line.addProperty("bom_plate_part_id", partId);
                cart.add(line);
            }
            line.addProperty("part_number", s(b, "part_number"));
            line.addProperty("quantity", quantity);
            r = reply(true, "Cart updated successfully");
        }
        r.addProperty("cart_count", cartOf(userId).size());
        return r;
    }

    private JsonObject viewCart(JsonObject b) {
        List<JsonObject> lines = cartOf(s(b, "user_id"));
        JsonArray details = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject o = pick(line, "bom_plate_part_id", "part_number", "quantity");
            o.addProperty("line_total", money(price(s(line, "bom_plate_part_id")) * line.get("quantity").getAsInt()));
            details.add(o);
        }
        JsonObject r = reply(!lines.isEmpty(), lines.isEmpty() ? "Your cart is empty" : "Cart details");
        r.addProperty("cart_count", lines.size());
        r.add("order_details", details);
        return r;
    }

    // A user's order goes to the tapped Dealer or Distributor; a Dealer's or Distributor's own order to HQ.
    private JsonObject createOrder(JsonObject b) {
        String userId = s(b, "user_id");
        List<JsonObject> lines = cartOf(userId);
        if (lines.isEmpty()) {
            return reply(false, "Your cart is empty");
        }
        JsonObject to = null;
        if (s(b, "role").trim().equalsIgnoreCase("user")) {
            to = b.has("dealer_id") ? userWithRole("Dealer", "dealer_id", s(b, "dealer_id"))
                    : userWithRole("Distributor", "d_id", s(b, "distributor_id"));
            if (to == null) {
                return reply(false, "Dealer or distributor not found");
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_number", "RFQ" + nextOrder++);
        order.addProperty("user_id", userId);
        order.addProperty("role", s(b, "role").trim());
        order.addProperty("vertical_id", s(b, "vertical_id"));
        order.addProperty("address_id", s(b, "address_id"));
        order.addProperty("shop_address_id", s(b, "shop_address_id"));
        order.addProperty("to_id", to == null ? "HQ" : s(to, "user_id"));
        order.addProperty("order_date", LocalDate.now().toString());
        order.addProperty("order_status", "Pending");
        order.addProperty("quotation", "");
        order.addProperty("order_comments", "");
        JsonArray dtl = new JsonArray();
        double total = 0;
        for (JsonObject line : lines) {
            int quantity = line.get("quantity").getAsInt();
            double lineTotal = price(s(line, "bom_plate_part_id")) * quantity;
            JsonObject d = new JsonObject();
            d.addProperty("orderpart_details_id", next());
            d.addProperty("bom_plate_part_id", s(line, "bom_plate_part_id"));
            d.addProperty("part_number", s(line, "part_number"));
            d.addProperty("part_quantity", quantity);
            d.add("part_quoted_price", JsonNull.INSTANCE);
            d.addProperty("part_line_total", money(lineTotal));
            d.addProperty("part_status", "Available");
            dtl.add(d);
            total += lineTotal;
            cart.remove(line);
        }
        order.addProperty("order_total", money(total));
        order.add("lines", dtl);
        orders.add(order);
        JsonObject r = reply(true, "Order placed successfully");
        r.addProperty("order_no", s(order, "order_number"));
        return r;
    }

    private JsonObject roqList(JsonObject b) {
        double lat = num(s(b, "latitude"));
        double lng = num(s(b, "longitude"));
        double range = num(s(b, "range"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject shop : list(shops)) {
            JsonObject owner = find(users, "user_id", s(shop, "user_id"));
            String role = owner == null ? "" : s(owner, "role");
            if (!(role.equals("Dealer") || role.equals("Distributor")) || s(shop, "active").equals("0")) {
                continue;
            }
            double shopLat = num(s(shop, "latitude"));
            double shopLng = num(s(shop, "longitude"));
            double metres = distance(lat, lng, shopLat, shopLng);
            if (metres > range) {
                continue;
            }
            JsonObject row = pick(owner, "email", "phone_number", "vertical_id");
            row.addProperty("name", name(owner));
            row.addProperty("address", s(shop, "address"));
            row.addProperty("city", s(shop, "city"));
            row.addProperty("state", s(shop, "state"));
            row.addProperty("pin_code", s(shop, "pin_code"));
            row.addProperty("shop_address_id", s(shop, "address_id"));
            row.addProperty("shop_type", s(shop, "shop_type"));
            row.addProperty("latitude", shopLat);
            row.addProperty("longitude", shopLng);
            row.addProperty("distance", String.format(Locale.US, "%.1f km", metres / 1000));
            row.addProperty("metres", metres);
            row.addProperty("role_name", role);
            row.addProperty("vertical_name", s(vertical, "vertical_name"));
            row.add("dealer_id", role.equals("Dealer") ? new JsonPrimitive(s(owner, "dealer_id")) : JsonNull.INSTANCE);
            row.add("distributor_id", role.equals("Distributor") ? new JsonPrimitive(s(owner, "d_id")) : JsonNull.INSTANCE);
            rows.add(row);
        }
        rows.sort((x, y) -> Double.compare(x.get("metres").getAsDouble(), y.get("metres").getAsDouble()));
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            row.remove("metres");
            data.add(row);
        }
        // An empty range is no failure: the app then shows no rows, only the searched position.
        JsonObject r = reply(true, data.size() > 0 ? "Dealer list" : "No dealer or distributor found in this range");
        r.add("data", data);
        return r;
    }

    private JsonObject myRoq(JsonObject b) {
        JsonArray data = new JsonArray();
        for (JsonObject order : list(orders)) {
            if (s(order, "user_id").equals(s(b, "user_id"))) {
                JsonObject o = orderJson(order);
                if (matches(o, b, s(o.getAsJsonObject("order_to"), "name"))) {
                    data.add(o);
                }
            }
        }
        JsonObject r = reply(true, "RFQ list");
        r.add("data", data);
        return r;
    }

    private JsonObject receivedOrders(JsonObject b) {
        JsonObject me = recipient(b);
        JsonArray pending = new JsonArray();
        JsonArray approved = new JsonArray();
        JsonArray rejected = new JsonArray();
        for (JsonObject order : list(orders)) {
            if (me == null || !s(order, "to_id").equals(s(me, "user_id"))) {
                continue;
            }
            JsonObject o = orderJson(order);
            if (!matches(o, b, s(o.getAsJsonObject("order_from"), "name"))) {
                continue;
            }
            String status = s(order, "order_status");
            (status.equals("Approved") ? approved : status.equals("Rejected") ? rejected : pending).add(o);
        }
        JsonObject data = new JsonObject();
        data.add("pending", pending);
        data.add("approved", approved);
        data.add("rejected", rejected);
        JsonObject r = reply(true, "RFQ list");
        r.addProperty("pending_count", pending.size());
        r.addProperty("approved_count", approved.size());
        r.addProperty("rejected_count", rejected.size());
        r.add("data", data);
        return r;
    }

    private JsonObject approveOrder(JsonObject b) {
        JsonObject me = recipient(b);
        JsonObject order = find(orders, "order_number", s(b, "order_number").trim());
        if (me == null || order == null || !s(order, "to_id").equals(s(me, "user_id"))) {
            return reply(false, "Order not found");
        }
        boolean approve = s(b, "status").equalsIgnoreCase("Approved");
        JsonArray lines = order.getAsJsonArray("lines");
        for (JsonElement e : b.getAsJsonArray("order_dtl")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject line = find(lines, "orderpart_details_id", s(d, "orderpart_details_id"));
            if (line != null) {
                line.addProperty("part_quoted_price", s(d, "part_quoted_price"));
                line.addProperty("part_line_total", s(d, "part_line_total"));
                line.addProperty("part_status", s(d, "part_status").equals("1") ? "Available" : "Not Available");
            }
        }
        double total = 0;
        for (JsonObject line : list(lines)) {
            total += num(s(line, "part_line_total"));
        }
        order.addProperty("order_status", approve ? "Approved" : "Rejected");
        order.addProperty("order_comments", s(b, "comments"));
        order.addProperty("order_total", money(total));
        order.addProperty("quotation", approve ? money(total) : "");
        return reply(true, approve ? "RFQ approved successfully" : "RFQ rejected successfully");
    }

    private JsonObject orderJson(JsonObject order) {
        JsonObject o = pick(order, "order_number", "order_date", "order_status", "quotation", "order_comments", "order_total");
        JsonObject placer = find(users, "user_id", s(order, "user_id"));
        JsonObject from = new JsonObject();
        from.addProperty("name", placer == null ? "" : name(placer));
        from.addProperty("phone_number", placer == null ? "" : s(placer, "phone_number"));
        from.addProperty("email", placer == null ? "" : s(placer, "email"));
        o.add("order_from", from);
        JsonObject to = new JsonObject();
        JsonObject recipient = find(users, "user_id", s(order, "to_id"));
        if (recipient == null) {
            to.addProperty("name", s(hq, "hq_name"));
            to.addProperty("phone_number", s(hq, "hq_phone"));
            to.addProperty("email", s(hq, "hq_email"));
            to.add("shop_latitude", JsonNull.INSTANCE);
            to.add("shop_longitude", JsonNull.INSTANCE);
        } else {
            JsonObject shop = find(shops, "address_id", s(order, "shop_address_id"));
            if (shop == null) {
                shop = find(shops, "address_id", s(recipient, "shop_address_id"));
            }
            to.addProperty("name", name(recipient));
            to.addProperty("phone_number", s(recipient, "phone_number"));
            to.addProperty("email", s(recipient, "email"));
            to.addProperty("shop_latitude", shop == null ? 0 : num(s(shop, "latitude")));
            to.addProperty("shop_longitude", shop == null ? 0 : num(s(shop, "longitude")));
        }
        o.add("order_to", to);
        JsonArray dtl = new JsonArray();
        for (JsonObject line : list(order.getAsJsonArray("lines"))) {
            JsonObject d = line.deepCopy();
            d.add("part_qline_total", line.get("part_line_total"));
            dtl.add(d);
        }
        o.add("order_dtl", dtl);
        return o;
    }

    // search_text (order number or the other side's name), filter_month (last N months), filter_status.
    private static boolean matches(JsonObject order, JsonObject b, String name) {
        String text = s(b, "search_text").trim().toLowerCase();
        if (!text.isEmpty() && !s(order, "order_number").toLowerCase().contains(text) && !name.toLowerCase().contains(text)) {
            return false;
        }
        String months = s(b, "filter_month").trim();
        if (!months.isEmpty() && LocalDate.parse(s(order, "order_date")).isBefore(LocalDate.now().minusMonths(Integer.parseInt(months)))) {
            return false;
        }
        String status = s(b, "filter_status").trim().toLowerCase();
        return status.isEmpty() || status.equals("all") || s(order, "order_status").toLowerCase().startsWith(status);
    }

    // ---- reports

    private JsonObject manufacturingDetails(JsonObject b) {
        JsonObject rec = vin(s(b, "vin_no"));
        JsonObject data = new JsonObject();
        data.addProperty("status", rec != null);
        if (rec != null) {
            data.add("sku_code", rec.get("sku_code"));
            data.addProperty("plant", s(rec, "plant"));
            data.addProperty("vehicle_off_line_date", s(rec, "vehicle_off_line_date"));
            data.addProperty("first_manufacturing_date", s(rec, "first_manufacturing_date"));
        }
        JsonObject r = reply(rec != null, rec != null ? "VIN details" : "VIN not found");
        r.add("data", data);
        return r;
    }

    // The spare parts of the VIN, or of the plant ("all" = any) and SKU, whose validity meets the month range.
    private JsonObject vinDetails(JsonObject b) {
        String vin = s(b, "vin_no").trim();
        String plant = s(b, "plant").trim();
        String sku = s(b, "sku_code").trim();
        String monthYear = s(b, "month_year");
        int dash = monthYear.indexOf(" - ");
        LocalDate from = date(dash < 0 ? monthYear : monthYear.substring(0, dash), false);
        LocalDate to = date(dash < 0 ? "" : monthYear.substring(dash + 3), true);
        JsonArray data = new JsonArray();
        for (JsonObject p : list(reportParts)) {
            if (!vin.isEmpty()) {
                if (!s(p, "vin").equalsIgnoreCase(vin)) {
                    continue;
                }
            } else {
                boolean allPlants = plant.isEmpty() || plant.equalsIgnoreCase("all") || plant.equalsIgnoreCase("All Plant");
                if (!allPlants && !s(p, "plant").equalsIgnoreCase(plant) || !sku.isEmpty() && !s(p, "sku_code").equalsIgnoreCase(sku)) {
                    continue;
                }
            }
            if (from != null && LocalDate.parse(s(p, "validity_to")).isBefore(from)
                    || to != null && LocalDate.parse(s(p, "validity_from")).isAfter(to)) {
                continue;
            }
            data.add(pick(p, "part_number", "part_description", "quantity", "validity_from", "validity_to", "plate", "status"));
        }
        JsonObject r = reply(data.size() > 0, data.size() > 0 ? "Spare parts" : "No spare parts found");
        r.add("data", data);
        return r;
    }

    // One side of a month range: yyyy-MM-dd, dd-MM-yyyy, or a month (name or number) with a year.
    private static LocalDate date(String text, boolean end) {
        Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(text);
        if (m.find()) {
            return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        }
        m = Pattern.compile("(\\d{1,2})-(\\d{1,2})-(\\d{4})").matcher(text);
        if (m.find()) {
            return LocalDate.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)));
        }
        m = Pattern.compile("\\d{4}").matcher(text);
        if (!m.find()) {
            return null;
        }
        int year = Integer.parseInt(m.group());
        int month = 0;
        Matcher word = Pattern.compile("[A-Za-z]{3,}").matcher(text);
        Matcher number = Pattern.compile("\\b\\d{1,2}\\b").matcher(text);
        if (word.find()) {
            int i = MONTHS.indexOf(word.group().substring(0, 3).toLowerCase());
            month = i < 0 || i % 3 != 0 ? 0 : i / 3 + 1;
        } else if (number.find()) {
            month = Integer.parseInt(number.group());
        }
        if (month < 1 || month > 12) {
            return end ? LocalDate.of(year, 12, 31) : LocalDate.of(year, 1, 1);
        }
        LocalDate first = LocalDate.of(year, month, 1);
        return end ? first.withDayOfMonth(first.lengthOfMonth()) : first;
    }

    // ---- catalogue

    // Brands of a vertical, or sub-brands of a brand: the "objects" rows whose parent matches.
    private JsonObject children(JsonArray items, String parentKey, String parentId, String nameKey, String imageKey) {
        JsonArray list = new JsonArray();
        for (JsonObject item : list(items)) {
            if (s(item, parentKey).equals(parentId)) {
                JsonObject o = pick(item, "id", nameKey);
                o.addProperty(imageKey, image(s(item, imageKey)));
                list.add(o);
            }
        }
        JsonObject r = reply(true, "");
        r.add("objects", list);
        return r;
    }

    private JsonObject modelList(String subBrandId) {
        JsonArray available = new JsonArray();
        JsonArray unavailable = new JsonArray();
        for (JsonObject model : list(models)) {
            if (s(model, "sub_brand").equals(subBrandId)) {
                (model.get("available").getAsBoolean() ? available : unavailable).add(modelJson(model));
            }
        }
        JsonObject r = reply(true, "");
        r.add("sub_models", available);
        r.add("unavail_models", unavailable);
        return r;
    }

    private JsonObject modelJson(JsonObject model) {
        JsonObject sub = find(subBrands, "id", s(model, "sub_brand"));
        JsonObject brand = find(brands, "id", s(sub, "brand"));
        JsonObject o = pick(model, "id", "sku_desc", "sku_code", "mfg_date");
        o.addProperty("image_url", image(s(model, "image_url")));
        o.addProperty("brand_id", s(brand, "id"));
        o.addProperty("brand_name", s(brand, "brand_name"));
        return o;
    }

    // The plates of a model, or of a VIN (whose image key is plate_image_with_part).
    private JsonObject plateList(String vinText, String modelId) {
        JsonObject rec = vinText == null ? null : vin(vinText);
        JsonArray list = new JsonArray();
        for (JsonObject plate : list(plates)) {
            if (rec != null ? rec.getAsJsonArray("plates").contains(new JsonPrimitive(s(plate, "id"))) : vinText == null && s(plate, "model").equals(modelId)) {
                JsonObject o = pick(plate, "id", "plate_id", "plate_txt");
                o.addProperty(vinText == null ? "plate_image_with_part_url" : "plate_image_with_part", image(s(plate, "image")));
                list.add(o);
            }
        }
        JsonObject r = reply(true, vinText != null && rec == null ? "VIN not found" : "Plate list");
        r.addProperty("plate_count", list.size());
        r.add("plates", list);
        return r;
    }

    private JsonObject sbom(String vinText, String plateId) {
        JsonObject plate = find(plates, "id", plateId == null ? "" : plateId);
        if (vinText != null) {
            JsonObject rec = vin(vinText);
            if (rec == null || !rec.getAsJsonArray("plates").contains(new JsonPrimitive(s(plate, "id")))) {
                plate = null;
            }
        }
        if (plate == null) {
            return reply(false, "Plate not found");
        }
        JsonArray boms = new JsonArray();
        for (JsonObject part : list(parts)) {
            if (s(part, "plate").equals(s(plate, "id"))) {
                boms.add(pick(part, "map_id", "description", "part_no", "quantity", "part_id"));
            }
        }
        JsonObject sboms = new JsonObject();
        sboms.addProperty("plate_image_url", image(s(plate, "image")));
        sboms.add("boms", boms);
        JsonObject r = reply(true, "");
        r.add("sboms", sboms);
        return r;
    }

    // part_number: parts by number (narrowed by the VIN); plate: the VIN's plates by name; else the VIN's sub-models.
    private JsonObject search(Map<String, String> q) {
        String vinText = q.containsKey("vin_val") ? q.get("vin_val") : "";
        JsonObject rec = vin(vinText);
        if (rec == null && !(q.containsKey("part_number") && vinText.trim().isEmpty())) {
            return reply(false, "No record found for this VIN");
        }
        if (q.containsKey("part_number")) {
            String number = q.get("part_number").trim().toLowerCase();
            JsonArray boms = new JsonArray();
            for (JsonObject part : list(parts)) {
                if (number.isEmpty() || !s(part, "part_no").toLowerCase().contains(number)
                        || rec != null && !rec.getAsJsonArray("plates").contains(new JsonPrimitive(s(part, "plate")))) {
                    continue;
                }
                JsonObject plate = find(plates, "id", s(part, "plate"));
                JsonObject o = pick(part, "part_no", "description");
                o.addProperty("model_name", s(find(models, "id", s(plate, "model")), "sku_desc"));
                o.addProperty("plate", s(plate, "plate_id"));
                o.addProperty("plate_id", s(plate, "id"));
                o.addProperty("plate_text", s(plate, "plate_txt"));
                boms.add(o);
            }
            if (boms.size() == 0) {
                return reply(false, "No part found for this part number");
            }
            JsonObject sboms = new JsonObject();
            sboms.add("boms", boms);
            JsonObject r = reply(true, "");
            r.add("sboms", sboms);
            return r;
        }
        if (q.containsKey("plate")) {
            String name = q.get("plate").trim().toLowerCase();
            JsonArray list = new JsonArray();
            for (JsonObject plate : list(plates)) {
                if (rec.getAsJsonArray("plates").contains(new JsonPrimitive(s(plate, "id")))
                        && (s(plate, "plate_txt").toLowerCase().contains(name) || s(plate, "plate_id").toLowerCase().contains(name))) {
                    JsonObject o = pick(plate, "id", "plate_id", "plate_txt");
                    o.addProperty("plate_image_with_part_url", image(s(plate, "image")));
                    o.addProperty("vin", s(rec, "vin"));
                    list.add(o);
                }
            }
            JsonObject r = reply(true, list.size() > 0 ? "Plate list" : "No plate found");
            r.addProperty("plate_count", list.size());
            r.add("plates", list);
            return r;
        }
        JsonArray subModels = new JsonArray();
        for (JsonElement id : rec.getAsJsonArray("sub_models")) {
            JsonObject o = modelJson(find(models, "id", id.getAsString()));
            o.remove("mfg_date");
            subModels.add(o);
        }
        JsonObject r = reply(true, "");
        r.addProperty("vin", s(rec, "vin"));
        r.addProperty("vehicle_date", s(rec, "vehicle_date"));
        r.addProperty("sku", s(rec, "sku"));
        r.add("sub_model", subModels);
        return r;
    }

    private JsonObject vin(String text) {
        for (JsonObject rec : list(vins)) {
            if (s(rec, "vin").equalsIgnoreCase(text.trim())) {
                return rec;
            }
        }
        return null;
    }

    // ---- helpers

    private String next() {
        return String.valueOf(nextId++);
    }

    private String image(String name) {
        return imageBase + name + ".png";
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonObject o : list(array)) {
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : array) {
            result.add(e.getAsJsonObject());
        }
        return result;
    }

    // Copies the keys as they are (JSON null stays null); a missing key becomes "".
    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement e = src.get(k);
            o.add(k, e == null ? new JsonPrimitive("") : e.deepCopy());
        }
        return o;
    }

    private static JsonObject reply(boolean status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        return r;
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.2f", value);
    }

    // Haversine, in metres.
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
