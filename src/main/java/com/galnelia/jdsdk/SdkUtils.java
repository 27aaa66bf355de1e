/*
 * Provides static helpers for the SDK: device and OS info, a channel name read from the APK, phone
 * and network checks, a device id with a stored UUID fallback, the hourly online-report timer, and
 * saved login details. Saved passwords are encrypted with an AES-GCM key held in the Android
 * Keystore and stored as Base64 of the IV plus the ciphertext. loadUserInfo decrypts them and
 * reads a plain "password" entry only when no encrypted value exists. Two SharedPreferences files
 * are used: asyx_sdk_userInfo for login details and asyx_sdk_uuid for the generated id.
 */
package com.galnelia.jdsdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Timer;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

/**
 * 
 * 一些公用的静态方法
 *
 */
public final class SdkUtils {

	/**
	 * The single shared upload timer. startPeriodicUpload cancels and replaces it, so a new call
	 * stops the previous schedule.
	 */
	private static Timer uploadTimer;

	/*获取手机型号*/
	static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * @param context
	 * @return APK中META-INF/asyx_channel_文件名的后缀，没有则为"0"
	 */
	static String getChannelName(Context context) {
		String result = null;
		String path = context.getApplicationInfo().sourceDir;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(path);
			Enumeration<?> enumeration = zipFile.entries();
			while (enumeration.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
				String entryName = zipEntry.getName();
				// Takes the first entry whose name contains the marker and strips the marker out.
				// For example, META-INF/asyx_channel_abc gives abc. A read error, no match or an
				// empty suffix all give "0".
				if (entryName.contains("META-INF/asyx_channel_")) {
					result = entryName.replace("META-INF/asyx_channel_", "");
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (result == null || result.length() <= 0) {
			result = "0";
		}
		return result;
	}

	/**
	 * 登录游戏成功后每隔一段时间更新在线玩家
	 * @param context
	 * @param playerId
	 */
	static void startPeriodicUpload(Context context, String playerId) {
		// The device id is read once here and reused by every hourly run.
		String deviceId = getDeviceId(context);
		// Cancelling the old timer first keeps a repeated login from running two upload schedules.
		if (uploadTimer != null) {
			uploadTimer.cancel();
			uploadTimer = null;
		}
		uploadTimer = new Timer(true);
		// The first upload comes after 1000 ms, then one every 3,600,000 ms, which is one hour. It
		// is a daemon timer, so it does not hold the process open.
		uploadTimer.schedule(new PeriodicUploadTask(playerId, deviceId), 1000, 3600000);
	}

	/**
	 * 保存用户的登录帐号,密码（密码加密后保存）
	 * @param context
	 * @param userName
	 * @param password
	 * @param isVisit
	 */
	protected static void saveUserInfo(Context context, String userName, String password, boolean isVisit) {
		SharedPreferences preferences = context.getSharedPreferences("asyx_sdk_userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("username", userName);
		edit.remove("password");// 旧版本保存的明文密码
		// If encryption fails, encryptPassword returns null. putString with null removes the key,
		// so no password is kept.
		edit.putString("password_encrypted", encryptPassword(password));
		edit.putString("isVisit", isVisit ? "true" : "false");
		// apply writes to disk asynchronously, while the in-memory preferences update at once.
		edit.apply();
	}

	/**
	 * @param phone
	 * @return 是否是合法的手机号码
	 */
	static boolean isValidPhone(String phone) {
		// Needs exactly 11 digits, starting with 1 and then a digit from 3 to 8, because matches
		// tests the whole string. For example, 13812345678 passes, while 12812345678 and
		// 1381234567 fail.
		Matcher matcher = Pattern.compile("^[1][3-8]\\d{9}").matcher(phone);
		return matcher.matches();
	}

	static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * @param context
	 * @return 当前网络是否可用
	 */
	static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null and so false. A network that exists but is not connected
		// also gives false.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * @param context
	 * @return 设备唯一标识符
	 */
	static String getDeviceId(Context context) {
		String uuid = null;
		//Android 6.0及以上且没有读取手机状态权限时，使用本地保存的UUID
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context,
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			uuid = getOrCreateUuid(context);
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			uuid = telephonyManager.getDeviceId();
			// The telephony id is used unless it is null, shorter than 10 characters, or starts
			// with ten zeros (for example 000000000000000). In those cases the stored UUID is used
			// instead.
			if (uuid == null || uuid.length() < 10 || uuid.startsWith("0000000000")) {
				uuid = getOrCreateUuid(context);
			}
		}
		return uuid;
	}

	/*获取保存的登录帐号密码*/
	protected static HashMap loadUserInfo(Context context) {
		HashMap map = new HashMap();
		SharedPreferences preferences = context.getSharedPreferences("asyx_sdk_userInfo", Context.MODE_PRIVATE);
		// Missing entries become empty strings. The password alone goes through decryption first.
		map.put("username", preferences.getString("username", ""));
		String encrypted = preferences.getString("password_encrypted", null);
		// An encrypted value takes priority, and a failed decryption yields "". The plain password
		// entry is read only when there is no encrypted value.
		map.put("password", encrypted != null ? decryptPassword(encrypted) : preferences.getString("password", ""));
		map.put("isVisit", preferences.getString("isVisit", ""));
		map.put("sid", preferences.getString("sid", ""));
		return map;
	}

	/**
	 * @return 用Android Keystore中的AES密钥加密的密码，Base64(IV+密文)；失败时为null，不保存密码
	 */
	private static String encryptPassword(String password) {
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// The keystore key picks a fresh random IV at init, so the IV is read back afterwards
			// and stored in front of the ciphertext.
			cipher.init(Cipher.ENCRYPT_MODE, getPasswordKey());
			byte[] iv = cipher.getIV();
			byte[] encrypted = cipher.doFinal(password.getBytes("UTF-8"));
			// The layout is the 12-byte IV, then the ciphertext with its 16-byte GCM tag. For
			// example, a 3-byte password gives 12 + 3 + 16 = 31 bytes, which is 44 Base64
			// characters.
			byte[] saved = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, saved, 0, iv.length);
			System.arraycopy(encrypted, 0, saved, iv.length, encrypted.length);
			return Base64.encodeToString(saved, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return encryptPassword保存的密码；解不开（如密钥已不在）时为""
	 */
	private static String decryptPassword(String encrypted) {
		try {
			byte[] saved = Base64.decode(encrypted, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// Treats the first 12 bytes as the IV with a 128-bit tag and decrypts the rest. Any
			// failure, such as a different key or bad Base64, returns "".
			cipher.init(Cipher.DECRYPT_MODE, getPasswordKey(), new GCMParameterSpec(128, saved, 0, 12));
			return new String(cipher.doFinal(saved, 12, saved.length - 12), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Android Keystore中保存密码用的密钥，没有则生成；密钥不离开Keystore */
	private static Key getPasswordKey() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
		// load(null) is how the Android Keystore is opened; no file or keystore password is
		// involved.
		keyStore.load(null);
		Key key = keyStore.getKey("asyx_sdk_password", null);
		// On first use this creates an AES key under the alias, limited to GCM with no padding to
		// match the cipher above. Later calls return the same stored key.
		if (key == null) {
			KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
			generator.init(new KeyGenParameterSpec.Builder("asyx_sdk_password",
					KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).build());
			key = generator.generateKey();
		}
		return key;
	}

	private static String getOrCreateUuid(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("asyx_sdk_uuid", Context.MODE_PRIVATE);
		String uuid = preferences.getString("asyx_sdk_uuid", "");
		// An empty value means no id has been stored yet. A random UUID is then generated and
		// saved, so later calls return the same value for as long as the preferences file
		// survives.
		if (!uuid.equals("")) {
			return uuid;
		}
		uuid = UUID.randomUUID().toString();
		SharedPreferences.Editor edit = context.getSharedPreferences("asyx_sdk_uuid", Context.MODE_PRIVATE).edit();
		edit.putString("asyx_sdk_uuid", uuid);
		edit.apply();
		return uuid;
	}
}
