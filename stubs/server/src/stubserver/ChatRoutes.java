package stubserver;

/** Replacement server: the chat service's routes (users, sessions, messages, media). */
public class ChatRoutes {

	static void register(StubServer s) {
	}
}
