// Backend stand-in: messages: system notices and one-to-one chat.
package stubserver;

public class MessageHandlers {

	static void register(StubServer server) {
	}
}
