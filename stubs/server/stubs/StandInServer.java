package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (their hosts are placeholders or can't be reached from here).
 * One in-process server on a free loopback port, which the JVM reaches through its proxy settings
 * (set by start): it serves the documents of a folder by host and path, keeps what the push server
 * protocol, the login API and the uploads send, and answers https CONNECT with TLS under the
 * certificate that the build makes (stubs-server.p12 on the test class path; pom.xml makes it the
 * test JVM's trust store). The folder's layout is in README.md, "Server stand-in".
 */
public final class StandInServer {

	/** One request as the app sent it. */
	public static final class Received {
		public final String method;
		public final String host;
		/** Decoded path, e.g. /v1/apps/com.example/devices. */
		public final String path;
		/** Raw query, or null. */
		public final String query;
		public final Headers headers;
		public final byte[] body;

		Received(HttpExchange exchange, String host, byte[] body) {
			URI uri = exchange.getRequestURI();
			this.method = exchange.getRequestMethod();
			this.host = host;
			this.path = uri.getPath();
			this.query = uri.getRawQuery();
			this.headers = exchange.getRequestHeaders();
			this.body = body;
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	private static final char[] PASSWORD = "stubs-server".toCharArray();

	/** Every request, in the order they came. */
	public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
	/**
	 * The push server's records by their path below /v1/apps/&lt;app&gt;/, e.g. devices/&lt;id&gt;,
	 * devices/&lt;id&gt;/locations/&lt;id&gt;, devices/&lt;id&gt;/types, devices/&lt;id&gt;/lightning_alert_registrations.
	 */
	public final Map<String, JsonObject> push = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());

	private final File docs;
	private HttpServer http;
	private HttpsServer https;
	private ServerSocket proxy;

	private StandInServer(File docs) {
		this.docs = docs;
	}

	/** The documents folder of a run: -Ddocs=DIR, else the sample folder stubs/docs. */
	public static File defaultDocs() {
		return new File(System.getProperty("docs", "stubs/docs"));
	}

	/** Starts a server on the folder and points the JVM's proxy settings at it. */
	public static StandInServer start(File docs) throws Exception {
		StandInServer server = new StandInServer(docs);
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = StandInServer.class.getResourceAsStream("/stubs-server.p12")) {
			store.load(in, PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
		keyManagers.init(store, PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		// The JDK's TLS engine reads its named curves once per JVM, through the first security provider of
		// that moment: made now, it reads them before a test's sandbox puts Conscrypt first, which can't
		// read the binary-field curves (a server started in @BeforeClass then dropped every https client).
		tls.createSSLEngine();

		InetSocketAddress loopback = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
		server.http = HttpServer.create(loopback, 0);
		server.https = HttpsServer.create(loopback, 0);
		server.https.setHttpsConfigurator(new HttpsConfigurator(tls));
		for (HttpServer each : Arrays.asList(server.http, server.https)) {
			each.createContext("/", server::handle);
			each.start();
		}
		server.proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(server::accept);

		installUrlHandler();
		String port = String.valueOf(server.proxy.getLocalPort());
		for (String scheme : new String[] {"http", "https"}) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", port);
		}
		return server;
	}

	/**
	 * A device opens URLs with OkHttp's HttpURLConnection; the JVM's own one refuses what Android's
	 * allows (a GET in chunked streaming mode, as the Facebook SDK's Graph requests are). The JVM
	 * takes one factory, whatever sandbox class loader this class comes from, hence the property.
	 */
	private static synchronized void installUrlHandler() {
		if (System.getProperty("stubs.urlHandler") == null) {
			URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
			System.setProperty("stubs.urlHandler", "okhttp");
		}
	}

	public void stop() throws IOException {
		proxy.close();
		http.stop(0);
		https.stop(0);
	}

	// The proxy port: a CONNECT gets "200" and its tunnel leads to the TLS server; any other
	// request goes on, with the bytes already read, to the plain server.
	private void accept() {
		try {
			while (true) {
				final Socket client = proxy.accept();
				daemon(() -> tunnel(client));
			}
		} catch (IOException closed) {
		}
	}

	private void tunnel(Socket from) {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		try {
			InputStream in = from.getInputStream();
			// The request's head ends with an empty line.
			for (int b, ends = 0; ends < 4 && (b = in.read()) >= 0; head.write(b)) {
				ends = (b == '\r' || b == '\n') ? ends + 1 : 0;
			}
			boolean connect = head.toString("ISO-8859-1").startsWith("CONNECT ");
			HttpServer target = connect ? https : http;
			Socket to = new Socket(InetAddress.getLoopbackAddress(), target.getAddress().getPort());
			if (connect) {
				from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			} else {
				head.writeTo(to.getOutputStream());
			}
			daemon(() -> copy(to, from));
			copy(from, to);
		} catch (IOException ended) {
		}
	}

	// Either way's end closes both.
	private static void copy(Socket from, Socket to) {
		try (Socket in = from; Socket out = to) {
			copy(in.getInputStream(), out.getOutputStream());
		} catch (IOException ended) {
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) >= 0; out.flush()) {
			out.write(buffer, 0, n);
		}
	}

	private static void daemon(Runnable task) {
		Thread thread = new Thread(task, "stand-in server");
		thread.setDaemon(true);
		thread.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestURI().getHost();
			if (host == null) {
				host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(exchange.getRequestBody(), body);
			Received request = new Received(exchange, host, body.toByteArray());
			received.add(request);

			byte[] reply = new byte[0];
			String type = "application/json";
			int status = 200;
			File document;
			if (request.path.startsWith("/v1/apps/")) {
				JsonObject answer = new JsonObject();
				status = push(request, answer);
				reply = answer.toString().getBytes(StandardCharsets.UTF_8);
			} else if (request.path.endsWith("/api/auth/login")) {
				JsonObject user = login(request);
				status = user != null ? 200 : 401;
				reply = (user != null ? user : new JsonObject()).toString().getBytes(StandardCharsets.UTF_8);
			} else if ((document = document(request)) != null) {
				reply = Files.readAllBytes(document.toPath());
				type = URLConnection.guessContentTypeFromName(document.getName().replaceFirst("\\?.*", ""));
			} else if (request.method.equals("GET") || request.method.equals("HEAD")) {
				status = 404;
			}
			exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
			boolean empty = reply.length == 0 || request.method.equals("HEAD");
			exchange.sendResponseHeaders(status, empty ? -1 : reply.length);
			if (!empty) {
				exchange.getResponseBody().write(reply);
			}
		} finally {
			exchange.close();
		}
	}

	/**
	 * The deepest file on the request's path answers it (a file answers the paths below it too).
	 * Of that file's variants "name" and "name?k=v&amp;…", the one with the most parameters that the
	 * request's query all holds wins.
	 */
	private File document(Received request) {
		Set<String> asked = parameters(request.query);
		for (File path = new File(new File(docs, request.host), request.path); path != null && !path.equals(docs); path = path.getParentFile()) {
			File best = null;
			int most = -1;
			File[] siblings = path.getParentFile().listFiles();
			for (File file : siblings != null ? siblings : new File[0]) {
				String name = file.getName();
				if (file.isFile() && (name.equals(path.getName()) || name.startsWith(path.getName() + "?"))) {
					Set<String> wanted = parameters(name.substring(path.getName().length()).replaceFirst("^\\?", ""));
					if (asked.containsAll(wanted) && wanted.size() > most) {
						best = file;
						most = wanted.size();
					}
				}
			}
			if (best != null) {
				return best;
			}
		}
		return null;
	}

	private static Set<String> parameters(String query) {
		Set<String> pairs = new HashSet<>();
		for (String pair : query != null && !query.isEmpty() ? query.split("&") : new String[0]) {
			try {
				pairs.add(URLDecoder.decode(pair, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return pairs;
	}

	/**
	 * Push server: /v1/apps/&lt;app&gt;/ then tokens/&lt;token&gt; or devices… A POST to devices or
	 * …/locations makes a record with a new id; a POST elsewhere makes the record at its path, 409
	 * when there is one; GET reads a record (404 when there is none) or lists a collection; PUT
	 * replaces a record, DELETE removes it with the records below it (404 when there is none).
	 */
	private int push(Received request, JsonObject answer) {
		String key = request.path.replaceFirst("^/v1/apps/[^/]+/", "");
		String name = key.substring(key.lastIndexOf('/') + 1);
		boolean collection = name.equals("devices") || name.equals("locations");
		JsonObject sent = request.body.length > 0 ? JsonParser.parseString(request.text()).getAsJsonObject() : new JsonObject();
		int status = 200;
		synchronized (push) {
			JsonObject found = push.get(key);
			if (request.method.equals("GET") && key.startsWith("tokens/")) {
				for (Map.Entry<String, JsonObject> record : push.entrySet()) {
					JsonElement token = record.getValue().get("token");
					if (record.getKey().matches("devices/[^/]+") && token != null && token.getAsString().equals(name)) {
						answer.addProperty("deviceID", record.getKey().substring("devices/".length()));
					}
				}
				status = answer.has("deviceID") ? 200 : 404;
			} else if (request.method.equals("GET") && collection) {
				JsonArray list = new JsonArray();
				for (Map.Entry<String, JsonObject> record : push.entrySet()) {
					if (record.getKey().matches(Pattern.quote(key) + "/[^/]+")) {
						list.add(record.getValue());
					}
				}
				answer.add(name, list);
			} else if (request.method.equals("GET")) {
				found = found == null && name.equals("types") ? new JsonObject() : found;
				status = found != null ? 200 : 404;
				copyInto(found, answer);
			} else if (request.method.equals("POST") && collection) {
				sent.addProperty("id", UUID.randomUUID().toString());
				push.put(key + "/" + sent.get("id").getAsString(), sent);
				copyInto(sent, answer);
				status = 201;
			} else if (request.method.equals("POST")) {
				status = found != null ? 409 : 201;
				push.putIfAbsent(key, sent);
				copyInto(sent, answer);
			} else if (request.method.equals("PUT")) {
				if (found != null && found.has("id")) {
					sent.add("id", found.get("id"));
				}
				push.put(key, sent);
				copyInto(sent, answer);
			} else if (request.method.equals("DELETE")) {
				status = found != null ? 200 : 404;
				push.keySet().removeIf(path -> path.equals(key) || path.startsWith(key + "/"));
			}
		}
		if (name.equals("types") && status == 200) {
			if (!answer.has("types")) {
				answer.add("types", new JsonArray());
			}
			answer.addProperty("apiVersion", "1.0");
		}
		return status;
	}

	private static void copyInto(JsonObject from, JsonObject to) {
		if (from != null) {
			for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
				to.add(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * Login API: the users.json beside the login path (a JSON array of user objects, each with
	 * "username" and "password") lists who may log in; the answer is the user without "password".
	 */
	private JsonObject login(Received request) throws IOException {
		JsonObject sent = JsonParser.parseString(request.text()).getAsJsonObject();
		File users = new File(docs, request.host + request.path.replaceFirst("login$", "users.json"));
		if (users.isFile()) {
			String text = new String(Files.readAllBytes(users.toPath()), StandardCharsets.UTF_8);
			for (JsonElement each : JsonParser.parseString(text).getAsJsonArray()) {
				JsonObject user = each.getAsJsonObject().deepCopy();
				if (user.get("username").equals(sent.get("username")) && user.remove("password").equals(sent.get("password"))) {
					return user;
				}
			}
		}
		return null;
	}
}
