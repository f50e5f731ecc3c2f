// Stand-in for the pull-to-refresh library (in.srain.cube.views.ptr, load-more variant): the handler that also loads more.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler2 extends PtrHandler {

    /** Whether a pull up may start a load-more now. */
    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
