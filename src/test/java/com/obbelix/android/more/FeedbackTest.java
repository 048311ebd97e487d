/*
 * Drives the feedback screen reached from the "more" screen. It checks two things: whitespace-only
 * text is refused without anything being recorded, and a real message ends up in the server's
 * feedback list together with the signed-in user's name.
 */
package com.obbelix.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbelix.android.R;

import org.junit.Test;

/** Feedback: blank text is refused on the phone; other text goes to appAddFeedback.do and is kept. */
public class FeedbackTest extends MoreTestCase {

    @Test
    public void blankIsRefusedAndTextIsSent() {
        MoreActivity more = openMore();
        FeedbackActivity feedback = open(more, R.id.more_feedback, FeedbackActivity.class);

        // Three spaces count as blank. The toast appears, and the still-empty server list shows
        // that no feedback was recorded.
        type(feedback, R.id.question_edit, "   ");
        click(feedback, R.id.more_feedback_commit);
        assertEquals("不能提交空的信息", lastToast());
        assertTrue(server.state().feedbacks.isEmpty());

        type(feedback, R.id.question_edit, "希望增加更多短期项目");
        click(feedback, R.id.more_feedback_commit);
        waitFor(() -> "反馈成功".equals(lastToast()));
        assertTrue(feedback.isFinishing());
        assertEquals(1, server.state().feedbacks.size());
        // Each recorded feedback is an array holding the user name at index 0 and the text at
        // index 1.
        assertEquals("zhangsan", server.state().feedbacks.get(0)[0]);
        assertEquals("希望增加更多短期项目", server.state().feedbacks.get(0)[1]);
    }
}
