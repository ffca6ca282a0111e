// Backend stand-in: detail screens: service, course, funding, requirement, question, person, comments, collect, report.
package stubserver;

public class DetailHandlers {

	static void register(StubServer server) {
	}
}
