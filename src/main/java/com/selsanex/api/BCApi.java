/*
 * Wraps a remote catalog web service behind plain Java calls: each public method builds a
 * REST-style URL with MessageFormat from the base API address, the configured library id, a
 * session id and its own arguments, logs it, and passes it to NetworkManager.parseXmlStream
 * together with a fresh response handler, then reads the parsed result back from that handler.
 * Catalog reads pass the shared cacheIfPossible flag as the first argument of that call, while
 * every session-bound, login and write call passes false. Paging and refine filters are added as
 * extra path segments by the two private template helpers, paging first. Network errors reach the
 * caller, except in placeHold, cancelHold, suspendHold, activateHold, renewItem, setBibRating and
 * moveToShelf, which return a new BCException instead, and in sessionInvalid, which reports true.
 */
package com.selsanex.api;

import com.selsanex.R;
import com.selsanex.api.handler.BCExceptionHandler;
import com.selsanex.api.handler.BCLibraryHandler;
import com.selsanex.api.handler.BCRecentlyReturnedHandler;
import com.selsanex.api.handler.BCSettingsHandler;
import com.selsanex.api.handler.BestsellersHandler;
import com.selsanex.api.handler.BranchesHandler;
import com.selsanex.api.handler.CheckedOutItemsHandler;
import com.selsanex.api.handler.ClientInfoHandler;
import com.selsanex.api.handler.FinesHandler;
import com.selsanex.api.handler.HoldsHandler;
import com.selsanex.api.handler.ItemsHandler;
import com.selsanex.api.handler.LibraryBranchesHandler;
import com.selsanex.api.handler.LoginHandler;
import com.selsanex.api.handler.RecentlyAddedBibsHandler;
import com.selsanex.api.handler.RecentlyReviewedBibsHandler;
import com.selsanex.api.handler.ReturnedItemsHandler;
import com.selsanex.api.handler.SearchHandler;
import com.selsanex.api.handler.ShelfItemsHandler;
import com.selsanex.api.handler.UserContentListHandler;
import com.selsanex.api.handler.ValueHandler;
import com.selsanex.manager.ApplicationManager;
import com.selsanex.manager.CacheManager;
import com.selsanex.manager.NetworkManager;
import com.selsanex.manager.RefineManager;
import com.selsanex.settings.Constants;
import com.selsanex.utils.LogUtils;
import com.selsanex.utils.StringUtils;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * API methods to work with remote repository.
 */
public class BCApi {
	
	/**
	 * Taken from the ApplicationManager singleton when a BCApi is built, so the singleton must be
	 * ready before construction; the two fields below read from this one, which works because
	 * field initializers run in declaration order.
	 */
	private ApplicationManager appManager = ApplicationManager.getInstance();
	private NetworkManager networkManager = appManager.getNetworkManager();
	private CacheManager cacheManager = appManager.getCacheManager();
	
	/**
	 * If this flag is set the api will try to get the values through cache.
	 */
	public boolean cacheIfPossible = true;
	
	/**
	 * Returns {@link BCLibrary}
	 */
	public BCLibrary getLibrary() throws Exception {
		// The library record is keyed only by Constants.LIBRARY_ID, so every instance asks for the
		// same resource and the cache can serve repeated calls when cacheIfPossible is set.
		String url = MessageFormat.format("{0}/Library/{1}", "https://catalog-api.example/api", Constants.LIBRARY_ID);
		
		LogUtils.d("get library " + url);
		BCLibraryHandler handler = new BCLibraryHandler();
		
		// parseXmlStream fills the handler as a side effect; the result is only read from the
		// handler after this call returns, so the order of these two steps matters.
		networkManager.parseXmlStream(cacheIfPossible, url, handler);
		
		return handler.getBCObject();
	}
	
	/**
	 * Looks up the default cover image URL for one bib by reading the text of the DefaultImageUrl
	 * element from the response.
	 */
	public String getDefaultImageUrl(String bibId) throws Exception {
		String url = MessageFormat.format("{0}/ContentService/DefaultImageUrl/{1}", "https://catalog-api.example/api", bibId);
		
		LogUtils.d("get default image url " + url);
		ValueHandler handler = new ValueHandler();
		handler.setValueTag("DefaultImageUrl");
		
		// Passes true directly instead of cacheIfPossible, so this lookup stays cache-eligible
		// even when a caller has cleared the flag.
		networkManager.parseXmlStream(true, url, handler);
		
		return handler.getValue();
	}
	
	/**
	 * Width and height become path segments, so each size asked for is a separate request and a
	 * separate cache entry.
	 */
	public String getImageUrl(String bibId, int width, int height) throws Exception {
		String url = "";
		if (!"mysapl".equals("ccl")) {
			// String.valueOf is applied to the sizes because MessageFormat formats a bare int with
			// the locale's grouping, so a width of 1200 would appear as 1,200 in the path.
			url = MessageFormat.format("{0}/Library/{1}/ContentService/ImageUrl/{2}/{3}/{4}",
				"https://catalog-api.example/api",
				Constants.LIBRARY_ID,
				bibId,
				String.valueOf(width),
				String.valueOf(height));
			
			LogUtils.d("get image url " + url);
			ValueHandler handler = new ValueHandler();
			handler.setValueTag("ImageUrl");
			
			networkManager.parseXmlStream(true, url, handler);
			// The variable is reused: after this line it holds the image URL read from the
			// response, not the request URL, and that value is what the method returns.
			url = handler.getValue();
		}
		
		return url;
	}
	
