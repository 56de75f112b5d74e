package cloud;

/** The cloud stand-in's endpoints for scenes, schedules and away mode. */
final class ScheduleCloud {
    static void install(CloudServer cloud) {
    }
}
