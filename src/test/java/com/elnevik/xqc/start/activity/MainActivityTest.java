/*
 * Checks the main screen's bottom tabs and back key under Robolectric. Each tab tap must leave
 * exactly one of the four page containers visible. The scan tab must send a logged-out user to the
 * SMS login instead. Only a second back press may finish the activity.
 */
package com.elnevik.xqc.start.activity;

import android.view.KeyEvent;
import android.view.View;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Loops over all four pages: the shown one must be VISIBLE and every other GONE, and a failure
     * names the view by its resource entry name.
     */
    private static void assertShown(MainActivity activity, int shownId) {
        for (int id : new int[]{R.id.v_czdh_RL, R.id.v_smcd_RL, R.id.v_find_RL, R.id.v_my_RL}) {
            assertEquals(activity.getResources().getResourceEntryName(id),
                    id == shownId ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void tabsSwitchTheShownPage() {
        MainActivity activity = main();
        assertShown(activity, R.id.v_czdh_RL);
        activity.findViewById(R.id.v_tab_find_IV).performClick();
        assertShown(activity, R.id.v_find_RL);
        activity.findViewById(R.id.v_tab_ymy_IV).performClick();
        assertShown(activity, R.id.v_my_RL);
        activity.findViewById(R.id.v_tab_czdh_IV).performClick();
        assertShown(activity, R.id.v_czdh_RL);
    }

    @Test
    public void scanTabNeedsLogin() {
        MainActivity activity = main();
        activity.findViewById(R.id.v_tab_smcd_IV).performClick();
        // Logged out, the scan tab starts the login screen and leaves the map page showing.
        assertEquals(LogVerCodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertShown(activity, R.id.v_czdh_RL);

        // login writes the user into the preferences, so the same activity now opens the scan page
        // without being rebuilt.
        login("13900000001");
        activity.findViewById(R.id.v_tab_smcd_IV).performClick();
        assertShown(activity, R.id.v_smcd_RL);
    }

    @Test
    public void secondBackPressLeaves() {
        MainActivity activity = main();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
