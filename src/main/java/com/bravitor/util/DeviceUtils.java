/*
 * Read-only helpers that gather device facts: build fields, locale, identifiers, screen size,
 * network type, root status and the WebView user agent. PackageUtils.buildExt combines several of
 * them into its JSON. Most query platform services through the given Context. getMacAddressByCMD
 * and isRoot instead start shell processes and parse their output, and getIdfa hands back the OAID
 * stored by YDDataHelper. Nothing is cached, so each call queries the system again.
 */
package com.bravitor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bravitor.data.YDDataHelper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceUtils {

    public static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * The false argument selects the standard-time name even during daylight saving, in short form
     * and US locale.
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US);
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Concatenating "" turns a null result into the text "null".
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "";
    }

    /**
     * Falls back to the wlan0 sysfs file when the API gives an empty or all-zero address, or the
     * fixed placeholder that Android 6 and later give. Any other API value is returned as is.
     */
    public static String getMacAddress(Context context) {
        String mac = "";
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        mac = info.getMacAddress();
        if (TextUtils.isEmpty(mac) || "00:00:00:00:00:00".equals(mac) || "02:00:00:00:00:00".equals(mac)) {
            mac = DeviceUtils.getMacAddressByCMD();
        }
        return mac;
    }

    public static String getMacAddressByCMD() {
        String mac = "";
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            // Runs cat as a separate process and reads its standard output.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            String line = "";
            // Takes the first line of output
            while (true) {
                // line starts as "", so this check passes the first time. If readLine then returns
                // null because there is no output, the loop ends on the next pass and mac stays
                // "".
                if (null == line) {
                    break;
                }
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ir != null) {
                    ir.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An IOException also leaves mac as "".
        return mac;
    }

    public static String getResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // The shorter side always comes first, so a 1080 by 2340 screen gives "1080x2340" in both
        // portrait and landscape.
        return dm.heightPixels > dm.widthPixels ? dm.widthPixels + "x" + dm.heightPixels : dm.heightPixels + "x" + dm.widthPixels;
    }

    /**
     * Builds one "ls -l <dir>/su" command per PATH directory; "/sbin:/system/bin", for example,
     * yields two. All commands run in a single shell, and every output line is joined with no
     * separator. The result is true only if the joined text contains a setuid root listing with
     * exactly the spacing shown.
     */
    public static boolean isRoot() {
        String binPath = "/system/bin/sh";
        String filePath = "";
        String SUSERCH = System.getenv("PATH");
        ArrayList<String> cmds = new ArrayList<String>();
        String[] pathArray = SUSERCH.split(":");
        for (int i = 0; i < pathArray.length; i++) {
            cmds.add("ls -l " + pathArray[i] + "/su");
        }
        ArrayList<String> output = runCommand(binPath, cmds);
        for (int i = 0; i < output.size(); i++) {
            filePath += output.get(i);
        }
        return filePath.contains("-rwsr-sr-x root     root");
    }

    /**
     * Starts binPath as a shell and feeds the commands to its standard input, one per line. It
     * then collects every line the shell prints until the stream ends.
     */
    private static ArrayList<String> runCommand(String binPath, ArrayList<String> commands) {
        Process pro = null;
        BufferedOutputStream out;
        BufferedReader in;
        ArrayList<String> output = new ArrayList<String>();
        // Any exception is swallowed, and the lines read so far are returned, possibly none.
        try {
            pro = Runtime.getRuntime().exec(binPath);
            out = new BufferedOutputStream(pro.getOutputStream());
            in = new BufferedReader(new InputStreamReader(pro.getInputStream()));
            for (String line : commands) {
                // " 2>&1" sends each command's errors to standard output, so "not found" messages
                // are read too and simply fail the match in isRoot.
                out.write((line + " 2>&1\n").getBytes());
            }
            // exit makes the shell end, so readLine reaches end of stream; without it the read
            // loop would wait for more input.
            out.write("exit\n".getBytes());
            out.flush();
            String line;
            while ((line = in.readLine()) != null) {
                output.add(line);
            }
            pro.waitFor();
        } catch (Exception e) {
        } finally {
            // Also closes the shell's streams.
            if (pro != null) {
                pro.destroy();
            }
        }
        return output;
    }

    /**
     * Returns "WIFI", one of three named mobile subtypes, or else the mobile subtype number as
     * text; LTE, subtype 13, gives "13". Returns "" when no network is connected or the network is
     * neither Wi-Fi nor mobile.
     */
    public static String getNetworkType(Context context) {
        String strNetworkType = "";

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = "WIFI";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String _strSubTypeName = networkInfo.getSubtypeName();
                String _strSubType = Integer.valueOf(networkInfo.getSubtype()).toString();
                if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")) {
                    strNetworkType = "TD-SCDMA";
                }
                else if (_strSubTypeName.equalsIgnoreCase("WCDMA")) {
                    strNetworkType = "WCDMA";
                }
                else if (_strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                    strNetworkType = "CDMA2000";
                } else {
                    strNetworkType = _strSubType;
                }
            }
        }
        return strNetworkType;
    }

    /**
     * Loads every package the platform returns to this app and checks for an exact name match.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        List<String> packageNameList = new ArrayList<String>();
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                packageNameList.add(packageInfoList.get(i).packageName);
            }
        }
        // 判断包名是否存在于数据中
        boolean result = packageNameList.contains(packageName);
        return result;
    }

    /**
     * Returns the OAID held by YDDataHelper, which is null until its callback has run.
     */
    public static String getIdfa() {
        return YDDataHelper.getOaid();
    }

    /**
     * Creates a throwaway WebView only to read its default user agent, then destroys it. A WebView
     * needs a thread with a Looper, normally the main thread, so buildExt and YDDataHelper.init
     * share that need.
     */
    public static String getUa(Context context) {
        WebView webView = new WebView(context);
        WebSettings webSetting = webView.getSettings();
        String ua = webSetting.getUserAgentString();
        webView.destroy();
        return ua;
    }

}
