package stubs.backend;

import cc.mivito.sdk.result.goods.GoodsOrderVoResult;
import cc.mivito.sdk.result.goods.GoodsVoPagination;
import cc.mivito.sdk.vo.goods.GoodsVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Request;

/**
 * Part of the stand-in for the cloud backend: cloud-recording plans for sale and orders
 * ({@code goods/saleslist}, {@code goods/settlement}). No payment service exists here, so every
 * order stays unpaid and no camera's plan changes.
 */
class Goods {

    /** Goods id i+1 keeps recordings for DAYS[i] days, at PRICES[i] dollars a month. */
    private static final int[] DAYS = {7, 30};
    private static final String[] PRICES = {"2.99", "9.99"};

    static class Order {
        long id;
        World.Account account;
        String uid;
        long goodsId;
        String type;
    }

    final List<Order> orders = new ArrayList<>();
    private final BackendServer server;

    Goods(BackendServer server) {
        this.server = server;
        server.route("goods/saleslist", this::saleslist);
        server.route("goods/settlement", this::settlement);
    }

    static String name(int days) {
        return days + "-day cloud recording";
    }

    static String details(int days) {
        return "Alarm videos are kept in the cloud for " + days + " days";
    }

    List<Long> orders(String uid) {
        List<Long> ids = new ArrayList<>();
        for (Order order : orders) {
            if (order.uid.equalsIgnoreCase(uid)) {
                ids.add(order.goodsId);
            }
        }
        return ids;
    }

    /**
     * Without a camera every plan is "newly"; for a camera without a plan too; for a camera with a
     * plan the same plan is a renewal and a longer one an "upgrade".
     */
    private Object saleslist(Request r) {
        World.Account account = server.users.user(r);
        String uid = r.query("uid");
        int current = uid == null ? 0 : server.lives.seen(uid, account).camera.cloudDays;
        List<GoodsVo> all = new ArrayList<>();
        for (int i = 0; i < DAYS.length; i++) {
            if (DAYS[i] < current) {
                continue;
            }
            GoodsVo goods = new GoodsVo();
            goods.setId(i + 1);
            goods.setName(name(DAYS[i]));
            goods.setType(current == 0 ? "newly" : DAYS[i] == current ? "renew" : "upgrade");
            goods.setDetails(details(DAYS[i]));
            goods.setPrice(new BigDecimal(PRICES[i]));
            goods.setCurrencySymbol("$");
            goods.setUnit("month");
            all.add(goods);
        }
        int page = Math.max(1, r.number("page", 1));
        int rows = r.number("rows", 10);
        if (rows <= 0) {
            rows = 10;
        }
        GoodsVoPagination result = BackendServer.ok(new GoodsVoPagination());
        result.setPage(page);
        result.setRows(rows);
        result.setTotal(all.size());
        int from = Math.min(all.size(), (page - 1) * rows);
        result.setGoods(new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows))));
        return result;
    }

    /** Records an unpaid order of the goods for the camera. */
    private Object settlement(Request r) {
        World.Account account = server.users.user(r);
        String uid = r.required("uid");
        server.lives.seen(uid, account);
        long goodsId = r.number("goodsId");
        if (goodsId < 1 || goodsId > DAYS.length) {
            throw new Fail(Codes.NO_SUCH_GOODS, "no such goods");
        }
        Order order = new Order();
        order.id = orders.size() + 1;
        order.account = account;
        order.uid = uid;
        order.goodsId = goodsId;
        order.type = r.query("type");
        orders.add(order);
        GoodsOrderVoResult result = BackendServer.ok(new GoodsOrderVoResult());
        result.setMsg("order " + order.id + " created, waiting for payment");
        result.setOrderSn(String.valueOf(order.id));
        return result;
    }
}