	/**
	 * Returns {@link BCList} list of type {@link Bib}
	 * @param format Format of items to be returned
	 */
	public BCList<Bib> getRecentlyReviewedBibs(Format format) throws Exception {
		// Passing -1 for page and pageSize makes getPageTemplate return an empty string, so the
		// request carries no paging segment and the service decides how many results to return.
		return getRecentlyReviewedBibs(format, -1, -1);
	}
	
	/**
	 * Returns {@link BCList} list of type {@link Bib}
	 * @param format Format of items to be returned
	 * @param page the page of the results to get
	 * @param pageSize the number of results per page
	 */
	public BCList<Bib> getRecentlyReviewedBibs(Format format, int page, int pageSize) throws Exception {
		// format.getCode() supplies the format segment; a null format throws NullPointerException
		// before any request is made.
		String url = MessageFormat.format("{0}/UGCActivity/RecentlyReviewedBibs/{1}/{2}", "https://catalog-api.example/api", Constants.LIBRARY_ID, format.getCode());
		// The paging segment is added after the format; with page 2 and pageSize 10 the URL ends
		// in /SetPageSize/10/SetPage/2.
		url += getPageTemplate(pageSize, page);
		
		LogUtils.d("get recently reviewed bibs " + url);
		RecentlyReviewedBibsHandler handler = new RecentlyReviewedBibsHandler();
		
		networkManager.parseXmlStream(cacheIfPossible, url, handler);
		
		return handler.getBCList();
	}
	
	/**
	 * No handler is supplied, so nothing from the response reaches the caller; the call is
	 * uncached because it changes the user's shelves.
	 */
	public void removeFromShelf(String sessionId, String bibId) throws Exception {
		String url = MessageFormat.format("{0}/LoggedInAccount/{1}/User/RemoveUserContent/{2}/", "https://catalog-api.example/api", sessionId, bibId);
		
		LogUtils.d("remove from shelves " + url);
		networkManager.parseXmlStream(false, url, null);
	}
	
	/**
	 * The boolean is formatted by MessageFormat as true or false, so the last path segment is one
	 * of those two words.
	 */
	public void setPrivateOption(String sessionId, String bibId, boolean isPrivate) throws Exception {
		String url = MessageFormat.format("{0}/LoggedInAccount/{1}/User/UserContent/{2}/setIsPrivate/{3}", "https://catalog-api.example/api", sessionId, bibId, isPrivate);
		
		LogUtils.d("set private option " + url);
		networkManager.parseXmlStream(false, url, null);
	}
	
	/**
	 * Returns rollupstatus value
	 * @param bcId Catalog id of item
	 * @return Rollupstatus xml value as string
	 */
	public String getRollupStatus(String bcId) throws Exception {
		// Reads the text of the RollupStatus element for one catalog id; the value is returned as
		// a raw string and callers must interpret it.
		String url = MessageFormat.format("{0}/Library/{1}/RollupStatus/{2}", "https://catalog-api.example/api", Constants.LIBRARY_ID, bcId);
		
		LogUtils.d("get rollup status " + url);
		ValueHandler handler = new ValueHandler();
		handler.setValueTag("RollupStatus");
		
		networkManager.parseXmlStream(cacheIfPossible, url, handler);
		return handler.getValue();
	}
	
	/**
	 * Returns average rating of item
	 * @param bcId Catalog id of item
	 * @return Average rating xml value as string
	 */
	public String getItemRating(String bcId) throws Exception {
		// Unlike most catalog reads this endpoint is not scoped by the library id, only by the
		// catalog id.
		String url = MessageFormat.format("{0}/ugc/getAverageRating/{1}", "https://catalog-api.example/api", bcId);
		
		LogUtils.d("get item rating " + url);
		ValueHandler handler = new ValueHandler();
		handler.setValueTag("AverageRating");
		
		networkManager.parseXmlStream(cacheIfPossible, url, handler);
		return handler.getValue();
	}
	
	/**
	 * Returns library settings used for analytics
	 */
	public BCSettingsInfo getAnalyticsInfo() throws Exception {
		// The handler is created before the URL, but neither depends on the other, so their order
		// has no effect.
		BCSettingsHandler handler = new BCSettingsHandler();
		
		String url = MessageFormat.format("{0}/library/{1}/settings", "https://catalog-api.example/api", Constants.LIBRARY_ID);
		
		LogUtils.d("settings url " + url);
		networkManager.parseXmlStream(cacheIfPossible, url, handler);
		return handler.getResult();
	}
	
	/**
	 * Returns {@link BCList} object of UserContents objects
	 * @param bcId Catalog id of item
	 */
	public BCList<BCUserContent> getUserContentList(String bcId, int page, int pageSize) throws Exception {
		// All user-content list methods share UserContentListHandler; only the path differs, so
		// they return the same BCList<BCUserContent> shape.
		String url = MessageFormat.format("{0}/ugc/usercontents/{1}", "https://catalog-api.example/api", bcId);
		url += getPageTemplate(pageSize, page);
		
		LogUtils.d("get user content list " + url);
		UserContentListHandler handler = new UserContentListHandler();
		networkManager.parseXmlStream(cacheIfPossible, url, handler);
		return handler.getBCList();
	}
	
	/**
	 * Returns {@link BCList} object of UserContents objects
	 * @param bcId Catalog id of item
	 */
	public BCList<BCUserContent> getUserContentList(String bcId) throws Exception {
		// Unpaged overload; the -1 markers suppress the paging segment in getPageTemplate.
		return getUserContentList(bcId, -1, -1);
	}
	
