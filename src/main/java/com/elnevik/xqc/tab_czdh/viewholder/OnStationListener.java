/*
 * Callback contract for the four actions on a station row; each method receives the bean of the
 * row that was tapped.
 */
package com.elnevik.xqc.tab_czdh.viewholder;

import com.elnevik.xqc.tab_czdh.bean.CzdhListItemBean;

public interface OnStationListener {
    // 收藏
    void onCollectionStation(CzdhListItemBean czItemBean);
    // 分享
    void onShareStation(CzdhListItemBean czItemBean);
    // 导航
    void onNavigationStation(CzdhListItemBean czItemBean);
    // 详情
    void onDetailStation(CzdhListItemBean czItemBean);
}
