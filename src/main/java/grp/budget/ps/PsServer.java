/*
 * Starts the module by merging settings, building a Spring context, preparing the database schema
 * and publishing services over one JDK HttpServer. start reads ps.properties, lets system
 * properties replace values of keys already in that file, and then applies the caller's overrides.
 * It exposes the result to the context and refreshes it before createSchema runs, so the
 * dataSource bean exists. Each bean whose type implements a grp. interface is wrapped in a proxy
 * carrying the remote session interceptor and exported through Hessian under its id and each
 * alias. Every path under /services/ goes to one Axis engine, and the returned PsServer keeps the
 * context and server so stop can shut both down.
 */
package grp.budget.ps;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sql.DataSource;

import org.aopalliance.intercept.MethodInterceptor;
import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.server.AxisServer;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.env.PropertiesPropertySource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.remoting.caucho.SimpleHessianServiceExporter;
import org.springframework.util.ClassUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The program's start: loads the Spring context (the module's beans and the platform's), creates
 * the schema on an empty database, serves every service bean over Hessian at
 * http://localhost:PORT/realware/remoting/&lt;bean id&gt; and the web service facade
 * PsPubService_Shenzhen over Axis at http://localhost:PORT/services/PsPubService_Shenzhen.
 */
public class PsServer {
	/**
	 * Prefix of every Hessian context, so a bean with id abc is served at /realware/remoting/abc.
	 */
	public static final String REMOTING_PATH = "/realware/remoting/";
	/**
	 * Prefix of the Axis context; serveSoap strips exactly this many characters to get the service
	 * name.
	 */
	public static final String SERVICES_PATH = "/services/";
	/**
	 * Used both as the Axis service name in wsdd and as the simple name of the class Axis calls.
	 */
	private static final String WS_NAME = "PsPubService_Shenzhen";

	private final ClassPathXmlApplicationContext context;
	private final HttpServer server;

	private PsServer(ClassPathXmlApplicationContext context, HttpServer server) {
		this.context = context;
		this.server = server;
	}

	/**
	 * Runs with no overrides; the printed port is the bound one, so a server.port of 0 shows the
	 * port the system chose.
	 */
	public static void main(String[] args) throws Exception {
		PsServer ps = start(new Properties());
		System.out.println("budget ps started: http://localhost:" + ps.getPort() + REMOTING_PATH
				+ " and http://localhost:" + ps.getPort() + SERVICES_PATH + WS_NAME);
	}

