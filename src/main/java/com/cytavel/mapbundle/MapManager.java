/*
 * Wraps one AMap instance. It sets up the UI and the my-location style, acts as the map's location
 * source by relaying LocationManager fixes, and forwards camera events to one CameraChangeCallback
 * while keeping the last settled position. Construction registers this object as the map's
 * location, load, touch, camera and marker-drag listener. destroy removes those registrations and
 * drops the map and Context, and after that the setup methods do nothing. When the map finishes
 * loading, the camera moves to the user's position unless suppressAutoLocate is set.
 */
package com.cytavel.mapbundle;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.cytavel.mapbundle.util.ClickThrottle;

/**
 * 负责初始化样式，维持反馈地图状态，持有地图实例
 */
public class MapManager implements AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, AMap.OnMapTouchListener, AMap.OnMarkerDragListener, LocationSource {
    private static final String TAG = "MapManager";
    private AMap map;
    private CameraChangeCallback cameraListener;
    private MyLocationStyle locationStyle;
    private Context context;
    private OnLocationChangedListener locationListener;
    /**
     * Set only by onCameraChangeFinish, after forwarding, so resendCameraFinish replays the newest
     * settled position; destroy clears it.
     */
    private CameraPosition lastCameraPosition;
    /**
     * When true, onMapLoaded skips the automatic move to the current location; the two-argument
     * constructor leaves it false.
     */
    private boolean suppressAutoLocate;
    /**
     * One-shot listener that waits for the first fix when moveToLocation runs with no known
     * location; at most one is registered at a time.
     */
    private OnLocationChangedListener pendingMoveListener;
    /**
     * Set by destroy; it stops initMapSettings and setCameraListener from registering on a map
     * that has been released.
     */
    private boolean destroyed;

    public MapManager(Context context, AMap map){
        this.context = context;
        this.map = map;
        initMapSettings();
    }

    public MapManager(Context context, AMap map, boolean suppressAutoLocate){
        this.context = context;
        this.map = map;
        this.suppressAutoLocate = suppressAutoLocate;
        initMapSettings();
    }

    private void initMapSettings(){
        if(map == null || destroyed){
            return;
        }
        map.getUiSettings().setZoomControlsEnabled(false);
        // With this object as the location source, enabling my-location makes the map call
        // activate, which starts location updates.
        map.setLocationSource(this);// 设置定位监听
        map.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        map.setMyLocationEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.setOnMapLoadedListener(this);
        map.setOnMapTouchListener(this);
        map.setOnCameraChangeListener(this);
        map.setOnMarkerDragListener(this);
        if(AppConfig.getInstance().getConfig() != null){
            TextUtils.isEmpty(AppConfig.getInstance().getConfig().getAppName());
        }
        initLocationStyle();
    }

    /**
     * 初始化定位样式
     */
    private void initLocationStyle(){
        locationStyle = new MyLocationStyle();
        BitmapDescriptor d = BitmapDescriptorFactory.fromResource(R2.mipmap.bundle_mylocation_oval_small);
        locationStyle.myLocationIcon(d);
        locationStyle.myLocationType(6);
        // Centres the icon on the reported position.
        locationStyle.anchor(0.5f, 0.5f);
        locationStyle.strokeColor(Color.argb(15, 11, 130, 241));
        //设置圆形的填充颜色
        locationStyle.radiusFillColor(Color.argb(30, 68, 165, 255));
        // 设置定位蓝点精度圆圈的边框宽度
        locationStyle.strokeWidth(0.5f);
        if(map != null) {
            map.setMyLocationStyle(locationStyle);
            map.setMyLocationEnabled(true);
        }
    }

    public AMap getMap(){
        return map;
    }

