/*
 * Checks under Robolectric that after "c" is appended to the very list the adapter was built on,
 * and that same list is passed to update, the adapter reports three rows with "c" at index 2.
 */
package com.elnevik.xqc.util;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyBaseAdapterTest {

    @Test
    public void updateWithTheAdaptersOwnListKeepsItsRows() {
        List<String> rows = new ArrayList<>(Arrays.asList("a", "b"));
        // getView only hands back its input view, since the test exercises only getCount and
        // getItem.
        MyBaseAdapter<String> adapter = new MyBaseAdapter<String>(RuntimeEnvironment.getApplication(), rows) {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                return view;
            }
        };
        rows.add("c");
        adapter.update(rows);
        assertEquals(3, adapter.getCount());
        assertEquals("c", adapter.getItem(2));
    }
}
