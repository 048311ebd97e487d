/*
 * Tests the bank card list reached from the withdrawal screen, and binding a new card through the
 * gateway's web page. The binding screen builds a form, and submit posts it to the URL held in the
 * screen's model, then loads the answer into its web view. A second post with BankId and CardId
 * appended binds the card. The list then shows the new card whether it is reached after the tab
 * reloads or before. A refused card leaves only the seeded card on the server.
 */
package com.obbelix.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.obbelix.android.R;
import com.obbelix.android.base.model.AddBankCardModel;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The bound bank cards, and binding one through the gateway's page. */
public class BankCardTest extends AccountTestCase {

    /** Opens the cards from the withdrawal screen, as the card row there does. */
    private MyCardActivity openCards(int row) {
        WithdrawalsActivity withdrawals = open(main, R.id.withdrawals, WithdrawalsActivity.class);
        // The row clicked is withDrawals_MyCard or have_bankcard; the withdrawal screen shows
        // have_bankcard only for a user with a quick card.
        return open(withdrawals, row, MyCardActivity.class);
    }

    private View row(MyCardActivity cards, int position) {
        return row((ListView) cards.findViewById(R.id.my_bankcard_list), position);
    }

    private static int rows(MyCardActivity cards) {
        return ((ListView) cards.findViewById(R.id.my_bankcard_list)).getAdapter().getCount();
    }

    /** Opens the binding screen from the cards, once it has its form. */
    private AddCardActivity openAddCard() {
        AddCardActivity add = open(openCards(R.id.withDrawals_MyCard), R.id.add_bankcard, AddCardActivity.class);
        // settle lets the binding request finish, so the model's URL and the form are set before
        // submit reads them.
        settle();
        return add;
    }

    /** Posts the form to the gateway and hands the page it leads to to the binding screen. */
    private void submit(AddCardActivity add, String form) {
        AddBankCardModel model = ReflectionHelpers.getField(add, "addBankCardModel");
        // The gateway URL comes from the model the screen loaded, not from the form.
        gateway((WebView) add.findViewById(R.id.add_bankcard_webview), model.getHFReqURL(), form);
    }

    @Test
    public void aBoundCardIsListed() {
        openAccountTab("lisi");
        MyCardActivity cards = openCards(R.id.withDrawals_MyCard);
        assertEquals(1, rows(cards));
        assertEquals("中国建设银行", text(row(cards, 0), R.id.bankcard_name));
        // A card that is not the quick card has its quick mark hidden, and with a single card the
        // add row stays visible.
        assertEquals(View.GONE, row(cards, 0).findViewById(R.id.is_Quick).getVisibility());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.add_bankcard).getVisibility());

        AddCardActivity add = open(cards, R.id.add_bankcard, AddCardActivity.class);
        settle();
        // The gateway's page asks for the card; the user gives it and sends the page's form.
        submit(add, form(add));
        submit(add, form(add) + "&BankId=ABC&CardId=6228480000001111");
        SuccessActivity success = next(SuccessActivity.class);
        assertEquals("添加银行卡", text(success, R.id.success_title));
        assertEquals("恭喜您，添加银行卡成功!", text(success, R.id.success_message));

        click(success, R.id.success_back);
        toMain(nextIntent());
        showAccountTab();
        cards = openCards(R.id.withDrawals_MyCard);
        settle();
        assertEquals(2, rows(cards));
        assertEquals("农业银行", text(row(cards, 1), R.id.bankcard_name));
        assertEquals("6228480000001111", text(row(cards, 1), R.id.bankcard_number));
        // With two cards bound, the add row is hidden, as it is for the quick-card user who has
        // one card.
        assertEquals(View.GONE, cards.findViewById(R.id.add_bankcard).getVisibility());
    }

    @Test
    public void aQuickCardIsTheOnlyCardListed() {
        openAccountTab("zhangsan");
        MyCardActivity cards = openCards(R.id.have_bankcard);
        assertEquals(1, rows(cards));
        assertEquals("工商银行", text(row(cards, 0), R.id.bankcard_name));
        assertEquals(View.VISIBLE, row(cards, 0).findViewById(R.id.is_Quick).getVisibility());
        assertEquals(View.GONE, cards.findViewById(R.id.add_bankcard).getVisibility());
    }

    @Test
    public void aCardTheGatewayRefusesIsNotListed() {
        openAccountTab("lisi");
        AddCardActivity add = openAddCard();
        submit(add, form(add) + "&BankId=CCB&CardId=6227000000005678");
        FailureActivity failure = next(FailureActivity.class);
        assertEquals("添加银行卡", text(failure, R.id.fail_title));
        assertEquals("添加银行卡失败", text(failure, R.id.fail_message));
        // After the refusal, the server's card count stays at the one seeded card.
        assertEquals(1, server.state().user("lisi").cards.size());
    }

    @Test
    public void theCardListShowsTheCardsItLoads() {
        openAccountTab("lisi");
        AddCardActivity add = openAddCard();
        submit(add, form(add) + "&BankId=ABC&CardId=6228480000001111");
        next(SuccessActivity.class);

        // Opened again before the account tab reloads: the list draws the cards it loads itself.
        MyCardActivity cards = openCards(R.id.withDrawals_MyCard);
        settle();
        assertEquals(2, rows(cards));
        assertEquals("农业银行", text(row(cards, 1), R.id.bankcard_name));

        // A failing card query must still close the loading dialog.
        server.answerNext("appQueryUsrBankCard.do", 500, "error");
        cards = openCards(R.id.withDrawals_MyCard);
        settle();
        assertFalse(cards.mLoading.isShowing());
    }

    @Test
    public void aFailedBindingRequestIsShown() {
        openAccountTab("lisi");
        server.answerNext("appUerBindBankCard.do", 500, "error");
        openAddCard();
        // The bind request fails as the screen opens, and the failure toast reports it.
        assertEquals("添加银行卡失败", lastToast());
    }
}
