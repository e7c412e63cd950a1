/*
 * Asks the server whether a post may be shared and, if it may, opens the share menu with the link
 * it returns and the post's text. doInBackground sends a signed GET with the post's id and
 * gambit_id. onPostExecute reads is_open and either calls HomeInfo_GridView_Adapter.shareInit or
 * toasts the server's info, using the adapter's static mcontext, which must already be set.
 */
package com.bralazo.job.xiangban;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class ShareConversation extends AsyncTask<Void, Void, byte[]> {

	private final int position;
	private final List<HomeInfo> list;

	ShareConversation(List<HomeInfo> list, int position) {
		super();
		this.list = list;
		this.position = position;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected byte[] doInBackground(Void... params) {
		String path = Constant.URL.HOST1 + "Xhall/share";
		Map<String, String> map = new HashMap<String, String>();
		// uid is the post's getId() rather than the logged-in user from preferences. sign is the
		// MD5 of "gambit_id=<id>|uid=<id>|" plus the fixed key.
		map.put("uid", list.get(position).getId());
		map.put("gambit_id", list.get(position).getGambit_id());
		map.put("sign", HomeInfo_GridView_Adapter.md5("gambit_id="
				+ list.get(position).getGambit_id() + "|uid="
				+ list.get(position).getId() + "|YOUR_SIGN_KEY"));
		byte[] bytes = null;
		try {
			bytes = Tools.sendHttpGet(path, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	@Override
	protected void onPostExecute(byte[] result) {
		super.onPostExecute(result);
		if (result != null) {
			try {
				String responseString = new String(result, "UTF-8");
				JSONObject json = new JSONObject(responseString);
				String isopen = json.getString("is_open");
				if (isopen.equals("true")) {
					String imageUrl = json.getString("url");
					String neirong = list.get(position).getOrigtext();

					HomeInfo_GridView_Adapter.shareInit(imageUrl,
							neirong);
				} else {
					Toast.makeText(HomeInfo_GridView_Adapter.mcontext,
							json.getString("info"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A null reply, which means the request failed, shows the network-failure toast; a
			// parse error is only logged.
			Toast.makeText(HomeInfo_GridView_Adapter.mcontext,
					"网络连接失败", Toast.LENGTH_SHORT).show();
		}

	}

}
