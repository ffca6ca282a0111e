// Backend stand-in: browsing and search: markets, nearby, course categories, discover, search and matched lists.
package stubserver;

public class BrowseHandlers {

	static void register(StubServer server) {
	}
}
