/*
 * Adapts a Baidu map to the IAMap interface so the rest of the map layer can drive it without
 * Baidu types. Option objects arrive as interface wrappers; each add method unwraps them with
 * getSDKNode, checks the Baidu type with instanceof, adds the overlay to the Baidu map and wraps
 * the result in the matching *Impl class. Listener setters go the other way, wrapping caller
 * listeners in Baidu callbacks that turn Baidu MapStatus, Marker, LatLng and MapPoi values into
 * wrapper objects. addMarker records marker snippets in mSnippet keyed by Baidu marker id, and the
 * marker click callback restores them onto the fresh wrapper it builds. getInfoWindow combines the
 * stored info window adapter and click listener into a Baidu InfoWindow.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu;

import android.graphics.Bitmap;
import android.location.Location;
import android.util.Pair;
import android.view.View;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdate;
import com.alibaba.ariver.commonability.map.sdk.api.IProjection;
import com.alibaba.ariver.commonability.map.sdk.api.IUiSettings;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICircle;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICircleOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICustomMapStyleOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.IGroundOverlay;
import com.alibaba.ariver.commonability.map.sdk.api.model.IGroundOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMyLocationStyle;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygon;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygonOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolyline;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolylineOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlay;
import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.CameraPositionImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.CircleImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.GroundOverlayImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.LatLngImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.MarkerImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.MarkerOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.PoiImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.PolygonImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.PolylineImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.TileOverlayImpl;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.cytavel.atlas.utils.DoubleTapGuard;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Methods that use mSDKNode check it for null first and then return null, return 0 or do nothing,
 * so callers must accept those results before a Baidu map is attached.
 */
public class BaiduMapImpl extends BaiduMapSDKNode<BaiduMap> implements IAMap<BaiduMap> {
  
  /**
   * Log tag for the "map not ready" and exception messages written through RVLogger.
   */
  private static final String TAG = "BaiduMapImpl";
  
  // camera actions queued while the map is not ready
  protected List<Runnable> mPendingActions = new CopyOnWriteArrayList<>();
  
  protected List<MarkerImpl> mMarkerList = new CopyOnWriteArrayList<>();
  /**
   * Set only by setLocationSource, and only while the map exists; it is activated as soon as it is
   * stored.
   */
  protected ILocationSource mLocationResource;
  /**
   * Cached wrapper built lazily by getUiSettings on the first call made while the map exists.
   */
  protected UiSettingsImpl mUiSettings;
  
  /**
   * Read by getInfoWindow to build the info window view; while it is null, getInfoWindow returns
   * null.
   */
  protected IInfoWindowAdapter mInfoWindowAdapter;
  /**
   * Read when an info window view is clicked, not when the window is built, so a listener set
   * later still receives clicks.
   */
  protected IOnInfoWindowClickListener mInfoWindowClickListener;
  /**
   * Maps a Baidu marker id to the snippet given in its MarkerImpl options, because the click
   * callback builds a new MarkerImpl from the bare Baidu Marker and needs the snippet restored.
   */
  protected ConcurrentHashMap<String, String> mSnippet = new ConcurrentHashMap<>();
  
  /**
   * Hands the Baidu map to BaiduMapSDKNode, whose mSDKNode field every method below reads.
   */
  public BaiduMapImpl(BaiduMap baiduMap) {
    super(baiduMap);
  }
  
  @Override
  public int LOCATION_TYPE_LOCATE() {
    return 1;
  }
  
  /**
   * The bus, navigation and night codes are fixed literals, while normal and satellite come from
   * BaiduMap constants; setMapType forwards integers unchanged, so these values must be ones the
   * Baidu map accepts.
   */
  @Override
  public int MAP_TYPE_BUS() {
    return 5;
  }
  
  @Override
  public int MAP_TYPE_NAVI() {
    return 4;
  }
  
  @Override
  public int MAP_TYPE_NIGHT() {
    return 3;
  }
  
