/*
 * Robolectric tests of paying: pay sends the plugin a JSON order for 6 of product p60, payScreen
 * logs in, pays and takes the NewPayActivity the host starts, and confirm presses pay and returns
 * the second host report. The test server keeps orders by order number and can mark one paid, and
 * PayTask.setNextResult sets the next native pay result.
 */
package com.privovo.cqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import app.api.sign.ApiConfig;
import app.common.AccountStore;
import com.alipay.sdk.app.PayTask;
import com.privovo.cqsdk.ui.activity.CqMasWebActivity;
import com.privovo.cqsdk.ui.activity.NewPayActivity;

import org.json.JSONObject;
import org.junit.Test;

public class PayTest extends SdkTestBase {

    private void pay() throws Exception {
        plugin.pay(new JSONObject().put("extend", "ext1").put("amount", "6").put("product_id", "p60")
                .put("product_name", "60 钻石").put("order", "cp-1").put("role_id", "r1").put("role_name", "勇者")
                .put("server_id", "s1").put("server_name", "一区"));
    }

    private NewPayActivity payScreen() throws Exception {
        loginAs("payer", "paysecret");
        pay();
        // The pre-order reply comes later, so wait until the host has started something before
        // taking it.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        return started(host, NewPayActivity.class);
    }

    private NewPayActivity choose(int row) throws Exception {
        NewPayActivity screen = payScreen();
        ListView list = screen.payTypeList;
        // Clicks with a fresh row from the adapter, so it works before layout has created any
        // child views.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return screen;
    }

    private String confirm(NewPayActivity screen) throws Exception {
        screen.confirmPayButton.performClick();
        await(() -> reports.size() > 1);
        return reports.get(1);
    }

    @Test
    public void preOrderOpensThePayScreen() throws Exception {
        NewPayActivity screen = payScreen();
        // The string amount 6 shows as 6.0 in both the price and the button text.
        assertEquals("6.0", screen.priceText.getText().toString());
        assertEquals("60 钻石", screen.goodsDescText.getText().toString());
        assertEquals("确认支付 6.0元", screen.confirmPayButton.getText().toString());
        assertEquals(3, screen.payTypeList.getAdapter().getCount());
        // The server's order, found by the pre-order number, carries role r1 and the order value
        // cp-1 as cp_order_no.
        assertEquals("r1", server.orders.get(screen.preOrder.getOrder_no()).get("role_id"));
        assertEquals("cp-1", server.orders.get(screen.preOrder.getOrder_no()).get("cp_order_no"));
    }

    /** Lays the pay screen out and tells which pay type rows show as checked, an x each. */
    private static String checkedRows(NewPayActivity screen) {
        // Measuring and laying out the decor view at 480 by 800 makes the list create its row
        // views, which getChildAt needs.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < screen.payTypeList.getChildCount(); i++) {
            rows.append(((CheckedTextView) screen.payTypeList.getChildAt(i)).isChecked() ? 'x' : '-');
        }
        return rows.toString();
    }

    @Test
    public void choosingAPayTypeSelectsItsRowAndBackCloses() throws Exception {
        NewPayActivity screen = payScreen();
        assertEquals("x--", checkedRows(screen));
        ListView list = screen.payTypeList;
        // Row 2 is unionpay among the server's pay types; the click sets payType and moves the
        // check to it.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("unionpay", screen.payType);
        assertEquals("--x", checkedRows(screen));
        screen.backButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unpaidNativePayReportsFailure() throws Exception {
        // With no markPaid and no PayTask result set, native pay ends in a failure report.
        assertEquals("pay 2 pay failed", confirm(payScreen()));
    }

    @Test
    public void paidNativePayIsCheckedWithTheServer() throws Exception {
        NewPayActivity screen = payScreen();
        // Marking the order paid and setting a PayTask result before confirming lead to a success
        // report.
        server.markPaid(screen.preOrder.getOrder_no());
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        assertEquals("pay 1 pay success", confirm(screen));
    }

    @Test
    public void webPayOpensThePageWithTheOrder() throws Exception {
        // Row 1 is a web pay type: the screen finishes and opens the pay page instead.
        NewPayActivity screen = choose(1);
        screen.confirmPayButton.performClick();
        await(screen::isFinishing);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(CqMasWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("com.privovo.cqsdk.wxpay", page.getAction());
        String orderNo = screen.preOrder.getOrder_no();
        assertEquals(orderNo, page.getStringExtra("orderId"));
        // The url is the API base plus pay/h5 with the order number as query, and money is the
        // float 6.0.
        assertEquals(ApiConfig.baseUrl + "pay/h5?order_no=" + orderNo, page.getStringExtra("url"));
        assertEquals(6.0f, page.getFloatExtra("money", 0), 0);
    }

    @Test
    public void aTokenThatIsNoUrlReportsFailure() throws Exception {
        // Row 2 gets a token that is no url, which ends in a failure report.
        assertEquals("pay 2 pay failed", confirm(choose(2)));
    }

    @Test
    public void refusedPreOrderAndPayPageResultReportFailure() throws Exception {
        NewPayActivity screen = payScreen();
        // With the stored access token replaced, confirming the open screen fails, and a fresh pay
        // call fails too.
        AccountStore.getInstance(app).getCurrentAccount().accessToken = "expired";
        assertEquals("pay 2 pay failed", confirm(screen));
        pay();
        await(() -> reports.size() > 2);
        assertEquals("pay 2 pay failed", reports.get(2));
    }
}
