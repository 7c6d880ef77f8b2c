// Part of the backend stand-in (see Server): the read-only data of data.json ("{host}" becomes the base URL),
// indexed by id, with the fields derived once on load (names of attribute ids, case designer and tag lists,
// counts of cases, designers and stores, photo case info, links), and the small /h5/ pages.
package stubs.server;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubs.server.Server.obj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {

    private static final String[] TABLES = {"cities", "cases", "photos", "companies", "stores", "designers",
            "buildings", "story_columns", "stories", "baike_columns", "baike"};

    final JSONObject root;
    final JSONObject app;
    private final Map<String, Map<String, JSONObject>> tables = new HashMap<>();
    /** Attribute key -> id -> name, from the case and photo filter groups. */
    private final Map<String, Map<String, String>> attrNames = new HashMap<>();

    Data(String base) throws IOException {
        try (InputStream in = Data.class.getResourceAsStream("data.json")) {
            root = JSON.parseObject(new String(in.readAllBytes(), UTF_8).replace("{host}", base), Feature.OrderedField);
        }
        app = root.getJSONObject("app");
        for (String table : TABLES) {
            Map<String, JSONObject> byId = new LinkedHashMap<>();
            for (JSONObject o : root.getJSONArray(table).toJavaList(JSONObject.class)) {
                byId.put(o.getString(table.equals("cities") ? "city_id" : "id"), o);
            }
            tables.put(table, byId);
        }
        for (String kind : new String[] {"subject", "photo"}) {
            for (JSONObject group : attrs(kind)) {
                for (JSONObject item : group.getJSONArray("list").toJavaList(JSONObject.class)) {
                    attrNames.computeIfAbsent(group.getString("key"), k -> new HashMap<>())
                            .put(item.getString("id"), item.getString("name"));
                }
            }
        }
        derive(base);
    }

    List<JSONObject> attrs(String kind) {
        return root.getJSONObject("attrs").getJSONArray(kind).toJavaList(JSONObject.class);
    }

    List<JSONObject> list(String table) {
        return List.copyOf(tables.get(table).values());
    }

    JSONObject find(String table, String id) {
        return tables.get(table).get(id);
    }

    JSONObject get(String table, String id) {
        JSONObject o = find(table, id);
        if (o == null) {
            throw new Server.Fail("1002", "内容不存在或已下架");
        }
        return o;
    }

    private String attrName(String key, String id) {
        return attrNames.getOrDefault(key, Map.of()).getOrDefault(id, "");
    }

    /** Tags of an item: each filter group it has a value in, as {id, name, condition_key}. */
    private JSONArray tags(JSONObject item, String kind) {
        JSONArray tags = new JSONArray();
        for (JSONObject group : attrs(kind)) {
            String key = group.getString("key");
            String id = item.getString(key);
            if (id != null && !id.isEmpty()) {
                tags.add(obj("id", Integer.parseInt(id), "name", attrName(key, id), "condition_key", key));
            }
        }
        return tags;
    }

    private int count(String table, String key, String value) {
        int n = 0;
        for (JSONObject o : tables.get(table).values()) {
            n += value.equals(o.getString(key)) ? 1 : 0;
        }
        return n;
    }

    private void derive(String base) {
        for (JSONObject c : tables.get("cases").values()) {
            JSONObject designer = get("designers", c.getString("designer_id"));
            c.put("designer", obj("id", designer.getString("id"), "name", designer.getString("name"),
                    "logo", designer.getString("logo")));
            c.put("style", attrName("style_id", c.getString("style_id")));
            c.put("housetype", attrName("house_type_id", c.getString("house_type_id")));
            c.put("nums", String.valueOf(c.getJSONArray("photos").size()));
            c.put("h5_url", base + "h5/case/" + c.getString("id"));
            JSONArray tags = tags(c, "subject");
            JSONObject building = get("buildings", c.getString("building_id"));
            tags.add(obj("id", building.getIntValue("id"), "name", building.getString("name"),
                    "condition_key", "building_id"));
            c.put("subject_param_array", tags);
        }
        for (JSONObject d : tables.get("designers").values()) {
            d.put("case_num", String.valueOf(count("cases", "designer_id", d.getString("id"))));
            d.put("company_name", get("companies", d.getString("company_id")).getString("name"));
        }
        for (JSONObject c : tables.get("companies").values()) {
            c.put("subject_count", String.valueOf(count("cases", "company_id", c.getString("id"))));
            c.put("designer_count", String.valueOf(count("designers", "company_id", c.getString("id"))));
            c.put("store_count", String.valueOf(count("stores", "company_id", c.getString("id"))));
        }
        for (JSONObject b : tables.get("buildings").values()) {
            b.put("subject_num", String.valueOf(count("cases", "building_id", b.getString("id"))));
            b.put("city", get("cities", b.getString("city_id")).getString("city_name"));
        }
        for (JSONObject p : tables.get("photos").values()) {
            p.put("pic_param_array", tags(p, "photo"));
            JSONObject c = find("cases", p.getString("subject_id"));
            if (c != null) {
                p.put("subject_info", obj("subject_name", c.get("subject"), "subject_title_img_s", c.get("title_img"),
                        "house_type_name", c.get("housetype"), "style_name", c.get("style"), "area", c.get("area"),
                        "price", c.get("price")));
            }
        }
        for (String table : new String[] {"stories", "baike"}) {
            for (JSONObject s : tables.get(table).values()) {
                s.put("link", base + "h5/" + (table.equals("stories") ? "story/" : "baike/") + s.getString("id"));
            }
        }
    }

    /** The page at h5/{story|baike|case|doc}/{id}, or null. */
    String page(String rel) {
        String[] part = rel.split("/", 2);
        if (part.length < 2) {
            return null;
        }
        JSONObject o = switch (part[0]) {
            case "story" -> find("stories", part[1]);
            case "baike" -> find("baike", part[1]);
            case "case" -> find("cases", part[1]);
            case "doc" -> app.getJSONObject("docs").getJSONObject(part[1]);
            default -> null;
        };
        if (o == null) {
            return null;
        }
        String title = o.containsKey("title") ? o.getString("title") : o.getString("subject");
        String body = o.containsKey("html") ? o.getString("html") : "<p>" + o.getString("description") + "</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }
}
