package cloud;

/** The cloud stand-in's endpoints for IR remotes: channels and volume, favourite channel lists, what the blaster reports. */
final class RemoteCloud {
    static void install(CloudServer cloud) {
    }
}
