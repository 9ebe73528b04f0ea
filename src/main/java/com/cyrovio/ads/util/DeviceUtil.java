/*
 * Static wrappers over Android system services. Some start actions (call, SMS, email, browser),
 * and the rest read device, SIM, network and storage details. Each reader catches exceptions, logs
 * them through LogUtil and falls back to an empty string, "UNKNOWN", false or null, so callers get
 * a value instead of an exception; dipToPx is the only method without a catch. getLocalIpAndMac
 * formats a hardware address with CryptoUtil.toHexString.
 */
package com.cyrovio.ads.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cyrovio.ads.log.LogUtil;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 设备相关工具类
 */
public class DeviceUtil {

    /**
     * 拨打电话
     *
     * @param context
     *            上下文对象
     * @param number
     *             电话号码
     */
    public static void callPhone(Context context, String number) {
        // A null context returns quietly. Other failures, such as a SecurityException from a
        // missing call permission, are logged rather than thrown.
        if (context == null) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                    + number));
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
            // Activity, which Android would otherwise reject.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.log("call phone exception:" + e.getMessage());
        }
    }

    /**
     * 发送短信
     *
     * @param context
     *            上下文对象
     * @param number
     *            对方号码
     * @param text
     *            短信内容
     * @param sentIntent
     *            发送结果广播，可为null
     * @param deliveryIntent
     *            送达结果广播，可为null
     */
    public static void sendSms(Context context, String number, String text,
                               Intent sentIntent, Intent deliveryIntent) {
        try {
            if (context != null) {
                // A null intent gives a null PendingIntent, so no sent or delivered broadcast
                // follows. Both PendingIntents use request code 0 and no flags. A null context
                // sends nothing and logs nothing.
                PendingIntent sentPending = sentIntent == null ? null
                        : PendingIntent.getBroadcast(context, 0, sentIntent, 0);
                PendingIntent deliveryPending = deliveryIntent == null ? null
                        : PendingIntent.getBroadcast(context, 0, deliveryIntent, 0);
                SmsManager.getDefault().sendTextMessage(number, null, text,
                        sentPending, deliveryPending);
            }
        } catch (Exception e) {
            LogUtil.log("send sms exception:" + e.getMessage());
        }
    }

    /**
     * 发送邮件
     *
     * @param context
     *            上下文对象
     * @param tos
     *           对方邮件地址，可多个
     * @param text
     *           邮件内容
     * @param subject
     *           邮件主题
     * @param ccs
     *           抄送人
     */
    public static void sendEmail(Context context, String[] tos, String text,
                                 String subject, String[] ccs) {
        if (context == null) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The plain text type lets any app that handles ACTION_SEND offer itself. tos and ccs
            // are passed as arrays and may hold several addresses.
            intent.setType("text/plain");

            intent.putExtra(Intent.EXTRA_EMAIL, tos);
            intent.putExtra(Intent.EXTRA_CC, ccs);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.log("send email exception:" + e.getMessage());
        }
    }

    /**
     * 获取当前wifi的ssid和mac
     *
     * @param context 上下文对象
     */
    public static String getWifiSsidAndMac(Context context) {
        String wifiSsid = "";
        try {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE); // 获取当前 wifi
            // 的 ssid 和 mac
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            // The result has the form "mac,ssid" and is filled only when Wi-Fi is enabled. It
            // stays empty when Wi-Fi is off or any call fails, including with a null context.
            if (wifiInfo != null && wifi.isWifiEnabled()) {
                wifiSsid = wifiInfo.getMacAddress() + "," + wifiInfo.getSSID();
            }
        } catch (Exception e) {
            LogUtil.log("获取当前wifi的ssid和mac失败：" + e.getMessage());
        }

        return wifiSsid != null ? wifiSsid : "";
    }

    /**
     * 获取 SIM 卡运营商名称
     *
     * @param context
     *            上下文对象
     * @return sim卡运营商
     */
    public static String getSimOperatorName(Context context) {
        String operatorName = "";

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The operator name is read only when the SIM is ready; an absent or locked SIM leaves
            // the empty string.
            if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) { // 是否可用
                operatorName = tm.getSimOperatorName(); // 运营商名称
            }
        } catch (Exception e) {
            LogUtil.log("获取sim卡运营商名称失败：" + e.getMessage());
        }

        return operatorName;
    }

    /**
     * 获取手机IMEI
     *
     * @param context
     *            上下文对象
     * @return 手机IMEI号
     */
    public static String getImei(Context context) {
        String imei = "";

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may give null, which the return turns into an empty string. A failure
            // such as a missing permission also leaves the empty string.
            imei = tm.getDeviceId();
        } catch (Exception e) {
            LogUtil.log("获取设备IMEI失败：" + e.getMessage());
        }

        return imei != null ? imei : "";
    }

    /**
     * 获取手机IMSI
     *
     * @param context
     *            上下文对象
     * @return 手机的IMSI号
     */
    public static String getImsi(Context context) {
        String imis = "";

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Assigns and tests in one step, replacing a null subscriber id with an empty string.
            if ((imis = tm.getSubscriberId()) == null) {
                imis = "";
            }
        } catch (Exception e) {
            LogUtil.log("获取IMIS失败：" + e.getMessage());
        }

        return imis;
    }

    /**
     * 获取MCC
     *
     * @param imsi
     *            手机IMSI号
     * @return mcc
     */
    public static String getMcc(String imsi) {
        String mcc = "";

        try {
            if (!TextUtils.isEmpty(imsi)) {
                // Takes the first three characters of the IMSI, so "123456789" gives "123". A
                // shorter non-empty string throws inside the try and yields the empty string.
                mcc = imsi.substring(0, 3);
            }
        } catch (Exception e) {
            LogUtil.log("获取mcc失败：" + e.getMessage());
        }

        return mcc;
    }

    /**
     * 获取MNC
     *
     * @param imsi
     *            手机imsi号
     * @return mnc
     */
    public static String getMnc(String imsi) {
        String mnc = "";

        try {
            if (!TextUtils.isEmpty(imsi)) {
                // Takes only the characters at index 3 and 4, so "123456789" gives "45". A string
                // of fewer than five characters yields the empty string through the catch.
                mnc = imsi.substring(3, 5);
            }
        } catch (Exception e) {
            LogUtil.log("获取mnc失败：" + e.getMessage());
        }

        return mnc;
    }

    /**
     * 获取 Andoird device Id
     *
     * @param context
     *             上下文对象
     * @return 设备anid
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // A null setting and any failure, such as a null context, both give the empty string.
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                androidId = "";
            }
        } catch (Exception e) {
            LogUtil.log("获取设备anid失败：" + e.getMessage());
        }

        return androidId;
    }

    /**
     * 获取网络连接类型
     *
     * @param context
     *            上下文对象
     * @return 网络类型
     */
    public static String getNetworkType(Context context) {
        String netType = "UNKNOWN";
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // With no active connected network the result stays "UNKNOWN". Wi-Fi gives "WIFI",
            // mobile networks are grouped by subtype below, and any other type returns the system
            // type name unchanged.
            if (networkInfo != null && networkInfo.isConnected()) {
                int nType = networkInfo.getType();
                if (nType == ConnectivityManager.TYPE_WIFI) {
                    netType = "WIFI";
                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    // The raw subtype integers are grouped into 2G, 3G and 4G as listed, and any
                    // unlisted subtype, such as 0 or 16, falls to UNKNOWN. Example: subtype 13
                    // returns "4G" and subtype 8 returns "3G".
                    switch (networkInfo.getSubtype()) {
                        case 1:
                            netType = "2G";
                            break;
                        case 2:
                            netType = "2G";
                            break;
                        case 4:
                            netType = "2G";
                            break;
                        case 7:
                            netType = "2G";
                            break;
                        case 11:
                            netType = "2G";
                            break;
                        case 3:
                            netType = "3G";
                            break;
                        case 5:
                            netType = "3G";
                            break;
                        case 6:
                            netType = "3G";
                            break;
                        case 8:
                            netType = "3G";
                            break;
                        case 9:
                            netType = "3G";
                            break;
                        case 10:
                            netType = "3G";
                            break;
                        case 12:
                            netType = "3G";
                            break;
                        case 14:
                            netType = "3G";
                            break;
                        case 15:
                            netType = "3G";
                            break;
                        case 13:
                            netType = "4G";
                            break;
                        default:
                            netType = "UNKNOWN";
                    }
                } else {
                    netType = networkInfo.getTypeName();
                }
            }

        } catch (Exception e) {
            LogUtil.log("获取当前网络类型失败：" + e.getMessage());
        }

        return netType;
    }

    /**
     * 判断是否网络已经连接
     *
     * @param context
     *            上下文对象
     * @return 是否网络已经连接
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // Only an active network that reports itself connected gives true. No network, a null
            // context or any other failure gives false.
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.log("判断是否网络连接失败：" + e.getMessage());
        }

        return false;
    }

    /**
     * 用浏览器打开链接
     *
     * @param context
     * @param url
     *            链接地址
     */
    public static void openWeb(Context context, String url) {
        if (context == null) {
            return;
        }

        try {
            // A null url, or no app able to open the link, throws inside the try, and the
            // exception is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.log("open web exception:" + e.getMessage());
        }
    }

    /**
     * 将设备独立像素dip转换为px
     *
     * @param context
     *            上下文对象
     * @param dip
     *            设备独立像素值
     * @return px
     */
    public static int dipToPx(Context context, float dip) {
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        // Adds 0.5 before truncating to round to the nearest pixel: 35 dip at density 1.5 gives
        // 52.5 + 0.5 = 53.
        return (int) (dip * display.density + 0.5f);
    }

    /**
     * 获取本地ip和mac地址
     *
     * @param context
     * @return String[0]本地ip String[1]本地mac地址 没有获取到的为null
     */
    public static String[] getLocalIpAndMac(Context context) {
        String[] arrays = new String[2];

        String localIp = null;
        String localMac = null;

        // 如果是wifi环境，直接获取wifi相关信息
        WifiManager wifiManager = null;
        WifiInfo wifiInfo = null;
        try {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
            // The Wi-Fi branch runs only when Wi-Fi is enabled and the reported address is
            // non-zero.
            if (null != wifiInfo && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED && wifiInfo.getIpAddress() != 0) {
                LogUtil.log("get wifi ip");
                int ipAddress = wifiInfo.getIpAddress();
                try {
                    localIp = String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                            (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
                } catch (Exception e) {
                }
                localMac = wifiInfo.getMacAddress();
                if (localMac != null) {
                    // Colons are stripped, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
                    localMac = localMac.replaceAll(":", "");
                }
            }
        } catch (Exception e) {
            LogUtil.log("get wifi ip and mac exception:" + e.getMessage());
        }

        // 针对获取ip地址的接口遍历
        if (localIp == null || localMac == null) {
            try {
                LogUtil.log("get gps ip");
                boolean isRun = false;

                Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
                while (enNetI.hasMoreElements()) {
                    NetworkInterface netI = enNetI.nextElement();
                    Enumeration<InetAddress> enumIP = netI.getInetAddresses();
                    while (enumIP.hasMoreElements()) {
                        InetAddress inetAddress = enumIP.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            localIp = inetAddress.getHostAddress();
                            // A null hardware address makes toHexString throw. By then localIp is
                            // already set, and the outer catch logs the error and keeps whatever
                            // localMac held.
                            localMac = CryptoUtil.toHexString(netI.getHardwareAddress());
                            isRun = true;
                            break;
                        }
                    }
                    // isRun carries the inner break out to the outer loop, so the scan stops at
                    // the first match.
                    if (isRun) {
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtil.log("get local ip and mac exception:" + e.getMessage());
            }
        }

        // A slot stays null when neither path found a value for it.
        arrays[0] = localIp;
        arrays[1] = localMac;
        return arrays;
    }

    /**
     * 获取sdcard上广告缓存文件存储路径
     *
     * @param context
     *            上下文对象
     * @param uniqueName
     *            文件唯一名称
     * @return sdcard上广告缓存文件存储路径
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        try {
            // Check if media is mounted or storage is built-in, if so, try and
            // use external cache dir
            // otherwise use internal cache dir
            String externalStorageAvailable = Environment.getExternalStorageState();
            final String cachePath = (Environment.MEDIA_MOUNTED
                    .equals(externalStorageAvailable)
                    || !Environment.isExternalStorageRemovable()) && context.getExternalCacheDir() != null ? context
                    .getExternalCacheDir().getPath() : context.getCacheDir()
                    .getPath();

            File file = new File(cachePath + File.separator + uniqueName);
            // The result of mkdirs is not checked, so the returned File may not exist yet. Null is
            // returned only when an exception is thrown, for example because of a null context.
            if (!file.exists()) {
                LogUtil.log("disk cache directory create");
                file.mkdirs(); // 创建文件所在的目录
            }
            return file;
        } catch (Exception e) {
            LogUtil.log("读取磁盘缓存路径失败：" + e.getMessage());
            return null;
        }
    }
}