  @Override
  public int MAP_TYPE_NORMAL() {
    return BaiduMap.MAP_TYPE_NORMAL;
  }
  
  @Override
  public int MAP_TYPE_SATELLITE() {
    return BaiduMap.MAP_TYPE_SATELLITE;
  }
  
  /**
   * Returns null when the map is absent, the options are null, the options do not wrap a Baidu
   * CircleOptions, or Baidu returns no overlay.
   */
  @Override
  public ICircle addCircle(ICircleOptions circleOption) {
    if (mSDKNode != null && circleOption != null) {
      Object node = circleOption.getSDKNode();
      if (node instanceof com.baidu.mapapi.map.CircleOptions) {
        // addOverlay returns a general overlay, so the result is cast to Circle on the basis that
        // circle options yield a circle.
        com.baidu.mapapi.map.Circle circle = (com.baidu.mapapi.map.Circle)
            mSDKNode.addOverlay((com.baidu.mapapi.map.CircleOptions) node);
        if (circle != null) {
          return new CircleImpl(circle);
        }
      }
    }
    return null;
  }
  
  @Override
  public IGroundOverlay addGroundOverlay(IGroundOverlayOptions groundOverlayOptions) {
    if (mSDKNode != null && groundOverlayOptions != null) {
      Object node = groundOverlayOptions.getSDKNode();
      if (node instanceof com.baidu.mapapi.map.GroundOverlayOptions) {
        com.baidu.mapapi.map.GroundOverlay groundOverlay =
            (com.baidu.mapapi.map.GroundOverlay) mSDKNode.addOverlay((com.baidu.mapapi.map.GroundOverlayOptions) node);
        if (groundOverlay != null) {
          return new GroundOverlayImpl(groundOverlay);
        }
      }
    }
    return null;
  }
  
  @Override
  public IMarker addMarker(IMarkerOptions markerOptions) {
    if (mSDKNode != null && markerOptions != null) {
      Object node = markerOptions.getSDKNode();
      String snippet = null;
      if (node instanceof MarkerOptions) {
        com.baidu.mapapi.map.Marker marker = (com.baidu.mapapi.map.Marker) mSDKNode.addOverlay((MarkerOptions) node);
        if (marker != null) {
          // Only MarkerOptionsImpl carries a snippet field; other IMarkerOptions implementations
          // leave snippet null, so nothing is recorded for them.
          if (markerOptions instanceof MarkerOptionsImpl) {
            snippet = ((MarkerOptionsImpl) markerOptions).mSnippet;
            // The snippet is stored under the Baidu marker id so the marker click callback can put
            // it back on the new wrapper it creates; a null id skips storage but the returned
            // wrapper still gets the snippet.
            if (snippet != null && marker.getId() != null) {
              mSnippet.put(marker.getId(), snippet);
            }
          }
          // The wrapper is given this map so it can call back into it.
          MarkerImpl result = new MarkerImpl(marker, this);
          if (snippet != null) {
            result.setSnippet(snippet);
          }
          return result;
        }
      }
    }
    return null;
  }
  
  @Override
  public IPolygon addPolygon(IPolygonOptions polygonOptions) {
    if (mSDKNode != null && polygonOptions != null) {
      Object node = polygonOptions.getSDKNode();
      if (node instanceof PolygonOptions) {
        com.baidu.mapapi.map.Polygon polygon =
            (com.baidu.mapapi.map.Polygon) mSDKNode.addOverlay((PolygonOptions) node);
        if (polygon != null) {
          return new PolygonImpl(polygon);
        }
      }
    }
    return null;
  }
  
  @Override
  public IPolyline addPolyline(IPolylineOptions polylineOptions) {
    if (mSDKNode != null && polylineOptions != null) {
      Object node = polylineOptions.getSDKNode();
      if (node instanceof PolylineOptions) {
        com.baidu.mapapi.map.Polyline polyline =
            (com.baidu.mapapi.map.Polyline) mSDKNode.addOverlay((PolylineOptions) node);
        if (polyline != null) {
          return new PolylineImpl(polyline);
        }
      }
    }
    return null;
  }
  
