/*
 * Drives HttpDataConnector's request methods against the local server from TestSupport.server(),
 * checking both what reaches the callback and the HttpData shapes that the parsing methods build
 * from each reply. Every request goes through send, which passes a fresh Reply to the request
 * method and polls until one of its two callbacks marks it done, so steps run one request at a
 * time. Before each test, the API reply is fetched with connectAPI and parsed with parsingAPI. The
 * error test then points the API URL, through a system property, first at an HTML page and then at
 * a throwaway server that answers with a JSON array.
 */
package com.fenravo.guesthouse.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenravo.guesthouse.TestSupport;
import com.fenravo.guesthouse.net.IHttpDataCallback.Request;
import com.fenravo.guesthouse.server.GuestHouseServer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests through HttpDataConnector against the stand-in server: error paths and the parsed shapes. */
@RunWith(RobolectricTestRunner.class)
public class HttpDataConnectorTest {
	private final HttpDataConnector net = HttpDataConnector.getInstance();
	private Context con;
	private GuestHouseServer server;

	/** What one request called back with. */
	private static class Reply implements IHttpDataCallback {
		Request req;
		Object data;
		Error err;
		boolean done;

		public void onHttpDataComplete(Request r, Object d) {
			req = r;
			data = d;
			done = true;
		}

		public void onHttpDataError(Request r, Error e, String msg) {
			req = r;
			err = e;
			done = true;
		}
	}

	/**
	 * The lambda receives the new Reply as its callback and starts one request. waitFor then polls
	 * until done is set, and the caller reads req, data or err from the returned reply.
	 */
	private Reply send(Consumer<Reply> request) {
		Reply reply = new Reply();
		request.accept(reply);
		TestSupport.waitFor("a reply", () -> reply.done);
		return reply;
	}

	@Before
	public void loadUrlList() {
		con = RuntimeEnvironment.getApplication();
		server = TestSupport.server();
		// The reply must come back tagged Req_Api and parsingAPI must return true; otherwise every
		// test stops here.
		Reply api = send(r -> net.connectAPI(con, r));
		assertEquals(Request.Req_Api, api.req);
		assertTrue(net.parsingAPI(con, api.data));
	}

