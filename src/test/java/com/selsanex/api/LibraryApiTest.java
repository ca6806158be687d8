/*
 * Checks library-wide answers through BCApi: the library and its analytics id, the branch lists,
 * whether a client version needs an update, and cover image URLs.
 */
package com.selsanex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class LibraryApiTest extends ApiTestBase {
	
	@Test
	public void libraryAndSettings() throws Exception {
		BCLibrary library = api.getLibrary();
		// The id matches Constants.LIBRARY_ID, the library this build names.
		assertEquals("4501", library.id);
		assertEquals("Riverside Public Library", library.name);
		assertEquals("UA-4501-7", api.getAnalyticsInfo().trackingId);
	}
	
	@Test
	public void branches() throws Exception {
		List<BCBranchInfo> branches = api.getLibraryBranches();
		assertEquals(2, branches.size());
		assertEquals("Eastside Branch", branches.get(1).name);
		assertEquals("1", api.getBranches().get(0).id);
	}
	
	@Test
	public void clientInfo() throws Exception {
		// Version 3.1.9 is below the latest, 3.2.0, and so needs an update; 3.2.0 itself does not.
		assertTrue(api.getClientInfo("3.1.9").updateNeeded);
		ClientInfo current = api.getClientInfo("3.2.0");
		assertFalse(current.updateNeeded);
		assertEquals("3.2.0", current.latestVersion);
	}
	
	@Test
	public void imageUrls() throws Exception {
		assertTrue(api.getDefaultImageUrl("b1").endsWith("/images/b1.jpg"));
		assertTrue(api.getImageUrl("b1", 120, 160).endsWith("/images/b1_120x160.jpg"));
		assertTrue(api.getImageUrl("b1", 1000, 1200).endsWith("/images/b1_1000x1200.jpg"));
		// The size goes into the file name as width x height; an unknown bib gives null rather
		// than a URL.
		assertNull(api.getImageUrl("nope", 120, 160));
	}
}
