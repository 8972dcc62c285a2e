/*
 * Settles a cloud plan for demo's camera CAMUID00000000000002, live number 1002, on a
 * BackendServer started for the test. It then checks that settling alone gives the camera no cloud
 * service. The plan is the first of the first page of ten offered for that camera.
 */
package cc.mivito.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cc.mivito.sdk.api.adapter.GoodsApiAdapter;
import cc.mivito.sdk.api.adapter.LiveApiAdapter;
import cc.mivito.sdk.api.adapter.UserApiAdapter;
import cc.mivito.sdk.vo.goods.GoodsVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.backend.BackendServer;

/** Cloud plans against the backend stand-in; demo's camera 1002 has no plan. */
public class GoodsApiAdapterTest {

    private static final String OPENID = "test-openid";
    private static final String APPID = "test-appid";
    private static final String UID = "CAMUID00000000000002";

    private BackendServer server;

    @Before
    public void start() {
        server = BackendServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void settlementLeavesTheOrderUnpaid() {
        String token = new UserApiAdapter(server.url()).login(OPENID, APPID, "demo@example.com", "demo1234").getAccessToken();
        GoodsApiAdapter goods = new GoodsApiAdapter(server.url());
        // The plan's id and type are passed to settlement as listed.
        GoodsVo plan = goods.saleslist(OPENID, APPID, token, UID, 1, 10).getGoods().get(0);
        assertEquals("newly", plan.getType());
        // Settlement succeeds with code 0 and returns without any payment step.
        assertEquals(0L, (long) goods.settlement(OPENID, APPID, token, UID, plan.getId(), null, plan.getType()).getCode());
        LiveApiAdapter lives = new LiveApiAdapter(server.url());
        // The camera still has no cloud info and zero cvr_day after settlement, so an unpaid order
        // changes nothing.
        assertNull(lives.cloud(1002, OPENID, APPID, token).getCloudInfo());
        assertEquals(0, lives.status(1002, OPENID, APPID, token, false).getLive().getCvr_day());
    }
}
