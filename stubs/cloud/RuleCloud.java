package cloud;

/** The cloud stand-in's endpoints for motion-sensor rules, logs and energy saving. */
final class RuleCloud {
    static void install(CloudServer cloud) {
    }
}
