/*
 * Answers the order paths for the calling token's Account and returns StubServer.NONE for any
 * other path, so StubServer then tries the next area. Submitting builds an order through newOrder
 * at status 10 with a PAY_MINUTES expiry. prepay only hands back the payment channel's parameters.
 * No timer runs: find, anyOrder and the list call expire, which closes an overdue unpaid order
 * whenever it is read. Later status changes come from paid and shipped, which StubServer's control
 * calls invoke, and from confirm receipt. Amounts are kept in cents and turned into strings such
 * as "19.90" only through StubServer.money.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;

/**
 * Backend stand-in, order area: electronic and print orders, prepay and pay status, confirming
 * receipt, print prices, the album (photos of paid electronic orders). An order becomes paid only
 * when the payment provider says so (StubServer.markPaid).
 * Status: 0 closed, 10 awaiting payment, 20 paid, 22 shipped, 24 completed; type 1 electronic, 2 print.
 */
class OrderRoutes {

    /**
     * Prices are in cents. An electronic order pays PHOTO_PRICE once and EXTRA_COLOR_PRICE for
     * each preview after the first.
     */
    static final int PHOTO_PRICE = 990, EXTRA_COLOR_PRICE = 500;
    /**
     * A print order pays FIRST_PRINT_PRICE for the first copy, EXTRA_PRINT_PRICE for each further
     * copy, and the chosen express company's price on top (see price).
     */
    static final int FIRST_PRINT_PRICE = 1500, EXTRA_PRINT_PRICE = 500;
    /**
     * Minutes a new order stays payable; newOrder turns this into an absolute expireUtc in
     * milliseconds.
     */
    static final long PAY_MINUTES = 15;

    /**
     * Reads the caller only through r.acc, which StubServer.serve resolves from the token before
     * routing.
     */
    static Object route(StubServer s, StubServer.Req r) throws Exception {
        StubServer.Account a = r.acc;
        switch (r.path) {
            case "photo/submit/v2":
                return submitPhotos(s, r);
            case "order/list/v3":
                // Every order is expired first, so an overdue unpaid order already shows status 0
                // in the page the client gets.
                for (JSONObject o : a.orders) expire(o);
                return StubServer.page(a.orders, r.qi("pageNo", 1), StubServer.PAGE_SIZE);
            case "order/detail/v3":
            case "order/pay/status/v2":
                // Detail and pay status name the order in the query string, while pay and confirm
                // receipt name it in the JSON body.
                return find(a, r.q("orderNumber"), r.qi("orderId", 0));
            case "order/pay":
                // find expires the order first, so an order past its payment time is refused as
                // closed rather than given parameters.
                return prepay(find(a, r.s("orderNumber"), r.i("orderId")), r.s("payType"));
            case "order/confirm/receipt":
                JSONObject order = find(a, r.s("orderNumber"), r.i("orderId"));
                // Only a shipped order (22) can be confirmed; a second confirm is refused because
                // the status is then 24.
                if (order.getIntValue("status") != 22) throw new StubServer.Refused("订单未发货，不能确认收货");
                order.put("status", 24);
                return StubServer.msg("确认收货成功");
            case "order/print/price":
                // "cents" is the internal total that submitPrint uses; the client receives only
                // the formatted amounts.
                JSONObject price = price(s, r.qi("expressType", 0), r.qi("printCount", 1));
                price.remove("cents");
                return price;
            case "photo/print/submit":
                return submitPrint(s, r);
            case "photo/list":
                return StubServer.page(a.album, r.qi("pageNo", 1), StubServer.PAGE_SIZE);
            case "photo/delete":
                // Removes the first album entry with that id. The same object stays in its order's
                // "photo" list, because paid shares the objects between the two.
                for (Iterator<JSONObject> it = a.album.iterator(); it.hasNext(); ) {
                    if (it.next().getString("id").equals(r.s("photoId"))) {
                        it.remove();
                        return StubServer.msg("删除成功");
                    }
                }
                throw new StubServer.Refused("照片不存在");
            default:
                return StubServer.NONE;
        }
    }

    /** Body {"photoNumber":[...],"selectAllColorMeal":b}: an electronic order of those previews. */
    private static JSONObject submitPhotos(StubServer s, StubServer.Req r) {
        // A missing or empty list is refused. Each number must name a preview that
        // photo/preview/v2 made, otherwise PhotoRoutes.preview refuses it.
        JSONArray numbers = r.body.getJSONArray("photoNumber");
        if (numbers == null || numbers.isEmpty()) throw new StubServer.Refused("请选择照片");
        JSONArray previews = new JSONArray();
        JSONObject size = null;
        for (Object n : numbers) {
            // Cloned so that removing specId affects only the order's copy; the kept preview needs
            // its specId for later print orders.
            JSONObject p = (JSONObject) PhotoRoutes.preview(s, String.valueOf(n)).clone();
            // size ends up as the size of the last number in the list, and the order's spec comes
            // from it.
            size = PhotoRoutes.sizeOf(s, p);
            p.remove("specId");
            previews.add(p);
        }
        // Example: two colours give 990 + 500 * 1 = 1490 cents, stored as "14.90".
        JSONObject o = newOrder(s, r.acc, 1, PHOTO_PRICE + EXTRA_COLOR_PRICE * (previews.size() - 1), size, previews);
        // orderType is the string "1" when more than one preview is ordered and "0" for a single
        // one.
        o.put("orderType", previews.size() > 1 ? "1" : "0");
        return o;
    }

