package cloud;

/** The cloud stand-in's endpoints for sign-up, the Facebook and Google accounts, forgotten e-mail and the profile. */
final class AccountCloud {
    static void install(CloudServer cloud) {
    }
}
