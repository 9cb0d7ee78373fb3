/*
 * Part of the backend stand-in (see StandInServer).
 */
package backend;

final class ProfileApi {
    private final StandInServer server;
    private final Store store;

    ProfileApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
