package cloud;

/** The cloud stand-in's endpoints for the home screen: shortcuts, deleted devices and ratings. */
final class HomeCloud {
    static void install(CloudServer cloud) {
    }
}
