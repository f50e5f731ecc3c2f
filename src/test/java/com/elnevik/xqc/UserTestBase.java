package com.elnevik.xqc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the login and profile tests do as a user: read an SMS, tap, type, follow to the next screen. */
public abstract class UserTestBase extends AppTestBase {

    /** The code the backend stand-in "sent" by SMS to that phone (its log is the phone's inbox). */
    protected String smsCode(String phone) {
        String prefix = "SMS to " + phone + ": ";
        waitFor("an SMS to " + phone, () -> backend.log.stream().anyMatch(l -> l.startsWith(prefix)));
        String code = null;
        for (String line : backend.log) {
            if (line.startsWith(prefix)) {
                code = line.substring(prefix.length());
            }
        }
        return code;
    }

    /** A tap as the user makes it: only on a view that takes taps. */
    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("tappable: " + activity.getResources().getResourceEntryName(id), view.isClickable());
        view.performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }


}
