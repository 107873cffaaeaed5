// Stand-in for the app's web service (Ydd_*.asmx), which cannot be had here.
package stubserver;

/** The web methods for the "me" tab: favourites, points, tasks, check-in, avatar (Ydd_Task.asmx, ...). */
final class MineService {
    private MineService() {
    }

    /** Adds this area's web methods to the server (none yet). */
    static void register(StubServer server) {
    }
}
