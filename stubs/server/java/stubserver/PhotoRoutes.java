/*
 * Serves the size and preview paths. previews renders the uploaded photo onto one canvas per entry
 * of COLORS, stores each JPEG in StubServer.files under the files/ path, and keeps a copy carrying
 * its specId in StubServer.previews. OrderRoutes later reads that copy back through preview and
 * sizeOf to build orders. init runs from StubServer.start and draws the plain images that the logo
 * and help entries point to.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Backend stand-in, photo area: sizes and their search, the previews on each background
 * colour (the photo scaled onto a canvas of that colour at the size's pixels), the print sheet.
 */
class PhotoRoutes {

    /**
     * Each row holds a display name and a hex colour. previews makes one preview per row in this
     * order, so each upload yields three previews and uses three ids.
     */
    static final String[][] COLORS = {{"蓝色", "#438EDB"}, {"白色", "#FFFFFF"}, {"红色", "#D9001B"}};
    /**
     * The home list shows at most this many sizes, taken from the start of the sizes file.
     */
    static final int HOME_SIZES = 9;

    /**
     * Draws plain canvases with no photo, one for the logo and one for each help item that names
     * an image, so the URLs that help/list builds resolve. Items without an image are skipped.
     */
    static void init(StubServer s) throws IOException {
        s.files.put("logo.png", encode(canvas(null, 120, 120, Color.decode("#438EDB")), "png"));
        for (Object h : s.help) {
            String image = ((JSONObject) h).getString("image");
            if (image != null) s.files.put(image, encode(canvas(null, 600, 400, Color.decode("#8FB8E8")), "png"));
        }
    }

    static Object route(StubServer s, StubServer.Req r) throws IOException {
        JSONObject d = new JSONObject(true);
        switch (r.path) {
            case "photo/spec/list/v2":
                // Copied into a new list so the answer holds no view backed by the shared sizes
                // list.
                d.put("specList", new ArrayList<>(s.sizes.subList(0, Math.min(HOME_SIZES, s.sizes.size()))));
                return d;
            case "photo/spec/search/v2":
                // A missing keyword becomes "", which every string contains, so an empty search
                // pages through all sizes. Matching is a case-sensitive substring test on name or
                // instruction.
                String k = r.q("keyword") == null ? "" : r.q("keyword").trim();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject size : s.sizes) {
                    if (size.getString("name").contains(k) || size.getString("instruction").contains(k)) found.add(size);
                }
                return StubServer.page(found, r.qi("pageNo", 1), StubServer.PAGE_SIZE);
            case "photo/preview/v2":
                return previews(s, r);
            case "photo/preview/status":
                d.put("open", true);
                return d;
            default:
                return StubServer.NONE;
        }
    }

    /** Body {"specId":n,"photo":"<Base64 image>"}: one preview a colour. */
    private static JSONObject previews(StubServer s, StubServer.Req r) throws IOException {
        JSONObject spec = null;
        for (JSONObject size : s.sizes) {
            // An unknown specId, or a missing one (read as 0 by Req.i), leaves spec null and is
            // refused.
            if (size.getIntValue("id") == r.i("specId")) spec = size;
        }
        if (spec == null) throw new StubServer.Refused("请选择证件照规格");
        String b64 = r.s("photo");
        // Everything up to the first comma is dropped, which removes a data-URL prefix; with no
        // comma indexOf gives -1 and the whole string is decoded. The MIME decoder skips line
        // breaks inside the Base64. Invalid Base64 throws, and serve answers that as a 500.
        BufferedImage photo = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(b64.substring(b64.indexOf(',') + 1))));
        if (photo == null) throw new StubServer.Refused("照片无法识别，请重新拍摄");
        JSONArray list = new JSONArray();
        for (String[] c : COLORS) {
            // One fresh id per colour serves both as the photoNumber "P<id>" and in the file name
            // "p<id>.jpg".
            int id = s.nextId();
            JSONObject p = new JSONObject(true);
            p.put("photoNumber", "P" + id);
            p.put("photoUrl", s.store("p" + id + ".jpg", encode(canvas(photo,
                    spec.getIntValue("width"), spec.getIntValue("height"), Color.decode(c[1])), "jpg")));
            p.put("color", c[1]);
            p.put("colorName", c[0]);
            list.add(p);
            // The client gets p without specId; the kept clone adds it so that later orders can
            // find the size.
            JSONObject kept = (JSONObject) p.clone();
            kept.put("specId", spec.getIntValue("id"));
            s.previews.put("P" + id, kept);
        }
        JSONObject d = new JSONObject(true);
        d.put("photoList", list);
        d.put("spec", spec(spec));
        return d;
    }

    /** The spec as an order carries it. */
    static JSONObject spec(JSONObject size) {
        JSONObject o = new JSONObject(true);
        o.put("name", size.getString("name"));
        o.put("instruction", size.getString("instruction"));
        o.put("canSelectColorMeal", size.getBooleanValue("canSelectColorMeal"));
        return o;
    }

    /** A preview the server made, with its specId. */
    static JSONObject preview(StubServer s, String photoNumber) {
        JSONObject p = s.previews.get(photoNumber);
        if (p == null) throw new StubServer.Refused("照片不存在，请重新拍摄");
        return p;
    }

    /**
     * Returns null when the preview's specId matches no size.
     */
    static JSONObject sizeOf(StubServer s, JSONObject preview) {
        for (JSONObject size : s.sizes) {
            if (size.getIntValue("id") == preview.getIntValue("specId")) return size;
        }
        return null;
    }

    /** The photo scaled to fit (90%) at the bottom centre of a w x h canvas of colour bg. */
    static BufferedImage canvas(BufferedImage photo, int w, int h, Color bg) {
        // TYPE_INT_RGB has no alpha channel, so the same canvas can be written as JPEG as well as
        // PNG.
        BufferedImage c = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = c.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        if (photo != null) {
            double scale = 0.9 * Math.min((double) w / photo.getWidth(), (double) h / photo.getHeight());
            int pw = (int) (photo.getWidth() * scale), ph = (int) (photo.getHeight() * scale);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(photo, (w - pw) / 2, h - ph, pw, ph, null);
        }
        g.dispose();
        return c;
    }

    static byte[] encode(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}
