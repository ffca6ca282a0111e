// Backend stand-in: relations and institution: fans, follows, invites, collections, teachers, projects, performance.
package stubserver;

public class RelationHandlers {

	static void register(StubServer server) {
	}
}
