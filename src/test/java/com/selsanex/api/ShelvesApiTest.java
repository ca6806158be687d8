/*
 * Checks the shelf calls of BCApi: adding bibs to a shelf, finding which shelf holds a bib,
 * filtering a shelf by format, moving between shelves, marking an entry private, removing it, and
 * the account's own rating of a bib.
 */
package com.selsanex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selsanex.manager.RefineManager;

import org.junit.Test;

import java.util.Collections;

public class ShelvesApiTest extends ApiTestBase {
	
	@Test
	public void addToShelf() throws Exception {
		String sessionId = login();
		assertNull(api.addToShelf(sessionId, "b2", UserContentStatus.FOR_LATER));
		api.addToShelf(sessionId, "b1", UserContentStatus.FOR_LATER);
		assertEquals("FOR_LATER", api.onWhichSheleveBibIs(sessionId, "b2"));
		assertEquals(2, api.getShelfItems(sessionId, UserContentStatus.FOR_LATER, 1, 10, null).size());
		RefineManager.RefineFilter books = new RefineManager.RefineFilter();
		books.fieldId = "Bib.FORMAT";
		// The filter value is the format code, BK for Format.BOOK, which leaves The Hobbit first.
		books.filterValue = "BK";
		assertEquals("The Hobbit", api.getShelfItems(sessionId, UserContentStatus.FOR_LATER, 1, 10,
			Collections.singletonList(books)).get(0).title);
	}
	
	@Test
	public void moveMakePrivateAndRemove() throws Exception {
		String sessionId = login();
		api.addToShelf(sessionId, "b2", UserContentStatus.FOR_LATER);
		assertNull(api.moveToShelf(sessionId, "b2", UserContentStatus.IN_PROGRESS));
		assertTrue(api.getShelfItems(sessionId, UserContentStatus.FOR_LATER, -1, -1, null).isEmpty());
		api.setPrivateOption(sessionId, "b2", true);
		assertTrue(api.getShelfItems(sessionId, UserContentStatus.IN_PROGRESS, -1, -1, null).get(0).isPrivate);
		api.removeFromShelf(sessionId, "b2");
		// Once removed, the bib is on no shelf, and onWhichSheleveBibIs returns null.
		assertNull(api.onWhichSheleveBibIs(sessionId, "b2"));
	}
	
	@Test
	public void bibRating() throws Exception {
		String sessionId = login();
		// An unrated bib reads as -1 before the first setBibRating.
		assertEquals(-1, api.getBibRating(sessionId, "b1"));
		api.setBibRating(sessionId, "b1", 2);
		assertEquals(2, api.getBibRating(sessionId, "b1"));
	}
}
