// Backend stand-in: the start: home page, scroll bar, dynamics, location and push id.
package stubserver;

public class StartHandlers {

	static void register(StubServer server) {
	}
}
