/*
 * Probes a portal address and stores the network settings it yields in the "CDCLogs"
 * SharedPreferences. DefaultConfig follows 302 responses recursively, and getallmsg saves query
 * and header values before each hop. On the first 200 response, if AuthCore reports offline,
 * newgetdata finds the next address to request. On a later 200 response, gettotaldata2 cuts a
 * config block out of the page and getConfigInfo parses it into preferences. isCanReSetPWD and
 * isschoolwifi only read the stored values, and step5CheckNet is a separate reachability probe.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.SharedPreferences;
import android.util.Log;

import com.zalvilio.utils.Constant;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.MyTools;
import com.zalvilio.xjhui.MainUiActivity;
import com.zalvilio.xjhui.noactivity.AuthCore;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DefaultUtils {
	/**
	 * Counts responses in the current request chain and is shared across calls. Every way the
	 * chain ends resets it to 0, so the next DefaultConfig starts again at 1.
	 */
	static int count = 0;

	/**
	 * 进行默认配置
	 * */
	public static void DefaultConfig(String firsturl) {
		try {
			URL url = new URL(firsturl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("GET");
			conn.addRequestProperty("User-Agent",
					LoginParams.getTicketUserAgent());
			// The Referer header is added only when Constant.Version is false.
			if (!Constant.Version) {
				conn.addRequestProperty("Referer", "http://192.168.132.248/gd/");
			}
			// Redirects are handled by hand, so the 302 response itself reaches this code and its
			// Location and headers can be saved first.
			conn.setInstanceFollowRedirects(false);
			int code = conn.getResponseCode();
			Logger.xjhui_write("haha", "DefaultConfig Code : " + code);
			// The count rises for 302 responses too. A 302 followed by a 200 gives count 2, so the
			// page goes straight to gettotaldata2. A 200 as the first response gives count 1 and
			// takes the newgetdata path.
			count++;
			Logger.write("CDCLogs", "DefaultConfig count : " + count);
			if (code == 302) {
				/* 先保存重定向头中的数据，再跟随重定向 */
				getallmsg(conn);
				String fronturl = conn.getHeaderField("Location");
				// The recursive call continues the same chain, so count is not reset here.
				DefaultConfig(fronturl);
			} else if (code == 200) {
				if (count == 1) {
					// 未在线时从返回内容中取出下一步地址再请求
					if (!AuthCore.isOnLine(MainUiActivity.mContext)) {
						// If newgetdata fails it returns an empty string. The next call then fails
						// to build a URL, and the catch block resets count.
						firsturl = newgetdata(conn);
						Logger.write("CDCLogs", "DefaultUtils firsturl : "
								+ firsturl);
						DefaultConfig(firsturl);
					} else {
						// Already online, so the chain ends without reading the page.
						count = 0;
					}
				} else {// 已经是第二次请求了，就获取数据
					count = 0;
					gettotaldata2(conn);
				}
			} else {
				// Any status other than 302 or 200 ends the chain.
				count = 0;
			}
		} catch (Exception e) {
			// Failures also reset count, so a half-finished chain cannot leave count above 0 for
			// the next call.
			count = 0;
			e.printStackTrace();
			Logger.write("CDCLogs", "DefaultUtils  DefaultConfig Exception");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
		}
	}

	/**
	 * 从返回的xml中读取 auth 节点下的 type、auth-url、state-url、ticket-url、
	 * query-url、default 并存入 SharedPreferences。
	 * */
	private static void getConfigInfo(String xmlstring) {
		// Mode 0 is Context.MODE_PRIVATE, and this is the same preferences file every method here
		// reads or writes.
		SharedPreferences sharedPreferences = MainUiActivity.mContext
				.getSharedPreferences("CDCLogs", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		XmlPullParser parser = null;
		InputStream is = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			is = new ByteArrayInputStream(xmlstring.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is null for non-tag events; the comparisons put the literal first, so
				// null names simply match nothing.
				String nodeName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Tag names are matched wherever they appear, not only under auth. nextText
					// reads the element's text and leaves the parser on its end tag.
					if ("ticket-url".equals(nodeName)) {
						editor.putString(Constant.TICKETURL, parser.nextText());
					} else if ("query-url".equals(nodeName)) {
						editor.putString(Constant.QueryURL, parser.nextText());
					} else if ("type".equals(nodeName)) {
						editor.putString(Constant.AUTHTYPE, parser.nextText());
					} else if ("auth-url".equals(nodeName)) {
						editor.putString(Constant.AUTHAUTHURL,
								parser.nextText());
					} else if ("state-url".equals(nodeName)) {
						editor.putString(Constant.AUTHSTATEURL,
								parser.nextText());
					} else if ("default".equals(nodeName)) {
						editor.putString(Constant.AUTHDEFAULT, parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("auth".equals(nodeName)) {
						// Edits are committed only when </auth> is reached. If the document ends
						// or a parse error is thrown first, the collected values are discarded.
						editor.commit();
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Logger.write("CDCLogs",
					"DefaultUtils  Step3 NumberFormatException");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Logger.write("CDCLogs", "DefaultUtils  Step3 IOException");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Logger.write("CDCLogs",
					"DefaultUtils  Step3 XmlPullParserException");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
		}
	}

	/**
	 * Reads the redirect's query string and selected headers into preferences before the redirect
	 * is followed.
	 */
	private static void getallmsg(HttpURLConnection connection) {
		SharedPreferences sharedPreferences = MainUiActivity.mContext
				.getSharedPreferences("CDCLogs", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Map<String, List<String>> map = connection.getHeaderFields();
		Set<String> keys = map.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			String key = it.next();
			List<String> listvalue = map.get(key);
			for (String value : listvalue) {
				// HttpURLConnection maps the status line under a null key, hence the null check.
				// Only a Location value containing both parameter names is parsed.
				if (key != null && key.equals("Location")
						&& value.contains("wlanuserip")
						&& value.contains("wlanacip")) {
					// Takes the text after the last '?'. For "...?wlanuserip=X&wlanacip=Y" the
					// query splits into two pairs, and X and Y are stored.
					String sub = value
							.substring(value.lastIndexOf("?") + 1);
					String[] params = sub.split("&");
					for (int i = 0; i < params.length; i++) {
						if (params[i].contains("wlanuserip")) {
							String wlanuserip = params[i].split("=", -1)[1];
							if (!"".equals(wlanuserip) && wlanuserip != null) {
								editor.putString(Constant.WLANUSERIP,
										wlanuserip);
							}
						}
						if (params[i].contains("wlanacip")) {
							String wlanacip = params[i].split("=", -1)[1];
							if (!"".equals(wlanacip) && wlanacip != null) {
								editor.putString(Constant.WLANACIP, wlanacip);
							}
						}
					}
				}
			}
		}
		// Each of these headers is stored only when present and non-empty, so a missing header
		// leaves the earlier stored value in place.
		String area = connection.getHeaderField("area");
		String domain = connection.getHeaderField("domain");
		String schoolid = connection.getHeaderField("schoolid");
		if (!"".equals(area) && area != null) {
			editor.putString(Constant.AREA, area);
		}
		if (!"".equals(schoolid) && schoolid != null) {
			editor.putString(Constant.SCHOOLID, schoolid);
		}
		if (!"".equals(domain) && domain != null) {
			editor.putString(Constant.DOMAIN, domain);
		}
		editor.commit();
	}

	/**
	 * 读取返回页面，取出注释标记之间的配置 xml 并保存
	 * */
	private static void gettotaldata2(HttpURLConnection connection) {
		String result = "";
		InputStream is = null;
		try {
			is = connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String line1 = null;
			while ((line1 = br.readLine()) != null) {
				sb.append(line1 + "\n");
			}
			is.close();
			result = sb.toString();
			String showinfo = new String(result);
			// The config sits between a start comment marker and an end marker. The text between
			// them gets an XML declaration prefixed and is passed to getConfigInfo.
			int index = showinfo
					.indexOf("<!--//config.campus.js.chinatelecom.com");
			if (index >= 0) {
				// The search for the end marker starts after the start marker, so an end marker
				// that appears earlier is ignored.
				int index2 = showinfo.indexOf(
						"//config.campus.js.chinatelecom.com-->",
						index + "<!--//config.campus.js.chinatelecom.com"
								.length());
				if (index2 > 0) {
					String xmlstring = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
							+ showinfo
									.substring(
											index
													+ "<!--//config.campus.js.chinatelecom.com"
															.length(), index2);

					// 将获取来的配置信息存下来
					getConfigInfo(xmlstring);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.write("CDCLogs", "DefaultUtils  Exception");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
		} finally {
			// The connection is closed whether or not reading succeeded.
			connection.disconnect();
		}

	}

	/**
	 * 判断是否提示重置密码的提示框。
	 * 
	 * @return wlanuserip 或 wlanacip 为空时返回true。
	 * */
	public static boolean isCanReSetPWD() {
		SharedPreferences sharedPreferences = MainUiActivity.mContext
				.getSharedPreferences("CDCLogs", 0);
		// Values that were never saved read as "", so this returns true until getallmsg has stored
		// both values.
		String wlanuserip = sharedPreferences.getString(Constant.WLANUSERIP, "");
		String wlanacip = sharedPreferences.getString(Constant.WLANACIP, "");
		if ("".equals(wlanuserip) || "".equals(wlanacip)) {
			return true;
		}
		return false;
	}

	/**
	 * TicketURL、AuthURL、QueryURL、SchoolId 都不为空时，才是校园汇的网络。
	 * （此处是本地查询，不用加子线程。）
	 * */
	public static boolean isschoolwifi() {
		SharedPreferences sharedPreferences = MainUiActivity.mContext
				.getSharedPreferences("CDCLogs", 0);
		// Returns true only when all four values are non-empty.
		String ticketUrl = sharedPreferences.getString(Constant.TICKETURL, "");
		String authUrl = sharedPreferences.getString(Constant.AUTHAUTHURL, "");
		String queryUrl = sharedPreferences.getString(Constant.QueryURL, "");
		String schoolId = sharedPreferences.getString(Constant.SCHOOLID, "");
		if ("".equals(ticketUrl) || "".equals(authUrl) || "".equals(queryUrl)
				|| "".equals(schoolId)) {
			return false;
		}
		return true;
	}

	/**
	 * 从返回页面的链接、Location 头或页面内容中取出带 wlanuserip 和 wlanacip 的下一步地址。
	 */
	private static String newgetdata(HttpURLConnection connectionheadmethost) {
		// Picks the next address in priority order. First comes the first link href containing
		// both parameter names. Next comes the Location header if it contains both. Last comes
		// MyTools.getHtmlUrl applied to the page text.
		String firsturl = "";
		String result = "";
		InputStream is = null;
		try {
			String check = "";
			firsturl = connectionheadmethost.getHeaderField("Location");
			is = connectionheadmethost.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String line1 = null;
			while ((line1 = br.readLine()) != null) {
				sb.append(line1 + "\n");
			}
			is.close();
			result = sb.toString();
			Document doc = Jsoup.parse(result);
			Elements links = doc.select("a");
			// If no link matches, check keeps the last href seen; the test below rechecks both
			// names so that value is not used.
			for (Element element : links) {
				check = element.attr("href");
				if (check.contains("wlanuserip") && check.contains("wlanacip")) {
					break;
				}
			}
			if (!"".equals(check) && check.contains("wlanuserip")
					&& check.contains("wlanacip")) {
				firsturl = check;
			} else {
				if (firsturl == null || "".equals(firsturl)
						|| !firsturl.contains("wlanuserip")
						|| !firsturl.contains("wlanacip")) {
					firsturl = MyTools.getHtmlUrl(result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.write("CDCLogs", "DefaultUtils newgetdata Exception");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			// Any failure yields "", which makes DefaultConfig's next URL construction fail and
			// end the chain.
			firsturl = "";
		} finally {
			connectionheadmethost.disconnect();
		}
		return firsturl;
	}

	/**
	 * 打印所有默认配置数据
	 * */
	public static void seeDefaultConfigSPdata(boolean isnecessary) {
		SharedPreferences sharedPreferences = MainUiActivity.mContext
				.getSharedPreferences("CDCLogs", 0);
		// Logs are written only when isnecessary and Constant.SeeLog are both true.
		if (isnecessary) {
			if (Constant.SeeLog) {
				Log.i("haha",
						"wlanuserip : "
								+ sharedPreferences.getString(
										Constant.WLANUSERIP, ""));
				Log.i("haha",
						"wlanacip : "
								+ sharedPreferences.getString(Constant.WLANACIP,
										""));
				Log.i("haha",
						"schoolid : "
								+ sharedPreferences.getString(Constant.SCHOOLID,
										""));
				Log.i("haha",
						"domain : "
								+ sharedPreferences.getString(Constant.DOMAIN,
										""));
				Log.i("haha",
						"area : "
								+ sharedPreferences.getString(Constant.AREA, ""));
				Log.i("haha",
						"ticket-url : "
								+ sharedPreferences.getString(Constant.TICKETURL,
										""));
				Log.i("haha",
						"type : "
								+ sharedPreferences.getString(Constant.AUTHTYPE,
										""));
				Log.i("haha",
						"auth-url : "
								+ sharedPreferences.getString(
										Constant.AUTHAUTHURL, ""));
				Log.i("haha",
						"state-url : "
								+ sharedPreferences.getString(
										Constant.AUTHSTATEURL, ""));
				Log.i("haha",
						"query-url : "
								+ sharedPreferences.getString(Constant.QueryURL,
										""));
				Log.i("haha",
						"default : "
								+ sharedPreferences.getString(Constant.AUTHDEFAULT,
										""));
			}
		}
	}

	/**
	 * 第五步：访问网站，以返回码 200 作为网络可用的判断条件
	 */
	public static boolean step5CheckNet() {
		boolean result = false;
		try {
			URL url = new URL("http://campusapp.example");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			// Redirects are followed by default here, so a redirect that ends in a 200 also counts
			// as available.
			conn.setRequestMethod("GET");
			conn.addRequestProperty("User-Agent", LoginParams.getUserAgent());
			int code = conn.getResponseCode();
			// Returns true only for a 200 response; any other status or an exception leaves false.
			if (code == 200)
				result = true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.write("CDCLogs", "DefaultUtils  步骤5 Exception");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
		}
		return result;
	}

}
