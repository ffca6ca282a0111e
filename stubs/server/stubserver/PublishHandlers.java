// Backend stand-in: publishing services, courses, activities, funding, requirements and questions, and my published lists.
package stubserver;

public class PublishHandlers {

	static void register(StubServer server) {
	}
}