  @Override
  public ITileOverlay addTileOverlay(ITileOverlayOptions tileOverlayOptions) {
    if (mSDKNode != null && tileOverlayOptions != null) {
      Object node = tileOverlayOptions.getSDKNode();
      if (node instanceof com.baidu.mapapi.map.TileOverlayOptions) {
        com.baidu.mapapi.map.TileOverlay tileOverlay =
            mSDKNode.addTileLayer((com.baidu.mapapi.map.TileOverlayOptions) node);
        if (tileOverlay != null) {
          return new TileOverlayImpl(tileOverlay);
        }
      }
    }
    return null;
  }
  
  @Override
  public void animateCamera(final ICameraUpdate update) {
    Runnable setMap = new Runnable() {
      @Override
      public void run() {
        // The checks are repeated inside the runnable because a queued action runs later, when the
        // map and update may differ from the time of queuing.
        if (mSDKNode != null && update != null) {
          Object cameraUpdate = update.getSDKNode();
          if (cameraUpdate instanceof MapStatusUpdate) {
            BaiduMap baiduMap = mSDKNode;
            baiduMap.animateMapStatus((com.baidu.mapapi.map.MapStatusUpdate) cameraUpdate);
          }
        }
      }
    };
    if (mSDKNode == null) {
      RVLogger.e(TAG, "animateCamera: map not ready");
      mPendingActions.add(setMap);
    } else {
      setMap.run();
    }
    
  }
  
  @Override
  public void animateCamera(ICameraUpdate update, long l, ICancelableCallback cancelableCallback) {
    if (mSDKNode != null && update != null) {
      Object cameraUpdate = update.getSDKNode();
      if (cameraUpdate instanceof MapStatusUpdate) {
        mSDKNode.animateMapStatus((com.baidu.mapapi.map.MapStatusUpdate) cameraUpdate, (int) l);
      }
    }
  }
  
  @Override
  public void animateCamera(ICameraUpdate update, ICancelableCallback cancelableCallback) {
    if (mSDKNode != null && update != null) {
      Object cameraUpdate = update.getSDKNode();
      if (cameraUpdate instanceof MapStatusUpdate) {
        mSDKNode.animateMapStatus((com.baidu.mapapi.map.MapStatusUpdate) cameraUpdate);
      }
    }
  }
  
  @Override
  public Pair<Float, ILatLng> calculateZoomToSpanLevel(int i, int i1, int i2, int i3, ILatLng southWest,
      ILatLng northEast) {
    return null;
  }
  
  @Override
  public void clear() {
    if (mSDKNode != null) {
      mSDKNode.clear();
    }
  }
  
  @Override
  public ICameraPosition getCameraPosition() {
    if (mSDKNode != null) {
      MapStatus status = mSDKNode.getMapStatus();
      if (status != null) {
        return new CameraPositionImpl(status);
      }
    }
    return null;
  }
  
  /**
   * Precondition: marker must be non-null, because its position is read without a check. Returns
   * null when no adapter is set, the adapter returns no view, or the position is not a LatLngImpl,
   * since only that type exposes the Baidu LatLng the InfoWindow needs.
   */
  public InfoWindow getInfoWindow(final IMarker marker) {
    if (mInfoWindowAdapter != null) {
      View view = mInfoWindowAdapter.getInfoWindow(marker);
      ILatLng position = marker.getPosition();
      if (position instanceof LatLngImpl && view != null) {
        // A new guard is created per listener, so suppression of repeated taps applies per info
        // window view.
        view.setOnClickListener(new View.OnClickListener() {
          private final DoubleTapGuard doubleTap = new DoubleTapGuard();
          
          @Override
          public void onClick(View v) {
            // Clicks for which the guard's isNotDoubleTap returns false are ignored before the
            // listener is consulted.
            if (!doubleTap.isNotDoubleTap()) {
              return;
            }
            if (mInfoWindowClickListener != null) {
              mInfoWindowClickListener.onInfoWindowClick(marker);
            }
          }
        });
        // InfoWindow的y偏移量
        int offsetY = -100;
        // The window is anchored at the marker's Baidu LatLng and drawn with offsetY, -100 here,
        // as its vertical offset.
        return new InfoWindow(view, ((LatLngImpl) position).getSDKNode(), offsetY);
      }
    }
    return null;
  }
  
