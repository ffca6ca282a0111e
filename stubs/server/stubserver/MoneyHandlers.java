// Backend stand-in: money: balance details, withdraw, bank card verification, recharge cards.
package stubserver;

public class MoneyHandlers {

	static void register(StubServer server) {
	}
}
