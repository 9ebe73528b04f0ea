/*
 * Wraps the system WifiManager to turn WiFi on and off, join an open network by SSID, keep the
 * connection awake with a wifi lock, and list scan results as a simple list adapter. The single
 * _Lock field is shared by connect, setWifiLock and disconnect: each releases the lock left by an
 * earlier call before taking a new one, so this object holds at most one lock at a time. SSIDs are
 * stored and compared in quoted form, which is how saved configurations report them.
 */
package com.zalvilio.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.widget.ArrayAdapter;

import com.zalvilio.utils.Strings;
import com.zalvilio.utils.Tools;

import java.util.List;

public class WifiUtils {

	private Context _Context;
	private WifiManager _Wifi;
	/**
	 * Lock from the last successful connect or setWifiLock; null until then, and still non-null
	 * after disconnect releases it.
	 */
	private WifiManager.WifiLock _Lock;

	public WifiUtils(Context context) {
		_Context = context;
		_Wifi = (WifiManager) _Context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 连接指定的SSID
	 * 
	 * @param strSSID
	 *            带连接的SSID名称。
	 * @return 结果描述:0-表示成功,非零表示一种类型的失败。
	 */

	public int connect(String strSSID) {
		// 状态描述
		// 结果。
		int iResult = 1;

		// An empty SSID skips everything and returns 1.
		if (!Strings.isEmpty(strSSID)) {
			// 查询当前选择的网络是否最近曾使用过。
			WifiConfiguration wifiConfig = getConfig(strSSID);

			int netID;
			// With no saved configuration, a new open network without key management is added; a
			// negative id from addNetwork means it was rejected, and 1 is returned.
			if (wifiConfig == null) {
				// / 依情况填写内容
				wifiConfig = new WifiConfiguration();

				wifiConfig.allowedAuthAlgorithms.clear();
				wifiConfig.allowedGroupCiphers.clear();
				wifiConfig.allowedKeyManagement.clear();
				wifiConfig.allowedPairwiseCiphers.clear();
				wifiConfig.allowedProtocols.clear();

				// Saved configurations hold SSIDs inside double quotes, so MyAp is stored as
				// "MyAp", which lets getConfig find it next time.
				wifiConfig.SSID = "\"" + strSSID + "\"";
				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE); // 设置为无加密
				wifiConfig.status = WifiConfiguration.Status.ENABLED;

				netID = _Wifi.addNetwork(wifiConfig);

				System.out.println("add NetworkId: " + netID);
			} else {
				netID = wifiConfig.networkId;
			}

			if (netID >= 0) {
				// true - 尝试断开当前连接所有的其他网络。
				boolean bRet = _Wifi.enableNetwork(netID, true);

				if (bRet == true) {
					// Release the previous lock before replacing the reference; otherwise it would
					// stay held with nothing left to release it.
					if (_Lock != null && _Lock.isHeld()) {
						_Lock.release();
					}
					_Lock = _Wifi.createWifiLock(WifiManager.WIFI_MODE_FULL, strSSID);
					_Lock.acquire();
					iResult = 0;
				} else {
					iResult = 1;
				}
				System.out.println("enableNetwork: " + bRet);
			}
		}
		// 返回结果
		return iResult;
	}

	/**
	 * 断开WIFI,若持有wifi锁则先释放。
	 */
	public void disconnect() {
		// WIFI配置 首先检查WIFI是否已连接。
		WifiInfo wifiInfo = Tools.getConnectWifiInfo(_Context);

		// 如果锁定的话,释放它
		if (_Lock != null && _Lock.isHeld()) {
			// The lock is released even when no network is connected.
			_Lock.release();
		}

		// 如果当前WIFI已连接
		if (wifiInfo != null) {
			// 断开连接WIFI
			_Wifi.disableNetwork(wifiInfo.getNetworkId());
		}
	}

	/**
	 * 打开WIFI 该功能非常简单,只需要启用WifiManager 。
	 */
	public boolean enable() {
		// 相关的结果。
		boolean bRet = _Wifi.isWifiEnabled();

		// 如果没有打开,打开它。
		if (!bRet) {
			// WIFI开关打开需要一段时间,所以等一会儿,这里最多检查5次。
			_Wifi.setWifiEnabled(true);
		}

		// Polls up to five times, one second apart, so this can block the caller for about five
		// seconds; the loop is skipped when WiFi was already on, and the sleep still runs after
		// the poll that finds WiFi on.
		int iChecks = 5;
		while (bRet == false) {
			// 再次获取状态看看如果有变化
			iChecks -= 1;
			bRet = _Wifi.isWifiEnabled();

			// 睡眠1秒。
			SystemClock.sleep(1000);

			if (iChecks <= 0) {
				break;
			}
		}
		// 返回结果。
		return bRet;
	}

