/*
 * Answers calls from web pages under the hybrid service name "Business": each @HybridMethod
 * receives a JsCallProto carrying a model string and a callback id. Depending on the call, it
 * reads shared prefs or signatures, launches activities by class name, toggles loading views or
 * sends analytics events. When a method answers at all, it replies through the JS callback handler
 * with that id. Most methods catch their own exceptions and report them through traceException, so
 * a failure ends the call without a callback. The photo flow spans two calls: hitchTakePhotos
 * starts the capture activity under CODE_REAQUEST_HITCH_PHOTOS, and onActivityResult picks up the
 * returned callback id to answer through uploadImageToWeb.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.business.signature.Signatures;
import com.cytavel.bundlelibrary.phWeb.PhWebFragment;
import com.cytavel.bundlelibrary.web.hybrid.model.EventLogModel;
import com.cytavel.bundlelibrary.web.hybrid.model.SuccessModel;
import com.cytavel.bundlelibrary.web.util.BitmapUtil;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.JsonUtils2;
import com.cytavel.transactorlibrary.BundleTransactor;
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteTransactor;
import com.cytavel.vehicle.ui.loading.HMLoadingLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "Business")
public class HybridBusinessService extends BaseHybridService {

    private static final String TAG = "EasyBikeBusinessUtils";

    /**
     * Request code that ties the capture activity started by hitchTakePhotos to its result in
     * onActivityResult.
     */
    public static final int CODE_REAQUEST_HITCH_PHOTOS = 2001;
    // 通信录存储Key
    private String IS_FIRST_REQUIRE_LOAD_CONTACTS_PERMISSION = "is_first_load_contacts_permission";

    /**
     * Value of the jump key that goAppPage matches to open the contact invitation list.
     */
    public static final String PAGE_INVITE_FRIENDS_LIST = "friendListPage";

    public void getRideHistory(JsCallProto msg) {
    }

    @HybridMethod
    public void getCurCityBikeType(JsCallProto msg) {

        // Returns whatever string was last stored under last_tab_items in the sp_last_tab
        // preferences, unparsed, or null if none was stored; exceptions here are not caught.
        String lastTabItemsStr = SharedPrefsHelper.getInstance(getActivity(), "sp_last_tab").getString("last_tab_items", null);
        getJsCallbackHandler().callbackOk(lastTabItemsStr, msg.getCallbackId());
    }

    @HybridMethod
    public void getResourceTrackValue(JsCallProto msg) {
        try {
            // Answers with {"trackValue": signature}; if signing throws, the exception is traced
            // and no callback is sent.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("trackValue", Signatures.signWithSeparator());
            getJsCallbackHandler().callbackOk(jsonObject, msg.getCallbackId());
        } catch (Exception e) {
            traceException(e, "getResourceTrackValue");
        }
    }

    @HybridMethod
    public void saveResourceInfo(JsCallProto msg) {
        try {
            // optString yields a non-null string for every key, with an empty string for a missing
            // one, so setCredentials never gets null; no callback is sent on success or failure.
            JSONObject jsonObject = new JSONObject(msg.getModel());
            Signatures.setCredentials(jsonObject.optString("resourceId"), jsonObject.optString("resourceType"), jsonObject.optString("contentId"));
        } catch (Exception e) {
            traceException(e, "saveResourceInfo");
        }
    }


    @HybridMethod
    public void goAppPage(JsCallProto msg) {
        try {
            String model = msg.getModel();
            JSONObject object = new JSONObject(model);
            // getString throws JSONException when jump is missing, so that case lands in the catch
            // below rather than in the default branch.
            String jump = object.getString("jump");
            getActivity();

            switch (jump) {
                case PAGE_INVITE_FRIENDS_LIST: {
                    // The invitation list of the phone's contacts, with the page's share text and limits.
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.cytavel.userbundle.business.contact.InvitePhoneContactActivity");
                    intent.putExtra("source", object.optString("source"));
                    // opt returns null only for an absent key; a JSONObject or JSONArray value is
                    // passed on as its JSON text, and an explicit JSON null as the text "null".
                    Object sharePro = object.opt("sharePro");
                    if (sharePro != null) {
                        intent.putExtra("sharePro", sharePro.toString());
                    }
                    // These limits are added only when present, so the receiving activity can tell
                    // an absent limit from 0; optInt turns a non-numeric value into 0.
                    if (object.has("userInviteMaxQueryPhones")) {
                        intent.putExtra("userInviteMaxQueryPhones", object.optInt("userInviteMaxQueryPhones"));
                    }
                    if (object.has("maxRepeatQueryNums")) {
                        intent.putExtra("maxRepeatQueryNums", object.optInt("maxRepeatQueryNums"));
                    }
                    getActivity().startActivity(intent);
                    break;
                }
                // Any other jump value only logs and opens nothing.
                default:
                    Logger2.e(TAG, "error!, jump param is Null");
                    break;
            }
        } catch (Exception e) {
            // Invalid JSON or a missing jump ends here, and no callback is sent to the page.
            Logger2.logException(TAG, "h5 call goAppPage error", e);
            traceException(e, "h5 call goAppPage error");
        }
    }

    /**
     * 展示原生成功页；有哈罗币兑换信息时先通过远程接口兑换，再展示。
     */
    @HybridMethod
    public void showAppSuccessPage(JsCallProto msg) {
        try {
            String model = msg.getModel();
            final Activity activity = getActivity();
            // A null result ends the call without showing a page or calling back.
            SuccessModel successModel = JsonUtils2.fromJson(model, SuccessModel.class);
            if (successModel == null) {
                return;
            }
            final JSONObject successInfo = new JSONObject();
            successInfo.put("title", successModel.getTitle());
            successInfo.put("message", successModel.getMessage());

            if (!TextUtils.isEmpty(successModel.getMessageColor())) {
                // Color.parseColor accepts forms such as "#FF8800" and throws
                // IllegalArgumentException otherwise; the outer catch absorbs that, so a bad color
                // shows no page at all.
                final int messageColorInt = Color.parseColor(successModel.getMessageColor());
                successInfo.put("messageColor", messageColorInt);
            }

            successInfo.put("btnText", successModel.getButtonText());
            successInfo.put("type", successModel.getType());

            // Put as a JSON object (a bean would go in as its toString text); without one the key stays out.
            successInfo.put("rideCardInfo", successModel.getRideCardInfo() == null ? null
                    : new JSONObject(JsonUtils2.toJson(successModel.getRideCardInfo())));
            successInfo.put("showZmLogo", successModel.isShowZmmyLogo());

            successInfo.put("elemeShowDraw", successModel.isElemeShowDraw());

            // Rights go out under jointCardRights only for a non-empty list, each reduced to its
            // icon and text.
            if (successModel.getRideCardRights() != null && successModel.getRideCardRights().size() > 0) {
                JSONArray rideCardRights = new JSONArray();
                for (SuccessModel.RideCardRightsBean item : successModel.getRideCardRights()) {
                    JSONObject rightObject = new JSONObject();
                    rightObject.put("rightIcon", item.getRightIcon());
                    rightObject.put("rightText", item.getRightText());
                    rideCardRights.put(rightObject);
                }
                successInfo.put("jointCardRights", rideCardRights);
            }


            // Chooses the path: the remote exchange runs only when helloB is present with days and
            // price both above zero. For example, no helloB gives days 0 and a direct launch,
            // while price 30 and days 7 go through the exchange.
            final SuccessModel.HelloBBean helloBBean = successModel.getHelloB();
            int price = 30;
            int days = 0;
            if (helloBBean != null) {
                days = helloBBean.getDays();
            }
            if (helloBBean != null) {
                price = helloBBean.getPrice();
            }
            if (days <= 0 || price <= 0) {
                Intent successIntent = new Intent();
                successIntent.putExtra("successInfo", successInfo.toString());
                successIntent.setClassName(activity, "com.cytavel.userbundle.scsshow.SuccessActivity");
                activity.startActivity(successIntent);
            } else {
                // The page is launched from both listener callbacks, so it appears whether or not
                // the exchange works.
                Intent intent = new Intent("atlas.transaction.intent.action.user.helloB");
                RemoteFactory.requestRemote(RemoteTransactor.class, activity, intent, new RemoteFactory.OnRemoteStateListener<RemoteTransactor>() {
                    @Override
                    public void onRemotePrepared(IRemoteContext remoteContext) {
                        // successInfo is shared with the enclosing method and is serialised only
                        // after any exchange result has been added to it.
                        RemoteTransactor moduleRemoteTransactor = (RemoteTransactor) remoteContext;
                        try {
                            Bundle bundle;
                            bundle = new Bundle();
                            bundle.putString("target", "user.helloB");
                            BundleTransactor remote = moduleRemoteTransactor.getRemoteInterface(BundleTransactor.class, bundle);
                            if (remote != null) {

                                bundle = new Bundle();
                                bundle.putInt("days", helloBBean.getDays());
                                // price is sent as a double although the bean holds an int, so the
                                // receiver has to read it as a double.
                                bundle.putDouble("price", helloBBean.getPrice());
                                Bundle resultBundle = remote.transact(activity, bundle);
                                // getInt yields 0 when the result has no helloBiCount, and then no
                                // helloBiInfo is added; a null result bundle throws into the catch
                                // below.
                                int helloBiCount = resultBundle.getInt("helloBiCount");
                                if (helloBiCount > 0) {
                                    JSONObject helloBalance = new JSONObject();
                                    // The exchanged-coin title is formatted with the coin count as
                                    // its argument.
                                    helloBalance.put("helloBTitle", activity.getString(R.string.hellobi_exchanged, helloBiCount));
                                    helloBalance.put("helloBMsg", activity.getString(R.string.checkout_exchange_desc));
                                    successInfo.put("helloBiInfo", helloBalance);
                                }

                            }
                        } catch (Exception e) {
                            // A failed exchange is traced but does not stop the launch below,
                            // which then carries no helloBiInfo.
                            e.printStackTrace();
                            traceException(e, "showAppSuccessPage");
                        }
                        Intent successIntent = new Intent();
                        successIntent.putExtra("successInfo", successInfo.toString());
                        successIntent.setClassName(activity, "com.cytavel.userbundle.scsshow.SuccessActivity");
                        activity.startActivity(successIntent);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // If the remote cannot be prepared, the page is shown with the info built
                        // so far, and errorMsg is not used.
                        Intent successIntent = new Intent();
                        successIntent.putExtra("successInfo", successInfo.toString());
                        successIntent.setClassName(activity, "com.cytavel.userbundle.scsshow.SuccessActivity");
                        activity.startActivity(successIntent);
                    }
                });
            }

        } catch (Exception e) {
            Logger2.logException(TAG, "h5 call goAppPage error", e);
            traceException(e, "showAppSuccessPage");
        }
    }

    @HybridMethod
    public void hitchTakePhotos(JsCallProto msg) {

        try {
            Intent intent = new Intent();
            intent.setClassName(getActivity(), "com.cytavel.hitch.business.driverauth.CaptureActivity");
            // onActivityResult later reads callbackId from the returned intent, so the capture
            // activity must send it back for the page to get an answer.
            intent.putExtra("params", msg.getModel());
            intent.putExtra("callbackId", msg.getCallbackId());
            // The result comes back to onActivityResult under CODE_REAQUEST_HITCH_PHOTOS.
            startActivityForResult(intent, CODE_REAQUEST_HITCH_PHOTOS);
        } catch (Exception e) {
            traceException(e, "hitchTakePhotos");
        }
    }

    @HybridMethod
    public void showNativeLoading(final JsCallProto msg) {
        try {
            final String model = msg.getModel();
            // A missing model shows the default loading view: an empty url with no type on a
            // PhWebFragment host, and the WebView's own loading view otherwise.
            if (model == null) {
                if (getHost().getHostObject() instanceof PhWebFragment) {
                    ((PhWebFragment) getHost().getHostObject()).showWebLoading("", null);
                } else {
                    getWebView().showLoadingView(true, "");
                }
                return;
            }

            JSONObject json = new JSONObject(model);
            // optString yields an empty string when loadingUrl is absent.
            String loadingUrl = json.optString("loadingUrl");

            // 按文件扩展名选择加载动画类型
            String[] split = loadingUrl.split("\\.");
            // The text after the last dot decides the type. For example, "a/loading.gif" splits
            // into "a/loading" and "gif", giving TYPE_GIF. An empty url, a url with no dot,
            // another extension or a query after the extension such as "gif?v=1" leaves type null.
            String last = split[split.length - 1];
            HMLoadingLayout.Type type = null;
            switch (last) {
                case "png":
                case "jpg":
                case "webp":
                    type = HMLoadingLayout.Type.TYPE_IMAGE;
                    break;
                case "gif":
                    type = HMLoadingLayout.Type.TYPE_GIF;
                    break;
                case "json":
                    type = HMLoadingLayout.Type.TYPE_LOTTIE;
                    break;
            }

            // Only a PhWebFragment host uses the url and type; any other host shows the WebView's
            // loading view and ignores them.
            if (getHost().getHostObject() instanceof PhWebFragment) {
                ((PhWebFragment) getHost().getHostObject()).showWebLoading(loadingUrl, type);
            } else {
                getWebView().showLoadingView(true, "");
            }

        } catch (JSONException e) {
            // A model that is not valid JSON is traced, and no loading view is shown.
            traceException(e, "showNativeLoading");
        }
    }

    @HybridMethod
    public void dismissNativeLoading(final JsCallProto msg) {
        try {
            // Hides whichever loading view showNativeLoading shows for the same host type; no
            // callback is sent.
            if (getHost().getHostObject() instanceof PhWebFragment) {
                ((PhWebFragment) getHost().getHostObject()).hideWebLoading();
            } else {
                getWebView().showLoadingView(false, "");
            }
        } catch (Exception e) {
            Logger2.e("loading dismiss error");
            traceException(e, "dismissNativeLoading");
        }
    }

    /**
     * h5 数据埋点
     */
    @HybridMethod
    public void sendEventLog(JsCallProto msg) {
        EventLogModel eventLogModel;

        try {
            // The event and attribute fields are read directly; the attribute map goes with the
            // event only when it is present, and any failure is traced without sending an event.
            eventLogModel = JsonUtils2.fromJson(msg.getModel(), EventLogModel.class);

            String event = eventLogModel.event;
            HashMap<String, String> attribute = eventLogModel.attribute;

            if (attribute == null) {
                MobclickAgent.onEvent(getActivity(), event);
            } else {
                MobclickAgent.onEvent(getActivity(), event, attribute);
            }
        } catch (Exception e) {
            traceException(e, "sendEventLog");
        }
    }


    /**
     * Sends the photo file to the page as base64, together with its size, path and album flag,
     * through callbackOk. It falls through to callbackFail when the encoded text is empty or any
     * step throws.
     */
    private void uploadImageToWeb(String photoPath, String width, String height, String callbackId, int isAlbum) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            String photoStr = BitmapUtil.encodeBitmapToBase64(bitmap);
            if (!TextUtils.isEmpty(photoStr)) {
                JSONObject data = new JSONObject();
                data.put("photoStr", photoStr);
                data.put("width", width);
                data.put("height", height);
                data.put("photoPath", photoPath);
                data.put("isAlbum", isAlbum);
                getJsCallbackHandler().callbackOk(data, callbackId);
                return;
            }
        } catch (Exception e) {
            traceException(e, "uploadImageToWeb");
        }
        getJsCallbackHandler().callbackFail(callbackId);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped for every request code, so a cancelled capture
        // sends no callback to the page.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case CODE_REAQUEST_HITCH_PHOTOS:
                if (data != null) {
                    String photoPath = data.getStringExtra("path");
                    String callbackId = data.getStringExtra("callbackId");
                    // Width and height are passed on as decimal strings, and as "0" when the extra
                    // is missing.
                    String width = data.getIntExtra("width", 0) + "";
                    String height = data.getIntExtra("height", 0) + "";
                    int isAlbum = data.getIntExtra("isAlbum", 0);
                    // Without both a path and a callback id nothing is sent, since the answer
                    // could not be routed back to the page.
                    if (!TextUtils.isEmpty(photoPath) && !TextUtils.isEmpty(callbackId)) {
                        uploadImageToWeb(photoPath, width, height, callbackId, isAlbum);
                    }
                }
                break;
        }
    }



}
