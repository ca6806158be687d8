/*
 * Checks the per-bib details that BCApi reads: the rollup availability, the copies and their
 * branches, the average rating as it follows a new rating, and community content by type and page.
 */
package com.selsanex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.List;

public class ItemDetailsApiTest extends ApiTestBase {
	
	@Test
	public void rollupStatus() throws Exception {
		assertEquals("AVAILABLE", api.getRollupStatus("b1"));
		assertEquals("UNAVAILABLE", api.getRollupStatus("b3"));
		assertEquals("ON_ORDER", api.getRollupStatus("b5"));
	}
	
	@Test
	public void items() throws Exception {
		List<BCLibraryItem> items = api.getItems("b1");
		assertEquals(2, items.size());
		assertEquals("Eastside Branch", items.get(1).branch);
		assertEquals("F TOL", items.get(1).callNumber);
		assertEquals("CHECKED_OUT", items.get(1).status);
	}
	
	@Test
	public void averageRatingFollowsRatings() throws Exception {
		// Caching is off so the second getItemRating reads the average again after the new rating
		// of 5 moves it from 4.0 to 4.5.
		api.cacheIfPossible = false;
		assertEquals("4.0", api.getItemRating("b1"));
		assertNull(api.setBibRating(login(), "b1", 5));
		assertEquals("4.5", api.getItemRating("b1"));
	}
	
	@Test
	public void userContentByType() throws Exception {
		assertEquals(7, api.getUserContentList("b1").size());
		// Of the seven entries of b1, page 2 of size 5 holds the last two; in the comments list
		// alone, u7 is second.
		assertEquals(2, api.getUserContentList("b1", 2, 5).size());
		assertEquals("u7", api.getUserCommentsList("b1", 2, 1).get(0).id);
		assertEquals("A hobbit goes on a journey.", api.getUserSummaryList("b1").get(0).text);
		assertEquals("QUOTATION", api.getUserQuotationsList("b1").get(0).type);
		assertEquals("AGE_SUITABILITY", api.getUserAgeSuitabilityList("b1").get(0).type);
		assertEquals("CONTENT_ADVISORY", api.getNoticesList("b1").get(0).type);
		assertEquals("VIDEO", api.getVideosList("b1").get(0).type);
	}
}