  @Override
  public List<IMarker> getMapScreenMarkers() {
    List<IMarker> ret = null;
    
    if (mSDKNode != null) {
      ret = new ArrayList<>();
      // Markers are searched within the visible map bounds, and each one gets a fresh
      // wrapper.
      MapStatus status = mSDKNode.getMapStatus();
      List<com.baidu.mapapi.map.Marker> markers = status != null ? mSDKNode.getMarkersInBounds(status.bound) : null;
      if (markers != null) {
        for (com.baidu.mapapi.map.Marker marker : markers) {
          if (marker != null) {
            // Unlike the marker click path, these wrappers get no snippet from mSnippet.
            ret.add(new MarkerImpl(marker, this));
          }
        }
      }
    }
    
    return ret;
  }
  
  @Override
  public void getMapScreenShot(final IOnMapScreenShotListener screenShotCallback) {
    if (mSDKNode != null) {
      if (screenShotCallback == null) {
        mSDKNode.snapshot(null);
      } else {
        mSDKNode.snapshot(new BaiduMap.SnapshotReadyCallback() {
          @Override
          public void onSnapshotReady(Bitmap bitmap) {
            screenShotCallback.onMapScreenShot(bitmap);
          }
        });
      }
    }
  }
  
  @Override
  public int getMapType() {
    // Returns 0 when the map is absent, so callers cannot tell that case from a real type of 0.
    return mSDKNode != null ? mSDKNode.getMapType() : 0;
  }
  
  @Override
  public float getMaxZoomLevel() {
    // Like getMinZoomLevel, returns 0 when the map is absent.
    return mSDKNode != null ? mSDKNode.getMaxZoomLevel() : 0;
  }
  
  @Override
  public float getMinZoomLevel() {
    return mSDKNode != null ? mSDKNode.getMinZoomLevel() : 0;
  }
  
  @Override
  public IProjection getProjection() {
    if (mSDKNode != null) {
      Projection projection = mSDKNode.getProjection();
      if (projection != null) {
        return new ProjectionImpl(projection);
      }
    }
    return null;
  }
  
  @Override
  public float getScalePerPixel() {
    return 0;
  }
  
  @Override
  public IUiSettings getUiSettings() {
    if (mSDKNode == null) {
      RVLogger.e(TAG, "getUiSettings: map not ready");
      return null;
    }
    if (mUiSettings == null && mSDKNode != null) {
      UiSettings uiSettings = mSDKNode.getUiSettings();
      if (uiSettings != null) {
        mUiSettings = new UiSettingsImpl(uiSettings);
      }
    }
    return mUiSettings;
  }
  
  @Override
  public void moveCamera(final ICameraUpdate update) {
    Runnable setMap = new Runnable() {
      @Override
      public void run() {
        if (mSDKNode != null && update != null) {
          Object cameraUpdate = update.getSDKNode();
          if (cameraUpdate instanceof MapStatusUpdate) {
            mSDKNode.setMapStatus((com.baidu.mapapi.map.MapStatusUpdate) cameraUpdate);
          }
        }
      }
    };
    if (mSDKNode == null) {
      RVLogger.e(TAG, "moveCamera: map not ready");
      mPendingActions.add(setMap);
    } else {
      setMap.run();
    }
  }
  
  @Override
  public void setCustomMapStyle(ICustomMapStyleOptions customMapStyleOptions) {
  
  }
  
  @Override
  public void setCustomMapStyleID(String styleId) {
  
  }
  
  @Override
  public void setCustomMapStylePath(String s) {
  
  }
  
