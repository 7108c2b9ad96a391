/*
 * Tests PullView's paging over a RecyclerView inside an MRefreshView, and records listener
 * callbacks in got. open() gives both views their resource ids and sets them as the content before
 * it builds PullView. A full page of 10 is expected to ask for more at once and to disable
 * pull-to-refresh while more is loading. A shorter page shows an end footer instead. The second
 * test also drives a real drag gesture and then checks the failure footer.
 */
package com.vallatix.elt.widgets.pullview;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.renlevio.viewutils.recycleviewutils.fresh.MRefreshView;
import com.renlevio.weexutil.WeexTestBase;
import com.vallatix.elt.R;
import com.vallatix.elt.adapter.DebugListAdapter;
import com.vallatix.elt.bean.PageJsBean;
import java.util.*;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowView;

/**
 * RecyclerView attaches only the rows that fit on screen. The 1000dp height lets getChildAt reach
 * index 13.
 */
@Config(qualifiers = "h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PullViewTest extends WeexTestBase {
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    final MRefreshView refresh = new MRefreshView(a);
    final RecyclerView rv = new RecyclerView(a);
    final ArrayList<PageJsBean> list = new ArrayList<>();
    final DebugListAdapter adapter = new DebugListAdapter(list);
    PullView pull;

    @Before
    public void open() {
        // The ids are set before setContentView and before PullView is built.
        refresh.setId(R.id.mRefresh);
        rv.setId(R.id.rv_common);
        refresh.addView(rv);
        a.setContentView(refresh);
        pull = new PullView(a, list, adapter, new PullView.OnTouchUpListener() {
            public void onLoadMore() { got.add("more"); }
            public void onRefresh(boolean isPullDown) { got.add("refresh " + isPullDown); }
        });
    }

    @After
    public void end() {
        // These ShadowView flags are static. The second test turns them on, so they are reset here
        // to keep them out of later tests.
        ShadowView.setUseRealDrawTraversals(false);
        ShadowView.setUseRealViewAnimations(false);
    }

    /**
     * Builds n beans named p0 to p{n-1}.
     */
    static ArrayList<PageJsBean> page(int n) {
        ArrayList<PageJsBean> p = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            p.add(new PageJsBean());
            p.get(i).setName("p" + i);
        }
        return p;
    }

    String row(int i) {
        idle(0);
        // A negative i counts back from the last attached child. For example, -1 with 8 children
        // reads child 7.
        return ((TextView) rv.getChildAt(i < 0 ? rv.getChildCount() + i : i)).getText().toString();
    }

    @Test
    public void fullPageKeepsLoadMoreAndMoreIsAppended() {
        pull.refreshData(page(10));
        assertEquals("p0", row(0));
        assertEquals("[more]", got.toString());
        assertFalse(refresh.isEnabled());
        pull.loadMoreData(page(3));
        // The list holds 10 rows plus 3, so index 12 is p2 and index 13 is the "no more data"
        // footer.
        assertEquals("p2", row(12));
        assertEquals("没有更多数据了", row(13));
        assertTrue(refresh.isEnabled());
    }

    @Test
    public void shortPageEndsLoadMorePullPausesItAndFailures() {
        pull.refreshData(page(7));
        // With 7 rows the footer is at index 7, and got stays empty because a short page asks for
        // nothing more.
        assertEquals("没有更多数据了", row(7));
        // SwipeRefreshLayout reports a pull at the end of a drawn animation
        ShadowView.setUseRealDrawTraversals(true);
        ShadowView.setUseRealViewAnimations(true);
        // Each pair is an action and a y value at x 100. The finger goes down at 10, drags to 600
        // and lifts there, which is a long pull down.
        for (float[] m : new float[][]{{ACTION_DOWN, 10}, {ACTION_MOVE, 60}, {ACTION_MOVE, 600}, {ACTION_UP, 600}}) {
            refresh.dispatchTouchEvent(obtain(0, 0, (int) m[0], 100, m[1], 0));
        }
        idle(1000);
        assertEquals("[refresh true]", got.toString());
        // The pull alone leaves the adapter's 7 items as they were.
        assertEquals(7, adapter.getItemCount());
        pull.loadFail();
        // A failure reported after the pull leaves refresh disabled.
        assertFalse(refresh.isEnabled());
        pull.refreshData(page(7));
        pull.loadFail();
        // The last attached child then shows "load failed, tap to retry".
        assertEquals("加载失败，点击重试", row(-1));
    }
}
