package cloud;

/** The cloud stand-in's endpoints for device control and settings: cloud commands, names and types, adding a device to a room. */
final class DeviceCloud {
    static void install(CloudServer cloud) {
    }
}
