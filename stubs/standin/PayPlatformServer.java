// Stand-in for the payment platform server that InternetSend talks to (a payment server is not
// rebuilt here). It knows the app keys it is given, checks each post's token and the sign inside
// json_data, answers init with its time and the "general" switch, gives order ids and takes
// cancels. Point InternetSend.BASE_URL at baseUrl().
package standin;

import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PayPlatformServer extends LoopbackServer {
	private final Map<String, String> secretsByAppKey;
	public final List<String> cancelledOrders = Collections.synchronizedList(new ArrayList<String>());
	private int orderCount = 0;

	public PayPlatformServer(Map<String, String> secretsByAppKey) throws IOException {
		this.secretsByAppKey = secretsByAppKey;
	}

	@Override
	public String baseUrl() {
		return super.baseUrl() + "v5/";
	}

	@Override
	protected synchronized String reply(String path, Map<String, String> params) throws Exception {
		if (path.equals("v5/order/cancel")) {
			cancelledOrders.add(params.get("order_id"));
			return "{\"status\":\"ok\"}";
		}
		String[] token = new String(Base64.getDecoder().decode(params.get("token")), "UTF-8").split("\\.");
		String secret = secretsByAppKey.get(token[0]);
		if (secret == null || !md5(token[2] + token[0] + secret).substring(0, 16).equals(token[1])) {
			return "{\"status\":\"error\",\"msg\":\"bad token\"}";
		}
		String json = new String(Base64.getDecoder().decode(
				params.get("json_data").replace('-', '+').replace('_', '/')), "UTF-8");
		JSONObject data = new JSONObject(json);
		String sign = (String) data.remove("sign");
		List<String> keys = new ArrayList<String>();
		for (Iterator<String> it = data.keys(); it.hasNext();) {
			keys.add(it.next());
		}
		Collections.sort(keys);
		StringBuilder values = new StringBuilder();
		for (String key : keys) {
			values.append(data.getString(key));
		}
		if (!md5(md5(values.toString()) + secret).equals(sign)) {
			return "{\"status\":\"error\",\"msg\":\"bad sign\"}";
		}
		if (path.equals("v5/sdk/init")) {
			return "{\"status\":\"ok\",\"time\":" + System.currentTimeMillis() / 1000 + ",\"general\":\"1\"}";
		}
		if (path.equals("v5/order/create")) {
			return "{\"status\":\"ok\",\"order_id\":\"CK" + System.currentTimeMillis() + "-" + (++orderCount) + "\"}";
		}
		return "{\"status\":\"error\",\"msg\":\"unknown\"}";
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