	public BCList<BCUserContent> getUserCommentsList(String bcId, int page, int pageSize) throws Exception {
		// The final path segment selects the content type; the sibling methods below differ only
		// in this segment and in their log text.
		String url = MessageFormat.format("{0}/ugc/getPaginatedContents/{1}/COMMENT", "https://catalog-api.example/api", bcId);
		url += getPageTemplate(pageSize, page);
		
		LogUtils.d("get user comments " + url);
		UserContentListHandler handler = new UserContentListHandler();
		networkManager.parseXmlStream(cacheIfPossible, url, handler);
		
		return handler.getBCList();
	}
	
	/**
	 * Unpaged form of getUserCommentsList.
	 */
	public BCList<BCUserContent> getUserCommentsList(String bcId) throws Exception {
		return getUserCommentsList(bcId, -1, -1);
	}
	
	public BCList<BCUserContent> getUserSummaryList(String bcId, int page, int pageSize) throws Exception {
		// Same request shape as the comments list, with SUMMARY as the content type.
		String url = MessageFormat.format("{0}/ugc/getPaginatedContents/{1}/SUMMARY", "https://catalog-api.example/api", bcId);
		url += getPageTemplate(pageSize, page);
		
		LogUtils.d("get user summary " + url);
		UserContentListHandler handler = new UserContentListHandler();
		networkManager.parseXmlStream(cacheIfPossible, url, handler);
		
		return handler.getBCList();
	}
	
	public BCList<BCUserContent> getUserSummaryList(String bcId) throws Exception {
		return getUserSummaryList(bcId, -1, -1);
	}
	
	public BCList<BCUserContent> getUserQuotationsList(String bcId, int page, int pageSize) throws Exception {
		// Same request shape as the comments list, with QUOTATION as the content type.
		String url = MessageFormat.format("{0}/ugc/getPaginatedContents/{1}/QUOTATION", "https://catalog-api.example/api", bcId);
		url += getPageTemplate(pageSize, page);
		
		LogUtils.d("get user quotations " + url);
		UserContentListHandler handler = new UserContentListHandler();
		networkManager.parseXmlStream(cacheIfPossible, url, handler);
		
		return handler.getBCList();
	}
	
	public BCList<BCUserContent> getUserQuotationsList(String bcId) throws Exception {
		return getUserQuotationsList(bcId, -1, -1);
	}
	
	public BCList<BCUserContent> getUserAgeSuitabilityList(String bcId, int page, int pageSize) throws Exception {
		// Same request shape as the comments list, with AGE_SUITABILITY as the content type.
		String url = MessageFormat.format("{0}/ugc/getPaginatedContents/{1}/AGE_SUITABILITY", "https://catalog-api.example/api", bcId);
		url += getPageTemplate(pageSize, page);
		
		LogUtils.d("get user content age " + url);
		UserContentListHandler handler = new UserContentListHandler();
		networkManager.parseXmlStream(cacheIfPossible, url, handler);
		
		return handler.getBCList();
	}
	
	public BCList<BCUserContent> getUserAgeSuitabilityList(String bcId) throws Exception {
		return getUserAgeSuitabilityList(bcId, -1, -1);
	}
	
	public BCList<BCUserContent> getNoticesList(String bcId, int page, int pageSize) throws Exception {
		// Notices are fetched as the CONTENT_ADVISORY content type.
		String url = MessageFormat.format("{0}/ugc/getPaginatedContents/{1}/CONTENT_ADVISORY", "https://catalog-api.example/api", bcId);
		url += getPageTemplate(pageSize, page);
		
		LogUtils.d("get user content advisory " + url);
		UserContentListHandler handler = new UserContentListHandler();
		networkManager.parseXmlStream(cacheIfPossible, url, handler);
		
		return handler.getBCList();
	}
	
	public BCList<BCUserContent> getNoticesList(String bcId) throws Exception {
		return getNoticesList(bcId, -1, -1);
	}
	
	public BCList<BCUserContent> getVideosList(String bcId, int page, int pageSize) throws Exception {
		// Same request shape as the comments list, with VIDEO as the content type.
		String url = MessageFormat.format("{0}/ugc/getPaginatedContents/{1}/VIDEO", "https://catalog-api.example/api", bcId);
		url += getPageTemplate(pageSize, page);
		
		LogUtils.d("get user quotations " + url);
		UserContentListHandler handler = new UserContentListHandler();
		networkManager.parseXmlStream(cacheIfPossible, url, handler);
		
		return handler.getBCList();
	}
	
	public BCList<BCUserContent> getVideosList(String bcId) throws Exception {
		return getVideosList(bcId, -1, -1);
	}
	
	/**
	 * Returns the text of the BibStatusCode element for the bib in the logged-in user's
	 * collection; it is uncached because shelf moves change it.
	 */
	public String onWhichSheleveBibIs(String sessionId, String bcId) throws Exception {
		String url = MessageFormat.format("{0}/LoggedInAccount/{1}/User/UserContent/{2}/BibStatusCode", "https://catalog-api.example/api", sessionId, bcId);
		
		LogUtils.d("get on which shelve bib is " + url);
		ValueHandler handler = new ValueHandler();
		handler.setValueTag("BibStatusCode");
		
		networkManager.parseXmlStream(false, url, handler);
		
		return handler.getValue();
	}

	/**
	 * Returns {@link BCList} list of type {@link Bib}
	 * @param format Format of items to be returned
	 */
	public BCList<Bib> getRecentlyAddedBibs(Format format, boolean ordered, int page, int pageSize, List<RefineManager.RefineFilter> filters) throws Exception {
		// The ordered flag is formatted as true or false into the ON_ORDER filter segment, which
		// sits between the format and the paging segments.
		String url = MessageFormat.format("{0}/Library/{1}/RecentlyAddedBibsWithFilters/{2}/ApplyFilter/Bib.ON_ORDER/{3}",
			"https://catalog-api.example/api", Constants.LIBRARY_ID, format.getCode(), ordered);
		url += getPageTemplate(pageSize, page);
		// Refine filters go after paging, so a full URL reads format, ON_ORDER flag, paging, then
		// one ApplyFilter pair per filter.
		url += getFilterTemplate(filters);
		
		LogUtils.d("get recently added bibs " + url);
		RecentlyAddedBibsHandler handler = new RecentlyAddedBibsHandler();
		networkManager.parseXmlStream(cacheIfPossible, url, handler);
		
		return handler.getBCList();
	}

