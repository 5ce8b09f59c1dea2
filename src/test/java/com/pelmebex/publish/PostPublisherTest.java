package com.pelmebex.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelmebex.common.live.LiveMsg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Publishing: a refused post keeps its draft with the reason for the code the server gave. */
@RunWith(RobolectricTestRunner.class)
public class PostPublisherTest {

    private static LiveMsg pending(String text) {
        PublishDraft draft = new PublishDraft();
        draft.setText(text);
        draft.setSendType(0);
        draft.buildLiveMsg();
        PostPublisher.getInstance().submit(draft.getLiveMsg(), false);
        return PostPublisher.getInstance().getPendingMsg();
    }

    /** The publisher is the process's one: the community lists of later tests would pin the refused post atop. */
    @After
    public void dropThePendingPost() {
        PostPublisher.getInstance().clearPending();
    }

    @Test
    public void errorCodesPickTheRetryKindAndTip() {
        LiveMsg msg = pending("今天双色球看好红球06");
        PostPublisher.getInstance().handleError("{\"status\":40002,\"msg\":\"禁言\"}");
        assertEquals(102, msg.sourceCode);
        assertEquals("您已被禁言，请解禁之后再次尝试", msg.extraC);
        assertEquals(2, msg.displayMode);

        PostPublisher.getInstance().handleError("{\"status\":40005}");
        assertEquals(103, msg.sourceCode);
        assertTrue(msg.extraC.contains("字数不足"));

        PostPublisher.getInstance().handleError("{\"status\":40007}");
        assertEquals(104, msg.sourceCode);

        PostPublisher.getInstance().handleError("timeout");
        assertEquals(101, msg.sourceCode);
        assertTrue(msg.checked);
    }

    @Test
    public void aRefusedPostWithoutAPlaceKeepsItsReasonAfterARestart() throws Exception {
        pending("今天双色球看好红球06");
        PostPublisher.getInstance().handleError("{\"status\":40003}");
        // the app starts again: a new publisher reads the saved post
        java.lang.reflect.Constructor<PostPublisher> start = PostPublisher.class.getDeclaredConstructor();
        start.setAccessible(true);
        LiveMsg restored = start.newInstance().getPendingMsg();
        assertEquals(103, restored.sourceCode);
        assertTrue(restored.extraC.contains("相同内容"));
        assertNull(restored.position);
    }
}
