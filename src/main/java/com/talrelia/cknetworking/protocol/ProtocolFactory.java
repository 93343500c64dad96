/*
 * Builds the protocol objects sent over the socket, filling them from a received
 * NotificationProtocol or from a ConnectionInfo. The overloads without a ConnectionInfo parameter
 * pass the shared ConnectionInfo.getInstance(). Every builder except createHeartBeat catches
 * IllegalArgumentException from the setters and returns null, so callers must check the ACK,
 * register and request results for null.
 */
package com.talrelia.cknetworking.protocol;

import com.talrelia.cknetworking.data.ConnectionInfo;

public final class ProtocolFactory {

	private ProtocolFactory() {
	}
	
	/**
	 * The ACK copies the user id, notify code and sequence from the notification it answers, so
	 * the reply can be matched to that message. A null notification gives a null ACK instead of an
	 * exception.
	 */
	public static ACKProtocol createAckByNotify(NotificationProtocol notify) {
		if(notify == null)
			return null;
		try {
			ACKProtocol ack = new ACKProtocol();
			ack.setUserId(notify.getUserId());
			ack.setNotifyCode(notify.getNotifyCode());
			ack.setSequence(notify.sequence);
			return ack;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static HeartbeatProtocol createHeartBeat() {
		return new HeartbeatProtocol();
	}

	public static RegisterProtocol createRegister() {
		return createRegister(ConnectionInfo.getInstance());
	}

	// appid 为 0 时使用普通注册协议,否则使用带 appid 的注册协议
	public static RegisterProtocol createRegister(ConnectionInfo connInfo) {
		try {
			RegisterProtocol registerProtocol;
			if (connInfo.getAppid() == 0) {
				registerProtocol= new RegisterProtocol();
			} else {
				RegisterWithAppIDProtocol protocol = new RegisterWithAppIDProtocol();
				protocol.setAppId(connInfo.getAppid());
				registerProtocol = protocol;
			}
			// The uid is set after the branch, so both the plain and the app-id variants carry it.
			registerProtocol.setUid(connInfo.getUserId());
			return registerProtocol;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * The request takes its encoding, compression, system code, token, source, user, client id and
	 * version from connInfo at build time, so later changes to connInfo do not reach a request
	 * that is already built.
	 */
	public static RequestProtocol createRequest(ConnectionInfo connInfo, String serviceCode, String body){
		try {
			RequestProtocol request = new RequestProtocol();
			request.setEncode(connInfo.getEncoding());
			request.setCompression(connInfo.getCompression());
			request.setSystemCode(connInfo.getSystemCode());
			request.setAccessToken(connInfo.getAccessToken());
			request.setSourceID(connInfo.getSourceId());
			request.setUserID(connInfo.getUserId());
			request.setClientID(connInfo.getClientId());
			request.setClientVersion(connInfo.getClientVersion());
			request.setServiceCode(serviceCode);
			request.setBody(body);
			return request;
		}catch (IllegalArgumentException e){
			return null;
		}
	}

	public static RequestProtocol createRequest(String serviceCode, String body) {

		return createRequest(ConnectionInfo.getInstance(), serviceCode, body);
	}

}
