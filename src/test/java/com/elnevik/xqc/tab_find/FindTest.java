package com.elnevik.xqc.tab_find;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.AppTestBase;
import com.elnevik.xqc.tab_find.activity.FindDetailActivity;
import com.elnevik.xqc.tab_find.bean.InfoBean;
import com.elnevik.xqc.tab_find.bean.InfoItemBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import host.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindTest extends AppTestBase {

    private Backend.Account account;

    /** The item as the list hands it to the detail page (activities are infoType 1, news 0). */
    private InfoItemBean item(String infoType, String infoId) {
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

    private String detail(String infoId) {
        Map<String, String> params = new HashMap<>();
        params.put("infoID", infoId);
        params.put("consId", account.consId);
        params.put("key", account.key);
        return backend.answer("GetInfoDetail", params);
    }

    private FindDetailActivity open(int type, InfoItemBean item) {
        Intent intent = new Intent().putExtra("findBean", item).putExtra("type", type);
        return Robolectric.buildActivity(FindDetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailShowsTheBodyAndLikeUnlikeAndShareChangeTheCounts() {
        account = login("13900000002");
        FindDetailActivity page = open(0, item("1", "101"));
        TextView likes = page.findViewById(R.id.tv_like_times);
        TextView shares = page.findViewById(R.id.tv_share_times);
        WebView web = page.findViewById(R.id.webView);
        waitFor("the detail", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h3>周末充电服务费八折"));
        assertEquals("活动详情", ((TextView) page.findViewById(R.id.faxian_detail_title)).getText().toString());
        assertEquals("6 1", likes.getText() + " " + shares.getText());
        assertFalse(likes.isSelected());

        page.findViewById(R.id.like_times_click_area).performClick();
        assertEquals("7", likes.getText().toString());
        assertTrue(likes.isSelected());
        waitFor("the like", () -> detail("101").contains("\"infoBeingLiked\":\"7\",\"infoBeingLikedState\":\"1\""));
        page.findViewById(R.id.like_times_click_area).performClick();
        assertEquals("6", likes.getText().toString());
        assertFalse(likes.isSelected());
        waitFor("the unlike", () -> detail("101").contains("\"infoBeingLiked\":\"6\",\"infoBeingLikedState\":\"0\""));

        page.findViewById(R.id.share_time_click_area).performClick();
        assertEquals("2", shares.getText().toString());
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        waitFor("the share", () -> detail("101").contains("\"infoBeingShared\":\"2\""));
    }

    @Test
    public void aLinkBodyLoadsAsAPage() {
        account = login("13900000002");
        FindDetailActivity page = open(1, item("0", "200"));
        WebView web = page.findViewById(R.id.webView);
        waitFor("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://api.example/find/page/200.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("动态详情", ((TextView) page.findViewById(R.id.faxian_detail_title)).getText().toString());
    }
}
