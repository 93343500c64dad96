/*
 * Represents a marker that does not exist yet and holds calls until the real IMarker arrives. Each
 * mutating method wraps its call in a Runnable. With no real marker, the method logs and queues
 * that Runnable; otherwise it runs the Runnable at once. onMarkerReady installs the real marker
 * and replays the queue in call order, so changes made before creation still reach it. Getters
 * never queue and, before the marker is ready, return null, 0, false or an empty list.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PendingMarkerImpl extends BaiduMapSDKNode<IMarker> implements IMarker<IMarker> {

    private static final String TAG = "PendingMarkerImpl";

    /**
     * Actions waiting for the real marker, in the order they were requested. The copy-on-write
     * list lets actions be added while onMarkerReady drains it, at the cost of a full copy on
     * every add and remove.
     */
    protected List<Runnable> mPendingActions = new CopyOnWriteArrayList<Runnable>();

    public PendingMarkerImpl() {
        // There is no real marker yet; mSDKNode stays null until onMarkerReady supplies one, and
        // that null is what sends calls to the queue.
        super(null);
    }

    @Override
    public void destroy() {

        Runnable action = new Runnable() {
            @Override
            public void run() {
                // The null check is repeated inside the action because the action may run later
                // from onMarkerReady, when the marker can still be null.
                if (null != mSDKNode) {
                    mSDKNode.destroy();
                }
            }
        };

        if (null == mSDKNode) {
            RVLogger.d(TAG, "destroy: marker is not ready");
            // The call is queued, not dropped, so the destroy takes effect once the real marker
            // arrives.
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public List<IBitmapDescriptor> getIcons() {
        if (null != mSDKNode) {
            return mSDKNode.getIcons();
        }

        // Before the marker is ready, a new empty list is returned, so callers never receive null.
        return new ArrayList<IBitmapDescriptor>();
    }

    @Override
    public String getId() {
        if (null != mSDKNode) {
            return mSDKNode.getId();
        }

        return null;
    }

    @Override
    public Object getObject() {
        if (null != mSDKNode) {
            // Attached data lives on the real marker, so an object set while pending is visible
            // here only after replay.
            return mSDKNode.getObject();
        }

        return null;
    }

    @Override
    public ILatLng getPosition() {
        if (null != mSDKNode) {
            // Position comes from the real marker, so a position set while pending reads back as
            // null until onMarkerReady.
            return mSDKNode.getPosition();
        }

        return null;
    }

    @Override
    public float getRotateAngle() {
        return 0;
    }

    @Override
    public String getSnippet() {
        if (null != mSDKNode) {
            return mSDKNode.getSnippet();
        }

        return null;
    }

    @Override
    public String getTitle() {
        if (null != mSDKNode) {
            return mSDKNode.getTitle();
        }
        return null;
    }

    @Override
    public float getZIndex() {
        if (null != mSDKNode) {
            return mSDKNode.getZIndex();
        }
        return 0;
    }

    @Override
    public void hideInfoWindow() {

        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.hideInfoWindow();
                }
            }
        };

        if (null == mSDKNode) {
            RVLogger.d(TAG, "hideInfoWindow: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }

    }

    @Override
    public boolean isInfoWindowShown() {

        if (null != mSDKNode) {
            return mSDKNode.isInfoWindowShown();
        }
        // Reports false while pending, even if a showInfoWindow call is already queued.
        return false;
    }

    public boolean isMarkerReady() {
        // True once onMarkerReady has stored a non-null marker; calling onMarkerReady with null
        // keeps this false, and later calls keep queuing.
        return mSDKNode != null;
    }

    @Override
    public boolean isVisible() {
        if (null != mSDKNode) {
            return mSDKNode.isVisible();
        }

        return false;
    }

    public void onMarkerReady(IMarker realMarker) {

        // Assigned before the replay because each queued action reads mSDKNode when it runs;
        // assigning it afterwards would make every replayed action do nothing.
        mSDKNode = realMarker;

        if (mPendingActions.size() != 0) {
            // Each action is taken off the queue as it is replayed, so that a second onMarkerReady
            // does not repeat the calls and an action queued meanwhile is replayed too.
            // If realMarker was null, the replayed actions did nothing and are still discarded.
            while (!mPendingActions.isEmpty()) {
                // Taking from the head keeps call order: a setTitle queued before a setVisible is
                // replayed first.
                Runnable pendingAction = mPendingActions.remove(0);
                // If a replayed action throws, the replay stops and the remaining actions stay
                // queued.
                pendingAction.run();
            }
        }
    }

    @Override
    public void remove() {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.remove();
                }
            }
        };

        if (null == mSDKNode) {
            RVLogger.d(TAG, "remove: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }

    }

    @Override
    public void setAnimation(final IAnimation animation) {

        // The animation is captured now and applied later, so the object passed here is what the
        // real marker eventually receives.
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.setAnimation(animation);
                }
            }
        };

        if (null == mSDKNode) {
            RVLogger.d(TAG, "setAnimation: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void setFlat(final boolean flat) {

        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.setFlat(flat);
                }
            }
        };

        if (null == mSDKNode) {
            RVLogger.d(TAG, "setFlat: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void setIcon(final IBitmapDescriptor descriptor) {

        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    // The descriptor is forwarded as an interface value, and the real marker does
                    // any unwrapping.
                    mSDKNode.setIcon(descriptor);
                }
            }
        };

        if (null == mSDKNode) {
            RVLogger.d(TAG, "setIcon: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }

    }

    @Override
    public void setObject(final Object object) {

        // The object reference is captured, not copied, so later changes to its contents are seen
        // when the action runs.
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.setObject(object);
                }
            }
        };

        if (null == mSDKNode) {
            RVLogger.d(TAG, "setObject: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void setPosition(final ILatLng latLng) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.setPosition(latLng);
                }
            }
        };

        if (null == mSDKNode) {
            RVLogger.d(TAG, "setPosition: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void setPositionByPixels(final int x, final int y) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    // Pixel coordinates are captured at call time but converted by the real marker
                    // only at replay, so they are read against the map view as it is then.
                    mSDKNode.setPositionByPixels(x, y);
                }
            }
        };

        if (null == mSDKNode) {
            RVLogger.d(TAG, "setPositionByPixels: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void setRotateAngle(final float rotateAngle) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.setRotateAngle(rotateAngle);
                }
            }
        };

        if (null == mSDKNode) {
            RVLogger.d(TAG, "setRotateAngle: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void setSnippet(final String snippet) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    // The snippet is forwarded to the real marker, so getSnippet reads it back
                    // from that marker.
                    mSDKNode.setSnippet(snippet);
                }
            }
        };

        if (null == mSDKNode) {
            RVLogger.d(TAG, "setSnippet: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void setTitle(final String title) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.setTitle(title);
                }
            }
        };

        if (null == mSDKNode) {
            RVLogger.d(TAG, "setTitle: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void setVisible(final boolean visible) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.setVisible(visible);
                }
            }
        };

        if (null == mSDKNode) {
            RVLogger.d(TAG, "setVisible: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void setZIndex(final float zIndex) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    // Passed through as a float; any rounding happens in the real marker.
                    mSDKNode.setZIndex(zIndex);
                }
            }
        };

        if (null == mSDKNode) {
            RVLogger.d(TAG, "setZIndex: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void showInfoWindow() {


        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    // Showing the info window is deferred like any other action, so a window
                    // requested early appears once the marker exists.
                    mSDKNode.showInfoWindow();
                }
            }
        };

        if (null == mSDKNode) {
            RVLogger.d(TAG, "showInfoWindow: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void startAnimation() {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.startAnimation();
                }
            }
        };

        if (null == mSDKNode) {
            RVLogger.d(TAG, "startAnimation: marker is not ready");
            // Queued after any earlier setAnimation, so when the calls came in that order, replay
            // sets the animation before starting it.
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }
}