    /**
     * Edits the existing style in place and applies it again; if there is no style yet, the full
     * setup runs instead, and that setup returns early when there is no map or after destroy.
     */
    public void setLocationIcon(int iconRes){
        if(locationStyle != null) {
            locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(iconRes));
        }else{
            initMapSettings();
        }
        if(map != null){
            map.setMyLocationStyle(locationStyle);
        }
    }

    /**
     * Passing null stops forwarding. The call also makes this manager the map's camera listener
     * again.
     */
    public void setCameraListener(CameraChangeCallback listener){
        cameraListener = listener;
        if(map != null && !destroyed){
            map.setOnCameraChangeListener(this);
        }
    }

    /**
     * 激活地图并开始定位
     * @param listener
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Drops the previous relay first, so repeated activation leaves only one listener from
        // this manager in LocationManager.
        if(locationListener != null) {
            LocationManager.getInstance().removeLocationListener(locationListener);
        }
        locationListener = listener;
        LocationManager.getInstance().addLocationListener(locationListener);
        // The same tag is passed to stopLocation in deactivate and destroy.
        LocationManager.getInstance().startLocation(context, "mapmanager");
    }

    /**
     * 获取当前地图&镜头的状态，包括中心点、旋转角度、缩放值
     * @return
     */
    public CameraPosition getCameraPosition(){
        if(map != null){
            return map.getCameraPosition();
        }
        return null;
    }

    /**
     * 移动镜头到当前位置
     */
    public void moveToLocation(){
        // A known fix moves the camera at once; otherwise the move waits for the next fix.
        if(LocationManager.getInstance().getLastLocation() != null) {
            CameraUtils.moveTo(LocationManager.getInstance().getLastLocation().getLatitude(), LocationManager.getInstance().getLastLocation().getLongitude(), map);
        }else{
            //当前如果没有定位点，则等定位回调后再移动镜头
            if(pendingMoveListener != null){
                // Replacing any earlier pending listener stops repeated calls from piling up
                // deferred moves.
                LocationManager.getInstance().removeLocationListener(pendingMoveListener);
            }
            pendingMoveListener = new OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    //移除自身监听
                    LocationManager.getInstance().removeLocationListener(this);
                    // Clearing the field, after the self-removal above, makes the deferred move
                    // happen once and leaves destroy nothing stale to remove.
                    pendingMoveListener = null;
                    CameraUtils.moveTo(location.getLatitude(), location.getLongitude(), map);
                }
            };
            LocationManager.getInstance().addLocationListener(pendingMoveListener);
        }
    }

    /**
     * 将最后一次的镜头状态重新回调给监听者
     */
    public void resendCameraFinish(){
        // Nothing is sent before the first settled position or after destroy.
        if(lastCameraPosition != null){
            onCameraChangeFinish(lastCameraPosition);
        }
    }

    @Override
    public void deactivate() {
        if(locationListener != null){
            LocationManager.getInstance().removeLocationListener(locationListener);
            locationListener = null;
        }
        // Runs even when no relay was set, unlike destroy, which stops location only while a relay
        // is registered.
        LocationManager.getInstance().stopLocation("mapmanager");
    }

    public void onResume(){
    }

    public void onPause(){
    }

    public void destroy(){
        // Set first, so any later setup call returns early.
        destroyed = true;
        if(map != null){
            map.setOnCameraChangeListener(null);
            map.setOnMapLoadedListener(null);
            map.setLocationSource(null);
            map.setOnMapTouchListener(null);
            map = null;
        }
        // Stops location only when activate ran without a matching deactivate; otherwise
        // deactivate has already stopped it.
        if(locationListener != null){
            LocationManager.getInstance().removeLocationListener(locationListener);
            LocationManager.getInstance().stopLocation("mapmanager");
        }
        if(pendingMoveListener != null){
            LocationManager.getInstance().removeLocationListener(pendingMoveListener);
            pendingMoveListener = null;
        }
        cameraListener = null;
        locationListener = null;
        lastCameraPosition = null;
        context = null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Positions during motion are forwarded as they are, null included, and are not stored.
        if(cameraListener != null){
            cameraListener.onCameraChanging(map, cameraPosition);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Null positions are dropped, so this method never sets lastCameraPosition to null.
        if(cameraPosition == null){
            return;
        }
        if(cameraListener != null){
            cameraListener.onCameraChangeFinished(map, cameraPosition);
        }
        lastCameraPosition = cameraPosition;
    }

    @Override
    public void onMapLoaded() {
        if(suppressAutoLocate){
            return;
        }
        moveToLocation();
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Only the down action counts. Two downs within 200 ms on the shared ClickThrottle clock
        // trigger a zoom in. For example, downs at 1000 ms and 1150 ms are 150 ms apart, so the
        // second one zooms.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if(ClickThrottle.isRapidClick()){
                CameraUtils.zoomIn(map);
                return;
            }
        }
    }

    /**
     * Drag callbacks are registered but do nothing.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }
}