    /** Body {"photoNumber" or "photoId","addressId","expressType","printCount"}: a print order to the address. */
    private static JSONObject submitPrint(StubServer s, StubServer.Req r) {
        // Cloned for the same reason as in submitPhotos: the kept preview must keep its specId.
        JSONObject p = (JSONObject) printPhoto(s, r).clone();
        JSONObject address = null;
        // Only the caller's own addresses are searched, and the last matching id wins. An
        // addressId missing from the body reads as 0 through Req.i.
        for (JSONObject ad : r.acc.addresses) {
            if (ad.getIntValue("id") == r.i("addressId")) address = ad;
        }
        if (address == null) throw new StubServer.Refused("请添加收货信息");
        // The default of 1 applies only when the key is absent; an explicit 0 or a negative count
        // goes on to price, which refuses it.
        int count = r.body.containsKey("printCount") ? r.i("printCount") : 1;
        JSONObject price = price(s, r.i("expressType"), count);
        JSONObject size = PhotoRoutes.sizeOf(s, p);
        p.remove("specId");
        JSONArray previews = new JSONArray();
        previews.add(p);
        // The order amount is the total worked out by price, so print orders carry copies and
        // express as well.
        JSONObject o = newOrder(s, r.acc, 2, price.getIntValue("cents"), size, previews);
        o.put("orderType", "0");
        // The address fields are copied as strings, so editing or deleting the address afterwards
        // leaves the order unchanged.
        for (String k : new String[]{"recipientsName", "recipientsMobile", "province", "city", "district", "detailedAddress"}) {
            o.put(k, address.getString(k));
        }
        o.put("printCount", count);
        o.put("firstPrintAmount", price.getString("firstPrintAmount"));
        o.put("printAmount", price.getString("printAmount"));
        o.put("expressPrice", price.getString("expressPrice"));
        return o;
    }

    /** The preview named by photoNumber, or by photoId (a photo of the album). */
    private static JSONObject printPhoto(StubServer s, StubServer.Req r) {
        if (r.s("photoId").isEmpty()) return PhotoRoutes.preview(s, r.s("photoNumber"));
        for (JSONObject photo : r.acc.album) {
            if (!photo.getString("id").equals(r.s("photoId"))) continue;
            for (JSONObject p : s.previews.values()) {
                if (p.getString("photoUrl").equals(photo.getString("image"))) return p;
            }
        }
        // Reached when the id is not in this account's album, or when no kept preview has that
        // image URL.
        throw new StubServer.Refused("照片不存在");
    }

    /**
     * Creates an unpaid order and puts it at the front of the account's list, which is kept newest
     * first. Each preview also yields a photo entry with its own id and the preview's URL; paid
     * later adds these same objects to the album.
     */
    private static JSONObject newOrder(StubServer s, StubServer.Account a, int type, int cents, JSONObject size, JSONArray previews) {
        JSONObject o = new JSONObject(true);
        int id = s.nextId();
        o.put("id", id);
        // Joins the Unix time in seconds with the id padded to five digits. For example, 100
        // seconds and id 42 give "ZJZ10000042". Ids from nextId keep numbers unique within one
        // run.
        o.put("orderNumber", String.format("ZJZ%d%05d", System.currentTimeMillis() / 1000, id));
        o.put("status", 10);
        o.put("type", type);
        o.put("amount", StubServer.money(cents));
        o.put("refundAmount", "0.00");
        o.put("createTime", StubServer.now());
        // PAY_MINUTES is a long, so this sum is computed in long: creation time plus 900000 ms.
        o.put("expireUtc", System.currentTimeMillis() + PAY_MINUTES * 60 * 1000);
        o.put("spec", PhotoRoutes.spec(size));
        o.put("previewPhotoBeanList", previews);
        JSONArray photos = new JSONArray();
        for (Object p : previews) {
            JSONObject photo = new JSONObject(true);
            photo.put("id", s.nextId());
            photo.put("image", ((JSONObject) p).getString("photoUrl"));
            photos.add(photo);
        }
        o.put("photo", photos);
        a.orders.add(0, o);
        return o;
    }

