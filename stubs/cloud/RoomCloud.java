package cloud;

/** The cloud stand-in's endpoints for room settings, room images and sharing. */
final class RoomCloud {
    static void install(CloudServer cloud) {
    }
}
