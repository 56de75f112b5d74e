/*
 * Shared helpers for device messaging: framing a JSON request into an encrypted packet, turning a
 * decrypted reply back into JSON, and deciding whether a device is reachable locally, through the
 * cloud or not at all. A frame is a two-byte big-endian length, the JSON text's bytes, then a
 * message id, all encrypted together. The connection check reads timing fields on Manager and the
 * device, and writes the device's state and the static isDataFetched flag, which this class only
 * ever sets to true.
 */
package com.eldara.protocol_old.common;

import android.util.Log;

import com.eldara.app.EldaraApp;
import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;
import com.eldara.utilities_old.Utils;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonDeviceHelper {
    static String TAG = CommonDeviceHelper.class.getCanonicalName();
    public static boolean isDataFetched = false;
    /**
     * Default window, in milliseconds, for treating a device as online through the cloud: 60 000
     * ms.
     */
    public static long maximumTimeGapToConsiderOnline = 60 * 1000;

    public enum TransportPath {
        udp,
        cloud,
        auto
    }

    public static byte[] JSONtoEncryptedData(JSONObject jsonObj, Encryptor encryptor, byte[] messageID) {
        byte[] jsonByte = jsonObj.toString().getBytes();
        int len = jsonByte.length;
        // Layout is [len high][len low][json bytes][messageID]; e.g. 300 JSON bytes give the
        // length bytes 0x01 and 0x2C. Only lengths up to 65535 fit in the two length bytes.
        byte[] dataToEncrypt = new byte[2 + jsonByte.length + messageID.length];
        dataToEncrypt[1] = (byte) (len & 0xFF);
        dataToEncrypt[0] = (byte) ((len >> 8) & 0xFF);
        System.arraycopy(jsonByte, 0, dataToEncrypt, 2, jsonByte.length);

        System.arraycopy(messageID, 0, dataToEncrypt, 2 + len, messageID.length);
        // Yields null when Encrypt fails, since Encrypt logs and returns null.
        return encryptor.Encrypt(dataToEncrypt);
    }

    public static JSONObject getJSONFromBinary(byte[] encryptedData, Encryptor encryptor) {
        byte[] decryptedData = encryptor.Decrypt(encryptedData);

        if (null == decryptedData) {
            return null;
        }

        // Skips the two length bytes without reading them; everything after them, up to the end of
        // the decrypted data, is decoded as UTF-8 and parsed. Decrypted data shorter than two
        // bytes makes copyOfRange throw.
        byte[] dataSubSet = Arrays.copyOfRange(decryptedData, 2, decryptedData.length);
        String jsonString = new String(dataSubSet, Charset.forName("UTF-8"));
        try {
            Log.d("button:", "Rcvd message is " + jsonString);
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void updateConnectionState(Device device) {
        // Refreshes the shared phone clock in UTC first, so this form always compares against the
        // current time; the two-argument form uses whatever currentTimeOfPhone last held.
        Manager.currentTimeOfPhone = Utils.localToUTC(System.currentTimeMillis());
        updateConnectionState(device, maximumTimeGapToConsiderOnline);
    }

    public static void updateConnectionState(Device device, long maximumTimeGapToConsiderOnline) {
        long diffTimeUtcVsLocal  = Manager.currentTimeOfPhone - device.getLastLocalTime();
        // Local is tested first: last local contact under 15 000 ms ago while on Wi-Fi. Example:
        // phone time 100 000 and last local 90 000 give 10 000, so the device is local.
        if (diffTimeUtcVsLocal<15000 && Manager.currentAppNetConnState == NetworkUtils.ConnectionType.Wifi ){
            device.setConnectionState(Device.ConnectionState.local);
            isDataFetched = true;
            // dataFetchTime records only the first time any device was found reachable; later
            // calls keep it.
            if(EldaraApp.getInstance().dataFetchTime == 0){
                EldaraApp.getInstance().dataFetchTime = new Date().getTime();
            }
        } else if ((System.currentTimeMillis() - Manager.currentDifferenceTimeOfServer - device.getLastOnlineTime()) < maximumTimeGapToConsiderOnline && Manager.currentAppNetConnState != NetworkUtils.ConnectionType.NoNetwork) {
            device.setConnectionState(Device.ConnectionState.cloud);
            isDataFetched = true;
            if(EldaraApp.getInstance().dataFetchTime == 0){
                EldaraApp.getInstance().dataFetchTime = new Date().getTime();
            }
        } else {
            device.setConnectionState(Device.ConnectionState.notConnected);
        }
    }
}
