package cloud;

/** The cloud stand-in's endpoints for room locations and geofences. */
final class PlaceCloud {
    static void install(CloudServer cloud) {
    }
}