	/** Settings come from ps.properties, then system properties, then the given overrides. */
	public static PsServer start(Properties overrides) throws Exception {
		// ps.properties must be on the classpath; it supplies the defaults for every setting,
		// including server.port.
		Properties settings = new Properties();
		InputStream in = PsServer.class.getClassLoader().getResourceAsStream("ps.properties");
		try {
			settings.load(in);
		} finally {
			in.close();
		}
		// Only keys already present in ps.properties can be replaced from system properties:
		// -Dserver.port=9000 replaces server.port, while a system property the file lacks is
		// ignored.
		for (String key : settings.stringPropertyNames()) {
			settings.setProperty(key, System.getProperty(key, settings.getProperty(key)));
		}
		// Overrides come last, so they win over both sources and may also add keys the file lacks.
		settings.putAll(overrides);

		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext();
		// addFirst puts these settings ahead of the environment's other property sources, so
		// placeholders in the XML resolve from them first; this must happen before refresh.
		context.getEnvironment().getPropertySources().addFirst(new PropertiesPropertySource("ps", settings));
		context.setConfigLocations("ps-context.xml", "classpath*:platform/*.xml");
		// refresh creates the singletons; every getBean below depends on it having run.
		context.refresh();
		// Runs before the server is created, so no remote call can reach a database without its
		// tables.
		createSchema(context.getBean("dataSource", DataSource.class));

		// A backlog of 0 leaves the queue length to the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(settings.getProperty("server.port"))), 0);
		// One interceptor instance is shared by every exported proxy.
		MethodInterceptor sessionBinding = context.getBean("remoteSessionInterceptor", MethodInterceptor.class);
		// Walks all bean definitions, the platform's included; beans without a grp. interface are
		// skipped below.
		for (String id : context.getBeanDefinitionNames()) {
			Class<?> api = serviceInterface(context.getType(id));
			if (api == null) {
				continue;
			}
			// The proxy wraps the already-created bean; addInterface makes it implement api, and
			// the interceptor runs around each call.
			ProxyFactory proxy = new ProxyFactory(context.getBean(id));
			proxy.addInterface(api);
			proxy.addAdvice(sessionBinding);
			SimpleHessianServiceExporter exporter = new SimpleHessianServiceExporter();
			exporter.setService(proxy.getProxy(PsServer.class.getClassLoader()));
			exporter.setServiceInterface(api);
			// The exporter is not a bean of the context, so its initialisation callback must be
			// invoked by hand before it can serve.
			exporter.afterPropertiesSet();
			// HttpServer rejects a second context on the same path with IllegalArgumentException,
			// so an id and alias must never map to the same path.
			server.createContext(REMOTING_PATH + id, exporter);
			for (String alias : context.getAliases(id)) {
				server.createContext(REMOTING_PATH + alias, exporter);
			}
		}
		// The Axis engine is configured only from the deployment string built by wsdd.
		final AxisServer axis = new AxisServer(new XMLStringProvider(wsdd()));
		// The context matches by prefix, so every request under /services/ reaches serveSoap,
		// whatever service name follows.
		server.createContext(SERVICES_PATH, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serveSoap(axis, exchange);
			}
		});
		// calls are served in parallel: a served call may call this program back (remote cache clear)
		server.setExecutor(Executors.newCachedThreadPool());
		// Started only after all contexts and the executor are set.
		server.start();
		return new PsServer(context, server);
	}

	/** The grp interface with the most methods, so that sub-interfaces win; null for a non-service. */
	private static Class<?> serviceInterface(Class<?> type) {
		// getType can yield null for a bean whose type cannot be determined; such beans are
		// treated as non-services.
		if (type == null) {
			return null;
		}
		Class<?> api = null;
		for (Class<?> i : ClassUtils.getAllInterfacesForClass(type)) {
			// getMethods counts inherited methods, so a sub-interface counts at least as many as
			// its parent; because the test is strict, on equal counts the interface met first
			// keeps its place.
			if (i.getName().startsWith("grp.") && (api == null || i.getMethods().length > api.getMethods().length)) {
				api = i;
			}
		}
		return api;
	}

	/** The schema on an empty database; the global temporary tables on every start (H2 drops them when it opens a database). */
	private static void createSchema(DataSource dataSource) throws Exception {
		Connection con = dataSource.getConnection();
		boolean empty;
		try {
			// Any table in schema PUBLIC marks the database as not empty.
			ResultSet rs = con.getMetaData().getTables(null, "PUBLIC", "%", null);
			empty = !rs.next();
			rs.close();
		} finally {
			con.close();
		}
		// Temporary-table scripts run on every start, and before the main scripts.
		runScripts(dataSource, "classpath*:schema/temporary/*.sql");
		// Main scripts run only on an empty database, so a restart keeps existing data.
		if (empty) {
			runScripts(dataSource, "classpath*:schema/*.sql");
		}
	}

	private static void runScripts(DataSource dataSource, String location) throws Exception {
		Resource[] scripts = new PathMatchingResourcePatternResolver().getResources(location);
		// Sorted by file name so scripts run in a fixed order; the comparison is lexical, so
		// 10_a.sql runs before 2_b.sql.
		Arrays.sort(scripts, new Comparator<Resource>() {
			public int compare(Resource a, Resource b) {
				return a.getFilename().compareTo(b.getFilename());
			}
		});
		ResourceDatabasePopulator populator = new ResourceDatabasePopulator(scripts);
		populator.setSqlScriptEncoding("UTF-8");
		// By default the populator stops at the first failing statement and throws, which aborts
		// start.
		populator.execute(dataSource);
	}

	/**
	 * allowedMethods * exposes every public method of the target class through the RPC provider.
	 */
	private static String wsdd() {
		return "<deployment xmlns=\"http://xml.apache.org/axis/wsdd/\" xmlns:java=\"http://xml.apache.org/axis/wsdd/providers/java\">"
				+ "<service name=\"" + WS_NAME + "\" provider=\"java:RPC\">"
				+ "<parameter name=\"className\" value=\"grp.budget.ps.shenzhen.webservice." + WS_NAME + "\"/>"
				+ "<parameter name=\"allowedMethods\" value=\"*\"/></service></deployment>";
	}

	/** Hands a SOAP request to the Axis engine for the service named by the path. */
	private static void serveSoap(AxisServer axis, HttpExchange exchange) throws IOException {
		// A fresh MessageContext per request keeps concurrent calls on the pool threads apart.
		MessageContext msgContext = new MessageContext(axis);
		Message response;
		int status = 200;
		try {
			// The request's Content-Type header is handed to Axis so it can parse the body
			// accordingly.
			msgContext.setRequestMessage(new Message(exchange.getRequestBody(), false,
					exchange.getRequestHeaders().getFirst("Content-Type"), null));
			// For /services/PsPubService_Shenzhen the target is PsPubService_Shenzhen; getPath
			// excludes any query string.
			msgContext.setTargetService(exchange.getRequestURI().getPath().substring(SERVICES_PATH.length()));
			axis.invoke(msgContext);
			response = msgContext.getResponseMessage();
		} catch (AxisFault fault) {
			// A fault raised while invoking becomes a SOAP fault body with HTTP status 500.
			response = new Message(fault);
			status = 500;
		}
		// The whole reply is buffered first because sendResponseHeaders needs its length up front.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			String xml;
			try {
				xml = response.getSOAPPartAsString();
			} catch (AxisFault e) {
				// a result that cannot be written as XML goes back as a fault (Message.writeTo would send nothing)
				response = new Message(e);
				status = 500;
				xml = response.getSOAPPartAsString();
			}
			out.write(xml.getBytes("UTF-8"));
			// The content type follows the SOAP version recorded in the request's context.
			exchange.getResponseHeaders().set("Content-Type", response.getContentType(msgContext.getSOAPConstants()));
		} catch (Exception e) {
			// handle may throw only IOException, so other failures are wrapped.
			throw new IOException(e);
		}
		// The status is 200 unless one of the fault branches set 500.
		exchange.sendResponseHeaders(status, out.size());
		OutputStream os = exchange.getResponseBody();
		try {
			// Closing the body stream ends the exchange.
			out.writeTo(os);
		} finally {
			os.close();
		}
	}

	/**
	 * Reports the bound port, which differs from the setting when server.port is 0.
	 */
	public int getPort() {
		return server.getAddress().getPort();
	}

	public ClassPathXmlApplicationContext getContext() {
		return context;
	}

	/**
	 * The server stops without waiting for open exchanges; the cast holds because start always
	 * installs a cached thread pool, and shutdown lets running calls finish before the context
	 * closes.
	 */
	public void stop() {
		server.stop(0);
		((ExecutorService) server.getExecutor()).shutdown();
		context.close();
	}
}