  @Override
  public void setCustomRender(ICustomRender customRender) {
  
  }
  
  @Override
  public void setCustomTextureResourcePath(String s) {
  
  }
  
  @Override
  public void setInfoWindowAdapter(IInfoWindowAdapter infoWindowAdapter) {
    if (mSDKNode != null) {
      if (infoWindowAdapter == null) {
        mInfoWindowAdapter = null;
      } else {
        mInfoWindowAdapter = infoWindowAdapter;
      }
    }
  }
  
  @Override
  public void setLocationSource(ILocationSource locationSource) {
    if (mSDKNode != null) {
      mLocationResource = locationSource;
      if (mLocationResource != null) {
        RVLogger.d("map-debug", "BaiduMapImpl setLocationSource() mLocationResource.activate()");
        mLocationResource.activate(new IOnLocationChangedListener() {
          
          @Override
          public void onLocationChanged(Location location) {
            RVLogger.d("map-debug", "BaiduMapImpl setLocationSource() onLocationChanged()");
          }
        });
      }
    }
  }
  
  @Override
  public void setMapCustomEnable(boolean b) {
  
  }
  
  @Override
  public void setMapStatusLimits(ILatLngBounds latLngBounds) {
    if (mSDKNode != null) {
      if (latLngBounds == null) {
        mSDKNode.setMapStatusLimits(null);
      } else {
        Object sdKNode = latLngBounds.getSDKNode();
        if (sdKNode instanceof LatLngBounds) {
          mSDKNode.setMapStatusLimits((LatLngBounds) sdKNode);
        }
      }
    }
  }
  
  @Override
  public void setMapType(int mapType) {
    if (mSDKNode != null) {
      mSDKNode.setMapType(mapType);
    }
  }
  
  @Override
  public void setMaxZoomLevel(float level) {
    if (mSDKNode != null) {
      mSDKNode.setMaxAndMinZoomLevel(level, mSDKNode.getMinZoomLevel());
    }
  }
  
  @Override
  public void setMinZoomLevel(float level) {
    if (mSDKNode != null) {
      mSDKNode.setMaxAndMinZoomLevel(mSDKNode.getMaxZoomLevel(), level);
    }
  }
  
  @Override
  public void setMyLocationEnabled(boolean enabled) {
    if (mSDKNode != null) {
      try {
        mSDKNode.setMyLocationEnabled(enabled);
        if (enabled) {
          MyLocationConfiguration config = new MyLocationConfiguration(
              MyLocationConfiguration.LocationMode.NORMAL, true, null);
          mSDKNode.setMyLocationConfiguration(config);
        }
      } catch (Throwable e) {
        RVLogger.e(TAG, e);
      }
    }
    if (mSDKNode == null) {
      RVLogger.e(TAG, "setMyLocationEnabled: map not ready");
    }
  }
  
  @Override
  public void setMyLocationStyle(IMyLocationStyle myLocationStyle) {
    if (mSDKNode == null) {
      RVLogger.e(TAG, "setMyLocationStyle: map not ready");
      return;
    }
  }
  
  @Override
  public void setMyLocationType(int myLocationType) {
  
  }
  