	/**
	 * Returns bestsellers {@link Bib} list
	 * @param page Page to be returned
	 * @param pageSize Number of items on a page 
	 * @return Bestsellers list type of {@link Bib}
	 */
	public BCList<Bib> getBestsellers(int page, int pageSize) throws Exception {
		// Stays empty when COUNTRY_STRING matches none of the three branches, which leaves an
		// empty segment in the bestseller URL below; COUNTRY_STRING must be non-null because
		// equals is called on it.
		String country_id = "";
		if (Constants.COUNTRY_STRING.equals("USA")) {
			country_id = "5925";
		} else if (Constants.COUNTRY_STRING.equals("CANADA")) {
			
			// The alternate Canadian id is used only when the application supports French and the
			// device's default locale language is also French; if either check fails the other
			// Canadian id is chosen.
			if (ApplicationManager.getInstance().languageSupported("fr") &&
				Locale.getDefault().getLanguage().equals( Locale.FRENCH.getLanguage() ))
			{
				country_id = "258676";
			} else
			{
				country_id = "5971";
			}
			
		}
		else if (Constants.COUNTRY_STRING.equals("AUSTRALIA")) {
			country_id = "145894";
		}
		
		// The country id alone selects the list; the library id is not part of this path.
		String url = MessageFormat.format("{0}/ExploreService/BestSellerType/{1}/BestSellers", "https://catalog-api.example/api", country_id);
		url += getPageTemplate(pageSize, page);
		
		LogUtils.d("get bestsellers " + url);
		BestsellersHandler handler = new BestsellersHandler();
		networkManager.parseXmlStream(cacheIfPossible, url, handler);
		
		return handler.getBCList();
	}
	
	/**
	 * Returns search result
	 * @param keyword Keyword to search
	 * @param page Page to be returned
	 * @param pageSize Number of items on a page
	 * @return Search result list with {@link Bib} type
	 */
	public BCList<Bib> search(String keyword, int page, int pageSize, List<RefineManager.RefineFilter> filters) throws Exception {
		// The keyword is HTML-encoded before it is placed into the path, so characters that would
		// break the URL segment are escaped by StringUtils.
		String encodeKeyword = StringUtils.htmlEncode(keyword);
		
		String url = MessageFormat.format("{0}/Library/{1}/SearchCatalog/KEYWORD/{2}", "https://catalog-api.example/api", Constants.LIBRARY_ID, encodeKeyword);
		url += getPageTemplate(pageSize, page);
		url += getFilterTemplate(filters);
		
		LogUtils.d("search " + url);
		SearchHandler handler = new SearchHandler();
		networkManager.parseXmlStream(cacheIfPossible, url, handler);
		
		return handler.getBCList();
	}
	
	/**
	 * Searches e-books and audiobooks only. It uses BL type instead of KEYWORD for search
	 */
	public BCList<Bib> searchEbookOnly(int page, int pageSize, List<RefineManager.RefineFilter> filters)
		throws Exception
	{
		// The search text here is a fixed query rather than user input; it goes through the same
		// encoding as a keyword so its parentheses and spaces survive in the path.
		String encodeKeyword = StringUtils.htmlEncode("fc:(EBOOK OR AB)");
		
		// BL replaces KEYWORD as the search type segment, which is what lets the fixed query above
		// be read as a field query.
		String url = MessageFormat.format("{0}/Library/{1}/SearchCatalog/BL/{2}",
			"https://catalog-api.example/api", Constants.LIBRARY_ID, encodeKeyword);
		url += getPageTemplate(pageSize, page);
		url += getFilterTemplate(filters);
		
		LogUtils.d("search " + url);
		SearchHandler handler = new SearchHandler();
		networkManager.parseXmlStream(cacheIfPossible, url, handler);
		
		return handler.getBCList();
	}
	
	/**
	 * Returns e-book search result
	 * @param keyword Keyword to search
	 * @param page Page to be returned
	 * @param pageSize Number of items on a page
	 * @return Search result list with {@link Bib} type
	 */
	public BCList<Bib> searchEResources(String keyword, int page, int pageSize) throws Exception {
		String encodeKeyword = StringUtils.htmlEncode(keyword);
		
		String url = MessageFormat.format("{0}/Library/{1}/SearchCatalog/KEYWORD/{2}", "https://catalog-api.example/api", Constants.LIBRARY_ID, encodeKeyword);
		url += getPageTemplate(pageSize, page);
		
		// A fixed format filter is appended after paging, so every result page is limited to the
		// EBOOK format; callers cannot add other refine filters through this method.
		url += "/ApplyFilter/Bib.FORMAT/EBOOK";
		
		LogUtils.d("search " + url);
		SearchHandler handler = new SearchHandler();
		networkManager.parseXmlStream(cacheIfPossible, url, handler);
		
		return handler.getBCList();
	}
	
