// Stand-in for the pull-to-refresh library (in.srain.cube.views.ptr, load-more variant): a handler that refreshes at the top and loads more at the bottom.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler implements PtrHandler2 {

    /** True when the content cannot scroll further down, i.e. it shows its bottom. */
    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return content != null && !content.canScrollVertically(1);
    }
}
