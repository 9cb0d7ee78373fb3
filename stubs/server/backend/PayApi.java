/*
 * Part of the backend stand-in (see StandInServer).
 */
package backend;

final class PayApi {
    private final StandInServer server;
    private final Store store;

    PayApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
