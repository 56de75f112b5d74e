/*
 * Wraps a Realm instance with read and write operations for devices and the logical devices linked
 * to them. Reads query the Realm held by the base class on the caller's thread and return live
 * managed objects. Writes run in Realm transactions, either blocking through executeTransaction or
 * on a background thread through executeTransactionAsync, with success and error callbacks
 * delivered afterwards. Adding a logical device first looks up its parent device by deviceId and
 * then appends to that device's list.
 */
package com.eldara.Realm.Apis;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.eldara.Realm.Models.devices.Device;
import com.eldara.Realm.Models.devices.LogicalDevice;

import io.realm.Realm;
import io.realm.RealmResults;

public class Devices extends RealmApi {
    public Devices(Context context) {
        super(context);
    }

    public void pullDevice(String deviceId) {

    }

    public void updatePhysicalDevice(String physicalId) {

    }

    public void updatePhysicalDeviceByPhyID(String physicalId) {

    }

    public void deviceSync() {

    }

    private void deviceSync(String deviceId) {

    }

    /**
     * The Realm stays bound to the thread that opened it, so this object must be used on that
     * thread.
     */
    public Devices(Realm r) {
        super(r);
    }
    /**
     * gets a device by its device id.
     */
    public Device getDevice(String deviceId) {
        // findFirst returns null when no device has this id, so callers must check the result.
        Device device = realm.where(Device.class).equalTo("deviceId", deviceId).findFirst();
        return device;
    }

    /**
     * gets all devices.
     */
    public RealmResults<Device> getDevices() {
        // The results are live: they follow later changes to the Realm and stay valid only while
        // the Realm is open.
        RealmResults<Device> devices = realm.where(Device.class).findAll();
        return devices;
    }

    /**
     * this function adds a physical device to the db
     */
    public void addDevice(final String deviceId, final String version, final String physicalId, final String name, final String metadata, final int type) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // createObject sets the primary key, so setDevice leaves deviceId alone; if a
                // device with this id already exists, Realm throws and the transaction is rolled
                // back.
                Device device = realm.createObject(Device.class, deviceId);
                device.setDevice(deviceId, version, physicalId, name, metadata, type);
            }
        });
    }

    public void addDeviceASync(final String deviceId, final String version, final String physicalId, final String name, final String metadata, final int type) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The realm parameter here is a separate background instance that Realm opens for
                // this transaction, not the realm field, and it is the only one safe to write with
                // here.
                Device device = realm.createObject(Device.class, deviceId);
                device.setDevice(deviceId, version, physicalId, name, metadata, type);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Log.d("TESTING", "WOW WELL CODE");
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // Errors thrown inside execute, such as a duplicate deviceId, arrive here and are
                // only logged.
                Log.d("TESTING", error.toString());
            }
        });
    }

    /**
     * returns a device linked to a logical device.
     */
    public Device getDeviceByLogicalDevice(String logicalDeviceId) {
        // Follows the logicalDevices link: it matches a device whose list holds a logical device
        // with this id and returns the first match, or null.
        Device device = realm.where(Device.class).equalTo("logicalDevices.id", logicalDeviceId).findFirst();
        return device;
    }

    /**
     * Adds logical device under the specified device.
     */
    public void addLogicalDevice(@NonNull final String deviceId, @NonNull final String id, @NonNull final String version, @NonNull final String name, final String metadata, final String genrateFunc, @NonNull final String ldevice) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                LogicalDevice ld = realm.createObject(LogicalDevice.class);
                ld.setLogicalDevices(id, version, name, metadata, genrateFunc, ldevice);
                Device device = realm.where(Device.class).equalTo("deviceId", deviceId).findFirst();

                // Appending inside the same transaction links the new logical device into the
                // parent's list in one commit.
                device.addLogicalDevice(ld);

            }

        });
    }

    public void addLogicalDeviceAsync(@NonNull final String deviceId,
                                      @NonNull final String id, @NonNull final String version,
                                      @NonNull final String name, final String metadata,
                                      final String genrateFunc, @NonNull final String ldevice,
                                      final AsyncDBOPlistener plistener) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                LogicalDevice ld = realm.createObject(LogicalDevice.class);
                ld.setLogicalDevices(id, version, name, metadata, genrateFunc, ldevice);
                Device device = realm.where(Device.class).equalTo("deviceId", deviceId).findFirst();
                device.addLogicalDevice(ld);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                plistener.onSuccess();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // plistener learns only that the write failed; the Throwable is not passed on.
                plistener.onError();
            }
        });
    }


    /**
     * Callback for addLogicalDeviceAsync, which calls one of the two methods once the background
     * transaction has committed or rolled back.
     */
    public interface AsyncDBOPlistener {
        void onSuccess();

        void onError();
    }
}
