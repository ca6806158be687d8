package com.selsanex.api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example, run as README.md says against the running stand-in of the catalog server:
 * logs in, searches and places a hold through BCApi and prints what came back.
 * The default test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogExample {
	
	@Test
	public void loginSearchAndHold() throws Exception {
		BCApi api = new BCApi();
		String sessionId = ((BCLogin) api.login("reader", "secret")).sessionId;
		System.out.println("session id: " + sessionId);
		
		for (Bib bib : api.search("river", 1, 10, null)) {
			System.out.println("found: " + bib.id + " " + bib.title + " / " + bib.author + " (" + bib.format + ")");
		}
		
		BCException error = api.placeHold(sessionId, "b6", "1");
		System.out.println(error == null ? "hold placed" : "hold not placed: " + error.message);
		for (BCHold hold : api.getHolds(sessionId, true, -1, -1)) {
			System.out.println("hold: " + hold.id + " " + hold.title + ", pick up at " + hold.pickupBranch);
		}
	}
}
