/*
 * Stand-in for the Testin report server (crash.testin.example): the crash upload path /cpi/crash
 * answers {"en":0} and keeps what it got, in memory.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TestinApi {

	/** What /cpi/crash got, oldest first: {Kind header (null when none), body}. */
	public static final List<String[]> uploads = Collections.synchronizedList(new ArrayList<>());

	private TestinApi() {
	}

	static void register(HttpServer server) {
		server.createContext("/cpi/crash", ex -> {
			String body = new String(StandInServer.body(ex), StandardCharsets.UTF_8);
			uploads.add(new String[] {ex.getRequestHeaders().getFirst("Kind"), body});
			StandInServer.reply(ex, "{\"en\":0}");
		});
	}
}
