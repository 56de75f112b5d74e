package com.eldara.CustomInterface_old;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface DeviceHelperInterface {

}
