/*
 * Part of the backend stand-in (see StandInServer).
 */
package backend;

final class AccountApi {
    private final StandInServer server;
    private final Store store;

    AccountApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
