/*
 * Computes a client-side signature for a SignRequest, keyed by the app secret, for use when no
 * device security SDK is in play. sign fills a missing appSec from manifest metadata and returns
 * error 7014.4 if the secret is still empty. It then dispatches on signType. Type 3 gives an
 * HMAC-SHA256 of the content keyed by appSec. The other types hash the string appSec + "&" +
 * content with SHA-256, SM3 or the generic MessageDigest path. Each signer builds a fresh
 * SignResult carrying the request's signType and reports its own failure code, and the byte-to-hex
 * helpers turn the digests into hex text.
 */
package com.mpaas.security.clientsign;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;
import com.mpaas.security.core.manager.env.AppContextHolder;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.SM3Digest;

public final class ClientSignUtil {
    private static final char[] EMPTY_CHARS = new char[0];

    /**
     * Uppercase table, so digests encoded through encodeHexWithTable come out as uppercase hex,
     * unlike hmacSha256Hex, which emits lowercase.
     */
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final String CHARSET_NAME = "UTF-8";

    public static SignResult sign(SignRequest request) {

        // The fallback is written back into the request, so a caller that reuses the same
        // SignRequest sees the metadata secret afterwards.
        if (TextUtils.isEmpty(request.appSec)) {
            request.appSec = getAppSecFromMetaData(AppContextHolder.getContext());
        }

        // Checked again because the metadata lookup returns an empty string on a missing key or on
        // any error; this result carries no sign and no signType.
        if (TextUtils.isEmpty(request.appSec)) {
            SignResult result = new SignResult();
            result.setErrorCode("7014.4");
            result.setSuccess(false);
            return result;
        }

        // Types 1, 2 and any unrecognised value share the generic digest path; only 3, 4 and 5
        // select a specific algorithm.
        switch (request.signType) {
            case 1:
            case 2:
            default:
                return signWithDigest(request);
            case 3:
                return signWithHmacSha256(request);
            case 4:
                return signWithSha256(request);
            case 5:
                return signWithSm3(request);
        }
    }

    /**
     * Reads mpaas_appsec from the application's manifest metadata. A null context, missing
     * metadata or an absent or empty value ends either in a caught Throwable or in the
     * empty-string return, which sign treats as no secret.
     */
    private static String getAppSecFromMetaData(Context context) {
        String appsec = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
            Bundle bundle = appInfo.metaData;
            Object appsecObj = bundle.get("mpaas_appsec");
            if (appsecObj != null) {
                appsec = appsecObj.toString();
            }

            if (!TextUtils.isEmpty(appsec)) {
                LoggerFactory.getTraceLogger().info("ClientSignUtil", "getAppKeyFromMetaData. appsec=[***]");
                return appsec;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("ClientSignUtil", "getAppKeyFromMetaData get appsec fail", e);
        }

        return "";
    }


    /**
     * 进行SM3哈希计算
     *
     * @param input 需要进行哈希计算的字符串
     * @return SM3哈希计算结果的字符串表示
     */
    private static String sm3Hash(String input) {
        // Feeds the UTF-8 bytes to Bouncy Castle's SM3 digest, sizes the output buffer with
        // getDigestSize (32 bytes for SM3), and hex-encodes it as 64 uppercase characters.
        byte[] inputBytes = input.getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(inputBytes, 0, inputBytes.length);
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        return bytesToHex(hash);
    }

