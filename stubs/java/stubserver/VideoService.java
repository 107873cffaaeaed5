// Stand-in for the app's web service (Ydd_*.asmx), which cannot be had here.
package stubserver;

/** The web methods for videos (Ydd_Video.asmx). */
final class VideoService {
    private VideoService() {
    }

    /** Adds this area's web methods to the server (none yet). */
    static void register(StubServer server) {
    }
}
