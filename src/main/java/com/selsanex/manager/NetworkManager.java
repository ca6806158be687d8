package com.selsanex.manager;

import com.selsanex.utils.LogUtils;

import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

/**
 * Fetches the server's XML answers and parses them.
 */
public class NetworkManager {
	
	/**
	 * The catalog server that the api urls name
	 */
	private static final String SERVER = "https://catalog-api.example/api";
	
	/**
	 * System property that, when set, takes the place of {@link #SERVER} in the urls
	 */
	private static final String SERVER_PROPERTY = "catalog.api.url";
	
	private final CacheManager cacheManager;
	
	public NetworkManager(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}
	
	/**
	 * Gets the url and parses the answer with handler
	 * @param useCache Answer from the cache if it holds the url, and keep the answer there
	 * @param handler SAX handler of the answer; null to make the request only
	 * @throws IOException if the server can't be reached or answers an HTTP error
	 */
	public void parseXmlStream(boolean useCache, String url, DefaultHandler handler) throws Exception {
		byte[] answer = useCache ? cacheManager.get(url) : null;
		if (answer == null) {
			answer = get(url);
			if (useCache) {
				cacheManager.put(url, answer);
			}
		}
		if (handler != null) {
			SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(answer), handler);
		}
	}
	
	private byte[] get(String url) throws IOException {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server != null && url.startsWith(SERVER)) {
			url = server + url.substring(SERVER.length());
		}
		
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			int code = connection.getResponseCode();
			if (code >= 400) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int read; (read = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
