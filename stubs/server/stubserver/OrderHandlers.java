// Backend stand-in: orders and payment.
package stubserver;

public class OrderHandlers {

	static void register(StubServer server) {
	}
}
