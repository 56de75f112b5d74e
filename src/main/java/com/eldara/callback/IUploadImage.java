/*
 * Single-method callback taking a node ID and two URL strings.
 */
package com.eldara.callback;

public interface IUploadImage {
    void uploadImage(String nodeID, String outPutUrl, String driverUrl);
}
