/*
 * Runs the station map screen: it locates the user, asks the server for the station list of a
 * province and city, and shows the result both as map markers and through a list holder. A
 * location fix or a city picked by the user is saved through LocationUtil and then triggers
 * reqToGetCzLsit. The network callback stores stationListData, redraws the markers and starts
 * juliLowToHigh, which sorts the list by distance on a worker thread and posts message 0 to
 * mHandler to refresh the list on the main thread. The list, the marker clicks, the search screen
 * and the slide-in detail panel all read the shared stationListData, while isLocationSuccess and
 * the coordinates held on XqcApplication decide whether distances, the position marker and
 * navigation are available.
 */
package com.elnevik.xqc.tab_czdh.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.XqcApplication;
import com.elnevik.xqc.start.activity.BaseFragment;
import com.elnevik.xqc.start.activity.MainActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_czdh.bean.CollectStationBean;
import com.elnevik.xqc.tab_czdh.bean.CzdhListBean;
import com.elnevik.xqc.tab_czdh.bean.CzdhListItemBean;
import com.elnevik.xqc.tab_czdh.util.GetAddressUtil;
import com.elnevik.xqc.tab_czdh.util.HandlerDataUtils;
import com.elnevik.xqc.tab_czdh.viewholder.CzFilViewHolder;
import com.elnevik.xqc.tab_czdh.viewholder.StationListViewHolder;
import com.elnevik.xqc.util.LocationUtil;
import com.elnevik.xqc.util.LogUtil;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.UtilMethod;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.dialog.NoticeDialog;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.HttpTripTimeBean;
import com.elnevik.xqc.util.net.HttpUtils;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.elnevik.xqc.util.share.ShareControlUtil;
import com.elnevik.xqc.util.share.ShareUtil;
import com.elnevik.xqc.util.sharedpreferences.AppMsgSharedpreferences;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;
import com.elnevik.xqc.util.view.ViewAnimationListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that ties the AMap view, the list and filter holders and the inner detail panel
 * together; it also serves as the click listener for the title bar buttons.
 */