	/**
	 * 取得WIFI配置 通过SSID取得无线接入点的配置。
	 * 
	 * @param strSSID
	 *            SSID字符串
	 * @return 具备该ssid的无线接入点配置信息。
	 * @remarks 注意getConfiguredNetworks()方法。
	 */
	public WifiConfiguration getConfig(String strSSID) {
		// 存储已存储的接入点列表。
		List<WifiConfiguration> listWifis;
		// 获取目前已保存的网络名称(ssid)
		listWifis = _Wifi.getConfiguredNetworks();
		// WIFI未启用时系统返回null
		if (listWifis == null) {
			return null;
		}

		WifiConfiguration wifiCurrent = null;
		for (WifiConfiguration config : listWifis) {
			// Returns the first saved entry whose quoted SSID matches, or null when none does.
			if (config.SSID.equals("\"" + strSSID + "\"")) {
				// 找到的目标信息。
				wifiCurrent = config;
				break;
			}
		}
		// 返回结果。
		return wifiCurrent;
	}

	/**
	 * 获取WIFI的启用状态。
	 * 
	 * @return true- 已启用。false-未启用。
	 */
	public boolean getEnableStatus() {
		return _Wifi.isWifiEnabled();
	}

	/**
	 * 取得SSID列表。
	 * 
	 * @return 名字与SSID相同的adapter。
	 */
	public ArrayAdapter<String> getSSIDList() {
		ArrayAdapter<String> adapterSSIDs = null;

		// WIFI SCAN结果
		List<ScanResult> scanResultList = getScanResults();

		// Scan results are null when WiFi is off, which gives a null adapter.
		if (scanResultList != null) {
			adapterSSIDs = this.getSSIDList(scanResultList);
		}
		// 返回结果。
		return adapterSSIDs;
	}

	/**
	 * 获取SSID列表。
	 * 
	 * @param listScan
	 *            扫描列表。
	 * @return 名字列表的适配器SSID。
	 */
	public ArrayAdapter<String> getSSIDList(List<ScanResult> listScan) {
		ArrayAdapter<String> adapterSSIDs = null;

		if (listScan != null) {
			// Names keep scan order and duplicates, so two access points with the same SSID appear
			// twice.
			String[] names = new String[listScan.size()];

			for (int iLoop = 0; iLoop < names.length; iLoop++) {
				names[iLoop] = listScan.get(iLoop).SSID;
			}
			adapterSSIDs = this.getSSIDList(names);
		}

		// 返回结果。
		return adapterSSIDs;
	}

	/**
	 * 取得SSID列表。
	 * 
	 * @param strName
	 *            SSID名字数组。
	 * @return 名字与SSID相同的adapter。
	 */
	public ArrayAdapter<String> getSSIDList(String[] strName) {
		ArrayAdapter<String> adapterSSIDs = null;
		if (strName != null) {
			adapterSSIDs = new ArrayAdapter<String>(_Context,
					android.R.layout.simple_list_item_1, strName);
		}
		return adapterSSIDs;
	}

	/**
	 * 取得WIFI扫描结果。
	 * 
	 * @return Scan结果列表。
	 * @remarks 只有当前的WIFI 在未启用状态下将为null。
	 */
	public List<ScanResult> getScanResults() {
		List<ScanResult> listScan = null;

		// Returns the last completed scan only; no new scan is started here.
		if (this.getEnableStatus() == true) {
			// 获取最近一次扫描找到的网络。
			listScan = _Wifi.getScanResults();
		}

		return listScan;
	}

	/**
	 * 打开WIFI(启用,禁用)。
	 * 
	 * @param bStatus
	 *            WIFI请求状态。
	 */
	public void setStatus(boolean bStatus) {
		// Only requests the change; unlike enable, it does not wait for the state to switch.
		_Wifi.setWifiEnabled(bStatus);
	}

	/**
	 * 设置wifi锁。
	 * 
	 * @param strSSID
	 *            作为wifi锁标签的SSID名称。
	 * @return boolean 结果,描述正确的设置与否。
	 */
	public boolean setWifiLock(String strSSID) {
		// 状态描述
		// 结果。
		boolean bResult = true;
		// WIFI配置 首先检查WIFI是否已连接。
		WifiInfo wifiInfo = Tools.getConnectWifiInfo(_Context);

		// 如果当前WIFI不连接
		if (wifiInfo == null) {
			// When not connected, the existing lock is left as it is and false is returned.
			bResult = false;
		} else {
			if (_Lock != null && _Lock.isHeld()) {
				_Lock.release();
			}
			_Lock = _Wifi.createWifiLock(WifiManager.WIFI_MODE_FULL, strSSID);
			_Lock.acquire();
		}

		// 返回结果
		return bResult;
	}
}
