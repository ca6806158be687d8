// The catalog server's stand-in: a small working replacement for the server that BCApi names, for tests and tries.
// It answers each url that BCApi builds with XML computed from its state, which it seeds from a data file
// (stubs/catalog.txt) and keeps in memory. A known failure is an answer with an Exception element; an unknown url, 404.
// Start: java stubs/catalog/CatalogServer.java PORT DATAFILE, then point the app at it with
// -Dcatalog.api.url=http://127.0.0.1:PORT/api
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CatalogServer implements HttpHandler {

	/** A known failure, answered as an Exception element. */
	static class Failure extends Exception {
		final String type;

		Failure(String type, String message) {
			super(message);
			this.type = type;
		}
	}

	private final Map<String, List<Map<String, String>>> data = new HashMap<>();
	private final Map<String, Map<String, String>> sessions = new HashMap<>();
	private int nextId = 1;
	private String[] groups;
	private Map<String, String> filters;
	private int page, pageSize;

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("catalog server stand-in on http://127.0.0.1:" + args[0] + "/api");
	}

	public static HttpServer start(int port, String dataFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/", new CatalogServer(dataFile));
		server.start();
		return server;
	}

	/** Each line of the data file: Kind|Key=value|Key=value... ; DueIn=n makes DueDate today + n days. */
	CatalogServer(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile))) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] fields = line.split("\\|");
			List<String> pairs = new ArrayList<>();
			for (int i = 1; i < fields.length; i++) pairs.addAll(Arrays.asList(fields[i].split("=", 2)));
			Map<String, String> record = add(fields[0], pairs.toArray(new String[0]));
			if (record.containsKey("DueIn"))
				record.put("DueDate", LocalDate.now().plusDays(Integer.parseInt(record.remove("DueIn"))).toString());
		}
	}

	/** Adds a record of the kind; one with a BibId gets that bib's Title. */
	private Map<String, String> add(String kind, String... keysAndValues) {
		Map<String, String> record = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) record.put(keysAndValues[i], keysAndValues[i + 1]);
		Map<String, String> bib = find("Bib", "Id", record.get("BibId"));
		if (bib != null) record.put("Title", bib.get("Title"));
		all(kind).add(record);
		return record;
	}

	private List<Map<String, String>> all(String kind) {
		return data.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	/** The records of the kind whose fields hold the values, given as key, value, key, value... */
	private List<Map<String, String>> where(String kind, String... keysAndValues) {
		List<Map<String, String>> found = new ArrayList<>();
		next:
		for (Map<String, String> record : all(kind)) {
			for (int i = 0; i < keysAndValues.length; i += 2)
				if (!Objects.equals(keysAndValues[i + 1], record.get(keysAndValues[i]))) continue next;
			found.add(record);
		}
		return found;
	}

	private Map<String, String> find(String kind, String... keysAndValues) {
		List<Map<String, String>> found = where(kind, keysAndValues);
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T> T need(T found, String type, String message) throws Failure {
		if (found == null) throw new Failure(type, message);
		return found;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		List<String> path = new ArrayList<>(Arrays.asList(exchange.getRequestURI().getRawPath().substring(5).split("/")));
		filters = new LinkedHashMap<>();
		page = pageSize = -1;
		for (int i = 0; i < path.size(); i++) {
			if (path.get(i).equals("ApplyFilter") && i + 2 < path.size()) {
				filters.put(path.remove(i + 1), decode(path.remove(i + 1)));
				path.remove(i--);
			} else if (path.get(i).equals("SetPageSize") && i + 3 < path.size()) {
				pageSize = Integer.parseInt(path.get(i + 1));
				page = Integer.parseInt(path.get(i + 3));
				path.subList(i, i-- + 4).clear();
			}
		}
		String body;
		try {
			body = answer(String.join("/", path), exchange.getRequestHeaders().getFirst("Host"));
		} catch (Failure e) {
			body = "<Exception><Type>" + e.type + "</Type><Message>" + escape(e.getMessage()) + "</Message></Exception>";
		}
		byte[] bytes = body == null ? new byte[0] : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** True when the route matches the pattern, where each % stands for one segment; groups then holds them, decoded. */
	private boolean at(String route, String pattern) {
		Matcher matcher = Pattern.compile(pattern.replace("%", "([^/]*)")).matcher(route);
		if (!matcher.matches()) return false;
		groups = new String[matcher.groupCount() + 1];
		for (int i = 1; i < groups.length; i++) groups[i] = decode(matcher.group(i));
		return true;
	}

	private String answer(String route, String host) throws Failure {
		if (at(route, "Library/%")) return xml("Library", need(find("Library", "Id", groups[1]), "UnknownLibrary", "No such library"));
		if (at(route, "library/%/settings")) return el("Settings", el("TrackingId", find("Library", "Id", groups[1]).get("TrackingId")));
		if (at(route, "Library/%/Branches") || route.equals("branches.xml")) return list("Branch", all("Branch"));
		if (at(route, "clientinfo/%/ANDROID")) {
			String latest = find("Client", "Platform", "ANDROID").get("Version");
			return el("ClientInfo", el("LatestVersion", latest) + el("UpdateNeeded", compareVersions(groups[1], latest) < 0));
		}
		if (at(route, "ContentService/DefaultImageUrl/%"))
			return el("DefaultImageUrl", "http://" + host + "/images/" + bib(groups[1]).get("Id") + ".jpg");
		if (at(route, "Library/%/ContentService/ImageUrl/%/%/%"))
			return el("ImageUrl", "http://" + host + "/images/" + bib(groups[2]).get("Id") + "_" + groups[3] + "x" + groups[4] + ".jpg");
		if (at(route, "Library/%/SearchCatalog/KEYWORD/%")) {
			String keyword = groups[2].toLowerCase();
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> bib : all("Bib"))
				if ((bib.get("Title") + " " + bib.get("Author")).toLowerCase().contains(keyword)) found.add(bib);
			return bibs(found);
		}
		if (at(route, "Library/%/SearchCatalog/BL/%")) {
			Matcher query = Pattern.compile("fc:\\((.*)\\)").matcher(groups[2]);
			if (!query.matches()) throw new Failure("InvalidQuery", "Unknown query " + groups[2]);
			List<Map<String, String>> found = new ArrayList<>();
			for (String format : query.group(1).split(" OR ")) found.addAll(where("Bib", "Format", format));
			return bibs(found);
		}
		if (at(route, "Library/%/RecentlyAddedBibsWithFilters/%")) {
			List<Map<String, String>> found = where("Bib", "Format", groups[2]);
			found.sort(Comparator.comparing((Map<String, String> bib) -> bib.get("Added")).reversed());
			return bibs(found);
		}
		if (at(route, "UGCActivity/RecentlyReviewedBibs/%/%")) {
			List<Map<String, String>> reviews = where("UserContent", "Type", "COMMENT");
			reviews.sort(Comparator.comparing((Map<String, String> review) -> review.get("Date")).reversed());
			Set<Map<String, String>> found = new LinkedHashSet<>();
			for (Map<String, String> review : reviews) found.addAll(where("Bib", "Id", review.get("BibId"), "Format", groups[2]));
			return bibs(new ArrayList<>(found));
		}
		if (at(route, "ExploreService/BestSellerType/%/BestSellers")) {
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> bestseller : where("Bestseller", "Country", groups[1])) found.add(bib(bestseller.get("BibId")));
			return bibs(found);
		}
		if (at(route, "Library/%/RollupStatus/%")) {
			Set<String> states = new HashSet<>();
			for (Map<String, String> item : where("Item", "BibId", bib(groups[2]).get("Id"))) states.add(item.get("Status"));
			return el("RollupStatus", states.contains("AVAILABLE") ? "AVAILABLE"
				: states.equals(Collections.singleton("ON_ORDER")) ? "ON_ORDER" : "UNAVAILABLE");
		}
		if (at(route, "Library/%/currentItems/%")) return list("Item", where("Item", "BibId", bib(groups[2]).get("Id")));
		if (at(route, "ugc/getAverageRating/%")) {
			List<Map<String, String>> rated = new ArrayList<>();
			for (Map<String, String> content : where("ShelfItem", "BibId", groups[1])) if (content.containsKey("Rating")) rated.add(content);
			return el("AverageRating", rated.stream().mapToInt(content -> Integer.parseInt(content.get("Rating"))).average().orElse(0));
		}
		if (at(route, "ugc/usercontents/%")) return list("UserContent", where("UserContent", "BibId", groups[1]));
		if (at(route, "ugc/getPaginatedContents/%/%")) return list("UserContent", where("UserContent", "BibId", groups[1], "Type", groups[2]));
		if (at(route, "Library/%/logIn/%/%")) {
			Map<String, String> account = need(find("Account", "Name", groups[2], "Password", groups[3]), "InvalidLogin", "Invalid username or password");
			String sessionId = UUID.randomUUID().toString();
			sessions.put(sessionId, account);
			return el("Login", el("SessionId", sessionId));
		}
		if (at(route, "Library/%/ForgotPassword/%")) {
			need(find("Account", "Name", groups[2]), "UnknownAccount", "No account " + groups[2]);
			return xml("Library", find("Library", "Id", groups[1]));
		}
		String[] parts = route.split("/", 3);
		if (parts.length == 3 && parts[0].equals("LoggedInAccount")) {
			String sessionId = decode(parts[1]);
			return account(need(sessions.get(sessionId), "SessionInvalid", "Session expired or unknown"), sessionId, parts[2]);
		}
		return null;
	}

	/** Answers the calls of a logged in account. */
	private String account(Map<String, String> account, String sessionId, String route) throws Failure {
		String name = account.get("Name");
		if (route.equals("SessionId")) return el("SessionId", sessionId);
		if (route.equals("Barcode")) return el("Barcode", account.get("Barcode"));
		if (route.equals("User/Settings/RetrieveRecentlyReturned")) return el("RetrieveRecentlyReturned", account.get("RetrieveRecentlyReturned"));
		if (at(route, "placeHold/%/%")) {
			String bibId = bib(groups[1]).get("Id");
			if (find("Hold", "Account", name, "BibId", bibId) != null) throw new Failure("AlreadyHeld", "The bib is already on hold");
			Map<String, String> branch = need(find("Branch", "Id", groups[2]), "UnknownBranch", "No branch " + groups[2]);
			add("Hold", "Account", name, "Id", "h" + nextId++, "BibId", bibId, "PickupBranch", branch.get("Name"));
			return "<Ok/>";
		}
		if (at(route, "Hold/%")) return find("Hold", "Account", name, "BibId", groups[1]) == null ? "<Hold/>" : el("BcId", groups[1]);
		if (at(route, "Holds/%")) {
			List<Map<String, String>> holds = new ArrayList<>();
			for (Map<String, String> hold : where("Hold", "Account", name))
				if (hold.containsKey("SuspendStart") != Boolean.parseBoolean(groups[1])) holds.add(hold);
			return list("Hold", holds);
		}
		if (at(route, "Holds/%/ById/%/(cancel|activate|suspend/%/%)")) {
			Map<String, String> hold = need(find("Hold", "Account", name, "Id", groups[2]), "UnknownHold", "No hold " + groups[2]);
			if (groups[3].equals("cancel")) all("Hold").remove(hold);
			hold.remove("SuspendStart");
			hold.remove("SuspendEnd");
			if (groups[3].startsWith("suspend")) {
				hold.put("SuspendStart", groups[4]);
				hold.put("SuspendEnd", groups[5]);
			}
			return "<Ok/>";
		}
		if (route.equals("CheckedOutItems")) return list("CheckedOutItem", where("CheckedOutItem", "Account", name));
		if (at(route, "CheckedOutCount/%")) {
			int count = 0;
			for (Map<String, String> loan : where("CheckedOutItem", "Account", name))
				if (groups[1].equals("ALL") || groups[1].equals("OVERDUE") && LocalDate.parse(loan.get("DueDate")).isBefore(LocalDate.now())) count++;
			return el("CheckedOutCount", count);
		}
		if (at(route, "CheckedOutItems/ById/%/renew")) {
			Map<String, String> loan = need(find("CheckedOutItem", "Account", name, "Id", groups[1]), "UnknownItem", "No item " + groups[1]);
			int renewalsLeft = Integer.parseInt(loan.get("RenewalsLeft"));
			if (renewalsLeft == 0) throw new Failure("RenewLimit", "The item may not be renewed again");
			loan.put("RenewalsLeft", String.valueOf(renewalsLeft - 1));
			loan.put("DueDate", LocalDate.parse(loan.get("DueDate")).plusDays(14).toString());
			return "<Ok/>";
		}
		if (route.equals("ReturnedItems")) return list("ReturnedItem", where("ReturnedItem", "Account", name));
		if (route.equals("Fines")) return list("Fine", where("Fine", "Account", name));
		if (route.equals("FinesTotalAmount")) {
			double total = 0;
			for (Map<String, String> fine : where("Fine", "Account", name)) total += Double.parseDouble(fine.get("Amount"));
			return el("FinesTotalAmount", total);
		}
		if (route.equals("User/Collection")) {
			List<Map<String, String>> shelf = new ArrayList<>();
			String status = filters.remove("UserContent.BIB_STATUS");
			for (Map<String, String> content : where("ShelfItem", "Account", name, "BibStatusCode", status))
				if (matches(bib(content.get("BibId")))) shelf.add(content);
			return list("ShelfItem", shelf);
		}
		if (at(route, "User/addNewContentWithStatus/%/%")) {
			userContent(name, groups[1]).put("BibStatusCode", groups[2]);
			return "<Ok/>";
		}
		if (at(route, "User/AddNewContent/%/SetRating/%")) {
			userContent(name, groups[1]).put("Rating", groups[2]);
			return "<Ok/>";
		}
		if (at(route, "User/UserContent/%/setIsPrivate/%")) {
			shelfItem(name, groups[1]).put("IsPrivate", groups[2]);
			return "<Ok/>";
		}
		if (at(route, "User/UserContent/%/setBibStatusCode/%")) {
			shelfItem(name, groups[1]).put("BibStatusCode", groups[2]);
			return "<Ok/>";
		}
		if (at(route, "User/RemoveUserContent/%")) {
			all("ShelfItem").remove(shelfItem(name, groups[1]));
			return "<Ok/>";
		}
		if (at(route, "User/UserContent/%(/BibStatusCode)?")) return xml("UserContent", shelfItem(name, groups[1]));
		return null;
	}

	/** The account's own content on the bib: its shelf, privacy and rating. */
	private Map<String, String> shelfItem(String name, String bibId) throws Failure {
		return need(find("ShelfItem", "Account", name, "BibId", bibId), "NoUserContent", "The bib has no content of the account");
	}

	/** The account's content on the bib, made when it has none. */
	private Map<String, String> userContent(String name, String bibId) throws Failure {
		Map<String, String> content = find("ShelfItem", "Account", name, "BibId", bib(bibId).get("Id"));
		return content != null ? content : add("ShelfItem", "Account", name, "BibId", bibId, "IsPrivate", "false");
	}

	private Map<String, String> bib(String id) throws Failure {
		return need(find("Bib", "Id", id), "UnknownBib", "No bib " + id);
	}

	/** True when the bib holds the value of each Bib.FIELD filter. */
	private boolean matches(Map<String, String> bib) {
		for (Map.Entry<String, String> filter : filters.entrySet()) {
			StringBuilder key = new StringBuilder();
			for (String word : filter.getKey().replaceFirst("^Bib\\.", "").split("_"))
				key.append(word.charAt(0)).append(word.substring(1).toLowerCase());
			if (!filter.getValue().equalsIgnoreCase(bib.get(key.toString()))) return false;
		}
		return true;
	}

	private String bibs(List<Map<String, String>> found) {
		found.removeIf(bib -> !matches(bib));
		return list("Bib", found);
	}

	/** The records on the asked page (the first is 1), each as an element of the tag. */
	private String list(String tag, List<Map<String, String>> records) {
		int from = pageSize < 1 ? 0 : Math.min(records.size(), (page - 1) * pageSize);
		int to = pageSize < 1 ? records.size() : Math.min(records.size(), from + pageSize);
		StringBuilder out = new StringBuilder("<List>");
		for (Map<String, String> record : records.subList(from, to)) out.append(xml(tag, record));
		return out.append("</List>").toString();
	}

	private static String xml(String tag, Map<String, String> record) {
		StringBuilder out = new StringBuilder();
		record.forEach((key, value) -> out.append(el(key, escape(value))));
		return el(tag, out);
	}

	private static String el(String tag, Object content) {
		return "<" + tag + ">" + content + "</" + tag + ">";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Decodes a path segment, where '+' stands for itself. */
	private static String decode(String segment) {
		return segment == null ? null : URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static int compareVersions(String version, String other) {
		String[] a = version.split("\\."), b = other.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int difference = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
			if (difference != 0) return difference;
		}
		return 0;
	}
}
