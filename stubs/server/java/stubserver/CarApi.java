// Stands in for the app's API server: brands, car series by brand, the filter configuration, the
// car filter itself, and the inquiry host's price inquiry (m=price&c=enquiryInterface&a=sendMessage).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ApiServer.err;
import static stubserver.ApiServer.map;
import static stubserver.ApiServer.ok;

public class CarApi {

    /** Request key → car-series attribute, for the filter groups. */
    private static final String[][] FILTERS = {
            {"level", "level"}, {"country_type", "country_type"}, {"drive", "drive"}, {"gear_box", "gear_box"},
            {"trait", "trait"}, {"purpose", "purpose"}, {"displacement_ml_min", "displacement_ml"},
            {"emission", "emission"}, {"fuel", "fuel"}, {"car_door_num", "car_door_num"},
            {"logo_positioning", "logo_positioning"}};

    /**
     * Keys are "c/a"; initPhp adds the "price:" prefix only for m=price, so the inquiry route is
     * reachable on that module alone.
     */
    static void register(Map<String, ApiServer.Route> r) {
        r.put("product/allSign", CarApi::allSign);
        r.put("product/brandVSbseries", CarApi::brandSeries);
        r.put("product/solr_config_new", CarApi::filterConfig);
        r.put("product/solr", CarApi::filter);
        r.put("price:enquiryInterface/sendMessage", CarApi::inquiry);
    }

