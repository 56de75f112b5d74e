package cloud;

/** The cloud stand-in's endpoints for firmware updates and the rest. */
final class MiscCloud {
    static void install(CloudServer cloud) {
    }
}
