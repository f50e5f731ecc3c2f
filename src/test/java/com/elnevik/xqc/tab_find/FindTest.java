/*
 * Robolectric tests for the find tab's activities and news lists on the main screen, and for the
 * detail page the lists open. Items and detail bodies are fetched straight from the test backend
 * (GetInfos, GetInfoDetail), and the backend log is counted to check how many list requests the
 * screen made. Pull gestures drive paging and refreshing, and waitFor polls until asynchronous
 * answers reach the views. Detail tests log in first and store the account, which detail() needs.
 */
package com.elnevik.xqc.tab_find;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.AppTestBase;
import com.elnevik.xqc.start.activity.MainActivity;
import com.elnevik.xqc.tab_find.activity.FindDetailActivity;
import com.elnevik.xqc.tab_find.bean.InfoBean;
import com.elnevik.xqc.tab_find.bean.InfoItemBean;
import com.elnevik.xqc.tab_my.PullGesture;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import host.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindTest extends AppTestBase {

    /**
     * Only the detail tests set this field, and detail() reads its consId and key.
     */
    private Backend.Account account;

    /** The item as the list hands it to the detail page (activities are infoType 1, news 0). */
    private InfoItemBean item(String infoType, String infoId) {
        // A single request with fixed paging values; an id missing from that answer falls through
        // to the AssertionError naming it.
        Map<String, String> params = new HashMap<>();
        params.put("infoType", infoType);
        params.put("lastId", "-1");
        params.put("pageCount", "50");
        for (InfoItemBean item : new Gson().fromJson(backend.answer("GetInfos", params), InfoBean.class).getData().getItems()) {
            if (item.getInfoId().equals(infoId)) {
                return item;
            }
        }
        throw new AssertionError(infoId);
    }

    /**
     * Returns the detail as the backend now holds it, so tests can confirm that like and share
     * changes reached the server.
     */
    private String detail(String infoId) {
        Map<String, String> params = new HashMap<>();
        params.put("infoID", infoId);
        params.put("consId", account.consId);
        params.put("key", account.key);
        return backend.answer("GetInfoDetail", params);
    }

    /**
     * The trailing space stops a longer call name that starts with the same text from being
     * counted. The stream runs while holding the log's lock, so entries appended during the count
     * cannot disturb the iteration.
     */
    private int calls(String name) {
        synchronized (backend.log) {
            return (int) backend.log.stream().filter(l -> l.startsWith(name + " ")).count();
        }
    }

    @Test
    public void findTabLoadsOnceShowsNewsLoadsMoreAndOpensARow() {
        // No login here, so the lists are loaded as an anonymous user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.v_tab_find_IV).performClick();
        ListView activities = main.findViewById(R.id.rcv_huodong);
        ListView news = main.findViewById(R.id.rcv_dongtai);
        // The first activities page holds 20 rows and the news list holds 6.
        waitFor("both lists", () -> activities.getAdapter().getCount() == 20 && news.getAdapter().getCount() == 6);
        // getView with a null convertView builds a fresh row, which can be read without laying out
        // the list.
        View row = activities.getAdapter().getView(0, null, activities);
        assertEquals("活动23：充电满100度送积分", text(row, R.id.tv_title));
        assertEquals("活动时间：2024-06-30至2024-07-30", text(row, R.id.tv_time));
        assertEquals("5", text(row, R.id.tv_like_times));
        // The like count is not selected, because the current user has not liked this item.
        assertFalse(row.findViewById(R.id.tv_like_times).isSelected());
        assertEquals("2024-06-30 07:00", text(news.getAdapter().getView(0, null, news), R.id.tv_time));
        // getChildAt(0) is the laid-out row. Its image starts as the loading drawable and is
        // replaced once the picture arrives.
        ImageView picture = activities.getChildAt(0).findViewById(R.id.img);
        waitFor("the picture", () -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.loading);

        // The request count is taken here, so re-tapping the find tab and switching tabs can be
        // shown to send no new GetInfos call.
        int requests = calls("GetInfos");
        main.findViewById(R.id.v_tab_find_IV).performClick();
        main.findViewById(R.id.tv_dongtai).performClick();
        assertTrue(main.findViewById(R.id.tv_dongtai).isSelected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ptr_dongtai).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ptr_huodong).getVisibility());
        main.findViewById(R.id.tv_huodong).performClick();
        // Idling runs any posted tasks before the calls are counted again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, calls("GetInfos"));

        // Selecting row 19, the last of the first page, puts the list at its bottom, so the
        // pull-up loads more.
        activities.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        // false pulls up to load the next page; true, used below, pulls down to refresh.
        PullGesture.pull(main.findViewById(R.id.ptr_huodong), false);
        // while that page is on its way, the news tab is shown and pulled down to refresh
        main.findViewById(R.id.tv_dongtai).performClick();
        PullGesture.pull(main.findViewById(R.id.ptr_dongtai), true);
        // Exactly two more requests are sent: the next activities page and the news refresh.
        // Activities grows from 20 to 23, so the second page held 3 items.
        waitFor("the second page", () -> calls("GetInfos") == requests + 2 && activities.getAdapter().getCount() == 23);
        // The refresh replaces the news rows instead of appending them, so the count stays at 6.
        assertEquals(6, news.getAdapter().getCount());
        assertEquals("活动1：新站开业充电免服务费", ((InfoItemBean) activities.getAdapter().getItem(22)).getInfoHead());

        // Clicking row 0 starts the detail page with type 0 and the item itself under "findBean";
        // that item has id 100.
        activities.performItemClick(row, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(FindDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("type", -1));
        assertEquals("100", ((InfoItemBean) detail.getSerializableExtra("findBean")).getInfoId());
    }

    @Test
    public void anEmptyListSaysThereIsNoData() {
        // Every GetInfos call now returns an empty items list, so both lists come back empty.
        backend.on("GetInfos", call -> Collections.singletonMap("items", Collections.emptyList()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.v_tab_find_IV).performClick();
        // Each list shows its own empty message as a toast.
        waitFor("the messages", () -> ShadowToast.showedToast("暂无动态") && ShadowToast.showedToast("暂无活动"));
    }

    /**
     * Builds the detail page with the same extras the list sends.
     */
    private FindDetailActivity open(int type, InfoItemBean item) {
        Intent intent = new Intent().putExtra("findBean", item).putExtra("type", type);
        return Robolectric.buildActivity(FindDetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailShowsTheBodyAndLikeUnlikeAndShareChangeTheCounts() {
        // Storing the account lets detail() query with this user's credentials.
        account = login("13900000002");
        FindDetailActivity page = open(0, item("1", "101"));
        TextView likes = page.findViewById(R.id.tv_like_times);
        TextView shares = page.findViewById(R.id.tv_share_times);
        WebView web = page.findViewById(R.id.webView);
        // The body arrives as HTML and is loaded as data with a base URL, not as a page URL.
        waitFor("the detail", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h3>周末充电服务费八折"));
        assertEquals("活动详情", text(page, R.id.faxian_detail_title));
        // The item starts with 6 likes and 1 share.
        assertEquals("6 1", likes.getText() + " " + shares.getText());
        assertFalse(likes.isSelected());

        // The count and the selected state change at once, before the server answers; waitFor then
        // confirms what the backend stored.
        page.findViewById(R.id.like_times_click_area).performClick();
        assertEquals("7", likes.getText().toString());
        assertTrue(likes.isSelected());
        waitFor("the like", () -> detail("101").contains("\"infoBeingLiked\":\"7\",\"infoBeingLikedState\":\"1\""));
        page.findViewById(R.id.like_times_click_area).performClick();
        assertEquals("6", likes.getText().toString());
        assertFalse(likes.isSelected());
        waitFor("the unlike", () -> detail("101").contains("\"infoBeingLiked\":\"6\",\"infoBeingLikedState\":\"0\""));

        // Sharing raises the shown count from 1 to 2 at once and opens a chooser.
        page.findViewById(R.id.share_time_click_area).performClick();
        assertEquals("2", shares.getText().toString());
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        waitFor("the share", () -> detail("101").contains("\"infoBeingShared\":\"2\""));
    }

    @Test
    public void aLinkBodyLoadsAsAPage() {
        account = login("13900000002");
        // Item 200 from the infoType 0 list has a link as its body, so the web view loads that URL
        // instead of HTML data.
        FindDetailActivity page = open(1, item("0", "200"));
        WebView web = page.findViewById(R.id.webView);
        waitFor("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://api.example/find/page/200.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("动态详情", text(page, R.id.faxian_detail_title));
    }
}
