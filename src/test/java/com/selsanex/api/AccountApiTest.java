/*
 * Exercises the account calls of BCApi against the server that ApiTestBase starts afresh for each
 * test: login, session checks, password reminders and the barcode.
 */
package com.selsanex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccountApiTest extends ApiTestBase {
	
	@Test
	public void loginGoodAndWrong() throws Exception {
		assertFalse(api.sessionInvalid(login()));
		assertEquals("Invalid username or password", ((BCException) api.login("reader", "wrong")).message);
		assertEquals("InvalidLogin", ((BCException) api.login("", "secret")).type);
	}
	
	@Test
	public void sessionInvalid() throws Exception {
		assertTrue(api.sessionInvalid("unknown"));
		String sessionId = login();
		// Pointing the URL at a closed port makes sessionInvalid answer true, not throw, for a
		// session that was valid a moment before.
		System.setProperty("catalog.api.url", UNREACHABLE);
		assertTrue(api.sessionInvalid(sessionId));
	}
	
	@Test
	public void forgotPassword() throws Exception {
		assertEquals("Riverside Public Library", ((BCLibrary) api.forgotPassword("reader")).name);
		assertEquals("UnknownAccount", ((BCException) api.forgotPassword("no body")).type);
	}
	
	@Test
	public void barcode() throws Exception {
		assertEquals("21000123456789", api.getBarcode(login()));
	}
}
