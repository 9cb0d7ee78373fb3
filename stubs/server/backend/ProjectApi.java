/*
 * Part of the backend stand-in (see StandInServer).
 */
package backend;

final class ProjectApi {
    private final StandInServer server;
    private final Store store;

    ProjectApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
