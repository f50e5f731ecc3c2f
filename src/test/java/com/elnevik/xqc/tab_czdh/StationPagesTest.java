/*
 * Robolectric tests that start each station-area activity directly from a hand-built Intent, then
 * check its views, its backend calls and the activities it launches. Station beans come from the
 * test backend's QueryStationList answer. Collection state is read back from the logged-in
 * account's "markedStations" extra, so every collect or uncollect click is checked both on the
 * page and on the backend. Some backend handlers are swapped for throwing ones to reach the error
 * paths. waitFor polls until asynchronous answers reach the page.
 */
package com.elnevik.xqc.tab_czdh;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.AppTestBase;
import com.elnevik.xqc.XqcApplication;
import com.elnevik.xqc.tab_czdh.activity.CzSearchActivity;
import com.elnevik.xqc.tab_czdh.activity.GetAddressInfoActivity;
import com.elnevik.xqc.tab_czdh.activity.NavigationActivity;
import com.elnevik.xqc.tab_czdh.activity.PowerStationActivity;
import com.elnevik.xqc.tab_czdh.bean.CzdhListBean;
import com.elnevik.xqc.tab_czdh.bean.CzdhListItemBean;
import com.elnevik.xqc.tab_my.activity.MyCollectActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stations area's pages opened directly: detail, collections, city choice, search, navigation. */
public class StationPagesTest extends AppTestBase {

    /** The seeded stations as the app reads them from QueryStationList (province/city empty = all). */
    private List<CzdhListItemBean> stations() {
        // backend.answer returns the JSON string directly, and Gson maps it onto the same list
        // bean the app decodes, so tests pass the page exactly what the station list would hold.
        Map<String, String> params = new HashMap<>();
        return new Gson().fromJson(backend.answer("QueryStationList", params), CzdhListBean.class).data;
    }


    /**
     * An account that never collected has no "markedStations" entry, so an empty list is returned
     * and contains checks simply report false instead of failing on null.
     */
    private static List<?> marked(host.Backend.Account account) {
        Object list = account.extra.get("markedStations");
        return list == null ? new ArrayList<>() : (List<?>) list;
    }

