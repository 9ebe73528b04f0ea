package com.zalvilio.utils;

public class Constant {
	/** true: the release path (probe the internet); false: the lab portal at a fixed address */
	public static boolean Version = true;
	/** turns on the "haha" dumps of the saved portal data */
	public static boolean SeeLog = false;
	/** server secret placeholder, the same one the stand-in servers use */
	public static String secret = "SECRET_PLACEHOLDER";

	// app server
	public static String ip = "http://portal.example:8001/hbservice/client/";
	public static String verificatecode = ip + "verificatecode";
	public static String queryauthcode = ip + "queryauthcode";
	public static String checkupdate = ip + "checkupdate";

	// handler messages
	public static int Handler_ShowMessage = 1001;
	public static int Handler_NetworkChanged = 1002;
	public static int Handler_UpdateTimes = 1003;

	public static String Action_Termed = "com.zalvilio.xjhui.ACTION_TERMED";

	// value of "SID"
	public static String ONLINE = "1";
	public static String OFFLINE = "0";

	// preference keys: the 302 redirect of the portal
	public static String WLANUSERIP = "clientip";
	public static String WLANACIP = "nasip";
	public static String SCHOOLID = "schoolid";
	public static String AREA = "area";
	public static String DOMAIN = "domain";
	// the portal's configuration
	public static String TICKETURL = "ticket_url";
	public static String QueryURL = "query_url";
	public static String AUTHTYPE = "auth_type";
	public static String AUTHAUTHURL = "auth_url";
	public static String AUTHSTATEURL = "state_url";
	public static String AUTHDEFAULT = "auth_default";
	// ticket, auth and keep answers
	public static String TICKET = "ticket";
	public static String EXPIRE = "expire";
	public static String USERID = "userid";
	public static String KEEP_RETRY = "keep_retry";
	public static String KEEP_URL = "keep_url";
	public static String TERM_URL = "term_url";
	public static String INTERVAL = "interval";
	public static String WIFISSID = "wifissid";
}
