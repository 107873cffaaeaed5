// Stand-in for the app's web service (Ydd_*.asmx), which cannot be had here.
package stubserver;

/** The web methods for cases (Ydd_Case.asmx, and the search Ydd_case.asmx/SearchCaseOrVideo). */
final class CaseService {
    private CaseService() {
    }

    /** Adds this area's web methods to the server (none yet). */
    static void register(StubServer server) {
    }
}
