package cloud;

/** The cloud stand-in's endpoints for setting up a new device. */
final class SetupCloud {
    static void install(CloudServer cloud) {
    }
}
