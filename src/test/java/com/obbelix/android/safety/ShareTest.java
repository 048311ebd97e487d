/*
 * Checks the share to WeChat Moments that a qualifying investment's success page offers, using an
 * SDK factory that records installed state and requests, and the test server's State. The @Before
 * method marks WeChat installed, signs in and picks an investment. investmentSuccess opens that
 * investment's success page, share picks Moments from its menu, and wechatAnswers starts the app's
 * WeChat entry screen as WeChat would. Results come from toasts, the red-packet dialog, the user's
 * usable balance, the investment's rewarded flag and the codes the app logged.
 */
package com.obbelix.android.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.obbelix.android.ApiConfig;
import com.obbelix.android.R;
import com.obbelix.android.account.DealDetailsActivity;
import com.obbelix.android.account.SuccessActivity;
import com.obbelix.android.main.MainActivity;
import com.obbelix.android.wxapi.WXEntryActivity;
import com.obbelix.standin.State;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** After an investment: the share to WeChat Moments, WeChat's answer and the red packet. */
public class ShareTest extends SafetyTestCase {

    /**
     * Expected as both the title and the description of the shared web page.
     */
    private static final String SHARE_TEXT = "推荐一个投资理财平台[示例平台]，年收益率有18%，注册就送60元福利~";

    /**
     * Points into the server's State, so tests read and set its rewarded flag directly.
     */
    private State.Investment investment;

    @Before
    public void signInWithAnInvestment() {
        WXAPIFactory.setWXAppInstalled(true);
        startSignedIn();
        // Picks the first investment of at least 1000 that did not come from a claim. The tests
        // need the seed to hold one; otherwise this field stays null.
        for (State.Investment i : server.state().user("zhangsan").investments) {
            if (i.principal >= 1000 && !i.fromClaim) {
                investment = i;
                break;
            }
        }
    }

    /** The success page of an investment, with the extras HFWebViewActivity passes. */
    private SuccessActivity investmentSuccess(String counts, String amount) {
        // A RespCounts of 0 or a TransAmt under 1000 makes the page show the red-package message
        // instead of the share button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuccessActivity.class)
                .putExtra("type", 1).putExtra("title", "投资成功").putExtra("message", "恭喜您，投资成功！")
                .putExtra("RespSwitch", "1").putExtra("RespCounts", counts)
                .putExtra("TransAmt", amount).putExtra("taId", String.valueOf(investment.id));
        return Robolectric.buildActivity(SuccessActivity.class, intent).setup().get();
    }

    private void share(SuccessActivity page) {
        click(page, R.id.success_go_recharge);
        // The page's main button opens a popup menu, and xw_friend is the Moments choice checked
        // by WXSceneTimeline.
        popup().findViewById(R.id.xw_friend).performClick();
    }

