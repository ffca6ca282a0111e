// Backend stand-in: schedule, settings, feedback and help, version update, location switch, web pages.
package stubserver;

public class SettingHandlers {

	static void register(StubServer server) {
	}
}
