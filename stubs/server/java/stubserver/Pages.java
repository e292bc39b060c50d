// Stands in for the app's API server's static content: placeholder pictures (solid-colour PNGs made
// here, one colour per picture name) and plain HTML pages for articles and the other web screens.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Pages {

    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();
    private static final Pattern SIZE = Pattern.compile("(.*)_(\\d{1,4})x(\\d{1,4})");

    /** A solid PNG for a picture name; "<name>_<w>x<h>" sets the size, else 320x180. */
    public static byte[] png(String name) {
        return PNGS.computeIfAbsent(name, n -> {
            int w = 320, h = 180;
            Matcher m = SIZE.matcher(n);
            if (m.matches()) {
                w = Math.max(1, Math.min(1080, Integer.parseInt(m.group(2))));
                h = Math.max(1, Math.min(1920, Integer.parseInt(m.group(3))));
            }
            return solidPng(w, h, colour(n));
        });
    }

    /** A colour from the name's hash: hue varies, saturation and brightness stay pleasant. */
    static int colour(String name) {
        int hash = name.hashCode() * 0x9E3779B1;
        float hue = ((hash >>> 8) & 0xffff) / 65536f;
        float sat = 0.35f + ((hash & 0xff) / 255f) * 0.35f;
        float val = 0.75f + ((hash >>> 24) & 0x3f) / 255f;
        int i = (int) (hue * 6);
        float f = hue * 6 - i, p = val * (1 - sat), q = val * (1 - f * sat), t = val * (1 - (1 - f) * sat);
        float r, g, b;
        switch (i % 6) {
            case 0: r = val; g = t; b = p; break;
            case 1: r = q; g = val; b = p; break;
            case 2: r = p; g = val; b = t; break;
            case 3: r = p; g = q; b = val; break;
            case 4: r = t; g = p; b = val; break;
            default: r = val; g = p; b = q; break;
        }
        return ((int) (r * 255) << 16) | ((int) (g * 255) << 8) | (int) (b * 255);
    }

    static byte[] solidPng(int w, int h, int rgb) {
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        Deflater d = new Deflater(Deflater.BEST_COMPRESSION);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) raw.write(row, 0, row.length);
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        ihdr[8] = 8;  // bit depth
        ihdr[9] = 2;  // colour type RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.writeBytes(len);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.writeBytes(c);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    /** The page for /app/<kind>_<id>.html, or null when there is no such item. */
    public static String html(Store s, String name) {
        int us = name.lastIndexOf('_');
        String kind = us < 0 ? name : name.substring(0, us);
        String id = us < 0 ? "" : name.substring(us + 1);
        switch (kind) {
            case "story": {
                Store.Story st = s.story(id);
                return st == null ? null : storyPage(st);
            }
            case "bseries": {
                Store.Bseries b = s.bseries(id);
                return b == null ? null : carPage(s, b, null);
            }
            case "model": {
                Store.CarModel m = s.model(id);
                return m == null || s.bseries(m.bseries_id) == null ? null : carPage(s, s.bseries(m.bseries_id), m);
            }
            case "vedio": {
                Store.Video v = s.video(id);
                return v == null ? null : simplePage(v.title, "视频时长 " + v.time + "，" + v.base_count + "次播放");
            }
            case "live": {
                for (Store.Live l : s.lives) {
                    if (l.id.equals(id)) return simplePage(l.title, "主播：" + l.anchor + "（" + l.status + "）");
                }
                return null;
            }
            case "active": {
                Store.Activity a = s.activity(id);
                return a == null ? null : simplePage(a.title, "活动时间：" + a.time);
            }
            case "ad":
                return simplePage("广告", "广告页面 " + id);
            case "notice":
                for (Store.SysMessage m : s.system_messages) {
                    if (m.id.equals(id)) return simplePage(m.title, m.content);
                }
                return null;
            case "download":
                return simplePage("下载应用", s.app_share.intro);
            default:
                for (Store.Button b : s.four_button) {
                    if (b.page.equals(name)) return simplePage(b.name, b.name + "频道");
                }
                return simplePage("页面", name);
        }
    }

    public static String simplePage(String title, String text) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head>\n<body><h1>" + esc(title) + "</h1><p>" + esc(text)
                + "</p></body></html>\n";
    }

    /** An article, with the bridge handlers the article screen calls (AppSetArticledDetails, AppSetStory). */
    static String storyPage(Store.Story st) {
        StringBuilder b = new StringBuilder();
        b.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
                .append("<title>").append(esc(st.title)).append("</title></head>\n<body>\n")
                .append("<h1>").append(esc(st.title)).append("</h1>\n")
                .append("<p class=\"info\">").append(esc(st.author)).append(" ").append(esc(st.source)).append(" ")
                .append(esc(st.story_date)).append("</p>\n")
                .append("<img src=\"").append(Store.storyPic(st, 1)).append("\" width=\"100%\">\n");
        for (String para : st.content) {
            b.append("<p>").append(esc(para)).append("</p>\n");
        }
        String details = ApiServer.GSON.toJson(ApiServer.map("data", ApiServer.map(
                "story_id", st.id, "ad_img", "", "ad_url", "", "story_date", st.story_date,
                "author", st.author, "source", st.source, "is_private", "no")));
        b.append("<script>\n")
                .append("var details = ").append(details).append(";\n")
                .append("function setup(bridge) {\n")
                .append("  if (bridge.init) { try { bridge.init(function (m, cb) { if (cb) cb(''); }); } catch (e) {} }\n")
                .append("  bridge.registerHandler('AppSetArticledDetails', function (data, cb) { cb(JSON.stringify(details)); });\n")
                .append("  bridge.registerHandler('AppSetStory', function (data, cb) {\n")
                .append("    try { var s = JSON.parse(data); document.body.className = s.isNight || ''; } catch (e) {}\n")
                .append("    cb('ok');\n  });\n}\n")
                .append("if (window.WebViewJavascriptBridge) { setup(window.WebViewJavascriptBridge); } else {\n")
                .append("  document.addEventListener('WebViewJavascriptBridgeReady', function () { setup(window.WebViewJavascriptBridge); }, false);\n}\n")
                .append("</script>\n</body></html>\n");
        return b.toString();
    }

    /**
     * A car series page (m == null) or a model page, with what its screen asks through the bridge
     * (AppGetTitle: the title bar and the collected item, or "IsFirst"; AppGetShared; AppSetStory)
     * and the page's own calls: 询底价 (AppAskLowprice with the inquiry form's car and dealer), a
     * picture (AppShowPic), a model of the series (AppSetTitle) and 关闭 (AppClosePrice).
     */
    static String carPage(Store s, Store.Bseries b, Store.CarModel m) {
        Store.Brand brand = s.brand(b.brand_id);
        List<Store.CarModel> models = new ArrayList<>();
        for (Store.CarModel cm : s.models) {
            if (cm.bseries_id.equals(b.bseries_id)) models.add(cm);
        }
        Store.CarModel asked = m != null ? m : models.isEmpty() ? null : models.get(0);
        String title = m == null ? b.name : m.m_name;
        String minprice = m == null ? b.minprice : m.minprice;
        String maxprice = m == null ? b.maxprice : m.maxprice;
        String text = m == null ? b.factory + " " + b.name + "，厂商指导价："
                + ("0.00".equals(b.minprice) ? "暂无报价" : b.minprice + "-" + b.maxprice + "万")
                : b.name + "，厂商指导价：" + m.minprice + "万";
        List<Object> modelLinks = new ArrayList<>();
        for (Store.CarModel cm : models) {
            modelLinks.add(ApiServer.map("name", cm.m_name, "type", "bseries", "url", Store.modelUrl(cm.model_id)));
        }
        Map<String, Object> page = ApiServer.map(
                "title", ApiServer.map("title", title, "background", m == null ? "white" : "red", "right_text", "",
                        "right_text_color", "", "right_text_func", "", "data_is_car", m == null ? "bseries" : "model",
                        "data_car_id", m == null ? b.bseries_id : m.model_id),
                "shared", ContentApi.share(s, m == null ? "bseries" : "model", m == null ? b.bseries_id : m.model_id),
                "lowprice", ApiServer.map("cspic", Store.img("bseries_" + b.bseries_id),
                        "style_id", asked == null ? 0 : Integer.parseInt(asked.model_id),
                        "bseries", b.bseries_id, "bseries_name", b.name,
                        "logo", String.valueOf(b.brand_id), "logo_name", brand == null ? "" : brand.signname,
                        "model", asked == null ? "" : asked.model_id, "model_name", asked == null ? "" : asked.m_name,
                        "province", "北京", "provinceid", "1", "city", "北京", "cityid", "1",
                        "jxs_id", b.brand_id + "01", "jxs_name", b.factory + "北京4S店", "jxs_address", "北京市朝阳区北四环东路88号",
                        "from", "app", "minprice", minprice, "maxprice", maxprice),
                "pics", ApiServer.map("IsBigShow", true, "current_index", 1, "data", List.of(
                        ApiServer.map("pic", Store.img("bseries_" + b.bseries_id)),
                        ApiServer.map("pic", Store.img("bseries_" + b.bseries_id + "_2")))),
                "models", m == null ? modelLinks : new ArrayList<>());
        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
                .append("<title>").append(esc(title)).append("</title></head>\n<body>\n")
                .append("<h1>").append(esc(title)).append("</h1>\n<p>").append(esc(text)).append("</p>\n")
                .append("<img id=\"pic\" src=\"").append(Store.img("bseries_" + b.bseries_id)).append("\" width=\"100%\">\n")
                .append("<button id=\"ask\">询底价</button> <button id=\"close\">关闭</button>\n<ul>\n");
        for (int i = 0; i < modelLinks.size() && m == null; i++) {
            h.append("<li class=\"model\" data-i=\"").append(i).append("\">").append(esc(models.get(i).m_name))
                    .append(" ").append(esc(models.get(i).minprice)).append("万</li>\n");
        }
        h.append("</ul>\n<script>\n")
                .append("var page = ").append(ApiServer.GSON.toJson(page)).append(";\n")
                .append("function setup(bridge) {\n")
                .append("  if (bridge.init) { try { bridge.init(function (m, cb) { if (cb) cb(''); }); } catch (e) {} }\n")
                .append("  bridge.registerHandler('AppGetTitle', function (data, cb) {\n")
                .append("    cb(data === 'IsFirst' ? (history.length > 1 ? 'no' : 'yes') : JSON.stringify(page.title));\n  });\n")
                .append("  bridge.registerHandler('AppGetShared', function (data, cb) { cb(JSON.stringify(page.shared)); });\n")
                .append("  bridge.registerHandler('AppSetStory', function (data, cb) {\n")
                .append("    try { var s = JSON.parse(data); document.body.className = s.isNight || ''; } catch (e) {}\n")
                .append("    cb('ok');\n  });\n")
                .append("  document.getElementById('ask').onclick = function () { bridge.callHandler('AppAskLowprice', JSON.stringify(page.lowprice)); };\n")
                .append("  document.getElementById('close').onclick = function () { bridge.callHandler('AppClosePrice', ''); };\n")
                .append("  document.getElementById('pic').onclick = function () { bridge.callHandler('AppShowPic', JSON.stringify(page.pics)); };\n")
                .append("  var items = document.querySelectorAll('li.model');\n")
                .append("  for (var i = 0; i < items.length; i++) { items[i].onclick = function () {\n")
                .append("    bridge.callHandler('AppSetTitle', JSON.stringify(page.models[this.getAttribute('data-i')]), function () {});\n  }; }\n}\n")
                .append("if (window.WebViewJavascriptBridge) { setup(window.WebViewJavascriptBridge); } else {\n")
                .append("  document.addEventListener('WebViewJavascriptBridgeReady', function () { setup(window.WebViewJavascriptBridge); }, false);\n}\n")
                .append("</script>\n</body></html>\n");
        return h.toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
