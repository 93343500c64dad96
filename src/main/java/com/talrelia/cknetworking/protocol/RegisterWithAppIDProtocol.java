/*
 * A register message, command "0005", whose payload is the parent register content followed by a
 * 4-byte app id. getContentData and parseBinary mirror each other: one appends the app id after
 * the parent bytes, and the other reads it at the offset where the parent parse stopped.
 */
package com.talrelia.cknetworking.protocol;

import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.utils.ByteUtil;

import java.io.ByteArrayOutputStream;

public class RegisterWithAppIDProtocol extends RegisterProtocol {
	// 在父类注册数据之后追加 4 字节的 appId
	protected int appId;
	public static final int REGISTER_APP_ID_LEN = 4;

	public RegisterWithAppIDProtocol() {
	}

	@Override
	public boolean isNeedGenSequenceAuto(){
		return true;
	}

	@Override
	public String getCommand() {
		return "0005";
	}

	@Override
	public byte[] getContentData() {
		byte[] fatherData = super.getContentData();
		// The buffer is sized exactly to the parent bytes plus the REGISTER_APP_ID_LEN app-id
		// bytes.
		ByteArrayOutputStream outes = new ByteArrayOutputStream(fatherData.length+REGISTER_APP_ID_LEN);
		outes.write(fatherData, 0, fatherData.length);

		byte[] byteofID = ByteUtil.intToBytes(appId);
		// Only the first REGISTER_APP_ID_LEN bytes returned by intToBytes are written.
		outes.write(byteofID, 0, REGISTER_APP_ID_LEN);

		return outes.toByteArray();
	}

	@Override
	public int parseBinary(byte[] binary) throws ProtocolException {
		int fatherLen = super.parseBinary(binary);

		// The parent's return value is the offset just past its fields. For example, if the parent
		// consumes 20 bytes, the app id is read at offset 20 and 24 is returned as the total
		// length consumed.
		appId = ByteUtil.bytesToInt(binary, fatherLen);
		fatherLen += REGISTER_APP_ID_LEN;
		return fatherLen;
	}

	public void setAppId(int appId) {
		this.appId = appId;
		Logger.d("","send ======= appid -> " + appId + " length: " + REGISTER_APP_ID_LEN);
	}
}
