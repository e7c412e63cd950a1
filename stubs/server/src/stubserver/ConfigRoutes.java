package stubserver;

/** Replacement server: dictionaries, the app's entry call and the version check. */
public class ConfigRoutes {

	static void register(StubServer s) {
	}
}
