// Stand-in for the notice server that Joyhttp talks to (a game's server is not rebuilt here). It
// serves the notice texts it is given, URL-encoded, with code "0", and takes phone numbers:
// "0" the first time a number is sent, "1" for a number sent before. Point Joyhttp.BASE_URL at
// baseUrl().
package standin;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NoticeServer extends LoopbackServer {
	private final Map<String, String> texts;
	private final Set<String> phones = new HashSet<String>();

	/** texts: notice_title, notice_content, show_input, input_name, submit_button_name. */
	public NoticeServer(Map<String, String> texts) throws IOException {
		this.texts = texts;
	}

	@Override
	protected synchronized String reply(String path, Map<String, String> params) throws Exception {
		if (path.equals("phone")) {
			return new JSONObject().put("code", phones.add(params.get("phone")) ? "0" : "1").toString();
		}
		JSONObject data = new JSONObject().put("data_status", "1");
		for (Map.Entry<String, String> text : texts.entrySet()) {
			data.put(text.getKey(), URLEncoder.encode(text.getValue(), "UTF-8"));
		}
		return new JSONObject().put("code", "0").put("data", data.toString()).toString();
	}
}