    /**
     * An empty or non-numeric string gives 0, which filter treats as a series without a price.
     */
    static double price(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A car series as the collection and search lists show it; id is the collected id. */
    static Map<String, Object> bseriesItem(Store.Bseries b, String id) {
        return map("bseries_id", id, "showname", b.name, "name", b.name, "brand_id", String.valueOf(b.brand_id),
                "minprice", b.minprice, "maxprice", b.maxprice, "cspic", Store.img("bseries_" + b.bseries_id),
                "url", Store.bseriesUrl(b.bseries_id), "salestate", b.salestate, "level", b.level);
    }

    static Object allSign(ApiServer.Req q) {
        List<Store.Brand> sorted = new ArrayList<>(q.s.brands);
        // The full list is sorted by initial letter and then by id; the hot list below keeps the
        // store's own order.
        sorted.sort(Comparator.comparing((Store.Brand b) -> b.initial).thenComparingInt(b -> b.id));
        List<Object> all = new ArrayList<>();
        List<Object> hot = new ArrayList<>();
        for (Store.Brand b : sorted) {
            Map<String, Object> item = map("id", b.id, "signname", b.signname,
                    "signicon", Store.img("sign_" + b.id + "_120x120"), "initial", b.initial);
            all.add(item);
        }
        for (Store.Brand b : q.s.brands) {
            if (b.hot) hot.add(map("id", b.id, "signname", b.signname,
                    "signicon", Store.img("sign_" + b.id + "_120x120"), "initial", b.initial));
        }
        return ok(map("version", map("version", q.s.data_versions.get("allSignVersion")), "allsign", all, "hotsign", hot));
    }

    /** The series of one brand, grouped by factory. Success is also status "succ". */
    static Object brandSeries(ApiServer.Req q) {
        int id;
        try {
            // A missing or non-numeric sign_id becomes -1 and goes on to the brand lookup.
            id = Integer.parseInt(q.get("sign_id"));
        } catch (NumberFormatException e) {
            id = -1;
        }
        if (q.s.brand(id) == null) {
            Map<String, Object> e = err(1008, "品牌不存在");
            // err puts the message text into status; this reply overwrites it with "fail".
            e.put("status", "fail");
            return e;
        }
        // The LinkedHashMap keeps factories in the order their first series appears in the store.
        Map<String, List<Object>> byFactory = new LinkedHashMap<>();
        for (Store.Bseries b : q.s.bseries) {
            if (b.brand_id != id) continue;
            byFactory.computeIfAbsent(b.factory, k -> new ArrayList<>()).add(map("bseries_id", b.bseries_id,
                    "name", b.name, "cspic", Store.img("bseries_" + b.bseries_id), "minprice", b.minprice,
                    "maxprice", b.maxprice, "url", Store.bseriesUrl(b.bseries_id), "salestate", b.salestate));
        }
        List<Object> brandList = new ArrayList<>();
        for (Map.Entry<String, List<Object>> f : byFactory.entrySet()) {
            brandList.add(map("name", f.getKey(), "bseriesList", f.getValue()));
        }
        Store.Brand brand = q.s.brand(id);
        // Without ad text, all three fields are empty strings rather than absent.
        Map<String, Object> ad = brand.ad == null || brand.ad.isEmpty() ? map("img", "", "url", "", "alt", "")
                : map("img", Store.img("brandad_" + id + "_720x160"), "url", Store.page("ad", "brand" + id), "alt", brand.ad);
        return ok(map("ad_logo", ad, "brandList", brandList));
    }

    /** The filter groups from data.json, plus the version and the number of car series. */
    static Object filterConfig(ApiServer.Req q) {
        Map<String, Object> data = map("version", q.s.data_versions.get("solrConfigVersionNew"),
                "count_bseries", map("value", String.valueOf(q.s.bseries.size())));
        // Groups follow version and count_bseries in car_config's key order; a group with either
        // of those names would replace it.
        for (String group : q.s.car_config.keySet()) {
            data.put(group, q.s.car_config.get(group));
        }
        return ok(data);
    }

    private static List<String> values(String param) {
        List<String> out = new ArrayList<>();
        // Splits on the ASCII comma, the full-width comma and 、 and drops blank parts, so
        // "SUV，MPV, " gives [SUV, MPV].
        for (String v : param.split("[,，、]")) {
            if (!v.trim().isEmpty()) out.add(v.trim());
        }
        return out;
    }

    private static List<String> attribute(Store.Bseries b, String name) {
        switch (name) {
            // List.of throws on a null element, so a series with a null attribute makes the
            // request fail, and serve answers 500.
            case "level": return List.of(b.level);
            case "country_type": return List.of(b.country_type);
            case "drive": return List.of(b.drive);
            case "gear_box": return List.of(b.gear_box);
            // trait is already a list, since a series can have several traits.
            case "trait": return b.trait;
            case "purpose": return List.of(b.purpose);
            case "displacement_ml": return List.of(b.displacement_ml);
            case "emission": return List.of(b.emission);
            case "fuel": return List.of(b.fuel);
            case "car_door_num": return List.of(b.car_door_num);
            // The default branch stands for logo_positioning, the last FILTERS entry.
            default: return List.of(b.logo_positioning);
        }
    }

    /** Any of the chosen values within a group; "SUV" takes in every SUV level. */
    private static boolean matches(List<String> have, List<String> wanted) {
        for (String w : wanted) {
            for (String h : have) {
                if (h.equals(w) || (w.equals("SUV") && h.endsWith("SUV"))) return true;
            }
        }
        return false;
    }

    /**
     * Car series whose price range (万) overlaps [minprice, maxprice] (yuan; no maxprice: no upper
     * bound; a series without a price only while no range is set) and that match every chosen group. order 0 = hot, 2 = price high, 3 = price low.
     */
    static Object filter(ApiServer.Req q) {
        // Yuan to 万: minprice=150000 gives 15.0; a missing minprice gives 0, no lower bound.
        double min = price(q.get("minprice")) / 10000;
        // An absent maxprice means no upper bound, but one that is present and unreadable parses
        // to 0, which keeps only series whose minimum price is 0 or less.
        double max = q.get("maxprice").isEmpty() ? Double.MAX_VALUE : price(q.get("maxprice")) / 10000;
        List<Store.Bseries> found = new ArrayList<>();
        for (Store.Bseries b : q.s.bseries) {
            boolean priced = price(b.maxprice) > 0;
            // Overlap test: a 10–20万 series with min 15 and max 30 is kept, as neither 20 < 15 nor
            // 10 > 30 holds. An unpriced series is dropped once any bound is set.
            if (priced ? price(b.maxprice) < min || price(b.minprice) > max : min > 0 || max != Double.MAX_VALUE) {
                continue;
            }
            boolean ok = true;
            // Groups combine with AND, values within a group with OR; an empty parameter leaves
            // its group out.
            for (String[] f : FILTERS) {
                List<String> wanted = values(q.get(f[0]));
                if (!wanted.isEmpty() && !matches(attribute(b, f[1]), wanted)) ok = false;
            }
            if (ok) found.add(b);
        }
        // Any order other than 2 or 3, including none, sorts by pv, highest first. List.sort is
        // stable, so ties keep store order.
        switch (q.get("order")) {
            case "2":
                found.sort(Comparator.comparingDouble((Store.Bseries b) -> price(b.maxprice)).reversed());
                break;
            case "3":
                found.sort(Comparator.comparingDouble((Store.Bseries b) -> price(b.minprice)));
                break;
            default:
                found.sort(Comparator.comparingInt((Store.Bseries b) -> b.pv).reversed());
        }
        List<Object> rows = new ArrayList<>();
        // Ten rows per page; a page below 1 or non-numeric gives page 1, and a page past the end
        // gives no rows.
        for (Store.Bseries b : ApiServer.page(found, q.page("page"), 10)) {
            Store.Brand brand = q.s.brand(b.brand_id);
            int models = 0;
            // Counts models by scanning every model for each row on the page.
            for (Store.CarModel m : q.s.models) {
                if (m.bseries_id.equals(b.bseries_id)) models++;
            }
            // Back to whole yuan: 12.98 gives 129800. avgprice uses integer division, so 129800
            // and 159800 give 144800.
            int lo = (int) Math.round(price(b.minprice) * 10000);
            int hi = (int) Math.round(price(b.maxprice) * 10000);
            // logo_* fields describe the brand, while brand_name carries the factory.
            rows.add(map("id", b.bseries_id, "name", b.name, "pic", Store.img("bseries_" + b.bseries_id),
                    "price_range", lo == 0 ? "暂无报价" : b.minprice + "-" + b.maxprice + "万",
                    "avgprice", (lo + hi) / 2, "models_num", models, "pv", b.pv,
                    "logo_id", String.valueOf(b.brand_id), "logo_name", brand == null ? "" : brand.signname,
                    "brand_id", String.valueOf(b.brand_id), "brand_name", b.factory, "salestate", b.salestate,
                    "logo_pinyin", brand == null ? "" : brand.initial, "logo_positioning", b.logo_positioning,
                    "minprice", lo, "maxprice", hi, "country", b.country_type, "url", Store.bseriesUrl(b.bseries_id)));
        }
        // rows_total_num counts every match before paging.
        return ok(map("rows_total_num", found.size(), "rows", rows));
    }

    /** Records the price inquiry (any 2xx counts as success in the app). */
    static Object inquiry(ApiServer.Req q) {
        // Phone and name are trimmed and both required; otherwise 1004 is returned and nothing is
        // stored.
        if (q.get("phone").isEmpty() || q.get("name").isEmpty()) return err(1004, "请填写姓名和手机号");
        // Keeps every request value, m, c and a included, plus the time.
        Map<String, String> record = new LinkedHashMap<>(q.p);
        record.put("time", Store.now());
        q.s.inquiries.add(record);
        // data is the empty string, and the message "ok" is replaced.
        Map<String, Object> reply = ok("");
        reply.put("message", "提交成功");
        return reply;
    }
}