    /** WeChat opens the app's entry screen, with its answer when errCode is not null. */
    private WXEntryActivity wechatAnswers(Integer errCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        // Without an error code the entry screen gets no answer and stays open waiting, which the
        // cancel test relies on.
        if (errCode != null) {
            intent.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode.intValue())
                    .putExtra(WXAPIFactory.EXTRA_OPEN_ID, "wx-open-1");
        }
        WXEntryActivity wechat = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        // idle lets the entry screen handle the answer before the caller reads toasts and flags.
        idle();
        return wechat;
    }

    /** The codes the app logged with appExceptionLogInfo.do, once they number n. */
    private List<String> logged(int n) {
        // Waits for at least n entries and collects the code at index 1 of each. Every entry must
        // carry this investment's id at index 3, and the list may hold more than n codes.
        waitFor(() -> server.state().logs.size() >= n);
        List<String> codes = new ArrayList<String>();
        for (String[] log : server.state().logs) {
            assertEquals(String.valueOf(investment.id), log[3]);
            codes.add(log[1]);
        }
        return codes;
    }

    @Test
    public void aSharedInvestmentWinsARedPacket() {
        SuccessActivity page = investmentSuccess("3", "10000");
        assertEquals(View.VISIBLE, page.findViewById(R.id.share_message).getVisibility());
        assertEquals("分享到朋友圈", text(page, R.id.success_go_recharge));

        share(page);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastCreated().getLastReq();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(ApiConfig.SHARE_RED_PACKAGE_ADDR + "?param=zhangsan", req.message.mediaObject.webpageUrl);
        assertEquals(SHARE_TEXT, req.message.title);
        assertEquals(SHARE_TEXT, req.message.description);
        assertNotNull(req.message.thumbImage);
        assertTrue(ApiConfig.SHAREING);

        WXEntryActivity wechat = wechatAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals("分享成功", lastToast());
        assertTrue(wechat.isFinishing());
        waitFor(page::isFinishing);

        // The expected packet is the amount times shareRate, capped at shareMax and passed through
        // State.r2. With a rate of 0.001 and a cap of 50, an amount of 10000 gives 10.0, shown as
        // 10.0元 because the float is printed directly.
        double red = State.r2(Math.min(server.state().shareMax, 10000 * server.state().shareRate));
        Dialog packet = dialogWith(R.id.red_package);
        assertTrue(packet.isShowing());
        assertEquals((float) red + "元", text(packet, R.id.red_package));
        // After the share the main screen is on pager item 2, and the packet has been added to the
        // seeded balance of 20000.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        assertEquals(20000 + red, server.state().user("zhangsan").usable, 0.001);
        assertTrue(investment.rewarded);
        // containsAll checks these five codes in any order and allows other entries beside them.
        assertTrue(logged(5).containsAll(Arrays.asList("20000", "30003", "20002", "10001", "0")));

        click(packet, R.id.DealDetail);
        assertFalse(packet.isShowing());
        started(DealDetailsActivity.class);
    }

    @Test
    public void noShareIsOfferedWhenTheInvestmentDoesNotQualify() {
        SuccessActivity small = investmentSuccess("3", "500");
        assertEquals(View.GONE, small.findViewById(R.id.share_message).getVisibility());
        // Below 1000 the share block hides and the message names the threshold; with a count of 0
        // the message says the chances are used up.
        assertEquals(View.VISIBLE, small.findViewById(R.id.red_package_message).getVisibility());
        assertEquals("单笔投资满1000元，分享到朋友圈才能领取红包哦！", text(small, R.id.red_package_count));
        assertEquals("继续投资", text(small, R.id.success_go_recharge));

        SuccessActivity usedUp = investmentSuccess("0", "10000");
        assertEquals(View.VISIBLE, usedUp.findViewById(R.id.red_package_message).getVisibility());
        assertEquals("今天的3次分享朋友圈拿红包的机会已用完！", text(usedUp, R.id.red_package_count));

        // With WeChat reported missing, the button toasts instead of sharing and code 30004 is
        // logged.
        WXAPIFactory.setWXAppInstalled(false);
        SuccessActivity noWechat = investmentSuccess("3", "10000");
        click(noWechat, R.id.success_go_recharge);
        assertEquals("未安装微信或者版本太旧，不支持分享朋友圈功能", lastToast());
        assertTrue(logged(4).contains("30004"));
    }

    @Test
    public void aCancelledShareAsksForNoPacket() {
        SuccessActivity page = investmentSuccess("3", "10000");
        share(page);
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("已取消分享", lastToast());
        // A cancel clears ApiConfig.SHAREING, which a successful share leaves true, and keeps the
        // page open with no reward.
        assertFalse(ApiConfig.SHAREING);
        assertTrue(logged(4).contains("10002"));
        assertFalse(page.isFinishing());
        assertFalse(investment.rewarded);
    }

    @Test
    public void cancellingWhileWaitingForWeChatEndsTheShare() {
        SuccessActivity page = investmentSuccess("3", "10000");
        share(page);
        WXEntryActivity waiting = wechatAnswers(null);
        assertFalse(waiting.isFinishing());
        // The waiting screen's tv_point starts at a single dot, and its cancel button ends the
        // share just as WeChat's cancel does.
        assertEquals(".", text(waiting, R.id.tv_point));
        click(waiting, R.id.cancel);
        assertTrue(waiting.isFinishing());
        assertFalse(ApiConfig.SHAREING);
        assertFalse(page.isFinishing());
        assertFalse(investment.rewarded);
    }

    @Test
    public void aPacketTheServerRefusesShowsNone() {
        // With the investment already marked rewarded, the server refuses the packet. The balance
        // stays at 20000 and the dialog's button only closes it.
        investment.rewarded = true;
        SuccessActivity page = investmentSuccess("3", "10000");
        share(page);
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        waitFor(page::isFinishing);
        Dialog packet = dialogWith(R.id.red_package);
        assertEquals("没有获得红包！", text(packet, R.id.share_red_bg));
        assertEquals("我知道了", text(packet, R.id.DealDetail));
        assertEquals(20000, server.state().user("zhangsan").usable, 0.001);
        assertTrue(logged(5).contains("20001"));
        click(packet, R.id.DealDetail);
        assertFalse(packet.isShowing());
        assertNothingStarted();
    }

    @Test
    public void leavingWithoutSharingAsksFirst() {
        SuccessActivity page = investmentSuccess("3", "10000");
        click(page, R.id.success_go_recharge);
        // The popup is taken before cancel is pressed so its state can still be read after it
        // closes.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup(), R.id.cancel);
        assertFalse(menu.isShowing());

        click(page, R.id.success_back);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals("未分享退出没有红包哦！", shadowOf(ask).getMessage().toString());
        // The negative button keeps the user on the page; the positive one leaves for main tab 0
        // with no packet.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(page.isFinishing());

        click(page, R.id.success_back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(page.isFinishing());
        assertEquals(0, started(MainActivity.class).getIntExtra("dib66", -1));
        assertTrue(logged(4).containsAll(Arrays.asList("20003", "20002")));
    }
}
