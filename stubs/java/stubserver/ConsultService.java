// Stand-in for the app's web service (Ydd_*.asmx), which cannot be had here.
package stubserver;

/** The web methods for consultations (Ydd_Consultation.asmx, apart from FindPwd and GetDepartment). */
final class ConsultService {
    private ConsultService() {
    }

    /** Adds this area's web methods to the server (none yet). */
    static void register(StubServer server) {
    }
}
