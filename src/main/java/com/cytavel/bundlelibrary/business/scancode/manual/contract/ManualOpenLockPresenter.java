/*
 * Checks a typed bike number with the server, then chooses between showing the slider, handling
 * Bluetooth, or finishing with a result. The flow is checkBikeNo, then the request, then
 * handleCheckResult, which calls view.setMode. A slide calls openLock, which either opens the
 * loading screen (result code 1001) or creates an order. onActivityResult and onCreateFinish set
 * the activity result and finish. A Bluetooth state receiver registered in the constructor and
 * unregistered in onDestroy switches between MODE_SLIDE_LOCK and MODE_BLUETOOTH_OFF, using the
 * missBike flag that the last check result stored.
 */
package com.cytavel.bundlelibrary.business.scancode.manual.contract;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cytavel.bundlelibrary.business.command.LoginAwarePresenterCommand;
import com.cytavel.bundlelibrary.business.scancode.manual.model.api.CheckBikeNoRequest;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.bundlelibrary.business.scancode.presenter.ScanCodePresenterImpl;
import com.cytavel.bundlelibrary.business.scancode.presenter.model.BikeCreateFinishResult;
import com.cytavel.bundlelibrary.business.scancode.presenter.model.CreateFinishResult;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ReceiverUtils;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.utils.AppSettingsHelper;
import com.jingyao.blelibrary.BleUtil;