public class CzdhFragmentNew extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "CzdhFragmentNew";

    //地图相关
    public MapView mapView;
    /**
     * Taken from mapView.getMap() in initView; every camera move and marker change goes through
     * it.
     */
    private AMap aMap;
    private MapHelper mapHelper;
    /**
     * Bundle kept from onCreateView so that initView can pass it to mapView.onCreate later.
     */
    private Bundle savedInstanceState;

    //定位成功与否，未成功
    private boolean isLocationSuccess = false;

    /**
     * Request code for the city picker; onActivityResult uses it to tell the two returning screens
     * apart.
     */
    private final int reqCodeToSelCity = 0;
    /**
     * Request code for the station search screen; its result carries the chosen item under the key
     * "item".
     */
    private final int reqCodeToSearCz = 1;

    //网络请求
    private NoHttpRequest noHttpRequest = new NoHttpRequest();
    LoadingDialogForHttp dialogForHttp;

    /**
     * Null until the first list response arrives. A non-null response replaces it, the search
     * screen receives it as an extra, and juliLowToHigh sorts it in place.
     */
    List<CzdhListItemBean> stationListData;

    private StationListViewHolder stationListViewHolder;
    private CzFilViewHolder czFilHolder;
    private View v_fil_I, v_cz_detail_dialog_I;
    private CzDialogViewHolder czDialogHolder;

    /**
     * Timing record for one list request: the send time is set here, the receive and end times in
     * the response, and then it is saved and set back to null.
     */
    private HttpTripTimeBean timeBeen;
    public void updateStationList(List<CzdhListItemBean> stationListData) {
        // Hands the list to StationListViewHolder, which owns the list view.
        stationListViewHolder.updateListView(stationListData);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            MainActivity mainActivity = (MainActivity) context;
            mainActivity.setHandler_czdh(mHandler);
        } catch (Exception e) {
            //不做处理
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        return inflater.inflate(R.layout.fragment_czdh, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // AMap's MapView has to receive the fragment lifecycle calls to resume and pause its
        // rendering.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location stops first, so no fix reaches the fragment once it is gone.
        mapHelper.stopLocation();
        mapView.onDestroy();
    }

    @Override
    protected void initView() {
        //初始化地址解析线程
        GetAddressUtil.initParserThread();

        //初始化列表控制
        stationListViewHolder = new StationListViewHolder(this);
        stationListViewHolder.initView(this);

        //界面控件初始化
        v_city_name_TV = (TextView) findViewById(R.id.v_city_name_TV);
        v_city_name_TV.setOnClickListener(this);
        // Starts on the nationwide label until a location fix or a picked city replaces it.
        v_city_name_TV.setText("全国");
        v_search_key_TV = (TextView) findViewById(R.id.v_search_key_TV);
        v_search_key_TV.setOnClickListener(this);
        v_title_fil_IV = (ImageView) findViewById(R.id.v_title_fil_IV);
        v_title_fil_IV.setOnClickListener(this);
        v_title_list_IV = (ImageView) findViewById(R.id.v_title_list_IV);
        v_title_list_IV.setOnClickListener(this);
        v_location_IV = (ImageView) findViewById(R.id.v_location_IV);
        v_location_IV.setOnClickListener(this);
        v_fil_I = findViewById(R.id.v_fil_I);
        v_cz_detail_dialog_I = findViewById(R.id.v_cz_detail_dialog_I);

        //检查定位权限
        checkLocationPermission();

        //地图相关初始化
        mapView = (MapView) findViewById(R.id.v_gaode_map_MV);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        mapHelper = new MapHelper(aMap);
        mapHelper.setLocationListener(new MyLocationListener());
        mapHelper.setOnMarkerClickListener(new MyOnMarkerClickListener());
        mapHelper.init();
        initMapShow();

        //PopupDialog初始化
        czDialogHolder = new CzDialogViewHolder();
        czDialogHolder.initView();

        //充电站筛选初始化
        czFilHolder = new CzFilViewHolder(this);
    }

    /**
     * 地图初始化时的显示问题
     * 如果有本地缓存的位置，便移动到缓存位置；
     * 如果无缓存，移动到默认位置并缩放到最小级别。
     */
    private void initMapShow() {
        String city = LocationUtil.getCity(getContext());
        String proince = LocationUtil.getProvince(getContext());
        String lat = LocationUtil.getLat(getContext());
        String lon = LocationUtil.getLon(getContext());
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(proince) || TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            moveToAdd(XqcApplication.getInstence().latitude, XqcApplication.getInstence().longitude);
            aMap.animateCamera(CameraUpdateFactory.zoomTo(0), 600, null);
        } else {
            moveToAdd(Double.parseDouble(lat), Double.parseDouble(lon));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_city_name_TV:
                Intent selIntent = new Intent(getActivity(), GetAddressInfoActivity.class);
                this.startActivityForResult(selIntent, reqCodeToSelCity);
                break;
            case R.id.v_search_key_TV:
                // The search screen only opens once a list has loaded. The list is cast to
                // Serializable so it can go into the intent.
                if (stationListData != null && !stationListData.isEmpty()) {
                    Intent serIntent = new Intent(getActivity(), CzSearchActivity.class);
                    serIntent.putExtra("czListItem", (Serializable) stationListData);
                    this.startActivityForResult(serIntent, reqCodeToSearCz);
                } else {
                    ToastUtil.showToast(mContext, "场站数据为空");
                }
                break;
            case R.id.v_title_fil_IV:
                // The filter panel toggles on its own visibility. Opening it first slides the
                // detail panel away, then shows the panel and loads the filter data into it.
                if (v_fil_I.getVisibility() == View.VISIBLE) {
                    czFilHolder.hideFilView();
                } else {
                    czFilHolder.showFilView();
                    hideCzDialogView();
                    v_fil_I.setVisibility(View.VISIBLE);
                    czFilHolder.getCzFilMsgAndUpdateFilView();
                }
                break;
            case R.id.v_title_list_IV:
                // A translationY of 0 means the list is on screen. The title icon then switches to
                // the mode the next tap will bring up.
                if (stationListViewHolder.getStationListView().getTranslationY() == 0) {
                    stationListViewHolder.hideCZListView();
                    v_title_list_IV.setImageResource(R.drawable.nav_title_list_btn);
                } else {
                    stationListViewHolder.showCZListView();
                    v_title_list_IV.setImageResource(R.drawable.nav_title_map_btn);
                }
                break;
            case R.id.v_location_IV:
                // The loading dialog is created once and reused; dismissDialog closes it when the
                // location callback arrives or permission is denied.
                if (dialogForHttp == null) {
                    dialogForHttp = new LoadingDialogForHttp(mContext);
                }
                dialogForHttp.show();
                // Re-enabled in onLocationChanged, which also dismisses the loading dialog.
                // Without permission, location starts from onRequestPermissionsResult after the
                // user grants it; a denial there re-enables it and dismisses the dialog.
                v_location_IV.setClickable(false);
                //定位
                if(checkLocationPermission()){
                    mapHelper.startLocation();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data == null){
            return;
        }
        if(requestCode == reqCodeToSelCity){
            //选择城市返回结果
            String cityName = data.getStringExtra("city");
            String province = data.getStringExtra("province");
            // When both names are empty the user picked the whole country, so the map zooms out to
            // level 0. Otherwise searchCityMsg resolves the city's coordinates, and the label
            // shows the first two characters of the city name, so a three-character name shows
            // only its first two.
            if(TextUtils.isEmpty(province) && TextUtils.isEmpty(cityName)){
                aMap.animateCamera(CameraUpdateFactory.zoomTo(0), 600, null);
                v_city_name_TV.setText("全国");
            }else{
                searchCityMsg(province, cityName);
                v_city_name_TV.setText(cityName.substring(0, 2));
            }
        }else if(requestCode == reqCodeToSearCz){
            //选择站点返回结果
            final CzdhListItemBean czdhListItemBean = (CzdhListItemBean) data.getExtras().get("item");
            double stationLat = Double.parseDouble(czdhListItemBean.stationLat);
            double stationLng = Double.parseDouble(czdhListItemBean.stationLng);
            showCzDialogView();
            czDialogHolder.setValues(czdhListItemBean);
            moveToAdd(stationLat,stationLng);
        }
    }

    /**
     * 通过地址查询某座城市的经纬度
     */
    private void searchCityMsg(final String province, final String city){
        PoiSearch.Query query = new PoiSearch.Query(city, "", city);
        PoiSearch poiSearch = new PoiSearch(getActivity(), query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                LogUtil.i("选择城市+onPoiSearched");
                ArrayList<PoiItem> pois = poiResult.getPois();
                if(pois != null && pois.size()>0) {
                    PoiItem poiItem = pois.get(0);
                    double currentLat = poiItem.getLatLonPoint().getLatitude();
                    double currentLon = poiItem.getLatLonPoint().getLongitude();
                    LocationUtil.saveCity(getContext(), city);
                    LocationUtil.saveProvince(getContext(), province);
                    LocationUtil.saveCurrentLat(getContext(), currentLat + "");
                    LocationUtil.saveCurrentLon(getContext(), currentLon + "");
                    moveToAdd(currentLat,currentLon);
                    reqToGetCzLsit(province, city);
                }
            }
            @Override
            public void onPoiItemSearched(PoiItem poiItem, int rCode) {
                LogUtil.i("选择城市+onPoiItemSearched");
            }
        });
        poiSearch.searchPOIAsyn();  //异步查询
    }

    /**
     * 显示站点详情
     */
    public void showStationDetail(double markerStationLat, double markerStationLng){
        for(CzdhListItemBean czdhListItemBean : stationListData){
            double stationLat = Double.parseDouble(czdhListItemBean.stationLat);
            double stationLng = Double.parseDouble(czdhListItemBean.stationLng);
            if(stationLat == markerStationLat && stationLng == markerStationLng){
                showCzDialogView();
                czDialogHolder.setValues(czdhListItemBean);
                moveToAdd(stationLat,stationLng);
                break;
            }
        }
    }
    //地图相关-----------------------------------------------------------------------------------

    /**
     * 地图移动到另一个点
     */
    private void moveToAdd(double latitude, double longitude) {
        final double finalLatitude = latitude;
        final double finalLongitude = longitude;
        mapView.post(new Runnable() {
            @Override
            public void run() {
                LatLng latLng = new LatLng(finalLatitude, finalLongitude);
                CameraPosition cameraPosition = new CameraPosition(latLng, 14, 0, 0);
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), null);
            }
        });
    }

    private TextView v_city_name_TV,v_search_key_TV;
    private ImageView v_title_fil_IV,v_title_list_IV,v_location_IV;
    /**
     * Only closes the location loading dialog; each network request is given its own
     * LoadingDialogForHttp instance.
     */
    private void dismissDialog() {
        if (dialogForHttp != null && dialogForHttp.isShowing()) {
            dialogForHttp.dismiss();
        }
    }

    /**
     * 显示提示对话框
     */
    private void showNoticeDialog(String notice) {
        NoticeDialog noticeDialog = new NoticeDialog();
        noticeDialog.setNotice(notice);
        noticeDialog.setPerssionType(true);
        noticeDialog.show(getFragmentManager(), "notice");
    }

    //分享站点
    public void shareStation(CzdhListItemBean czItemBean){
        ShareUtil.oneKeyShare(getActivity(),czItemBean.stationName,czItemBean.address,
                getString(R.string.share_cz_url)+"?stationId="+czItemBean.stationId+"&lat="+czItemBean.stationLat
                        +"&lng="+czItemBean.stationLng+"&appFrom="+getString(R.string.app_from));
    }

    /**
     * 跳转到详情
     */
    public void toStationDetail(CzdhListItemBean czItemBean) {
        PowerStationActivity.launchActivity(getActivity(), czItemBean);
    }

    /**
     * 导航到该站
     */
    public void navigationStation(CzdhListItemBean czItemBean) {
        if (HttpUtils.checkNetwork(getActivity()) && isLocationSuccess){
            NavigationActivity.launchActivity(getActivity(),czItemBean.stationLat,czItemBean.stationLng);
        }
    }

    /**
     * 跟后台要充电站数据
     */
    private void reqToGetCzLsit(String province, String cityName) {
        timeBeen = new HttpTripTimeBean();
        timeBeen.sendTime = ""+System.currentTimeMillis();
        timeBeen.funName = HttpDefaultUrl.QUERY_DEPOT_LIST;
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("province", province);
        maps.put("city", cityName);
        noHttpRequest.postFileOrStringRequest(0, HttpDefaultUrl.QUERY_DEPOT_LIST,
                maps, new LoadingDialogForHttp(getActivity()), getResultTag());
    }

    //收藏站点
    public void collectStation(CzdhListItemBean czDBean){
        if(TextUtils.isEmpty(UserMsgSharedpreferences.getInstance().getUserKey())) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_login));
        }else{
            HashMap<String, Object> maps = new HashMap<>();
            maps.put("optType","1".equals(czDBean.mark)?"0":"1");
            maps.put("stationId",czDBean.stationId);
            noHttpRequest.postFileOrStringRequest(1, HttpDefaultUrl.MARK_STATION,
                    maps, new LoadingDialogForHttp(getActivity()), getResultTag());
        }
    }

    /**
     * 由小到大排序
     */
    private void juliLowToHigh(){
        if(isLocationSuccess){
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    for(CzdhListItemBean czItemBean : stationListData){
                        czItemBean.kmNumber = HandlerDataUtils.computeKm(XqcApplication.getInstence().latitude, XqcApplication.getInstence().longitude, czItemBean.stationLat, czItemBean.stationLng);
                    }
                    Comparator<CzdhListItemBean> byDistance = new Comparator<CzdhListItemBean>() {
                        @Override
                        public int compare(CzdhListItemBean czdhListItemBean1 , CzdhListItemBean czdhListItemBean2) {
                            // Returns only the sign of the difference. Text that does not parse
                            // counts as 0 through strToDouble, so "abc" against "2.5" gives -2.5
                            // and returns -1, placing the unparsed item first.
                            int n=0;
                            double kmDifference=strToDouble(czdhListItemBean1.kmNumber)-strToDouble(czdhListItemBean2.kmNumber);
                            if(kmDifference!=0){
                                if(kmDifference>0){
                                    n=1;
                                }else if(kmDifference<0){
                                    n=-1;
                                }
                            }
                            return n;
                        }
                    };
                    Collections.sort(stationListData,byDistance);
                    //通知刷新列表
                    mHandler.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    /**
     * 所有网络监听
     */
    private NoHttpRequest.HttpResultWithTag getResultTag() {
        return noHttpRequest.new HttpResultWithTag(getActivity()) {
            @Override
            public void responseSuccess(int requestCode, String response) {
                switch (requestCode) {
                    case 0://全部列表
                        timeBeen.receiveTime = ""+System.currentTimeMillis();
                        Gson gson = new Gson();
                        CzdhListBean allCzListBean = gson.fromJson(response, CzdhListBean.class);
                        // Gson returns null for an empty body. In that case the previous list is
                        // kept and the not-found toast is shown. A reply without data counts as an
                        // empty list.
                        if (allCzListBean != null) {
                            stationListData = allCzListBean.data != null ? allCzListBean.data : new ArrayList<CzdhListItemBean>();
                        }
                        // A non-empty list updates the list view, redraws the markers and starts
                        // the distance sort. An empty list shows the not-found toast and leaves
                        // the current markers on the map.
                        if (allCzListBean != null && stationListData.size() > 0) {
                            updateStationList(stationListData);
                            addCzMarker(stationListData);
                            juliLowToHigh();
                        }else{
                            ToastUtil.showToast(getActivity(), getString(R.string.not_found_message));
                        }

                        // The record is saved after the list has been handled and then cleared, so
                        // the next request starts a new one.
                        timeBeen.endTime = ""+System.currentTimeMillis();
                        AppMsgSharedpreferences.getInstance().saveTripTime(timeBeen);
                        timeBeen = null;
                        break;
                    case 1://收藏刷新
                        Gson collectGson = new Gson();
                        CollectStationBean collectBean = collectGson.fromJson(response, CollectStationBean.class);
                        // The list holder is told about the reply whenever the bean parses. The
                        // toast then follows markStatus, where "0" means the station was
                        // un-collected. If the detail panel is open, its collect icon is switched
                        // to match.
                        if(collectBean != null){
                            stationListViewHolder.colectionSuccess(collectBean);
                        }
                        if(collectBean == null || collectBean.data == null){
                            break;
                        }
                        if("0".equals(collectBean.data.markStatus)){
                            ToastUtil.showToast(getActivity(),getString(R.string.cancel_collect));
                        }else{
                            ToastUtil.showToast(getActivity(),getString(R.string.collect_succeed));
                        }
                        if(v_cz_detail_dialog_I.getVisibility() == View.VISIBLE){
                            if("0".equals(collectBean.data.markStatus)){
                                czDialogHolder.v_shoucang_IV.setImageResource(R.drawable.pop_collect_btn_nor);
                                ToastUtil.showToast(getActivity(),getString(R.string.cancel_collect));
                            }else{
                                czDialogHolder.v_shoucang_IV.setImageResource(R.drawable.pop_collect_btn_dow);
                                ToastUtil.showToast(getActivity(),getString(R.string.collect_succeed));
                            }
                        }
                        break;
                }
            }

            @Override
            public void responseFail(int requestCode, BaseBean errorBean) {
                ToastUtil.showToast(getActivity(), errorBean.errorMsg);
            }
        };
    }

    /**
     * Returns the current list, which is null until the first list response arrives.
     */
    public List<CzdhListItemBean> getData() {
        return stationListData;
    }

    /**
     * A null or empty list clears the map and leaves only the position marker. Otherwise the icon
     * comes from buildStatus "0" (the building icon, whatever the type), then from a type
     * containing the public keyword (status "0" gets the busy icon and "1" or anything else gets
     * the fault icon), and any other or empty type gets the bus icon. All options are built before
     * clear, so the old markers disappear only once the new set is ready.
     */
    public void addCzMarker(List<CzdhListItemBean> czdhListBean) {

        if (czdhListBean == null || czdhListBean.size() <= 0) {
            aMap.clear();
            addCurrentMarket();
            return;
        }

        ArrayList<MarkerOptions> markerList = new ArrayList<>();
        for (CzdhListItemBean czdhListItemBean : czdhListBean) {
            MarkerOptions markerOptions = new MarkerOptions();
            String stationStatus = czdhListItemBean.stationStatus;
            String stationType = czdhListItemBean.stationType;
            String buildStatus = czdhListItemBean.buildStatus;
            int iconId;

            //建设状态
            if (!TextUtils.isEmpty(buildStatus) && buildStatus.equals("0")) {
                iconId = R.drawable.station_building;
            } else {


                if (!TextUtils.isEmpty(stationType)) {
                    //公共
                    if (stationType.contains("公共")) {
                        if (!TextUtils.isEmpty(stationStatus) && "0".equals(stationStatus)) {
                            iconId = R.drawable.nav_map_busypile_btn;//忙
                        } else if (!TextUtils.isEmpty(stationStatus) && "1".equals(stationStatus)) {
                            iconId = R.drawable.nav_map_faultpile_btn;//故障
                        } else {
                            iconId =R.drawable.nav_map_faultpile_btn;
                        }
                    } else if (stationType.contains("专用")) {
                        iconId = R.drawable.bus_btn;
                    } else {
                        iconId = R.drawable.bus_btn;
                    }
                }else{
                    iconId = R.drawable.bus_btn;
                }
            }

            markerOptions.icon(BitmapDescriptorFactory.fromResource(iconId));

            double stationLat = Double.parseDouble(czdhListItemBean.stationLat);
            double stationLng = Double.parseDouble(czdhListItemBean.stationLng);
            markerOptions.position(new LatLng(stationLat, stationLng));

            markerList.add(markerOptions);
        }
        aMap.clear();
        // Passing false adds the markers without moving the camera to fit them. clear() also
        // removed the position marker, so it is added again afterwards.
        aMap.addMarkers(markerList, false);
        addCurrentMarket();
    }

    /**
     * Marks the last successful fix using the coordinates held on XqcApplication; before any fix
     * succeeds, nothing is drawn.
     */
    private void addCurrentMarket() {
        if (isLocationSuccess) {
            LatLng latLng = new LatLng(XqcApplication.getInstence().latitude, XqcApplication.getInstence().longitude);
            MarkerOptions locationOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
            aMap.addMarker(locationOptions);
        }
    }

    /**
     * cityName and provinceName keep the last successful values, or empty strings before any
     * success, and a failed fix still sends them to the list request.
     */
    class MyLocationListener implements AMapLocationListener {
        String cityName = "";
        String provinceName = "";
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Runs for every callback, success or failure, so the locate button and loading dialog
            // are always released here.
            v_location_IV.setClickable(true);

            dismissDialog();
            // An error code of 0 is AMap's success code. Only then are the coordinates written to
            // XqcApplication and LocationUtil.
            if (aMapLocation.getErrorCode() == 0) {
                cityName = aMapLocation.getCity();
                provinceName = aMapLocation.getProvince();
                XqcApplication.getInstence().latitude = aMapLocation.getLatitude();
                XqcApplication.getInstence().longitude = aMapLocation.getLongitude();
                //保存定位的城市
                LocationUtil.saveCity(mContext, cityName);
                LocationUtil.saveProvince(mContext, provinceName);
                LocationUtil.saveCurrentLat(mContext, XqcApplication.getInstence().latitude + "");
                LocationUtil.saveCurrentLon(mContext, XqcApplication.getInstence().longitude + "");
                //定位之后，地图要移动到真实经纬度
                moveToAdd(XqcApplication.getInstence().latitude, XqcApplication.getInstence().longitude);
                //定位之后显示真实城市（不足两个字时全显示）
                v_city_name_TV.setText(cityName.substring(0, Math.min(2, cityName.length())));
                // The flag needs both coordinates above zero and both names present, so a fix with
                // longitude 0 does not set it. Nothing in this class sets it back to false.
                if (XqcApplication.getInstence().latitude > 0 && XqcApplication.getInstence().longitude > 0
                        && !TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(provinceName)) {
                    isLocationSuccess = true;
                }
            } else {
                showNoticeDialog(getString(R.string.location_tishi));
                // On failure the user sees a notice and the map zooms out to level 0; the
                // coordinates held before the failure stay as they were.
                aMap.animateCamera(CameraUpdateFactory.zoomTo(0), 600, null);
            }
            //定位结束后请求充电站列表
            reqToGetCzLsit(provinceName, cityName);
        }
    }

    /**
     * Sends the tapped position to showStationDetail. Returning false leaves AMap's default marker
     * handling on as well. The position marker has no list item, so tapping it normally shows
     * nothing.
     */
    class MyOnMarkerClickListener implements AMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {
            LatLng position = marker.getPosition();
            double markerStationLat = position.latitude;
            double markerStationLng = position.longitude;
            showStationDetail(markerStationLat,markerStationLng);
            return false;
        }
    }

    /**
     * 显示地图DialogView
     */
    private void showCzDialogView() {
        //DialogView的移动距离是屏幕的高度，从屏幕底部移进来
        int startY = XqcApplication.getInstence().getScreenH();
        //不在响应列表显示的点击事件
        v_title_list_IV.setClickable(false);
        czDialogHolder.map_dialog_layout_bg.setVisibility(View.VISIBLE);
        v_cz_detail_dialog_I.setVisibility(View.VISIBLE);
        //隐藏键盘
        UtilMethod.hideKeyBoard(getActivity(), v_cz_detail_dialog_I);
        ObjectAnimator animator = ObjectAnimator.ofFloat(v_cz_detail_dialog_I.findViewById(R.id.map_dialog_main_layout), "translationY", startY, 0);
        animator.setDuration(300);
        animator.start();
        animator.addListener(new ViewAnimationListener(new ViewAnimationListener.AnimatorListenerForStartAndEnd() {
            @Override
            public void start(Animator animation) {

            }

            @Override
            public void end(Animator animation) {
            }
        }));
    }

    /**
     * 隐藏地图DialogView
     */
    private void hideCzDialogView() {
        v_title_list_IV.setClickable(true);
        czDialogHolder.map_dialog_layout_bg.setVisibility(View.GONE);
        //到屏幕底部的值
        int endY = XqcApplication.getInstence().getScreenH();
        ObjectAnimator animator = ObjectAnimator.ofFloat(v_cz_detail_dialog_I.findViewById(R.id.map_dialog_main_layout), "translationY", 0, endY);
        animator.setDuration(300);
        animator.start();
        animator.addListener(new ViewAnimationListener(new ViewAnimationListener.AnimatorListenerForStartAndEnd() {
            @Override
            public void start(Animator animation) {

            }

            @Override
            public void end(Animator animation) {
                v_cz_detail_dialog_I.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Holds the detail panel's views. czDBean is the station last passed to setValues, and every
     * panel action works on it.
     */
    class CzDialogViewHolder implements View.OnClickListener {
        CzdhListItemBean czDBean;
        TextView tv_yyms;
        TextView tv_czzt;
        View map_dialog_layout_bg;
        ImageView v_danghang_IV;
        TextView v_cz_name_TV;
        TextView v_cz_leixing_and_juli_TV;
        TextView v_fast_desc_TV;
        TextView v_slow_desc_TV;
        TextView v_pay_desc_TV;
        TextView v_pay_type_TV;
        TextView v_open_time_TV;
        TextView v_address_desc_TV;
        LinearLayout v_xiangqing_LL;
        LinearLayout v_shoucang_LL;
        ImageView v_shoucang_IV;
        LinearLayout v_fenxiang_LL;

        /**
         * Looks up the panel's views in the fragment's root view. The share row is hidden when
         * ShareControlUtil says sharing is off, though its click listener is still set.
         */
        void initView() {
            tv_yyms = (TextView) CzdhFragmentNew.this.findViewById(R.id.tv_yyms);
            tv_czzt = (TextView) CzdhFragmentNew.this.findViewById(R.id.tv_czzt);
            //detail dialog
            map_dialog_layout_bg = CzdhFragmentNew.this.findViewById(R.id.map_dialog_layout_bg);
            v_danghang_IV = (ImageView) CzdhFragmentNew.this.findViewById(R.id.v_danghang_IV);
            v_cz_name_TV = (TextView) CzdhFragmentNew.this.findViewById(R.id.v_cz_name_TV);
            v_cz_leixing_and_juli_TV = (TextView) CzdhFragmentNew.this.findViewById(R.id.v_cz_leixing_and_juli_TV);
            v_fast_desc_TV = (TextView) CzdhFragmentNew.this.findViewById(R.id.v_fast_desc_TV);
            v_slow_desc_TV = (TextView) CzdhFragmentNew.this.findViewById(R.id.v_slow_desc_TV);
            v_pay_desc_TV = (TextView) CzdhFragmentNew.this.findViewById(R.id.v_pay_desc_TV);
            v_pay_type_TV = (TextView) CzdhFragmentNew.this.findViewById(R.id.v_pay_type_TV);
            v_open_time_TV = (TextView) CzdhFragmentNew.this.findViewById(R.id.v_open_time_TV);
            v_address_desc_TV = (TextView) CzdhFragmentNew.this.findViewById(R.id.v_address_desc_TV);
            v_xiangqing_LL = (LinearLayout) CzdhFragmentNew.this.findViewById(R.id.v_xiangqing_LL);
            v_shoucang_LL = (LinearLayout) CzdhFragmentNew.this.findViewById(R.id.v_shoucang_LL);
            v_shoucang_IV = (ImageView) CzdhFragmentNew.this.findViewById(R.id.v_shoucang_IV);
            v_fenxiang_LL = (LinearLayout) CzdhFragmentNew.this.findViewById(R.id.v_fenxiang_LL);
            v_danghang_IV = (ImageView) findViewById(R.id.v_danghang_IV);
            if(!ShareControlUtil.isShowShare(mContext)){
                v_fenxiang_LL.setVisibility(View.GONE);
            }
            map_dialog_layout_bg.setOnClickListener(this);
            v_xiangqing_LL.setOnClickListener(this);
            v_shoucang_LL.setOnClickListener(this);
            v_fenxiang_LL.setOnClickListener(this);
            v_danghang_IV.setOnClickListener(this);
        }

        /**
         * Copies the item's fields into the panel. For example, dcPileIdle 2 and dcPileTotal 6
         * become "空闲2/共6个". kmNumber holds a value only after juliLowToHigh has run. The collect
         * icon is filled when mark is "1".
         */
        void setValues(CzdhListItemBean czDBean) {
            this.czDBean = czDBean;
            tv_yyms.setText(czDBean.stationModel);
            tv_czzt.setText(czDBean.stationStat);
            v_cz_name_TV.setText(czDBean.stationName);
            v_fast_desc_TV.setText("空闲" + czDBean.dcPileIdle + "/共" + czDBean.dcPileTotal + "个");
            v_slow_desc_TV.setText("空闲" + czDBean.acPileIdle + "/共" + czDBean.acPileTotal + "个");
            v_cz_leixing_and_juli_TV.setText(czDBean.stationType + "  |  " + czDBean.kmNumber + "公里");
            v_pay_type_TV.setText(czDBean.payMent);
            v_open_time_TV.setText(czDBean.busineHours);
            v_address_desc_TV.setText(czDBean.address);
            v_pay_desc_TV.setText("充电费："+czDBean.electricityFee+"元/度;服务费："+czDBean.serviceFee+"元/度;停车费："+czDBean.parkFee+"元/天");
            if("1".equals(czDBean.mark)){
                v_shoucang_IV.setImageResource(R.drawable.pop_collect_btn_dow);
            }else{
                v_shoucang_IV.setImageResource(R.drawable.pop_collect_btn_nor);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.map_dialog_layout_bg:
                    hideCzDialogView();
                    break;
                case R.id.v_xiangqing_LL:
                    hideCzDialogView();
                    toStationDetail(czDBean);
                    break;
                case R.id.v_shoucang_LL:
                    collectStation(czDBean);
                    break;
                case R.id.v_fenxiang_LL:
                    ShareUtil.oneKeyShare(getActivity(),czDBean.stationName,czDBean.address,
                            getString(R.string.share_cz_url)+"?stationId="+czDBean.stationId+"&lat="+czDBean.stationLat
                                    +"&lng="+czDBean.stationLng+"&appFrom="+getString(R.string.app_from));
                    break;
                case R.id.v_danghang_IV:
                    navigationStation(czDBean);
                    break;
            }
        }
    }

    /**
     * 检查定位权限，未授予时发起申请
     */
    private boolean checkLocationPermission() {
        boolean isAllow = true;
        int coarseGrant = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineGrant = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        if (coarseGrant != PackageManager.PERMISSION_GRANTED || fineGrant != PackageManager.PERMISSION_GRANTED) {
            //请求权限
            this.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 200);
            isAllow = false;
        }
        return isAllow;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                mapHelper.startLocation();
            }else{
                dismissDialog();
                v_location_IV.setClickable(true);
                ToastUtil.showToast(mContext, "定位权限被禁用，请手动定位再申请");
            }
        }
    }

    /**
     * Returns 0 for null or unparseable text, so such items are sorted as if they were 0 km away.
     */
    private double strToDouble(String decimal){
        double result = 0;
        try {
            result = Double.parseDouble(decimal);
        }catch (Exception e){}
        return result;
    }

    @Override
    public View findViewById(int viewId) {
        return rootView.findViewById(viewId);
    }

    /**
     * Created with no looper argument, so it is bound to the thread that constructs the fragment.
     * Message 0 comes from the sort thread, and the map hide and show messages come from
     * MainActivity. mapView is null-checked because those messages can arrive before initView has
     * run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://刷新列表
                    updateStationList(stationListData);
                    break;
                case MainActivity.HANDLER_WHAT_HIDE_MAP://隐藏地图
                    if(mapView != null){
                        mapView.setVisibility(View.GONE);
                    }
                    break;
                case MainActivity.HANDLER_WHAT_OPEN_MAP://显示地图
                    if(mapView != null){
                        mapView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
}
