package cc.mivito.sdk.console;

import static org.junit.Assert.assertEquals;

import cc.mivito.sdk.api.adapter.console.DeviceApiAdapter;
import cc.mivito.sdk.api.adapter.console.UserApiAdapter;
import cc.mivito.sdk.result.console.DeviceInfoPagination;
import cc.mivito.sdk.vo.DeviceVo;
import cc.mivito.sdk.vo.UserVo;

import org.junit.Test;

import stubs.backend.BackendServer;

/**
 * Example of a caller of the console SDK: it lists the accounts with the devices each owns, then
 * the devices online. Against a server started by hand ({@code java stubs.backend.BackendServer 8080})
 * the base URL would be http://localhost:8080/.
 */
public class ConsoleExampleTest {

    @Test
    public void consoleListsTheAccountsAndTheDevicesOnline() {
        // The stub backend runs only for this test; stopping it in finally keeps a failed
        // assertion from leaving it running.
        BackendServer server = BackendServer.start();
        try {
            // every console adapter takes the server's base URL; openid and appid name the console
            UserApiAdapter users = new UserApiAdapter(server.url());
            users.setOpenId("my-console").setAppId("my-console-app");
            DeviceApiAdapter devices = new DeviceApiAdapter(server.url());
            devices.setOpenId("my-console").setAppId("my-console-app");

            // Only page 1, at most 20 accounts, is walked. Each account's devices are asked for
            // separately, also only page 1 of 20.
            for (UserVo user : users.list(null, 1, 20).getList()) {
                DeviceInfoPagination owned = users.deviceList(user.getId(), 1, 20);
                System.out.println(user.getUsername() + " owns " + owned.getTotal() + " device(s)");
            }
            DeviceInfoPagination online = devices.list(null, 1, 20, true);
            for (DeviceVo device : online.getList()) {
                System.out.println(device.getUid() + " (" + device.getModel() + ") is " + device.getStatus());
            }
            assertEquals(2, online.getTotal());
        } finally {
            server.stop();
        }
    }
}
