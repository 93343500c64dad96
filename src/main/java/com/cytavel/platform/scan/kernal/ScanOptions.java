package com.cytavel.platform.scan.kernal;

/**
 * What a business asks of the scan page it opens (ScanNavigator): the vehicle number and unlock
 * api it scans for, the manual-entry tip and path, the label under the frame, and whether the
 * light/manual buttons and the Bluetooth tip show. The buttons and the tip show unless turned off.
 */
public class ScanOptions {

    private String bikeNo;
    private String apiUrl;
    private String manualTip;
    private String manualPath;
    private String codeTipsText;
    private boolean instantResult;
    private boolean showInputcodeAndLightButton = true;
    private boolean showBluetoothTip = true;

    public String getBikeNo() {
        return bikeNo;
    }

    public ScanOptions setBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
        return this;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public ScanOptions setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
        return this;
    }

    public String getManualTip() {
        return manualTip;
    }

    public ScanOptions setManualTip(String manualTip) {
        this.manualTip = manualTip;
        return this;
    }

    public String getManualPath() {
        return manualPath;
    }

    public ScanOptions setManualPath(String manualPath) {
        this.manualPath = manualPath;
        return this;
    }

    public String getCodeTipsText() {
        return codeTipsText;
    }

    public ScanOptions setCodeTipsText(String codeTipsText) {
        this.codeTipsText = codeTipsText;
        return this;
    }

    public boolean isInstantResult() {
        return instantResult;
    }

    public ScanOptions setInstantResult(boolean instantResult) {
        this.instantResult = instantResult;
        return this;
    }

    public boolean isShowInputcodeAndLightButton() {
        return showInputcodeAndLightButton;
    }

    public ScanOptions setShowInputcodeAndLightButton(boolean show) {
        this.showInputcodeAndLightButton = show;
        return this;
    }

    public boolean isShowBluetoothTip() {
        return showBluetoothTip;
    }

    public ScanOptions setShowBluetoothTip(boolean show) {
        this.showBluetoothTip = show;
        return this;
    }
}
