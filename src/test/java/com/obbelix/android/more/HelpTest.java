/*
 * Walks the help centre in three steps: the category list loaded from the server, one category's
 * question screen, and the opening and closing of each answer. It also checks how a recycled row
 * is reset. The shown helper is used so that clicks land on the list's own children, not on rows
 * the adapter would build afresh.
 */
package com.obbelix.android.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.obbelix.android.R;

import org.junit.Test;

/** The help centre: categories from appHelpIndex.do, then a category's questions, whose answers open and close. */
public class HelpTest extends MoreTestCase {

    /** The row the list shows at i, not one its adapter makes anew. */
    private View shown(ListView list, int i) {
        // Populating the items lays out the list's children, so getChildAt can return the row
        // actually placed at position i.
        shadowOf(list).populateItems();
        return list.getChildAt(i);
    }

    @Test
    public void categoriesThenQuestionsWhoseAnswersOpenAndClose() {
        MoreActivity more = openMore();
        HelpActivity help = open(more, R.id.more_help, HelpActivity.class);
        ListView types = (ListView) help.findViewById(R.id.help_list);
        // The categories arrive asynchronously, so the test waits until the adapter holds all
        // three before reading any titles.
        waitFor(() -> types.getAdapter().getCount() == 3);
        assertEquals("注册与登录", text(shown(types, 0), R.id.help_type_title));
        assertEquals("充值与提现", text(shown(types, 1), R.id.help_type_title));

        // The click goes to the row's help_all view, not the row itself. The details screen it
        // opens must carry the second category's title.
        shown(types, 1).findViewById(R.id.help_all).performClick();
        HelpDetailsActivity details = next(HelpDetailsActivity.class);
        assertEquals("充值与提现", text(details, R.id.help_more_title));
        ListView questions = (ListView) details.findViewById(R.id.help_more_list);
        waitFor(() -> questions.getAdapter().getCount() == 2);
        View first = shown(questions, 0);
        View second = shown(questions, 1);
        assertEquals("充值有手续费吗？", text(first, R.id.help_more_type_title));
        assertEquals("提现多久到账？", text(second, R.id.help_more_type_title));
        // Answers start collapsed. Each row toggles on its own: opening the second leaves the
        // first as it was, and closing the first leaves the second open.
        assertEquals(View.GONE, first.findViewById(R.id.help_more_layout).getVisibility());

        first.findViewById(R.id.help_more_all).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.help_more_layout).getVisibility());
        assertEquals("充值不收取手续费。", text(first, R.id.help_more_dealdetails_text));
        second.findViewById(R.id.help_more_all).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.help_more_layout).getVisibility());
        first.findViewById(R.id.help_more_all).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.help_more_layout).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.help_more_layout).getVisibility());

        // an open row scrolled off and handed back for another question shows it closed
        View reused = questions.getAdapter().getView(0, second, questions);
        assertEquals("充值有手续费吗？", text(reused, R.id.help_more_type_title));
        assertEquals(View.GONE, reused.findViewById(R.id.help_more_layout).getVisibility());
    }
}
