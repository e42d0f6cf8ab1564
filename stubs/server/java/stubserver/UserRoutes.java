package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Backend stand-in, user area: the text-message code and login (a new token for the phone's user),
 * cancelling the account, delivery addresses with their regions and express companies, and the
 * feedback conversation with its unread mark.
 */
class UserRoutes {

    private static final Random RANDOM = new Random();

    static Object route(StubServer s, StubServer.Req r) {
        StubServer.Account a = r.acc;
        JSONObject d = new JSONObject(true);
        switch (r.path) {
            case "user/verifyCode":
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                s.codes.put(phone(r), code);
                // the text message cannot be sent here: it is logged and StubServer.lastCode reads it
                System.out.println("[stub server] 验证码 " + phone(r) + ": " + code);
                return StubServer.msg("验证码已发送");
            case "user/loginV2":
                return login(s, r);
            case "user/disable":
                StubServer.removeAll(s.tokens, a);
                StubServer.removeAll(s.phones, a);
                return d;
            case "user/index":
                if (a.phone == null) throw new StubServer.Refused("请先登录");
                return user(a);
            case "address/list":
                d.put("data", a.addresses);
                return d;
            case "address/areas":
                return s.regions;
            case "address/express/list":
                JSONArray list = new JSONArray();
                for (JSONObject e : s.express) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", e.get("id"));
                    item.put("name", e.get("name"));
                    list.add(item);
                }
                d.put("data", list);
                return d;
            case "address/save":
                return saveAddress(s, r);
            case "address/batch/delete":
                JSONArray ids = r.body.getJSONArray("addressIds");
                if (ids == null || ids.isEmpty()) throw new StubServer.Refused("请选择要删除的地址");
                removeAddresses(a, ids);
                return StubServer.msg("删除成功");
            case "feedback/list":
                return StubServer.page(a.feedback, r.qi("pageNo", 1), r.qi("pageSize", StubServer.PAGE_SIZE));
            case "feedback/add":
                String type = r.s("msgType").isEmpty() ? "text" : r.s("msgType");
                if (r.s("content").isEmpty()) throw new StubServer.Refused("请输入内容");
                JSONObject m = new JSONObject(true);
                m.put("sendType", 1);
                m.put("msgType", type);
                m.put("content", r.s("content"));
                m.put("avatar", a.avatar);
                m.put("createTimeMs", System.currentTimeMillis());
                a.feedback.add(m);
                return "发送成功";
            case "feedback/unRead":
                int count = 0;
                for (JSONObject f : a.feedback) {
                    if (f.getIntValue("sendType") == 0 && !f.getBooleanValue("read")) count++;
                }
                d.put("count", count);
                return d;
            case "feedback/cleanUnRead":
                for (JSONObject f : a.feedback) {
                    if (f.getIntValue("sendType") == 0) f.put("read", true);
                }
                return StubServer.msg("ok");
            default:
                return StubServer.NONE;
        }
    }

    private static String phone(StubServer.Req r) {
        String phone = r.s("phone");
        if (!phone.matches("\\d{11}")) throw new StubServer.Refused("请输入正确的手机号");
        return phone;
    }

    /** Body {"phone","code"}: the code sent to that phone; answers a new token and the user. */
    private static JSONObject login(StubServer s, StubServer.Req r) {
        String phone = phone(r);
        String code = s.codes.get(phone);
        if (code == null || !code.equals(r.s("code"))) throw new StubServer.Refused("验证码错误");
        s.codes.remove(phone);
        StubServer.Account a = s.phones.get(phone);
        if (a == null) {
            a = new StubServer.Account();
            a.id = s.nextId();
            a.phone = phone;
            a.nickname = "用户" + phone.substring(7);
            s.phones.put(phone, a);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, a);
        JSONObject d = new JSONObject(true);
        d.put("token", token);
        d.put("user", user(a));
        return d;
    }

    private static JSONObject user(StubServer.Account a) {
        JSONObject u = new JSONObject(true);
        u.put("id", a.id);
        u.put("nickname", a.nickname);
        u.put("avatar", a.avatar);
        return u;
    }

    /** Body {"id" (to update),"areaId","detailedAddress","recipientsName","recipientsMobile"}. */
    private static JSONObject saveAddress(StubServer s, StubServer.Req r) {
        if (r.s("recipientsName").isEmpty()) throw new StubServer.Refused("请填写收货人姓名");
        if (!r.s("recipientsMobile").matches("\\d{11}")) throw new StubServer.Refused("请填写正确的11位手机号码");
        String[] names = s.districts.get(r.i("areaId"));
        if (names == null) throw new StubServer.Refused("请选择所在地区");
        if (r.s("detailedAddress").isEmpty()) throw new StubServer.Refused("请填写详细地址");
        JSONObject ad = null;
        if (r.i("id") > 0) {
            for (JSONObject o : r.acc.addresses) {
                if (o.getIntValue("id") == r.i("id")) ad = o;
            }
            if (ad == null) throw new StubServer.Refused("地址不存在");
        } else {
            ad = new JSONObject(true);
            ad.put("id", s.nextId());
            r.acc.addresses.add(ad);
        }
        ad.put("areaId", r.i("areaId"));
        ad.put("recipientsName", r.s("recipientsName"));
        ad.put("recipientsMobile", r.s("recipientsMobile"));
        ad.put("province", names[0]);
        ad.put("city", names[1]);
        ad.put("district", names[2]);
        ad.put("detailedAddress", r.s("detailedAddress"));
        return StubServer.msg(r.i("id") > 0 ? "修改成功" : "保存成功");
    }

    private static void removeAddresses(StubServer.Account a, List<Object> ids) {
        List<String> wanted = new ArrayList<>();
        for (Object id : ids) wanted.add(String.valueOf(id));
        for (Iterator<JSONObject> it = a.addresses.iterator(); it.hasNext(); ) {
            if (wanted.contains(it.next().getString("id"))) it.remove();
        }
    }
}
