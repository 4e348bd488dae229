/*
 * Unit tests that fix InternetSend's wire formats: the token, the signed JSON payload, the success
 * check and the general switch.
 */
package com.ck.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ck.android.app.tools.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class InternetSendTest {
	@Test
	public void tokenCarriesKeySessionAndServerTime() {
		long before = System.currentTimeMillis() / 1000;
		// The token decodes to key.hash.time, where time is now plus the offset and hash is the
		// first 16 hex digits of MD5 over time, key and secret.
		String[] parts = new String(Base64.getDecoder().decode(
				InternetSend.getToken("key1", "secret1", 3600))).split("\\.");
		assertEquals("key1", parts[0]);
		long time = Long.parseLong(parts[2]);
		assertTrue(time >= before + 3600 && time <= System.currentTimeMillis() / 1000 + 3600);
		assertEquals(Util.getMd5(parts[2] + "key1" + "secret1").substring(0, 16), parts[1]);
	}

	@Test
	public void jsonDataIsSignedOverTheValuesSortedByKey() throws Exception {
		InternetSend.mSecret_key = "secret1";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("b", "中文");
		map.put("a", "x+y");
		map.put("c", "3");
		String data = InternetSend.get_JsonData(map);
		// The payload is in URL-safe Base64, so no '+' or '/' appears in it.
		assertFalse(data.contains("+") || data.contains("/"));
		JSONObject json = new JSONObject(new String(Base64.getUrlDecoder().decode(data), "UTF-8"));
		assertEquals("中文", json.getString("b"));
		// sign is MD5 of (MD5 of the values joined in key order a, b, c) plus the secret; values
		// keep their raw text, including the '+' in x+y.
		assertEquals(Util.getMd5(Util.getMd5("x+y中文3") + "secret1"), json.getString("sign"));
	}

	@Test
	public void successIsStatusOk() {
		assertTrue(InternetSend.if_Success("{\"status\":\"ok\"}"));
		assertFalse(InternetSend.if_Success("{\"status\":\"error\"}"));
		// Only a JSON reply whose status is ok counts; non-JSON, empty and null replies give false
		// rather than throwing.
		assertFalse(InternetSend.if_Success("0"));
		assertFalse(InternetSend.if_Success(""));
		assertFalse(InternetSend.if_Success(null));
	}

	@Test
	public void generalSwitchOffSendsNothing() {
		// No server listens on port 1, so general "0" returns SWITCH IS OFF without sending, while
		// "1" gives "0".
		InternetSend.BASE_URL = "http://127.0.0.1:1/v5/";
		assertEquals("SWITCH IS OFF",
				InternetSend.sendPost("k", "s", "order", "create", "{}", null, 0, "0"));
		assertEquals("0", InternetSend.sendPost("k", "s", "order", "create", "{}", null, 0, "1"));
	}
}