  @Override
  public void setOnCameraChangeListener(final IOnCameraChangeListener listener) {
    if (mSDKNode != null) {
      if (listener == null) {
        mSDKNode.setOnMapStatusChangeListener(null);
      } else {
        mSDKNode.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
          @Override
          public void onMapStatusChange(MapStatus mapStatus) {
            if (mapStatus == null) {
              listener.onCameraChange(null);
            } else {
              listener.onCameraChange(new CameraPositionImpl(mapStatus));
            }
          }
          
          @Override
          public void onMapStatusChangeStart(MapStatus mapStatus) {
          
          }
          
          @Override
          public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
          
          }
          
          @Override
          public void onMapStatusChangeFinish(MapStatus mapStatus) {
            if (mapStatus == null) {
              listener.onCameraChangeFinish(null);
            } else {
              listener.onCameraChangeFinish(new CameraPositionImpl(mapStatus));
            }
          }
        });
      }
    }
  }
  
  @Override
  public void setOnInfoWindowClickListener(IOnInfoWindowClickListener onInfoWindowClickListener) {
    if (mSDKNode != null) {
      if (onInfoWindowClickListener != null) {
        mInfoWindowClickListener = onInfoWindowClickListener;
      }
    }
  }
  
  @Override
  public void setOnMapClickListener(final IOnMapClickListener listener) {
    if (mSDKNode != null) {
      if (listener == null) {
        mSDKNode.setOnMapClickListener(null);
      } else {
        mSDKNode.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
          @Override
          public void onMapClick(LatLng latLng) {
            if (latLng != null) {
              listener.onMapClick(new LatLngImpl(latLng));
            }
          }
          
          @Override
          public void onMapPoiClick(MapPoi mapPoi) {
          
          }
        });
      }
    }
    
  }
  
  @Override
  public void setOnMapLoadedListener(final IOnMapLoadedListener listener) {
    if (mSDKNode != null) {
      if (listener == null) {
        mSDKNode.setOnMapLoadedCallback(null);
      } else {
        mSDKNode.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
          @Override
          public void onMapLoaded() {
            listener.onMapLoaded();
          }
        });
      }
    }
  }
  
  @Override
  public void setOnMarkerClickListener(final IOnMarkerClickListener listener) {
    if (mSDKNode != null) {
      if (listener == null) {
        mSDKNode.setOnMarkerClickListener(null);
      } else {
        mSDKNode.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
          @Override
          public boolean onMarkerClick(Marker marker) {
            if (marker != null) {
              MarkerImpl result = new MarkerImpl(marker, BaiduMapImpl.this);
              result.setSnippet(mSnippet.get(marker.getId()));
              return listener.onMarkerClick(result);
            } else {
              return false;
            }
          }
        });
      }
    }
  }
  
  @Override
  public void setOnMarkerDragListener(final IOnMarkerDragListener listener) {
    if (mSDKNode != null) {
      if (listener == null) {
        mSDKNode.setOnMarkerDragListener(null);
      } else {
        mSDKNode.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
          @Override
          public void onMarkerDrag(Marker marker) {
            if (marker != null) {
              listener.onMarkerDrag(new MarkerImpl(marker, BaiduMapImpl.this));
            }
          }
          
          @Override
          public void onMarkerDragEnd(Marker marker) {
            if (marker != null) {
              listener.onMarkerDragEnd(new MarkerImpl(marker, BaiduMapImpl.this));
            }
          }
          
          @Override
          public void onMarkerDragStart(Marker marker) {
            if (marker != null) {
              listener.onMarkerDragStart(new MarkerImpl(marker, BaiduMapImpl.this));
            }
          }
        });
      }
    }
  }
  
  @Override
  public void setOnPOIClickListener(final IOnPOIClickListener listener) {
    if (mSDKNode != null) {
      if (listener == null) {
        mSDKNode.setOnMapClickListener(null);
      } else {
        mSDKNode.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
          @Override
          public void onMapClick(LatLng latLng) {
            
          }
          
          @Override
          public void onMapPoiClick(MapPoi mapPoi) {
            if (mapPoi != null) {
              listener.onPOIClick(new PoiImpl(mapPoi));
            }
          }
        });
      }
    }
  }
  
  @Override
  public void setPointToCenter(int i, int i1) {
  
  }
  
  @Override
  public void setRenderMode(int i) {
  
  }
  
  @Override
  public void setTrafficEnabled(boolean trafficEnabled) {
    if (mSDKNode != null) {
      mSDKNode.setTrafficEnabled(trafficEnabled);
    }
  }
  
  @Override
  public void showMapText(boolean enable) {
    if (mSDKNode != null) {
      mSDKNode.showMapPoi(enable);
    }
  }
  
  @Override
  public void stopAnimation() {
  
  }
}
