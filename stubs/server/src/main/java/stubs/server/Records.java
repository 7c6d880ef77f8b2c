// Part of the backend stand-in (see Server): what users leave behind, in memory. Favourites (add, remove,
// batch remove; the live counts and lists the catalogue shows), free-design applications, company bookings and
// calculator results (the leads that raise the service count), feedback and first-run guide answers.
package stubs.server;

import static stubs.server.Server.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Records {

    record Fav(String user, String type, String id) {
    }

    private final Data data;
    /** Oldest first. */
    private final List<Fav> favs = new ArrayList<>();
    final List<JSONObject> leads = new ArrayList<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final List<JSONObject> guideAnswers = new ArrayList<>();

    Records(Data data) {
        this.data = data;
    }

    int favCount(String type, String id) {
        return (int) favs.stream().filter(f -> f.type.equals(type) && f.id.equals(id)).count();
    }

    /** Ids the user favourited, newest first. */
    List<String> favIds(String user, String type) {
        List<String> ids = new ArrayList<>();
        for (Fav f : favs) {
            if (f.user.equals(user) && f.type.equals(type)) {
                ids.add(0, f.id);
            }
        }
        return ids;
    }

    /** Users who favourited the item, newest first. */
    List<String> likers(String type, String id) {
        List<String> users = new ArrayList<>();
        for (Fav f : favs) {
            if (f.type.equals(type) && f.id.equals(id)) {
                users.add(0, f.user);
            }
        }
        return users;
    }

    void register(Map<String, Server.Handler> routes, Accounts accounts) {
        routes.put("user/app/home/collect", r -> collect(accounts.auth(r).id, r));
        routes.put("app/common/apply/create", r -> {
            lead("apply", r);
            return ok(null, "申请成功，设计师会尽快与您联系");
        });
        routes.put("app/jiajuol/company/appoint", r -> {
            data.get("companies", r.p("company_id"));
            lead("appoint", r);
            return ok(null, "预约成功，装修公司会尽快与您联系");
        });
        routes.put("app/common/apply/calculator", this::calculate);
        routes.put("app/common/feedback/store", r -> {
            if (r.p("message").isEmpty()) {
                throw new Server.Fail("1001", "请填写反馈内容");
            }
            feedback.add(record("feedback", r));
            return ok(null, "感谢您的反馈");
        });
        routes.put("app/jiajuol/guidelog/save", r -> {
            if (!r.p("is_skipped").matches("[01]")) {
                throw new Server.Fail("1001", "引导结果有误");
            }
            guideAnswers.add(record("guide", r));
            return ok(null, "已保存");
        });
    }

    private Server.Reply collect(String user, Server.Req r) {
        String type = r.p("type");
        String table = switch (type) {
            case "1" -> "cases";
            case "2" -> "photos";
            default -> throw new Server.Fail("1001", "收藏类型有误");
        };
        List<String> ids = Arrays.stream(r.p("collect_id").split(","))
                .map(String::trim).filter(s -> !s.isEmpty()).toList();
        if (ids.isEmpty()) {
            throw new Server.Fail("1001", "请选择要操作的内容");
        }
        switch (r.p("action")) {
            case "add" -> {
                for (String id : ids) {
                    data.get(table, id);
                    Fav f = new Fav(user, type, id);
                    if (!favs.contains(f)) {
                        favs.add(f);
                    }
                }
                return ok(null, "收藏成功");
            }
            case "del" -> {
                favs.removeIf(f -> f.user.equals(user) && f.type.equals(type) && ids.contains(f.id));
                return ok(null, "已取消收藏");
            }
            default -> throw new Server.Fail("1001", "操作类型有误");
        }
    }

    /** Cost per room: area x share x price per m² x the city's factor, in whole yuan. */
    private Server.Reply calculate(Server.Req r) {
        double area;
        try {
            area = Double.parseDouble(r.p("area"));
        } catch (NumberFormatException e) {
            area = 0;
        }
        if (!(area > 0 && area <= 10000)) {
            throw new Server.Fail("1001", "请输入正确的房屋面积");
        }
        Server.phone(r, "phone");
        JSONObject rule = data.root.getJSONObject("calculator");
        Double factor = rule.getJSONObject("city_factor").getDouble(r.p("city"));
        JSONObject result = Server.obj();
        long total = 0;
        for (Map.Entry<String, Object> room : rule.getJSONObject("rooms").entrySet()) {
            JSONArray shareAndPrice = (JSONArray) room.getValue();
            long cost = Math.round(area * shareAndPrice.getDoubleValue(0) * shareAndPrice.getDoubleValue(1)
                    * (factor == null ? 1 : factor));
            result.put(room.getKey(), String.valueOf(cost));
            total += cost;
        }
        result.put("total", String.valueOf(total));
        // is_more "1": this phone was calculated before, so it is no new lead
        if (!"1".equals(r.p("is_more"))) {
            leads.add(record("calc", r));
        }
        return ok(result, "计算完成");
    }

    private void lead(String kind, Server.Req r) {
        if (r.p("name").isEmpty()) {
            throw new Server.Fail("1001", "请填写您的称呼");
        }
        Server.phone(r, "phone");
        leads.add(record(kind, r));
    }

    private static JSONObject record(String kind, Server.Req r) {
        JSONObject o = new JSONObject(new HashMap<>(r.params));
        o.put("kind", kind);
        o.put("created", System.currentTimeMillis() / 1000);
        return o;
    }
}