	/**
	 * Returns branches array, read from the configured branches url
	 * @return Branches array {@link BCBranchInfo} list
	 */
	public List<BCBranchInfo> getBranches() throws Exception {
		BranchesHandler handler = new BranchesHandler();
		// The address comes from an Android string resource, not from the base API address, so it
		// can point anywhere the app is configured for.
		String branches_url = ApplicationManager.getInstance().getContext().getResources().getString(R.string.branches_url);
		
		LogUtils.d("get branches " + branches_url);
		networkManager.parseXmlStream(cacheIfPossible, branches_url, handler);
		
		return handler.getBranches();
	}
	
	/**
	 * Returns library branches
	 * @return Branches array {@link BCBranchInfo} list
	 */
	public List<BCBranchInfo> getLibraryBranches() throws Exception {

    // Branches of the configured library, read from the base API and parsed by a different handler
    // than getBranches uses.
    String url = MessageFormat.format("{0}/Library/{1}/Branches", "https://catalog-api.example/api", Constants.LIBRARY_ID);
		LogUtils.d("get library branches " + url);

    LibraryBranchesHandler handler = new LibraryBranchesHandler();
    networkManager.parseXmlStream(cacheIfPossible, url, handler);
		
		return handler.getBranches();
	}
	
	/**
	 * Logs in to account
	 * @param username Account username
	 * @param password Account password
	 * @return BCLogin or BCException object
	 */
	public BCObject login(String username, String password) throws Exception {
		// Both credentials are encoded with StringUtils.encode because they travel as path
		// segments.
		String encodeUsername = StringUtils.encode(username);
		String encodePassword = StringUtils.encode(password);
		
		String url = MessageFormat.format("{0}/Library/{1}/logIn/{2}/{3}", "https://catalog-api.example/api", Constants.LIBRARY_ID, encodeUsername, encodePassword);
		// The log line carries only the encoded username, not the URL, which contains the encoded
		// password.
		LogUtils.d("login " + encodeUsername);
		LoginHandler handler = new LoginHandler();
		networkManager.parseXmlStream(false, url, handler);
		
		// A parsed exception wins over a login object; if the handler produced neither, the method
		// returns null, so callers must check for null as well as for BCException.
		BCObject obj = null;
		if( handler.getException() != null) {
			obj = handler.getException();
		} else if (handler.getLogin() != null) {
			obj = handler.getLogin();
		}
		return obj;
	}
	
	/**
	 * Returns checked out count. Returns -1 if error occurs
	 * @param sessionId Session id
	 * @param status Status of items to be counted
	 * @return Count checked out items
	 */
	public int getCheckedOutCount(String sessionId, ItemStatus status) throws Exception {
		// The status enum is inserted through its toString form, so the path segment is whatever
		// ItemStatus.toString returns.
		String url = MessageFormat.format("{0}/LoggedInAccount/{1}/CheckedOutCount/{2}", "https://catalog-api.example/api", sessionId, status);
		
		LogUtils.d("get checked out count " + url);
		ValueHandler handler = new ValueHandler();
		handler.setValueTag("CheckedOutCount");
		
		networkManager.parseXmlStream(false, url, handler);
		
		// Stays -1 when the value cannot be parsed, giving callers a sentinel that no real count
		// can take.
		int count = -1;
		try {
			// A missing value makes parseInt throw NumberFormatException, which is caught; errors
			// from parseXmlStream are not caught here because that call sits outside the try.
			count = Integer.parseInt(handler.getValue());
		} catch(Exception e) {
			LogUtils.d("getCheckedOutCount", e);
		}
		
		return count;
	}
	
	/**
	 * Returns fines total amount. Returns -1 if error occurs
	 * @param sessionId session id
	 * @return total amount
	 */
	public double getFinesTotalAmount(String sessionId) throws Exception {
		
		// The chosen template decides both the endpoint and, further down, which element name the
		// handler reads.
		String template = "{0}/LoggedInAccount/{1}/FinesTotalAmount";
		if ("mysapl".equals("ccl"))
			template = "{0}/LoggedInAccount/{1}/getFinesTotalAccruedAmount";
		
		String url = MessageFormat.format(template, "https://catalog-api.example/api", sessionId);

		LogUtils.d("get fines total amount " + url);
		
		ValueHandler handler = new ValueHandler();
		handler.setValueTag("FinesTotalAmount");
		
		// The element tag is switched to match the endpoint chosen by the template, since each
		// endpoint returns its total under a different element name.
		if (template.equals("{0}/LoggedInAccount/{1}/getFinesTotalAccruedAmount"))
			handler.setValueTag("FinesTotalAccruedAmount");

		networkManager.parseXmlStream(false, url, handler);
		
		// -1 marks a missing or unparsable total; parseDouble accepts decimal amounts such as
		// 3.50.
		double count = -1;
		try {
			count = Double.parseDouble(handler.getValue());
		} catch(Exception e) {
			LogUtils.d("getFinesTotalAmount", e);
		}
		
		return count;
	}
	
	/**
	 * Returns list of {@link BCHold}
	 * @param sessionId Session id
	 * @param active If this item active or inactive
	 */
	public BCList<BCHold> getHolds(String sessionId, boolean active, int page, int pageSize) throws Exception {
		// The active flag becomes true or false in the path, selecting active or inactive holds.
		String url = MessageFormat.format("{0}/LoggedInAccount/{1}/Holds/{2}", "https://catalog-api.example/api", sessionId, active);
		url += getPageTemplate(pageSize, page);
		
		LogUtils.d("get holds " + url);
		HoldsHandler handler = new HoldsHandler();
		// Hold data belongs to the session and is never served from cache.
		networkManager.parseXmlStream(false, url, handler);
		
		return handler.getBCList();
	}
	
