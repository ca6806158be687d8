/*
 * Checks loans through BCApi for the logged in account: checked out items and their counts,
 * renewing, returned items and the recently returned setting, and fines by page and in total.
 */
package com.selsanex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class LoansApiTest extends ApiTestBase {
	
	@Test
	public void checkedOutItemsAndCounts() throws Exception {
		String sessionId = login();
		List<BCCheckedOutItem> items = api.getCheckedOutItems(sessionId, 1, 10);
		assertEquals("Salt & Light / Essays", items.get(0).title);
		assertEquals("c2", items.get(1).id);
		assertEquals(2, api.getCheckedOutCount(sessionId, ItemStatus.ALL));
		assertEquals(1, api.getCheckedOutCount(sessionId, ItemStatus.OVERDUE));
	}
	
	@Test
	public void renewItem() throws Exception {
		String sessionId = login();
		String due = api.getCheckedOutItems(sessionId, -1, -1).get(0).dueDate;
		// Renewing c1 returns null and moves its due date later, after which no loan counts as
		// overdue; a second renewal fails with RenewLimit.
		assertNull(api.renewItem(sessionId, "c1"));
		assertTrue(api.getCheckedOutItems(sessionId, -1, -1).get(0).dueDate.compareTo(due) > 0);
		assertEquals(0, api.getCheckedOutCount(sessionId, ItemStatus.OVERDUE));
		assertEquals("RenewLimit", api.renewItem(sessionId, "c1").type);
	}
	
	@Test
	public void returnedItems() throws Exception {
		String sessionId = login();
		assertEquals("River Songs", api.getReturnedItems(sessionId, 1, 10).get(0).title);
		assertTrue(api.getRecentlyReturned(sessionId));
		// A second account has the recently returned setting off.
		assertFalse(api.getRecentlyReturned(((BCLogin) api.login("guest", "guest")).sessionId));
	}
	
	@Test
	public void fines() throws Exception {
		String sessionId = login();
		// Page 2 of size 1 picks the same second fine that page 1 of size 10 holds at index 1.
		assertEquals(0.75, api.getFines(sessionId, 1, 10).get(1).amount, 0);
		assertEquals("Damaged case", api.getFines(sessionId, 2, 1).get(0).reason);
		assertEquals(3.25, api.getFinesTotalAmount(sessionId), 0);
	}
}
