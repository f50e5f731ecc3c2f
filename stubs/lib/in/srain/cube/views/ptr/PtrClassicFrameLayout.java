// Stand-in for the pull-to-refresh library (in.srain.cube.views.ptr, load-more variant): the frame with a text header and footer.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A PtrFrameLayout whose header and footer say what the pull will do. */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Header and footer are plain text labels that only change their fixed text, unlike the
        // library's classic header, which also shows an arrow and the last refresh time.
        mHeaderView = addLabel(Gravity.TOP);
        mFooterView = addLabel(Gravity.BOTTOM);
    }

    private TextView addLabel(int gravity) {
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 20, 0, 20);
        label.setVisibility(View.GONE);
        addView(label, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return label;
    }

    @Override
    protected void onPullStateChanged(int state, boolean down) {
        if (mHeaderView == null) {
            return;
        }
        TextView label = (TextView) (down ? mHeaderView : mFooterView);
        switch (state) {
            case STATE_PULLING:
                label.setText(down ? "下拉刷新" : "上拉加载更多");
                break;
            case STATE_RELEASE_TO_START:
                label.setText(down ? "松开刷新" : "松开加载");
                break;
            case STATE_LOADING:
                label.setText(down ? "正在刷新..." : "正在加载...");
                break;
            default:
                label.setText("");
                break;
        }
    }
}