	/**
	 * Check if item is already holded
	 * @param sessionId Session id
	 */
	public String isAlreadyItemHolded(String sessionId, String BcId) throws Exception {
		// The text of the BcId element is returned as is; what an absent element yields depends on
		// ValueHandler, and callers read the result as the held item's id.
		String url = MessageFormat.format("{0}/LoggedInAccount/{1}/Hold/{2}", "https://catalog-api.example/api", sessionId, BcId);
		LogUtils.d("Is item holded url " + url);
		ValueHandler handler = new ValueHandler();
		handler.setValueTag("BcId");
		networkManager.parseXmlStream(false, url, handler);
		return handler.getValue();
	}
	
	/**
	 * Places hold
	 * @param sessionId Session id
	 * @param bibId Bib id
	 * @param branchId Branch id where item should be picked
	 */
	public BCException placeHold(String sessionId, String bibId, String branchId) throws Exception {
		// The branch id is the pickup branch segment; all three ids are inserted unencoded.
		String url = MessageFormat.format("{0}/LoggedInAccount/{1}/placeHold/{2}/{3}", "https://catalog-api.example/api", sessionId, bibId, branchId);
		
		LogUtils.d("place hold " + url);
		BCExceptionHandler handler = new BCExceptionHandler();
		// Any exception from the request is swallowed here and turned into a failure object, so
		// callers of placeHold handle one result type.
		try {
			networkManager.parseXmlStream(false, url, handler);
		} catch (Exception e) {
			// A newly built BCException marks failure without any detail from the server.
			return new BCException();
		}
		
		// Returns whatever BCException the handler parsed from the response; callers must check it
		// to tell success from a server-side error.
		return handler.getBCObject();
	}
	
	/**
	 * Adds item to shelves where status is UserContentStatus
	 */
	public BCException addToShelf(String sessionId, String bibId, UserContentStatus status) throws Exception {
		// Unlike placeHold this call has no try, so network errors reach the caller as exceptions.
		String url = MessageFormat.format("{0}/LoggedInAccount/{1}/User/addNewContentWithStatus/{2}/{3}", "https://catalog-api.example/api", sessionId, bibId, status); 
		
		LogUtils.d("add to shelf " + url);
		BCExceptionHandler handler = new BCExceptionHandler();
		networkManager.parseXmlStream(false, url, handler);
		
		return handler.getBCObject();
	}
	
	/**
	 * Get BCItems by bibId where it locates
	 * @return List of BCItems
	 */
	public List<BCLibraryItem> getItems(String bibId) throws Exception {
		// Current item availability for a bib is always fetched without cache so that availability
		// is not stale.
		String url = MessageFormat.format("{0}/Library/{1}/currentItems/{2}", "https://catalog-api.example/api", Constants.LIBRARY_ID, bibId);
		
		LogUtils.d("items " + url);
		ItemsHandler handler = new ItemsHandler();
		networkManager.parseXmlStream(false, url, handler);
		
		return handler.getItems();
	}
	
	/**
	 * Cancels hold
	 * @param sessionId Session id
	 * @param active If hold is active
	 * @return Cancel status
	 */
	public BCException cancelHold(String sessionId, boolean active, String holdId) throws Exception {
		// The active flag must match the hold's current list, since it forms part of the path that
		// identifies the hold.
		String url = MessageFormat.format("{0}/LoggedInAccount/{1}/Holds/{2}/ById/{3}/cancel", "https://catalog-api.example/api", sessionId, active, holdId);
		
		LogUtils.d("cancel hold " + url);
		BCExceptionHandler handler = new BCExceptionHandler();
		try {
			networkManager.parseXmlStream(false, url, handler);
		} catch (Exception e) {
			return new BCException();
		}
		
		return handler.getBCObject();
	}
	
	/**
	 * Validates session
	 * Returns true if session invalid
	 */
	public boolean sessionInvalid(String sessionId) throws Exception {
		// Asks the service for the session's id; a session the server rejects comes back as an
		// exception in the response.
		String url = MessageFormat.format("{0}/LoggedInAccount/{1}/SessionId", "https://catalog-api.example/api", sessionId);
		LogUtils.d("validate session " + url);
		BCExceptionHandler handler = new BCExceptionHandler();
		try {
			networkManager.parseXmlStream(false, url, handler);
		} catch (Exception e) {
			// Any failure of the request, including a network error, counts as an invalid session,
			// so an unreachable service is treated like an expired one.
			return true;
		}
		BCException exception = handler.getBCObject();
		// A session counts as valid when the response holds no exception or an exception of
		// another type.
		return exception != null && exception.isTypeSessionInvalid();
	}
	
	/**
	 * Suspends hold
	 * @param sessionId Session id
	 * @param active If hold is active
	 * @return Suspend status
	 */
	public BCException suspendHold(String sessionId, boolean active, String holdId, Date startDate, Date endDate) throws Exception {
		// Locale.US keeps the digits ASCII, so the dates in the path read like 2-digit months and
		// days regardless of device locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		
		// A missing start date means the suspension starts now.
		if (startDate == null) {
			startDate = new Date();
        }
		// A missing end date is set one calendar month after the start date.
		if (endDate == null) {
			Calendar calendar = Calendar.getInstance();
			if (startDate != null) {
			  calendar.setTime(startDate);
			}
			// Calendar.add clamps the day of month, so a start on the 31st before a 30-day month
			// ends on the 30th.
			calendar.add(Calendar.MONTH, 1);
			endDate = calendar.getTime();
		}
		
		String start = "";
		if (startDate != null) {
			start = formatter.format(startDate);
		}
		String end = "";
		if (endDate != null) {
		  end = formatter.format(endDate);
		}
		
		// Both dates end up as yyyy-MM-dd path segments after the hold id.
		String url =
			MessageFormat.format("{0}/LoggedInAccount/{1}/Holds/{2}/ById/{3}/suspend/{4}/{5}",
			"https://catalog-api.example/api",
			sessionId,
			active,
			holdId,
			start,
			end);
		
		LogUtils.d("suspend hold " + url);
		BCExceptionHandler handler = new BCExceptionHandler();
		
		try {
			networkManager.parseXmlStream(false, url, handler);
		} catch (Exception e) {
			return new BCException();
		}
		
		return handler.getBCObject();
	}
	
