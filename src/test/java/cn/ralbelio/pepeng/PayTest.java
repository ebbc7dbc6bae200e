/*
 * Checks the pay screen reached by tapping a locked unit, and the pay result screen. The pay
 * button's order request goes to the server, which refuses a zero price and is stopped to test the
 * no-network state. The result screen's onResp is called directly with a PayResp, which stands in
 * for the pay SDK's answer. Purchase state is the YES value stored under the course's pay id in
 * the setting preferences.
 */
package cn.ralbelio.pepeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import cn.ralbelio.pepeng.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 and 10: the pay screen, and WeChat's answer, whose part only these tests play. */
public class PayTest extends Harness {

    /** The pay screen as a tap on the locked unit opens it. */
    private static PayActivity payScreen() throws Exception {
        // Open the volume, then tap its locked second unit so that the pay screen is started.
        FullscreenActivity activity = launch();
        tapRow(activity, 0);
        tapRow(activity, 1);
        return started(activity, PayActivity.class);
    }

    @Test
    public void payButtonHandsTheServersOrderToWeChat() throws Exception {
        courseChosen();
        PayActivity pay = payScreen();
        assertEquals("解锁内容「一年级英语」全套", text(pay.findViewById(R.id.appay_body)));
        assertEquals("人民币 12 元", text(pay.findViewById(R.id.appay_price)));
        pay.findViewById(R.id.check_pay_btn).performClick();
        // Nothing is stored under the course's pay id yet, so the check button reports false.
        assertEquals("false", ShadowToast.getTextOfLatestToast());

        // A successful order request closes the pay screen but stores no purchase; only the result
        // screen does that.
        pay.findViewById(R.id.appay_btn).performClick();
        settle();
        assertTrue(pay.isFinishing());
        assertFalse(prefs().contains("pay.course1"));
    }

    @Test
    public void refusalShowsRetmsgAndNoServerDisablesTheButton() throws Exception {
        courseChosen();
        // A price of 0 makes the server refuse the order, and its message is shown after the error
        // prefix.
        prefs().edit().putString("curr_price", "0").commit();
        PayActivity pay = payScreen();
        Button button = pay.findViewById(R.id.appay_btn);
        button.performClick();
        settle();
        assertEquals("返回错误totalFee must be positive", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        // With the server stopped, the pay button turns into the no-network label and is disabled.
        server.stop();
        button.performClick();
        settle();
        assertEquals(pay.getString(R.string.nonetwork), text(button));
        assertFalse(button.isEnabled());
        // Tapping the screen's outer view closes it.
        pay.findViewById(R.id.appay_view).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void weChatSuccessUnlocksTheCourseAndCancelDoesNot() throws Exception {
        courseChosen();
        FullscreenActivity activity = launch();
        tapRow(activity, 0);
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();

        // Error code -2 gives the cancelled message and leaves the locked unit asking for payment.
        resp.errCode = -2;
        result.onResp(resp);
        assertEquals("支付失败，用户自己取消！", text(result.findViewById(R.id.pay_result_tip)));
        assertEquals("gotopay", badge(activity, 1));

        // Code 0 stores YES under the pay id. The volume list in the still-open main activity then
        // shows the unit as ready to download.
        resp.errCode = 0;
        result.onResp(resp);
        assertEquals("支付成功，可以使用！", text(result.findViewById(R.id.pay_result_tip)));
        assertEquals("YES", prefs().getString("pay.course1", ""));
        assertEquals("gotodownload", badge(activity, 1));
        // Tapping the tip closes the result screen.
        result.findViewById(R.id.pay_result_tip).performClick();
        assertTrue(result.isFinishing());
    }
}