    @Test
    public void detailPageShowsStationAndCollectsThenUncollects() {
        // login hands back the backend account, so the test can read its extras after each click.
        host.Backend.Account user = login("13900000001");
        // The detail page gets the whole first station bean under "czDBean", and setup runs
        // create, start and resume before returning.
        PowerStationActivity page = Robolectric.buildActivity(PowerStationActivity.class,
                new Intent().putExtra("czDBean", stations().get(0))).setup().get();
        assertEquals("南山科技园公共充电站", text(page, R.id.stationName));
        assertEquals("空闲2", text(page, R.id.leisure_a));
        assertEquals("共2个", text(page, R.id.total_b));
        // The detail query's loading dialog came and went: its answer (not collected) is on the page.
        waitFor("detail loaded", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // Matching the exact logged call name proves the page queried the detail of station 1, the
        // first seeded station.
        assertTrue(backend.log.toString().contains("QueryStationDetail_1_3"));

        // The detail answer said not collected, so the first click collects, and the backend adds
        // "1" to the account's list.
        page.findViewById(R.id.collect_Iv).performClick();
        waitFor("collected", () -> marked(user).contains("1"));
        // The toast is compared with the app's own string resource, not with literal text.
        waitForToast(page.getString(R.string.collect_succeed));
        page.findViewById(R.id.collect_Iv).performClick();
        waitFor("uncollected", () -> !marked(user).contains("1"));
        waitForToast(page.getString(R.string.cancel_collect));
        // Toggling also writes the station id into MyCollectActivity's static field, which the
        // collections test waits on before resuming its list.
        assertEquals("1", MyCollectActivity.currentClickStationID);
    }

    @Test
    public void failedDetailOrCollectKeepsTheStarOfTheLastAnswer() {
        login("13900000001");
        // Backend.Fail carries a code and a message; the page shows the message as a toast, which
        // the test waits for.
        backend.on("QueryStationDetail_1_3", call -> { throw new host.Backend.Fail("99999", "服务器繁忙"); });
        backend.on("MarkStation", call -> { throw new host.Backend.Fail("99999", "服务器繁忙"); });
        PowerStationActivity page = Robolectric.buildActivity(PowerStationActivity.class,
                new Intent().putExtra("czDBean", stations().get(0))).setup().get();
        waitForToast("服务器繁忙");
        // No detail answer arrived, so the star keeps its not-collected drawable.
        assertEquals(R.drawable.pop_collect_btn_nor, shadowOf(page.findViewById(R.id.collect_Iv).getBackground()).getCreatedFromResId());
        page.findViewById(R.id.collect_Iv).performClick();
        waitForToast(page.getString(R.string.collect_failure));
        assertEquals(R.drawable.pop_collect_btn_nor, shadowOf(page.findViewById(R.id.collect_Iv).getBackground()).getCreatedFromResId());
        // optType=1 in the logged MarkStation call shows the click asked to collect, the same
        // value the collections test sends to collect.
        assertTrue(backend.log.toString().contains("optType=1"));
    }

    @Test
    public void collectWithoutLoginAsksToLogIn() {
        // No login here: the click must be stopped on the page itself.
        PowerStationActivity page = Robolectric.buildActivity(PowerStationActivity.class,
                new Intent().putExtra("czDBean", stations().get(1))).setup().get();
        page.findViewById(R.id.collect_Iv).performClick();
        waitForToast(page.getString(R.string.please_login));
        // The log holds no MarkStation entry, so the login check happens before any request is
        // sent.
        assertFalse(backend.log.toString().contains("MarkStation"));
    }

    @Test
    public void myCollectionsListDistanceUncollectShareNavigateDetail() {
        // This account starts with no collections; the loop collects station 4 and then station 1,
        // reusing one params map, so station 1 is the newest.
        host.Backend.Account user = login("13900000002");
        Map<String, String> params = new HashMap<>();
        params.put("consId", user.consId);
        params.put("key", user.key);
        params.put("optType", "1");
        for (String id : new String[]{"4", "1"}) {
            params.put("stationId", id);
            backend.answer("MarkStation", params);
        }
        // The phone's position is set on the application singleton, and the list computes each
        // row's distance from it.
        XqcApplication.getInstence().latitude = 22.5405;
        XqcApplication.getInstence().longitude = 113.9620;
        // The controller is kept so the list can be paused and resumed around the detail page.
        ActivityController<MyCollectActivity> controller = Robolectric.buildActivity(MyCollectActivity.class).setup();
        MyCollectActivity page = controller.get();
        ListView list = page.findViewById(R.id.v_my_collect_LV);
        waitFor("two rows", () -> list.getAdapter().getCount() == 2);
        // Station 1 is 0.9 km west of the phone; the newest collection comes first.
        waitFor("distance", () -> "0.9".equals(((CzdhListItemBean) list.getAdapter().getItem(0)).kmNumber));
        // populateItems lays out the ListView's children, so getChildAt returns real rows that can
        // be clicked.
        shadowOf(list).populateItems();
        assertEquals("公共  |  0.9公里", text(list.getChildAt(0), R.id.v_juli_TV));

        list.getChildAt(0).findViewById(R.id.v_fenxiang_LL).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing opens a chooser that wraps a text intent; latitude 22.5405 written with six
        // decimals gives "22.540500".
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("?stationId=1&lat=22.540500"));

        list.getChildAt(0).findViewById(R.id.v_daohang_IV).performClick();
        // Navigation targets the station as "to=longitude,latitude". Both points share latitude
        // 22.5405, so the 0.9 km comes only from the longitude gap: 113.9620 − 113.9530 = 0.009
        // degrees.
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().contains("to=113.953000,22.540500"));

        // Uncollect station 1 from its detail page; back on the list its row is gone.
        list.getChildAt(0).findViewById(R.id.v_xiangqing_LL).performClick();
        // Robolectric only records the started Intent, so the test builds the detail page from it
        // by hand.
        Intent detail = shadowOf(page).getNextStartedActivity();
        // Pausing the list as a real switch would lets the later resume run its resume handling.
        controller.pause();
        PowerStationActivity detailPage = Robolectric.buildActivity(PowerStationActivity.class, detail).setup().get();
        // The drawable pop_collect_btn_dow is what the page shows once the detail answer reports
        // the station collected.
        waitFor("detail says collected", () -> shadowOf(detailPage.findViewById(R.id.collect_Iv).getBackground())
                .getCreatedFromResId() == R.drawable.pop_collect_btn_dow);
        detailPage.findViewById(R.id.collect_Iv).performClick();
        waitFor("uncollected", () -> !marked(user).contains("1"));
        waitFor("page heard it", () -> MyCollectActivity.currentClickStationID != null);
        // The count is checked right after resume with no wait, so the row is dropped on the main
        // thread during resume.
        controller.resume();
        assertEquals(1, list.getAdapter().getCount());