	/**
	 * Activates suspended hold
	 * @return Activation status
	 */
	public BCException activateHold(String sessionId, boolean active, String holdId) throws Exception {
		// Takes the same active flag and hold id as cancelHold and suspendHold to address the
		// hold.
		String url = MessageFormat.format("{0}/LoggedInAccount/{1}/Holds/{2}/ById/{3}/activate", "https://catalog-api.example/api", sessionId, active, holdId);
		
		LogUtils.d("activate hold " + url);
		BCExceptionHandler handler = new BCExceptionHandler();
		
		try {
			networkManager.parseXmlStream(false, url, handler);
		} catch (Exception e) {
			return new BCException();
		}
		
		return handler.getBCObject();
	}
	
	/**
	 * Retrieves returned items BCList
	 * @param sessionId Session id
	 * @return List of {@link BCReturnedItem}
	 */
	public BCList<BCReturnedItem> getReturnedItems(String sessionId, int page, int pageSize) throws Exception {
		// Returned items are paged like other account lists and never cached.
		String url = MessageFormat.format("{0}/LoggedInAccount/{1}/ReturnedItems", "https://catalog-api.example/api", sessionId);
		url += getPageTemplate(pageSize, page);
		
		LogUtils.d("get returned items " + url);
		ReturnedItemsHandler handler = new ReturnedItemsHandler();
		networkManager.parseXmlStream(false, url, handler);
		
		return handler.getBCList();
	}
	
	/**
	 * Retrieves fines BCList
	 */
	public BCList<BCFine> getFines(String sessionId, int page, int pageSize) throws Exception {
		// Fines list for the session, paged and uncached.
		String url = MessageFormat.format("{0}/LoggedInAccount/{1}/Fines", "https://catalog-api.example/api", sessionId);
		url += getPageTemplate(pageSize, page);
		
		LogUtils.d("get fines " + url);
		FinesHandler handler = new FinesHandler();
		networkManager.parseXmlStream(false, url, handler);
		
		return handler.getBCList();
	}
	
	/**
	 * Retrieves checked out items BCList
	 */
	public BCList<BCCheckedOutItem> getCheckedOutItems(String sessionId, int page, int pageSize) throws Exception {
		// Checked out items for the session, paged and uncached.
		String url = MessageFormat.format("{0}/LoggedInAccount/{1}/CheckedOutItems", "https://catalog-api.example/api", sessionId);
		url += getPageTemplate(pageSize, page);
		
		LogUtils.d("get checked out items " + url);
		CheckedOutItemsHandler handler = new CheckedOutItemsHandler();
		networkManager.parseXmlStream(false, url, handler);
		
		return handler.getBCList();
	}
	
	/**
	 * Renew item
	 */
	public BCException renewItem(String sessionId, String itemId) throws Exception {
		// Renews one checked out item by its item id; failures are returned as a new BCException.
		String url = MessageFormat.format("{0}/LoggedInAccount/{1}/CheckedOutItems/ById/{2}/renew", "https://catalog-api.example/api", sessionId, itemId);
		
		LogUtils.d("renew item " + url);
		BCExceptionHandler handler = new BCExceptionHandler();
		try {
			networkManager.parseXmlStream(false, url, handler);
		} catch (Exception e) {
			return new BCException();
		}
		
		return handler.getBCObject();
	}
	
	/**
	 * Calls the forgot password service for an account
	 * @param username Account username
	 * @return BCException or the parsed result object
	 */
	public BCObject forgotPassword(String username) throws Exception {
		// The username is encoded because it is a path segment.
		String url = MessageFormat.format("{0}/Library/{1}/ForgotPassword/{2}", "https://catalog-api.example/api", Constants.LIBRARY_ID,
			StringUtils.encode(username));
		
		LogUtils.d("forgot password " + url);
		// BCLibraryHandler parses this response too, so the result may be a library-shaped object
		// or a parsed exception.
		BCLibraryHandler handler = new BCLibraryHandler();
		networkManager.parseXmlStream(false, url, handler);
		
		// A parsed exception takes priority; null comes back when the handler produced neither.
		BCObject obj = null;
		if( handler.getException() != null) {
			obj = handler.getException();
		} else if (handler.getBCObject() != null) {
			obj = handler.getBCObject();
		}
		
		return obj;
	}
	
	/**
	 * Returns barcode of user account
	 */
	public String getBarcode(String sessionId) throws Exception {
		// Returns the text of the Barcode element for the logged-in account.
		String url = MessageFormat.format("{0}/LoggedInAccount/{1}/Barcode", "https://catalog-api.example/api", sessionId);
		LogUtils.d("get barcode " + url);
		ValueHandler handler = new ValueHandler();
		handler.setValueTag("Barcode");
		
		networkManager.parseXmlStream(false, url, handler);
		
		return handler.getValue();
	}
	
