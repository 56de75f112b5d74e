package cloud;

/** The cloud stand-in's endpoints for the remote catalogue, learnt remotes and the IR nodes of a blaster. */
final class CatalogueCloud {
    static void install(CloudServer cloud) {
    }
}
