// Stand-in for the restaurant's server of Banchina 52: JSON and form helpers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Json {
    private Json() {
    }

    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(r, (String) kv[i], kv[i + 1]);
        return r;
    }

    static void put(JsonObject r, String k, Object v) {
        if (v instanceof JsonElement) r.add(k, (JsonElement) v);
        else if (v instanceof Number) r.addProperty(k, (Number) v);
        else r.addProperty(k, v == null ? "" : String.valueOf(v));
    }

    static JsonArray arr(JsonElement... items) {
        return arr(Arrays.asList(items));
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement i : items) a.add(i);
        return a;
    }

    // a member as a string: "" when missing or null, the JSON text of an array or object
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonArray a(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) r.add(e.getAsJsonObject());
        return r;
    }

    static JsonObject find(Iterable<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (!value.isEmpty() && value.equals(s(o, key))) return o;
        return null;
    }

    // a copy of the given members, "" for the missing ones
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            JsonElement e = src.get(k);
            r.add(k, e != null && (e.isJsonArray() || e.isJsonObject()) ? e.deepCopy() : new JsonPrimitive(s(src, k)));
        }
        return r;
    }

    static JsonArray parseArray(String text) {
        try {
            JsonElement e = new JsonParser().parse(text == null ? "" : text);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static Set<String> csv(String v) {
        Set<String> r = new LinkedHashSet<>();
        for (String part : v.split(",")) if (!part.trim().isEmpty()) r.add(part.trim());
        return r;
    }

    static Map<String, String> form(String body) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String pair : body == null ? new String[0] : body.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) r.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return r;
    }

    private static String decode(String v) {
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return v;
        }
    }
}
