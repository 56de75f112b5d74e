package com.eldara.protocol_old.polar;

import java.io.Serializable;

/**
 * A favourite channel of a TV/set-top-box remote, from channelData {channelNumber, channelName,
 * _id}. Serializable because it is passed as the "channel" intent extra.
 */
public class PolarRemoteChannel implements Serializable {
    private String name;
    private String number;
    private String serviceProviderDetailsId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getServiceProviderDetailsId() {
        return serviceProviderDetailsId;
    }

    public void setServiceProviderDetailsId(String serviceProviderDetailsId) {
        this.serviceProviderDetailsId = serviceProviderDetailsId;
    }
}