    /**
     * 使用HmacSHA256进行签名
     *
     * @param data 需要签名的字符串
     * @param key  签名使用的密钥
     * @return HmacSHA256签名后的字符串表示
     * @throws InvalidKeyException      如果密钥无效则抛出此异常
     * @throws NoSuchAlgorithmException 如果算法不支持则抛出此异常
     */
    private static String hmacSha256Hex(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac sha256_HMAC = Mac.getInstance("hmacsha256");
        SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "hmacsha256");
        sha256_HMAC.init(secret_key);
        byte[] bytes = sha256_HMAC.doFinal(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // OR-ing 0x100 forces three hex digits, so substring(1, 3) keeps a zero-padded pair:
            // byte 0x0A becomes 0x10A, "10a", then "0a"; byte -1 becomes 0x1FF, "1ff", then "ff".
            sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
        }
        // Integer.toHexString already yields lowercase, so the HMAC signature is 64 lowercase hex
        // characters for the 32-byte MAC.
        return sb.toString().toLowerCase();
    }

    private static SignResult signWithSha256(SignRequest request) {
        // Unlike HMAC, the secret is part of the hashed text: appSec "abc" and content "x=1" hash
        // the string "abc&x=1".
        String signString = request.appSec + "&" + request.content;
        LoggerFactory.getTraceLogger().debug("ClientSignUtil", request.content);
        SignResult result = new SignResult();
        result.signType = request.signType;

        String sign = null;
        try {
            // A missing SHA-256 provider surfaces as the unchecked IllegalArgumentException from
            // getMessageDigest, which this catch does not handle, so it propagates to the caller.
            byte[] res = sha256Bytes(signString);
            sign = bytesToHex(res);
            result.setSuccess(true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result.setSuccess(false);
        }
        result.sign = sign;
        return result;
    }

    private static byte[] sha256Bytes(String signString) throws UnsupportedEncodingException {
        byte[] signStringBytes = signString.getBytes("utf-8");
        return digestSha256(signStringBytes);
    }

    private static byte[] digestSha256(byte[] source) {
        MessageDigest digest = createSha256Digest();
        return digest.digest(source);
    }

    private static MessageDigest createSha256Digest() {
        return getMessageDigest("SHA-256");
    }

    /**
     * Converts the checked NoSuchAlgorithmException into an unchecked exception, so the helper
     * chain above needs no throws clause.
     */
    private static MessageDigest getMessageDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String bytesToHex(byte[] data) {
        char[] encodeHex = toHexChars(data);
        return new String(encodeHex);
    }

    private static char[] toHexChars(byte[] data) {
        return encodeHex(data);
    }

    private static char[] encodeHex(byte[] data) {
        return encodeHexWithTable(data, HEX_DIGITS);
    }

    /**
     * Each byte yields two characters, high nibble first, so the output is twice the input length.
     * For 0xAB (signed -85), 0xF0 & -85 is 0xA0, shifted to 10 for 'A', and 0x0F & -85 is 11 for
     * 'B'; masking before >>> keeps sign bits out of the index.
     */
    private static char[] encodeHexWithTable(byte[] data, char[] table) {
        int l = data.length;
        char[] out = new char[l << 1];
        int i = 0;
        for (int j = 0; i < l; i++) {
            out[j++] = table[(0xF0 & data[i]) >>> 4];
            out[j++] = table[0x0F & data[i]];
        }
        return out;
    }

    private static SignResult signWithSm3(SignRequest request) {
        // Same appSec&content layout as signWithSha256, hashed with SM3 instead.
        String signString = new StringBuilder(request.appSec).append("&").append(request.content).toString();
        LoggerFactory.getTraceLogger().debug("ClientSignUtil", request.content);
        SignResult result = new SignResult();
        result.signType = request.signType;

        try {
            String sign = sm3Hash(signString);
            result.sign = sign;
            result.setSuccess(true);
        } catch (Exception e) {
            // 计算SM3签名失败，签名结果为空，并设置错误码
            e.printStackTrace();
            result.setErrorCode("702");
            result.setSuccess(false);
        }
        return result;
    }

    private static SignResult signWithHmacSha256(SignRequest request) {

        SignResult result = new SignResult();
        result.signType = request.signType;

        try {
            // Only content is signed here; appSec serves as the HMAC key rather than as part of
            // the message.
            String sign = hmacSha256Hex(request.content, request.appSec);
            result.sign = sign;
            result.setSuccess(true);
        } catch (Exception e) {
            // 计算HMAC签名失败，签名结果为空，并设置错误码
            e.printStackTrace();
            result.setErrorCode("701");
            result.setSuccess(false);
        }
        return result;
    }

    private static SignResult signWithDigest(SignRequest request) {
        // Whatever algorithm getInstance resolves is applied to appSec&content; a lookup or
        // encoding failure is reported as error 704 with a null sign.
        String signString = request.appSec + "&" + request.content;
        LoggerFactory.getTraceLogger().debug("ClientSignUtil", request.content);
        SignResult result = new SignResult();
        result.signType = request.signType;

        String sign = null;
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] res = md.digest(signString.getBytes("utf-8"));
            sign = bytesToHex(res);
            result.setSuccess(true);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            result.setErrorCode("704");
            result.setSuccess(false);
        }
        result.sign = sign;
        return result;
    }

}
