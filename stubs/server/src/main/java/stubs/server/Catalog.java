// Part of the backend stand-in (see Server): the public catalogue, read from data.json. App start (app info,
// page links, start-up ads, service count), filter groups, columns and icons, cities, the home page, cases and
// photos (filters, similar ones, products, live favourite counts, who favourited, a user's favourites),
// companies, stores, designers, estates, guides and the encyclopedia. Lists are filtered by the keys the app
// sends and paged to their exact total; only the own-favourites list asks for a login.
package stubs.server;

import static stubs.server.Server.named;
import static stubs.server.Server.nearest;
import static stubs.server.Server.obj;
import static stubs.server.Server.page;
import static stubs.server.Server.where;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {

    private final Data data;
    private final Records records;
    private final Accounts accounts;

    Catalog(Data data, Records records, Accounts accounts) {
        this.data = data;
        this.records = records;
        this.accounts = accounts;
    }

    void register(Map<String, Server.Handler> routes) {
        appStart(routes);
        taxonomies(routes);
        cases(routes);
        photos(routes);
        companies(routes);
        guides(routes);
    }

    private void appStart(Map<String, Server.Handler> routes) {
        routes.put("app/common/app/get", r -> data.app.get("info"));
        routes.put("app/common/app/url", r -> {
            for (JSONObject u : list(data.app, "urls")) {
                if (u.getString("site").equals(r.p("site")) && u.getString("type").equals(r.p("type"))) {
                    return obj("url", u.get("url"), "title", u.get("title"));
                }
            }
            throw new Server.Fail("1002", "未找到该页面");
        });
        routes.put("app/common/advertisement/list", r -> {
            long now = System.currentTimeMillis() / 1000;
            List<JSONObject> ads = new ArrayList<>();
            for (JSONObject ad : list(data.app, "ads")) {
                if (ad.getString("type").equals(r.p("type"))
                        && ad.getLongValue("start") <= now && now <= ad.getLongValue("end")) {
                    ads.add(ad);
                }
            }
            return ads;
        });
        routes.put("app/common/service/num", r -> obj("serviceNum",
                String.valueOf(data.app.getIntValue("service_num_base") + records.leads.size())));
        routes.put("app/homenet/common/recommendadlist", r -> page(list(data.app, "recommend_ads"), r).get("list"));
    }

    private void taxonomies(Map<String, Server.Handler> routes) {
        routes.put("app/jiajuol/subject/attr", r -> data.attrs("subject"));
        routes.put("app/jiajuol/photo/attr", r -> data.attrs("photo"));
        routes.put("app/jiajuol/guidepage/dict/get", r -> data.root.get("guide"));
        routes.put("app/jiajuol/column/list", r -> tree("story_columns"));
        routes.put("app/jiajuol/baike/column", r -> tree("baike_columns"));
        routes.put("app/jiajuol/story/icon/list", r -> {
            List<JSONObject> subs = new ArrayList<>(data.list("story_columns"));
            subs.removeAll(with("story_columns", "pid", "0"));
            return subs;
        });
        routes.put("app/jiajuol/baike/icon/new/list",
                r -> with("baike_columns", "pid", r.p("pid").isEmpty() ? "0" : r.p("pid")));
        routes.put("app/jiajuol/city/list", r -> obj("city_list", data.list("cities"),
                "hot_city_list", with("cities", "hot", "true")));
        routes.put("app/common/city/locate", this::locate);
        routes.put("app/index.php", r -> provinces());
        routes.put("app/jiajuol/index/azx", r -> {
            JSONObject home = data.root.getJSONObject("home");
            String city = r.filter("city");
            JSONArray channels = new JSONArray();
            for (String type : home.getJSONArray("channels").toJavaList(String.class)) {
                List<JSONObject> items = switch (type) {
                    case "subject" -> cards(with("cases", "city_id", city));
                    case "company" -> nearest(with("companies", "city_id", city), r);
                    case "designer" -> with("designers", "city_id", city);
                    case "building" -> nearest(with("buildings", "city_id", city), r);
                    default -> list(home, "img");
                };
                int n = home.getJSONObject("per_channel").getIntValue(type);
                items = n > 0 && n < items.size() ? items.subList(0, n) : items;
                // the app reads `list` as JSON text and parses it by the channel's type
                channels.add(obj("type", type,
                        "list", JSON.toJSONString(items, SerializerFeature.DisableCircularReferenceDetect)));
            }
            return obj("banner_list", home.get("banners"), "channel_list", channels);
        });
    }

    private void cases(Map<String, Server.Handler> routes) {
        String[] keys = keys("subject", "city_id", "building_id", "company_id", "designer_id");
        routes.put("app/jiajuol/subject/list", r -> page(cards(where(data.list("cases"), r, keys)), r));
        routes.put("app/jiajuol/subject/get", r -> {
            JSONObject c = data.get("cases", r.p("id"));
            JSONObject designer = data.get("designers", c.getString("designer_id"));
            JSONObject info = obj("subject", c.get("subject"), "title_img", c.get("title_img"),
                    "description", c.get("description"), "favorite_num", card(c).get("favorite_num"),
                    "h5_url", c.get("h5_url"), "designer", obj("name", designer.get("name"),
                            "logo", designer.get("logo"), "company_name", designer.get("company_name")),
                    "subject_param_array", c.get("subject_param_array"));
            return obj("info", info, "housemap", boxes(c, "housemap"), "imageBox", boxes(c, "photos"));
        });
        routes.put("app/jiajuol/subject/similarlylist", r -> {
            JSONObject c = data.get("cases", r.p("id"));
            List<JSONObject> similar = new ArrayList<>();
            for (JSONObject o : data.list("cases")) {
                if (o != c && (o.getString("style_id").equals(c.getString("style_id"))
                        || o.getString("house_type_id").equals(c.getString("house_type_id")))) {
                    similar.add(o);
                }
            }
            return page(cards(similar), r);
        });
        routes.put("app/jiajuol/subject/favorite/userlist", r -> {
            List<JSONObject> users = new ArrayList<>();
            for (String id : records.likers("1", data.get("cases", r.p("subject_id")).getString("id"))) {
                Accounts.User u = accounts.user(id);
                String avatar = u.imgfile.isEmpty() ? data.app.getString("default_avatar") : u.imgfile;
                users.add(obj("user_base_id", u.id, "nickname", u.nickname, "avatar", avatar, "avatar_l", avatar));
            }
            return page(users, r);
        });
        routes.put("app/jiajuol/subject/user/favorite",
                r -> page(cards(where(favourites(r.p("user_id"), "1"), r, "city_id")), r));
        routes.put("user/app/home/collect/list", r -> {
            String user = accounts.auth(r).id;
            return switch (r.p("type")) {
                case "1" -> page(cards(favourites(user, "1")), r);
                case "2" -> page(photoViews(favourites(user, "2")), r);
                default -> throw new Server.Fail("1001", "收藏类型有误");
            };
        });
    }

    private void photos(Map<String, Server.Handler> routes) {
        String[] keys = keys("photo");
        routes.put("app/jiajuol/photo/list", r -> page(photoViews(where(data.list("photos"), r, keys)), r));
        routes.put("app/jiajuol/photo/similarly", r -> {
            JSONObject p = data.get("photos", r.p("id"));
            List<JSONObject> similar = new ArrayList<>();
            for (JSONObject o : data.list("photos")) {
                for (String key : keys) {
                    String value = p.getString(key);
                    if (o != p && value != null && !value.isEmpty() && value.equals(o.getString(key))) {
                        similar.add(o);
                        break;
                    }
                }
            }
            return page(photoViews(similar), r);
        });
        routes.put("app/jiajuol/photo/user/favorite", r -> page(photoViews(favourites(r.p("user_id"), "2")), r));
        routes.put("app/jiajuol/photo/productlist",
                r -> page(list(data.get("photos", r.p("photo_id")), "products"), r));
        routes.put("app/jiajuol/photo/productsimilarlylist", r -> {
            String category = null;
            for (JSONObject p : data.list("photos")) {
                for (JSONObject product : list(p, "products")) {
                    if (product.getString("id").equals(r.p("product_id"))) {
                        category = product.getString("category_id");
                    }
                }
            }
            if (category == null) {
                throw new Server.Fail("1002", "商品不存在");
            }
            List<JSONObject> withProduct = new ArrayList<>();
            for (JSONObject p : data.list("photos")) {
                for (JSONObject product : list(p, "products")) {
                    if (category.equals(product.getString("category_id"))) {
                        withProduct.add(p);
                        break;
                    }
                }
            }
            return page(photoViews(withProduct), r);
        });
    }

    private void companies(Map<String, Server.Handler> routes) {
        routes.put("app/jiajuol/company/list",
                r -> page(nearest(named(where(data.list("companies"), r, "city_id"), r), r), r));
        routes.put("app/jiajuol/company/get", r -> {
            JSONObject c = (JSONObject) data.get("companies", r.p("id")).clone();
            c.put("designer_list", with("designers", "company_id", c.getString("id")));
            c.put("subject_list", cards(with("cases", "company_id", c.getString("id"))));
            c.put("store_list", with("stores", "company_id", c.getString("id")));
            return c;
        });
        routes.put("app/jiajuol/company/store/list", r -> page(where(data.list("stores"), r, "company_id"), r));
        routes.put("app/jiajuol/designer/list",
                r -> page(named(where(data.list("designers"), r, "city_id", "company_id"), r), r));
        routes.put("app/jiajuol/designer/get", r -> data.get("designers", r.p("id")));
        routes.put("app/jiajuol/building/list",
                r -> page(nearest(named(where(data.list("buildings"), r, "city_id"), r), r), r));
        routes.put("app/jiajuol/building/get", r -> data.get("buildings", r.p("id")));
    }

    private void guides(Map<String, Server.Handler> routes) {
        routes.put("app/jiajuol/story/index", r -> {
            JSONArray index = new JSONArray();
            for (JSONObject column : with("story_columns", "pid", "0")) {
                List<JSONObject> news = new ArrayList<>();
                for (JSONObject story : stories(column.getString("id"))) {
                    JSONObject n = (JSONObject) story.clone();
                    n.put("pid", column.getString("id"));
                    n.put("sub_id", story.getString("column_id"));
                    news.add(n);
                }
                index.add(obj("id", column.get("id"), "columns", column.get("name"), "sub_id", column.get("id"),
                        "newlist", news.subList(0, Math.min(3, news.size()))));
            }
            return index;
        });
        routes.put("app/jiajuol/story/list", r -> page(stories(r.p("column_id")), r));
        routes.put("app/jiajuol/baike/index", r -> {
            JSONArray sections = new JSONArray();
            for (JSONObject column : with("baike_columns", "pid", "0")) {
                List<JSONObject> subs = new ArrayList<>();
                for (JSONObject sub : with("baike_columns", "pid", column.getString("id"))) {
                    subs.add(obj("id", sub.get("id"), "name", sub.get("name"), "parent_id", sub.get("pid")));
                }
                List<JSONObject> items = with("baike", "category_one_id", column.getString("id"));
                sections.add(obj("id", column.get("id"), "name", column.get("name"), "sub", subs,
                        "storyList", items.subList(0, Math.min(3, items.size()))));
            }
            return obj("hot", with("baike", "hot", "true"), "list", sections);
        });
        routes.put("app/jiajuol/baike/list",
                r -> page(where(data.list("baike"), r, "category_one_id", "category_two_id"), r));
    }

    // ---- views and lookups

    /** A case card with its live favourite count. */
    private JSONObject card(JSONObject c) {
        JSONObject o = (JSONObject) c.clone();
        o.put("favorite_num", c.getIntValue("favorite_base") + records.favCount("1", c.getString("id")));
        return o;
    }

    private List<JSONObject> cards(List<JSONObject> cases) {
        return cases.stream().map(this::card).toList();
    }

    private List<JSONObject> photoViews(List<JSONObject> photos) {
        return photos.stream().map(p -> {
            JSONObject o = (JSONObject) p.clone();
            o.put("favorite_num", p.getIntValue("favorite_base") + records.favCount("2", p.getString("id")));
            return o;
        }).toList();
    }

    /** The case's photos under key as ImageBoxBean. */
    private List<JSONObject> boxes(JSONObject c, String key) {
        List<JSONObject> boxes = new ArrayList<>();
        for (String id : c.getJSONArray(key).toJavaList(String.class)) {
            JSONObject p = data.get("photos", id);
            boxes.add(obj("photo_id", p.getIntValue("id"), "photo_url", p.get("imgurl_big"), "photo_des", p.get("des"),
                    "width", p.get("width"), "height", p.get("height"), "pic_param_array", p.get("pic_param_array")));
        }
        return boxes;
    }

    /** The user's favourite cases ("1") or photos ("2") still in the data, newest first. */
    private List<JSONObject> favourites(String user, String type) {
        List<JSONObject> items = new ArrayList<>();
        for (String id : records.favIds(user, type)) {
            JSONObject o = data.find(type.equals("1") ? "cases" : "photos", id);
            if (o != null) {
                items.add(o);
            }
        }
        return items;
    }

    /** Items of a table whose field equals value; "" means all. */
    private List<JSONObject> with(String table, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : data.list(table)) {
            if (value.isEmpty() || value.equals(o.getString(key))) {
                out.add(o);
            }
        }
        return out;
    }

    /** Stories of a column or of its sub-columns; "" means all. */
    private List<JSONObject> stories(String columnId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : data.list("stories")) {
            String column = s.getString("column_id");
            if (columnId.isEmpty() || columnId.equals(column)
                    || columnId.equals(data.get("story_columns", column).getString("pid"))) {
                out.add(s);
            }
        }
        return out;
    }

    /** Top columns (pid "0") as TypeList, each with its sub-columns in `sub`. */
    private List<JSONObject> tree(String table) {
        List<JSONObject> top = new ArrayList<>();
        for (JSONObject column : with(table, "pid", "0")) {
            List<JSONObject> sub = new ArrayList<>();
            for (JSONObject child : with(table, "pid", column.getString("id"))) {
                sub.add(obj("id", child.get("id"), "name", child.get("name"), "icon", child.get("img3")));
            }
            top.add(obj("id", column.get("id"), "name", column.get("name"), "icon", column.get("img3"), "sub", sub));
        }
        return top;
    }

    private JSONObject locate(Server.Req r) {
        for (JSONObject city : data.list("cities")) {
            if (city.getString("baidu_code").equals(r.p("baidu_city_id"))) {
                return city;
            }
        }
        throw new Server.Fail("1002", "暂未开通该城市");
    }

    private List<JSONObject> provinces() {
        Map<String, JSONObject> provinces = new LinkedHashMap<>();
        for (JSONObject city : data.list("cities")) {
            provinces.computeIfAbsent(city.getString("province_id"), id -> obj("province_id", id,
                    "province_name", city.get("province_name"), "city_list", new JSONArray()))
                    .getJSONArray("city_list").add(city);
        }
        return new ArrayList<>(provinces.values());
    }

    /** The filter keys of a kind's groups ("subject", "photo") after the given fixed ones. */
    private String[] keys(String kind, String... fixed) {
        List<String> keys = new ArrayList<>(List.of(fixed));
        for (JSONObject group : data.attrs(kind)) {
            keys.add(group.getString("key"));
        }
        return keys.toArray(new String[0]);
    }

    private static List<JSONObject> list(JSONObject o, String key) {
        return o.getJSONArray(key).toJavaList(JSONObject.class);
    }
}
