/*
 * Checks platform_sdk pay after a login. Requests that fail validation are refused with -5 and a
 * message and create no backend order. An unpaid order is created but reported as -4. Once the
 * YSDK API is told to pay the next one, a pay gives 200 with its order. Of two pays sent back to
 * back, only one reaches the backend.
 */
package com.obrifen;

import com.alibaba.fastjson.JSONObject;
import com.obrifen.host.Backend;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class PayTest extends AppTestCase {
    /**
     * Valid product fields shared by every request. Each case adds its own price and point_rate.
     */
    private static final String GOOD = "\"product_id\":\"gem6\",\"product_name\":\"gem\",\"product_desc\":\"gem\",\"order_title\":\"gem\"";

    @Test
    public void badParamsGiveMinus5AnOrderIsPaidOnlyWhenYsdkSaysSoAndQuickRepeatsAreDropped() throws Exception {
        start();
        assertEquals(200, loginWithQQ().getIntValue("code"));

        // Price 0, a missing product_id and a point_rate of "0" are each refused with their own
        // message.
        assertPayRefused("{\"price\":0," + GOOD + ",\"point_rate\":\"10\"}", "price is 0 !!!");
        assertPayRefused("{\"price\":6,\"product_name\":\"gem\",\"product_desc\":\"gem\",\"order_title\":\"gem\",\"point_rate\":\"10\"}",
                "product_id is empty");
        assertPayRefused("{\"price\":6," + GOOD + ",\"point_rate\":\"0\"}", "point_rate is empty or 0");
        // None of the refused requests reached the backend.
        assertEquals(0, Backend.get().orders().size());

        // YSDK's stand-in answers unpaid: the order is made, then pay -4
        String good = params("{\"price\":6," + GOOD + ",\"point_rate\":\"10\"}");
        pass(1100);
        GDKPlatform.call("platform_sdk", "pay", good);
        pass(1000);
        List<Map<String, String>> orders = Backend.get().orders();
        assertEquals(1, orders.size());
        assertEquals("6", orders.get(0).get("amount"));
        // The order id also reaches the game as a separate payOrderId result.
        assertEquals(orders.get(0).get("order_id"), result("platform_sdk", "payOrderId").getString("data"));
        assertEquals(-4, result("platform_sdk", "pay").getIntValue("code"));

        // paid: 200 with the order; a second pay at once is dropped
        Method m = com.tencent.ysdk.api.YSDKApi.class.getDeclaredMethod("payNextForTest");
        m.setAccessible(true);
        m.invoke(null);
        pass(1100);
        GDKPlatform.call("platform_sdk", "pay", good);
        // The second pay is sent with no wait. It adds no order, no payOrderId and no pay result.
        GDKPlatform.call("platform_sdk", "pay", good);
        pass(1000);
        orders = Backend.get().orders();
        assertEquals(2, orders.size());
        assertEquals(2, results("platform_sdk", "payOrderId").size());
        // Five pay results: the three refusals, the -4 and the paid one.
        assertEquals(5, results("platform_sdk", "pay").size());
        JSONObject paid = result("platform_sdk", "pay");
        assertEquals(200, paid.getIntValue("code"));
        // The paid result names the second order, the one just created.
        assertEquals(orders.get(1).get("order_id"), paid.getJSONObject("data").getString("order_id"));
        assertEquals(6, paid.getJSONObject("data").getIntValue("price"));
        // real_id carries the product_id that was sent.
        assertEquals("gem6", paid.getJSONObject("data").getString("real_id"));
    }

    private void assertPayRefused(String json, String msg) throws Exception {
        // Waits before the call and counts results first, so the check is exactly one new result
        // per refused call.
        pass(1100);
        int before = results("platform_sdk", "pay").size();
        GDKPlatform.call("platform_sdk", "pay", params(json));
        pass(300);
        assertEquals(before + 1, results("platform_sdk", "pay").size());
        JSONObject result = result("platform_sdk", "pay");
        assertEquals(-5, result.getIntValue("code"));
        assertEquals(msg, result.getString("msg"));
    }
}
