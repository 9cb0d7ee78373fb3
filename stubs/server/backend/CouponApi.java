/*
 * Part of the backend stand-in (see StandInServer).
 */
package backend;

final class CouponApi {
    private final StandInServer server;
    private final Store store;

    CouponApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