	/**
	 * Returns shelf items BCList object
	 * @param sessionId Session id
	 * @param status Status of items to be returned
	 * @param page Page of the results to get
	 * @param pageSize The number of results per page
	 * @return {@link BCList} of {@link BCShelfItem}
	 */
	public BCList<BCShelfItem> getShelfItems(String sessionId, UserContentStatus status,
		int page, int pageSize, List<RefineManager.RefineFilter> filters) throws Exception {
		
		// The shelf status is a filter segment in the path; paging and refine filters follow it in
		// that order.
		String url = MessageFormat.format("{0}/LoggedInAccount/{1}/User/Collection/ApplyFilter/UserContent.BIB_STATUS/{2}",
			"https://catalog-api.example/api", sessionId, status);
		url += getPageTemplate(pageSize, page);
		url += getFilterTemplate(filters);
		
		ShelfItemsHandler handler = new ShelfItemsHandler();
		
		networkManager.parseXmlStream(false, url, handler);
		
		return handler.getBCList();
	}
	
	/**
	 * Set bib rating
	 */
	public BCException setBibRating(String sessionId, String bibId, int rating) throws Exception {
		// The rating int is formatted by MessageFormat directly, so values of 1000 or more would
		// gain grouping separators; small ratings such as 4 appear as 4.
		String url =
			MessageFormat.format("{0}/LoggedInAccount/{1}/User/AddNewContent/{2}/SetRating/{3}",
			"https://catalog-api.example/api",
			sessionId,
			bibId,
			rating);
		
		LogUtils.d("set bib rating " + url);
		BCExceptionHandler handler = new BCExceptionHandler();
		try {
			networkManager.parseXmlStream(false, url, handler);
		} catch (Exception e) {
			return new BCException();
		}
		
		return handler.getBCObject();
	}
	
	/**
	 * Gets bib rating. Returns -1 if error occurs
	 */
	public int getBibRating(String sessionId, String bibId) throws Exception {
		// Reads the Rating element from the user's content record for the bib.
		String url =
			MessageFormat.format("{0}/LoggedInAccount/{1}/User/UserContent/{2}", "https://catalog-api.example/api", sessionId, bibId);
		LogUtils.d("get bib rating " + url);
		ValueHandler handler = new ValueHandler();
		handler.setValueTag("Rating");
		
		networkManager.parseXmlStream(false, url, handler);
		
		// -1 stands for no rating or an unparsable one.
		int rating = -1;
		try {
			rating = Integer.parseInt(handler.getValue());
		} catch(Exception e) {
			LogUtils.d("parsing bib rating", e);
		}
		
		return rating;
	}
	
	/**
	 * Returns {@link ClientInfo}
	 * @param version Current application version
	 */
	public ClientInfo getClientInfo(String version) throws Exception {
		// The version string and the fixed ANDROID segment identify the client to the service.
		String url = MessageFormat.format("{0}/clientinfo/{1}/ANDROID", "https://catalog-api.example/api", version);
		
		LogUtils.d("get client info " + url);
		ClientInfoHandler handler = new ClientInfoHandler();
		
		networkManager.parseXmlStream(false, url, handler);
		
		return handler.getClientInfo();
	}
	
	/**
	 * Moves item to another shelf
	 */
	public BCException moveToShelf(String sessionId, String bibId, UserContentStatus shelf) throws Exception
	{
		// The target shelf enum is inserted through its toString form as the new bib status code.
		String url =
			MessageFormat.format("{0}/LoggedInAccount/{1}/User/UserContent/{2}/setBibStatusCode/{3}",
			"https://catalog-api.example/api",
			sessionId,
			bibId,
			shelf);
		
		LogUtils.d("move to shelf " + url);
		BCExceptionHandler handler = new BCExceptionHandler();
		try {
			networkManager.parseXmlStream(false, url, handler);
		} catch (Exception e) {
			return new BCException();
		}
		
		return handler.getBCObject();
	}
	
	/**
	 * Returns the recently-returned setting for the session as parsed by
	 * BCRecentlyReturnedHandler; the logged value and the returned value come from the same
	 * handler.
	 */
	public Boolean getRecentlyReturned(String sessionId) throws Exception
	{
		String url =
			MessageFormat.format("{0}/LoggedInAccount/{1}/User/Settings/RetrieveRecentlyReturned", "https://catalog-api.example/api", sessionId);
		
		LogUtils.d("get recently returned " + url);
		BCRecentlyReturnedHandler handler = new BCRecentlyReturnedHandler();
		
		networkManager.parseXmlStream(false, url, handler);
		
		LogUtils.d("show recently returned: " + handler.getRecentlyReturned());
		
		return handler.getRecentlyReturned();
	}

	// ---------------------------------------------------------------------- \\
	// ------------------------------ Templates ------------------------------- \\
	// ---------------------------------------------------------------------- \\
	
	private String getPageTemplate(int pageSize, int page) {		
		// Either -1 disables paging; for pageSize 20 and page 3 it returns
		// /SetPageSize/20/SetPage/3, with String.valueOf avoiding locale grouping of large
		// numbers.
		return pageSize == -1 || page == -1 
			? ""
			: MessageFormat.format("/SetPageSize/{0}/SetPage/{1}", String.valueOf(pageSize), String.valueOf(page));
	}

	/**
	 * Turns each refine filter into an ApplyFilter path segment in list order.
	 */
	private String getFilterTemplate(List<RefineManager.RefineFilter> filters) throws Exception {
		StringBuilder filter = new StringBuilder();
		if (filters != null) {
			for(RefineManager.RefineFilter refineFilter : filters) {
				// Only the filter value is HTML-encoded; the field id is inserted as given, so two
				// filters yield two consecutive ApplyFilter segments.
				filter.append(MessageFormat.format("/ApplyFilter/{0}/{1}", refineFilter.fieldId,
					StringUtils.htmlEncode(refineFilter.filterValue)));
			}
		}
		// A null or empty filter list yields an empty string, so callers can append the result
		// unconditionally.
		return filter.toString();
	}
}