        // The star on the remaining row uncollects it at once.
        shadowOf(list).populateItems();
        // The row's own star uncollects at once, without going through the detail page.
        list.getChildAt(0).findViewById(R.id.v_shoucang_LL).performClick();
        waitFor("row removed", () -> list.getAdapter().getCount() == 0);
        assertEquals(page.getString(R.string.cancle_collection), ShadowToast.getTextOfLatestToast());
        // The backend list is empty as well, so both collections were removed on the server.
        assertTrue(marked(user).isEmpty());
    }

    @Test
    public void cityPickerReturnsProvinceAndCityOrWholeCountry() {
        GetAddressInfoActivity page = Robolectric.buildActivity(GetAddressInfoActivity.class).setup().get();
        ListView list = page.findViewById(R.id.v_city_LV);
        int wuxi = -1;
        // A linear scan finds the row whose city matches; if several match, the last one wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            com.elnevik.xqc.tab_czdh.bean.Content c = (com.elnevik.xqc.tab_czdh.bean.Content) list.getAdapter().getItem(i);
            if ("无锡市".equals(c.city)) {
                wuxi = i;
            }
        }
        // Row 0 reports itself as not enabled, so it cannot be picked.
        assertFalse(list.getAdapter().isEnabled(0));
        // The click passes a null view, with the row index as both position and id.
        list.performItemClick(null, wuxi, wuxi);
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("江苏省", result.getStringExtra("province"));
        assertEquals("无锡市", result.getStringExtra("city"));
        // Picking a city sets the result Intent and finishes the picker.
        assertTrue(page.isFinishing());

        GetAddressInfoActivity again = Robolectric.buildActivity(GetAddressInfoActivity.class).setup().get();
        again.findViewById(R.id.v_all_country_TV).performClick();
        // The whole-country choice returns an empty city string rather than leaving the extra out.
        assertEquals("", shadowOf(again).getResultIntent().getStringExtra("city"));
    }

    @Test
    public void searchFiltersByNameAndReturnsTheTappedStation() {
        // The search page takes every station as a Serializable ArrayList under "czListItem"; the
        // cast selects the Serializable overload of putExtra.
        Intent intent = new Intent().putExtra("czListItem", (Serializable) new ArrayList<>(stations()));
        CzSearchActivity page = Robolectric.buildActivity(CzSearchActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.v_search_LV);
        // Before any key is typed, all six seeded stations are listed.
        assertEquals(6, list.getAdapter().getCount());
        ((EditText) page.findViewById(R.id.v_search_key_ET)).setText("慢充");
        // The filter is applied as soon as the text changes, with no wait, leaving two matching
        // rows.
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 of the filtered list is station 5; the page returns the tapped bean under
        // "item".
        list.performItemClick(null, 1, 1);
        CzdhListItemBean item = (CzdhListItemBean) shadowOf(page).getResultIntent().getSerializableExtra("item");
        assertEquals("5", item.stationId);
    }

    @Test
    public void navigationUsesTheMapAppWhenInstalledElseTheWebRoute() {
        // Latitude and longitude arrive as strings.
        NavigationActivity page = Robolectric.buildActivity(NavigationActivity.class,
                new Intent().putExtra("lat", "31.52").putExtra("lng", "120.27")).setup().get();
        // With no map app installed, the page opens the web route with "to=lng,lat" in car mode
        // and then finishes.
        assertEquals("https://uri.amap.com/navigation?to=120.27,31.52&mode=car&callnative=0",
                shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());

        // Registering a package under that name in the shadow PackageManager makes the page detect
        // the map app.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(XqcApplication.getInstence().getPackageManager()).installPackage(amap);
        NavigationActivity again = Robolectric.buildActivity(NavigationActivity.class,
                new Intent().putExtra("lat", "31.52").putExtra("lng", "120.27")).setup().get();
        Intent navi = shadowOf(again).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        assertTrue(navi.getDataString().startsWith("androidamap://navi?"));
        // Only one activity is started, so the web route is not opened in addition to the app.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
