// Stand-in for the pull-to-refresh library (in.srain.cube.views.ptr, load-more variant): a frame whose content can be pulled down to refresh and up to load more.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one content view (its first child). A pull down while the handler says the content is at
 * its top starts a refresh, a pull up while it is at its bottom starts a load-more, each when the
 * pull passes a threshold and the mode allows it. The content stays pulled open until
 * refreshComplete().
 */
public class PtrFrameLayout extends FrameLayout {

    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    protected static final int STATE_IDLE = 0;
    protected static final int STATE_PULLING = 1;
    protected static final int STATE_RELEASE_TO_START = 2;
    protected static final int STATE_LOADING = 3;

    private Mode mMode = Mode.BOTH;
    private PtrHandler mPtrHandler;
    protected View mContent;
    protected View mHeaderView;
    protected View mFooterView;
    private final int mTouchSlop;
    private final int mThreshold;
    private float mDownY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mPullDirection;
    private float mOffset;
    private boolean mRefreshing;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Ends a refresh or load-more and closes the pulled-open header or footer. */
    public void refreshComplete() {
        mRefreshing = false;
        mPullDirection = 0;
        moveContent(0);
        onPullStateChanged(STATE_IDLE, true);
    }

    private boolean canPullDown() {
        return (mMode == Mode.REFRESH || mMode == Mode.BOTH) && mPtrHandler != null
                && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
    }

    private boolean canPullUp() {
        return (mMode == Mode.LOAD_MORE || mMode == Mode.BOTH) && mPtrHandler instanceof PtrHandler2
                && ((PtrHandler2) mPtrHandler).checkCanDoLoadMore(this, mContent, mFooterView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mContent == null || mPtrHandler == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullDirection = 0;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mPullDirection == 0 && !mRefreshing) {
                    if (dy > mTouchSlop && canPullDown()) {
                        mPullDirection = 1;
                    } else if (dy < -mTouchSlop && canPullUp()) {
                        mPullDirection = -1;
                    }
                    if (mPullDirection != 0) {
                        // the children lose the gesture once it becomes a pull
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mPullDirection != 0) {
                    // the content follows the finger at half its distance
                    float offset = mPullDirection > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2);
                    moveContent(offset);
                    onPullStateChanged(Math.abs(offset) >= mThreshold ? STATE_RELEASE_TO_START : STATE_PULLING,
                            mPullDirection > 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullDirection != 0) {
                    boolean down = mPullDirection > 0;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(mOffset) >= mThreshold) {
                        start(down);
                    } else {
                        mPullDirection = 0;
                        moveContent(0);
                        onPullStateChanged(STATE_IDLE, down);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void start(boolean down) {
        mRefreshing = true;
        moveContent(down ? mThreshold : -mThreshold);
        onPullStateChanged(STATE_LOADING, down);
        if (down) {
            mPtrHandler.onRefreshBegin(this);
        } else {
            ((PtrHandler2) mPtrHandler).onLoadMoreBegin(this);
        }
    }

    private void moveContent(float offset) {
        mOffset = offset;
        if (mContent != null) {
            mContent.setTranslationY(offset);
        }
        if (mHeaderView != null) {
            mHeaderView.setVisibility(offset > 0 ? VISIBLE : GONE);
        }
        if (mFooterView != null) {
            mFooterView.setVisibility(offset < 0 ? VISIBLE : GONE);
        }
    }

    /** Lets a subclass show the state of a pull in its header (down) or footer (up). */
    protected void onPullStateChanged(int state, boolean down) {
    }
}