public class ManualOpenLockPresenter extends ScanCodePresenterImpl
        implements ManualOpenLockContract {

    private View2  view;
    private String apiUrl;

    /**
     * Overwritten by every check result, including failed ones; openLock and the STATE_OFF branch
     * of the receiver read it.
     */
    private boolean missBike;

    public ManualOpenLockPresenter(Context context, View2 view) {
        super(context, view);
        this.view = view;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered once per presenter here; onDestroy unregisters it.
        ReceiverUtils.registerReceiver(context, bluetoothReceiver, filter);
        UbtUtil.addPageView("APP_手动开锁页", "", null);
    }

    @Override
    public void checkBikeNo(String bikeNo) {
        // The inherited bikeNo keeps this number for later results, openLock, createOrder and the
        // returned intents.
        this.bikeNo = bikeNo;
        view.showLoading();
        new CheckBikeNoRequest(apiUrl)
                .setBikeNo(this.bikeNo)
                .setCityCode(LocationManager.getInstance().getCityCode())
                .setAdCode(LocationManager.getInstance().getAdCode())
                .buildCmd(context, new LoginAwarePresenterCommand(this) {
                    public void onCheckResult(CheckBikeNo checkBikeNo) {
                        handleCheckResult(checkBikeNo);
                    }

                    @Override
                    public void onApiSuccess(Object result) {
                        onCheckResult((CheckBikeNo) result);
                    }
                }).execute();
    }

    /**
     * hideLoading runs first so that every branch clears the loading shown by checkBikeNo.
     */
    private void handleCheckResult(CheckBikeNo checkBikeNo) {
        boolean isStatus = checkBikeNo.isStatus();
        view.hideLoading();
        this.missBike = checkBikeNo.isMissBike();
        if (isStatus) {
            // The missing-bike path needs Bluetooth. With no adapter or no BLE support the screen
            // shows MODE_NO_BLUETOOTH. With the adapter off it sends the system enable request
            // with code 21 and keeps the mode until onActivityResult. With the adapter on it shows
            // the slider.
            if (checkBikeNo.isMissBike()) {
                BluetoothAdapter adapter = AppSettingsHelper.getBluetoothAdapter(context);
                if (adapter == null || !BleUtil.hasBLESupport(context)) {
                    view.setMode(MODE_NO_BLUETOOTH);
                    return;
                }
                if (!adapter.isEnabled()) {
                    // When the context is not an Activity, no request is sent and the mode stays
                    // as it was.
                    if (context instanceof Activity) {
                        UbtUtil.addPageView("APP_提示打开蓝牙弹窗", "单车", null);
                        ((Activity) context).startActivityForResult(new
                                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 21);
                    }
                } else {
                    view.setMode(MODE_SLIDE_LOCK);
                }
            } else {
                // The inherited returnResultDirectly flag hands the number straight back to the
                // caller, with no slider.
                if (returnResultDirectly) {
                    finishWithResult(checkBikeNo);
                } else {
                    int bikeType = checkBikeNo.getBikeType();
                    // Type 4 finishes immediately; finishWithResult turns this value into
                    // isEVehicleBike true.
                    if (bikeType == 4) {
                        finishWithResult(checkBikeNo);
                        return;
                    }
                    // Type 2 marks an electric bike. When the service is unavailable, only the
                    // keyboard is hidden and the mode stays. Otherwise an order is created and the
                    // slider is still shown afterwards.
                    if (bikeType == 2) {
                        isElectricBike = true;
                        if (!AppSettingsHelper.isServiceAvailable(context)) {
                            view.hideSoftKeyboard();
                            return;
                        } else {
                            createOrder(bikeNo, 1);
                        }
                    } else {
                        isElectricBike = false;
                    }
                    view.setMode(MODE_SLIDE_LOCK);
                }
            }
        } else {
            // On a failed check the input is reactivated and the error text is shown.
            view.activateInput();
            view.setMode(MODE_BIKE_NO_ERROR);
        }
    }

    /**
     * Both flags come from the bike type: 2 gives isElectricBike true, and 4 gives isEVehicleBike
     * true. Any other type gives false for both.
     */
    private void finishWithResult(CheckBikeNo checkBikeNo) {
        Intent intent = new Intent();
        intent.putExtra("finish", false);
        intent.putExtra("bikeNo", bikeNo);
        intent.putExtra("isElectricBike", checkBikeNo.getBikeType() == 2);
        intent.putExtra("isEVehicleBike", checkBikeNo.getBikeType() == 4);
        view.setResult(Activity.RESULT_OK, intent);
        view.finish();
    }

    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.e("onReceive---------");
            // A null action would make the string switch throw NullPointerException.
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra yields 0, which matches no Bluetooth state and falls to
                    // default.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                            0);
                    switch (state) {
                        // TURNING_ON and STATE_ON both show the slider only when leaving
                        // MODE_BLUETOOTH_OFF.
                        case BluetoothAdapter.STATE_TURNING_ON:
                            if (view.getMode() == MODE_BLUETOOTH_OFF) {
                                view.setMode(MODE_SLIDE_LOCK);
                            }
                            Logger2.info("onReceive---------STATE_TURNING_ON");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Logger2.info("onReceive---------STATE_ON");
                            if (view.getMode() == MODE_BLUETOOTH_OFF) {
                                view.setMode(MODE_SLIDE_LOCK);
                            }
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Logger2.info("onReceive---------STATE_TURNING_OFF");
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            // The screen drops to MODE_BLUETOOTH_OFF only for a missing bike whose
                            // slider is showing; for a normal bike the slider stays.
                            if (missBike && view.getMode() == MODE_SLIDE_LOCK) {
                                view.setMode(MODE_BLUETOOTH_OFF);
                            }
                            Logger2.info("onReceive---------STATE_OFF");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void resetInput() {
        view.setMode(MODE_IDLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.e("bluetooth\u00a0open\u00a0mode\u00a0:", "ManualOpenLockPresenterImpl onActivityResult");
        // Code 21 matches the enable request sent from handleCheckResult. A refusal shows
        // MODE_BLUETOOTH_OFF, which hides the slider and shows the tip.
        if (requestCode == 21) {
            if (resultCode == Activity.RESULT_OK) {
                view.setMode(MODE_SLIDE_LOCK);
                UbtUtil.addClickBtn("APP_提示打开蓝牙弹窗", "APP_安卓_允许蓝牙权限", "单车", null);
            } else {
                UbtUtil.addClickBtn("APP_提示打开蓝牙弹窗", "APP_安卓_拒绝蓝牙权限", "单车", null);
                view.setMode(MODE_BLUETOOTH_OFF);
            }
        } else if (requestCode == 1001) {
            // Code 1001 matches openLock's loading screen. The slider is reset either way. On OK,
            // a successful result with businessType 1 goes to onCreateFinish, which finishes the
            // screen.
            view.resetSlider();
            if (resultCode == Activity.RESULT_OK) {
                onCreateFinish(BikeCreateFinishResult.builder()
                        .bikeNo(bikeNo)
                        .businessType(1)
                        .isFinish(true)
                        .success(true)
                        .build());
            }
        }
    }

    @Override
    public void onCreateFinish(CreateFinishResult result) {
        if (result.isSuccess()) {
            Intent intent = new Intent();
            intent.putExtra("createFinishResult", result);
            Logger2.e("isElectricBike = " + this.isElectricBike);
            // The business type overwrites the flag, so the 1001 path, built with businessType 1,
            // always returns isElectricBike false.
            this.isElectricBike = result.getBusinessType() == 2;
            intent.putExtra("finish", false);
            intent.putExtra("bikeNo", bikeNo);
            intent.putExtra("isElectricBike", isElectricBike);
            view.setResult(Activity.RESULT_OK, intent);
            view.finish();
        } else {
            // A failed create puts the slider back so the user can slide again.
            view.resetSlider();
        }
    }

    @Override
    public void finishForElectricPark() {
        // The result carries only isElectricPark, with no bike number.
        Intent intent = new Intent();
        intent.putExtra("isElectricPark", true);
        view.setResult(Activity.RESULT_OK, intent);
        view.finish();
    }

    @Override
    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    @Override
    public void finishForCurrentBike() {
        Intent intent = new Intent();
        // finish is true here, unlike the check and create results, which send false.
        intent.putExtra("finish", true);
        intent.putExtra("bikeNo", bikeNo);
        view.setResult(Activity.RESULT_OK, intent);
        view.finish();
    }

    @Override
    public void openLock() {
        // For a missing bike, the loading activity is started by class name in Bluetooth open
        // mode, and its result comes back as code 1001. Otherwise an order is created with
        // businessType 1. The slider is reset in both cases, so it is back at the start when the
        // user returns.
        if (missBike) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.cytavel.bike.business.openlock.loading" +
                    ".BikeOpenLockLoadingActivity");
            intent.putExtra("ride_create_model", 1);
            intent.putExtra("bikeNo", bikeNo);
            intent.putExtra("isBlueOpenMode", true);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 1001);
            }
        } else {
            createOrder(bikeNo, 1);
        }
        view.resetSlider();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is nulled here and the receiver is unregistered next, so Bluetooth broadcasts
        // stop reaching the presenter after destroy.
        view = null;
        if (bluetoothReceiver != null) {
            context.unregisterReceiver(bluetoothReceiver);
        }
    }
}
