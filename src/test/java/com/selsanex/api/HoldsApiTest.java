/*
 * Walks a hold through its life with BCApi: placing it, listing it, the duplicate and unknown
 * cases, suspending with default dates, reactivating, cancelling, and what activateHold returns
 * when the server can't be reached.
 */
package com.selsanex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HoldsApiTest extends ApiTestBase {
	
	@Test
	public void placeHold() throws Exception {
		String sessionId = login();
		// A successful placeHold returns null, and the hold then lists its pickup branch, given by
		// id 2, by name.
		assertNull(api.placeHold(sessionId, "b1", "2"));
		BCHold hold = api.getHolds(sessionId, true, 1, 10).get(0);
		assertEquals("The Hobbit", hold.title);
		assertEquals("Eastside Branch", hold.pickupBranch);
		assertEquals("b1", api.isAlreadyItemHolded(sessionId, "b1"));
		assertNull(api.isAlreadyItemHolded(sessionId, "b3"));
		assertEquals("AlreadyHeld", api.placeHold(sessionId, "b1", "2").type);
		assertEquals("UnknownBib", api.placeHold(sessionId, "nope", "2").type);
	}
	
	@Test
	public void suspendActivateCancel() throws Exception {
		String sessionId = login();
		api.placeHold(sessionId, "b3", "1");
		String holdId = api.getHolds(sessionId, true, -1, -1).get(0).id;
		
		// Null start and end dates suspend the hold from today for one month; a suspended hold
		// leaves the list that true asks for and shows up in the list that false asks for.
		assertNull(api.suspendHold(sessionId, true, holdId, null, null));
		assertTrue(api.getHolds(sessionId, true, -1, -1).isEmpty());
		BCHold suspended = api.getHolds(sessionId, false, -1, -1).get(0);
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		assertEquals(format.format(calendar.getTime()), suspended.suspendStart);
		calendar.add(Calendar.MONTH, 1);
		assertEquals(format.format(calendar.getTime()), suspended.suspendEnd);
		
		assertNull(api.activateHold(sessionId, false, holdId));
		assertEquals(holdId, api.getHolds(sessionId, true, -1, -1).get(0).id);
		assertNull(api.cancelHold(sessionId, true, holdId));
		assertTrue(api.getHolds(sessionId, true, -1, -1).isEmpty());
		assertEquals("UnknownHold", api.cancelHold(sessionId, true, holdId).type);
		
		// With the server unreachable, activateHold returns an exception object whose type is
		// null, instead of throwing.
		System.setProperty("catalog.api.url", UNREACHABLE);
		assertNull(api.activateHold(sessionId, true, holdId).type);
	}
}
