/*
 * Checks the catalog queries of BCApi: search paging, refine filters and odd query text, e-book
 * searches, recent lists, bestsellers by country and locale, and the answer cache.
 */
package com.selsanex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.selsanex.manager.RefineManager;
import com.selsanex.settings.Constants;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CatalogApiTest extends ApiTestBase {
	
	private static List<RefineManager.RefineFilter> filter(String fieldId, String filterValue) {
		RefineManager.RefineFilter filter = new RefineManager.RefineFilter();
		filter.fieldId = fieldId;
		filter.filterValue = filterValue;
		return Collections.singletonList(filter);
	}
	
	private static List<String> ids(List<Bib> bibs) {
		List<String> ids = new ArrayList<String>();
		for (Bib bib : bibs) {
			ids.add(bib.id);
		}
		return ids;
	}
	
	@Test
	public void search() throws Exception {
		// Three bibs match river: page 1 of size 2 gives the first two, page 2 gives the third,
		// and size 1000 gives all three, so pages count from 1.
		assertEquals("[b5, b6]", ids(api.search("river", 1, 2, null)).toString());
		assertEquals("[b7]", ids(api.search("river", 2, 2, null)).toString());
		assertEquals("[b5, b6, b7]", ids(api.search("river", 1, 1000, null)).toString());
		assertEquals("[b6]", ids(api.search("river", 1, 10, filter("Bib.FORMAT", "EBOOK"))).toString());
		// Spaces, an ampersand and a slash must reach the server intact for the single match b3 to
		// come back.
		assertEquals("[b3]", ids(api.search("salt & light / essays", -1, -1, null)).toString());
		assertEquals("Crème brûlée at Dawn", api.search("crème", -1, -1, null).get(0).title);
	}
	
	@Test
	public void ebookSearches() throws Exception {
		assertEquals("[b2, b6, b4]", ids(api.searchEbookOnly(-1, -1, null)).toString());
		assertEquals("[b6]", ids(api.searchEResources("river", -1, -1)).toString());
	}
	
	@Test
	public void recentlyAddedAndReviewed() throws Exception {
		assertEquals("[b3, b1]", ids(api.getRecentlyAddedBibs(Format.BOOK, false, 1, 10, null)).toString());
		assertEquals("[b5]", ids(api.getRecentlyAddedBibs(Format.BOOK, true, 1, 10, null)).toString());
		assertEquals("[b3, b1]", ids(api.getRecentlyReviewedBibs(Format.BOOK)).toString());
	}
	
	@Test
	public void bestsellersByCountryAndLanguage() throws Exception {
		// Caching is off so each call goes to the server and sees the country and locale set just
		// before it.
		api.cacheIfPossible = false;
		assertEquals("[b3, b1]", ids(api.getBestsellers(1, 10)).toString());
		Locale locale = Locale.getDefault();
		try {
			Constants.COUNTRY_STRING = "CANADA";
			assertEquals("[b2]", ids(api.getBestsellers(1, 10)).toString());
			Locale.setDefault(Locale.FRENCH);
			assertEquals("[b4]", ids(api.getBestsellers(1, 10)).toString());
		} finally {
			Constants.COUNTRY_STRING = "USA";
			Locale.setDefault(locale);
		}
	}
	
	@Test
	public void cacheIfPossible() throws Exception {
		List<Bib> first = api.search("hobbit", -1, -1, null);
		// The first search filled the cache, so with the server unreachable the same search still
		// gives the same ids; with caching off the search must throw IOException.
		System.setProperty("catalog.api.url", UNREACHABLE);
		assertEquals(ids(first), ids(api.search("hobbit", -1, -1, null)));
		api.cacheIfPossible = false;
		try {
			api.search("hobbit", -1, -1, null);
			fail("the server was not asked");
		} catch (IOException expected) {
		}
	}
}