	@Test
	public void serverErrorAndNonJsonReachOnHttpDataError() throws IOException {
		// Detail id "999" is unknown to the server, so the request ends in Error_server rather
		// than a parsing error.
		Reply unknown = send(r -> net.getGuesthouseDetail(con, r, "999"));
		assertEquals(Request.Req_Get_Detail, unknown.req);
		assertEquals(IHttpDataCallback.Error.Error_server, unknown.err);

		// With the API URL overridden to an HTML page, connectAPI gets a reply that is not JSON.
		// The callback gets Error_parsing and no data.
		System.setProperty("guesthouse.api.url", server.getBaseUrl() + "/page/event");
		Reply html = send(r -> net.connectAPI(con, r));
		TestSupport.server();
		assertEquals(Request.Req_Api, html.req);
		assertEquals(IHttpDataCallback.Error.Error_parsing, html.err);
		assertNull(html.data);

		// JSON, but an array where the reply must be an object
		HttpServer arrays = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		arrays.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 3);
			ex.getResponseBody().write("[1]".getBytes());
			ex.close();
		});
		arrays.start();
		System.setProperty("guesthouse.api.url", "http://127.0.0.1:" + arrays.getAddress().getPort() + "/");
		Reply array = send(r -> net.connectAPI(con, r));
		// stop(0) shuts the throwaway server down at once, since its one request has already been
		// answered.
		arrays.stop(0);
		TestSupport.server();
		assertEquals(IHttpDataCallback.Error.Error_parsing, array.err);
	}

	@Test
	public void parsersGiveTheShapesTheScreensRead() {
		// For guest house "3", the detail parse yields named lists: "data" holding ghName, 7
		// "type" rows, a "theme" list whose third row has ghtIdx "87", and 5 "image" rows.
		HttpData detail = net.parsingGuestHouseDetail(con, send(r -> net.getGuesthouseDetail(con, r, "3")).data);
		assertEquals("인사동 한옥 게스트하우스", detail.getMapedList("data").get(0).get("ghName"));
		assertEquals(7, detail.getMapedList("type").size());
		assertEquals("87", detail.getMapedList("theme").get(2).get("ghtIdx"));
		assertEquals(5, detail.getMapedList("image").size());

		HttpData info = net.parsingGuestHouseDetailInfo(con, send(r -> net.getGuesthouseDetailInfo(con, r, "3")).data);
		assertTrue(info.getStringData().get("ghEtiquette").startsWith("밤 11시 이후에는 정숙해 주세요.\n"));

		// Photo groups and rooms: one maped map + one maped list per key, in the server's order.
		HttpData photo = net.parsingGuestHouseDetailPhoto(con, send(r -> net.getGuestHouseDetailPhoto(con, r, "1")).data);
		assertEquals(3, photo.getMapedSequence().size());
		// The second key in the sequence selects the room photo group. Its map says photoCount
		// "3", and the list under the same key holds those 3 photos.
		HashMap<String, Object> rooms = photo.getMapedMap().get(photo.getMapedSequence().get(1));
		assertEquals("객실", rooms.get("photoName"));
		assertEquals("3", rooms.get("photoCount"));
		assertEquals(3, photo.getMapedList(photo.getMapedSequence().get(1)).size());
		// Guest house "2" yields two rooms. The second room still gets its key in the sequence
		// even though its list is empty.
		HttpData room = net.parsingGuestHouseDetailRoom(con, send(r -> net.getGuesthouseDetailRoom(con, r, "2")).data);
		assertEquals(2, room.getMapedListData().size());
		assertEquals("4인 여성 도미토리", room.getMapedMap().get(room.getMapedSequence().get(0)).get("ghrName"));
		assertTrue(room.getMapedList(room.getMapedSequence().get(1)).isEmpty());

		HttpData location = net.parsingLocation(con, send(r -> net.getLocation(con, r)).data);
		// The nested subList comes back untyped inside a row map, hence the unchecked cast to a
		// list of maps.
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> subList = (ArrayList<HashMap<String, Object>>) location.getMapedList("data").get(1).get("subList");
		assertEquals("서귀포", subList.get(1).get("subName"));

		// A request for page 2 is reported as Req_Get_Search_Add. Its parse gives 3 rows and
		// totalPage "2".
		Reply page2 = send(r -> net.getSearch(con, r, "게스트하우스", 2));
		assertEquals(Request.Req_Get_Search_Add, page2.req);
		HttpData search = net.parsingSearch(con, page2.data);
		assertEquals(3, search.getMapedList("data").size());
		assertEquals("2", search.getStringDataOfKey("totalPage"));
		search = net.parsingSearch(con, send(r -> net.getSearch(con, r, "한옥", 1)).data);
		assertEquals("3", search.getMapedList("data").get(0).get("idx"));
		// A term with no matches still parses, giving an empty "data" list and totalPage "0".
		search = net.parsingSearch(con, send(r -> net.getSearch(con, r, "없는곳", 1)).data);
		assertTrue(search.getMapedList("data").isEmpty());
		assertEquals("0", search.getStringDataOfKey("totalPage"));

		HttpData map = net.parsingLocationMap(con, send(r -> net.getLocationMap(con, r, "39", "3902")).data);
		assertEquals(2, map.getMapedList("ghList").size());

		// Across the two registration requests, the count grows by exactly one. The record at
		// index before is the first request's, so the second request (empty owner argument, "N")
		// parses false and stores nothing.
		int before = server.getRegistrations().size();
		assertTrue(net.parsingGuestHouseSign(con, send(r -> net.getGuestHouseRegist(con, r, "새 게스트하우스", "김대표", "01012345678", "Y")).data));
		assertFalse(net.parsingGuestHouseSign(con, send(r -> net.getGuestHouseRegist(con, r, "새 게스트하우스", "", "01012345678", "N")).data));
		assertEquals(before + 1, server.getRegistrations().size());
		assertEquals("새 게스트하우스", server.getRegistrations().get(before).get("ghName"));

		// Service and version: nothing in the app sends these, so the task is driven here directly.
		assertTrue(net.parsingService(con, fetch("service")));
		assertEquals("1.0", net.parsingVersionData(con, fetch("version")).getStringDataOfKey("version"));
	}

	/**
	 * Builds the network task by hand with the JSON_SMART response type and the URL that
	 * HttpUrlData registers under name. Success and error both write into the one-element array,
	 * so the wait ends either way. On error, the message string is what the parser receives.
	 */
	private Object fetch(String name) {
		final Object[] got = new Object[1];
		NetworkAsyncTaskOfApache task = new NetworkAsyncTaskOfApache();
		task.setResponseDataType(NetworkAsyncTask.DataType.TYPE_JSON_SMART);
		task.setRequestData(HttpUrlData.urlData().get(name));
		task.setRequestCallback(new INetworkCallback() {
			public void onNetworkStart() {
			}

			public void onNetworkComplete(Object data) {
				got[0] = data;
			}

			public void onNetworkError(String msg) {
				got[0] = msg;
			}
		});
		task.execute();
		TestSupport.waitFor(name, () -> got[0] != null);
		return got[0];
	}
}
