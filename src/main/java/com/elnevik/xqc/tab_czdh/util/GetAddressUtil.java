/*
 * Parses the province and city resource once, on a background thread, into a flat list of Content
 * rows: a header row for each province followed by its cities. initParserThread can be called
 * early to start the parse. getContentList starts the parse if needed, joins the thread and
 * returns a copy, so callers can't alter the shared list.
 */
package com.elnevik.xqc.tab_czdh.util;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.XqcApplication;
import com.elnevik.xqc.tab_czdh.bean.Content;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 省市列表：从 raw/province_city（每行"省份|城市,城市..."）在子线程里解析
 */
public class GetAddressUtil {

    /**
     * Set only once, inside the synchronized initParserThread, so at most one parse ever runs.
     */
    private static Thread parserThread;
    private static final ArrayList<Content> contentList = new ArrayList<>();

    /**
     * 初始化地址解析线程（只解析一次）
     */
    public static synchronized void initParserThread() {
        if (parserThread != null) {
            return;
        }
        parserThread = new Thread() {
            @Override
            public void run() {
                ArrayList<Content> list = new ArrayList<>();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            XqcApplication.getInstence().getResources().openRawResource(R.raw.province_city), "UTF-8"));
                    for (String line; (line = reader.readLine()) != null; ) {
                        // A line "P|A,B" gives a header (P, "", 1) followed by (P, A, 0) and (P,
                        // B, 0). Lines with no part after the "|" are skipped, and any parts after
                        // the second are ignored.
                        String[] parts = line.trim().split("\\|");
                        if (parts.length < 2) {
                            continue;
                        }
                        list.add(new Content(parts[0], "", 1));
                        for (String city : parts[1].split(",")) {
                            list.add(new Content(parts[0], city, 0));
                        }
                    }
                    reader.close();
                } catch (Exception e) {
                    // Any read error drops everything parsed so far, so the list ends up empty
                    // rather than partial.
                    list.clear();
                }
                // The rows are added in one step after parsing, so readers never see half a file.
                synchronized (contentList) {
                    contentList.addAll(list);
                }
            }
        };
        parserThread.start();
    }

    /**
     * 省市列表，解析未完成时等待解析结束
     */
    public static ArrayList<Content> getContentList() {
        initParserThread();
        try {
            // If the calling thread is interrupted, it stops waiting, restores the interrupt flag
            // and may return an empty list.
            parserThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (contentList) {
            return new ArrayList<>(contentList);
        }
    }
}
