/*
 * Serializable callbacks for progress, connection timeout, error and success, where success may
 * also carry an extra object.
 */
package com.eldara.CustomInterface_old;

import java.io.Serializable;

public interface DataDownloadedListener extends Serializable {

    public void onProgress();
    public void onConnectionTimeout();
    public void onErrorCall(String message);
    public void onSuccessCall(String message);
    public void onSuccessCall(String message, Object object);

}