    /** First print, each extra print and the express company's price; "cents" is the total. */
    static JSONObject price(StubServer s, int expressType, int count) {
        JSONObject ex = null;
        for (JSONObject e : s.express) {
            if (e.getIntValue("id") == expressType) ex = e;
        }
        if (ex == null) throw new StubServer.Refused("请选择快递");
        if (count < 1) throw new StubServer.Refused("冲印数量至少1版");
        int cents = FIRST_PRINT_PRICE + EXTRA_PRINT_PRICE * (count - 1) + ex.getIntValue("price");
        JSONObject d = new JSONObject(true);
        d.put("amount", StubServer.money(cents));
        d.put("firstPrintAmount", StubServer.money(FIRST_PRINT_PRICE));
        d.put("printAmount", StubServer.money(EXTRA_PRINT_PRICE));
        d.put("expressPrice", StubServer.money(ex.getIntValue("price")));
        d.put("cents", cents);
        return d;
    }

    /** payType "1" is WeChat, any other Alipay: the parameters that channel's SDK takes. */
    private static JSONObject prepay(JSONObject o, String payType) {
        // Only a status-10 order can be paid. Status 0 is refused as closed and every other status
        // as already paid.
        if (o.getIntValue("status") != 10) {
            throw new StubServer.Refused(o.getIntValue("status") == 0 ? "订单已关闭" : "订单已支付");
        }
        String number = o.getString("orderNumber"), amount = o.getString("amount");
        JSONObject d = new JSONObject(true);
        // The prepay id, nonce and sign are all derived from the order number, and the timestamp
        // from the current second. Nothing here is recorded, so calling again just gives fresh
        // parameters.
        if ("1".equals(payType)) {
            JSONObject w = new JSONObject(true);
            w.put("appid", "wx0000000000stub");
            w.put("partnerid", "1900000109");
            w.put("prepayid", "wx" + number);
            w.put("package1", "Sign=WXPay");
            w.put("noncestr", number);
            w.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            w.put("sign", "SIGN" + number);
            d.put("weixinParameter", w);
        } else {
            // Alipay gets one query-style string whose biz_content carries the order number and
            // the formatted amount.
            String biz = "app_id=2021000000000000&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\""
                    + number + "\",\"total_amount\":\"" + amount + "\",\"subject\":\"证件照\"}";
            d.put("alipayParameter", biz + "&sign=SIGN" + number);
        }
        return d;
    }

    /**
     * A non-empty orderNumber takes precedence, and the numeric id is compared only when the
     * number is null or empty. Only the caller's orders are searched, and the match passes through
     * expire before it is returned.
     */
    static JSONObject find(StubServer.Account a, String orderNumber, int orderId) {
        for (JSONObject o : a.orders) {
            if (orderNumber != null && !orderNumber.isEmpty() ? orderNumber.equals(o.getString("orderNumber"))
                    : o.getIntValue("id") == orderId) {
                return expire(o);
            }
        }
        throw new StubServer.Refused("订单不存在");
    }

    /** An unpaid order past its expiry is closed. */
    private static JSONObject expire(JSONObject o) {
        if (o.getIntValue("status") == 10 && System.currentTimeMillis() > o.getLongValue("expireUtc")) o.put("status", 0);
        return o;
    }

    /**
     * Searches every token's orders because the payment and shipping notices carry no token.
     * Returns null for an unknown number and expires a match first.
     */
    private static JSONObject anyOrder(StubServer s, String orderNumber) {
        for (StubServer.Account a : s.tokens.values()) {
            for (JSONObject o : a.orders) {
                if (o.getString("orderNumber").equals(orderNumber)) return expire(o);
            }
        }
        return null;
    }

    /**
     * Changes nothing and returns false unless the order exists and is still at 10, so a repeated
     * notice, or one arriving after expiry, has no effect. The photos of an electronic order (type
     * 1) go to the front of the owning account's album one by one, which reverses them: photos [A,
     * B] give an album starting B, A.
     */
    static boolean paid(StubServer s, String orderNumber) {
        JSONObject o = anyOrder(s, orderNumber);
        if (o == null || o.getIntValue("status") != 10) return false;
        o.put("status", 20);
        o.put("payTime", StubServer.now());
        if (o.getIntValue("type") == 1) {
            for (StubServer.Account a : s.tokens.values()) {
                if (a.orders.contains(o)) {
                    for (Object photo : o.getJSONArray("photo")) a.album.add(0, (JSONObject) photo);
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Only a paid (20) print order (type 2) can ship; in every other case the method returns false
     * and changes nothing.
     */
    static boolean shipped(StubServer s, String orderNumber, String company, String number) {
        JSONObject o = anyOrder(s, orderNumber);
        if (o == null || o.getIntValue("type") != 2 || o.getIntValue("status") != 20) return false;
        o.put("status", 22);
        o.put("expressCompany", company);
        o.put("expressNumber", number);
        return true;
    }
}
