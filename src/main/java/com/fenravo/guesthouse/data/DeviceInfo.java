package com.fenravo.guesthouse.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public class DeviceInfo
{
    /**
     * GPS 장치 여부를 확인
     */
    public static boolean isLocationEnabled(Context context)
    {
        // LOCATION_MODE exists from API 19. Older releases expose only the allowed-providers list.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) return isLocationEnabledLevelHigh(context);
        else return isLocationEnabledLevelLow(context);
    }

    /**
     * GPS 장치 여부를 확인 (SDK 19 미만 or 설정값 미 응답시)
     */
    private static boolean isLocationEnabledLevelLow(Context context)
    {
        String locationProviders = Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        // An empty provider list means no location provider is allowed.
        if(locationProviders != null && locationProviders.length() > 0) return true;
        else return false;
    }

    /**
     * GPS 장치 여부를 확인 (SDK 19 이상)
     */
    @SuppressLint("InlinedApi")
    private static boolean isLocationEnabledLevelHigh(Context context)
    {
        boolean result = false;

        try {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.LOCATION_MODE);

            if(locationMode != Settings.Secure.LOCATION_MODE_OFF) result = true;
        } catch(Settings.SettingNotFoundException e) {
            e.printStackTrace();
            // Falls back to the provider list when LOCATION_MODE is absent.
            result = isLocationEnabledLevelLow(context);
        }

        return result;
    }

    /**
     * 인터넷 접속이 가능한지 확인
     *
     * @param context [in] -
     * @return true == 인터넷 접속 가능 , false 인터넷 접속 불가능
     */
    public static boolean isNetworkConnect(Context context)
    {
        ConnectivityManager oManager = (ConnectivityManager)context.
            getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo oNetinfo = null;

        if(oManager == null) return false;

        // Wi-Fi, then mobile, then WiMAX. The first connected type returns true, and a type the
        // device lacks gives null and is skipped.
        oNetinfo = oManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if(oNetinfo != null && oNetinfo.isConnected()) return true;

        oNetinfo = oManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if(oNetinfo != null && oNetinfo.isConnected()) return true;

        oNetinfo = oManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

        if(oNetinfo != null && oNetinfo.isConnected()) return true;

        return false;
    }

    /**
     * GPS 사용 여부를 확인
     *
     * @param context [in] -
     * @return -
     */
    public static boolean isGpsEnabled(Context context)
    {
        LocationManager locationManager =
            ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE));

        boolean enabled = false;

        // Any exception, including a null manager, leaves the result false.
        try {
            enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {
        }

        return enabled;
    }

    /**
     * LCD의 사용 여부를 확인
     *
     * @param context context
     * @return return true LCD on
     */
    public static boolean isScreenOn(Context context)
    {
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

        // LCD ON유무
        return pm.isScreenOn();
    }

    /**
     * DP를 Pixel 값으로 바꿔준다.
     *
     * @param context
     * @param iDp
     * @return
     */
    public static int setDpToPixel(Context context, int iDp)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The result is truncated. 10dp at density 1.5 gives 15px, and 10dp at 1.33 gives 13.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            iDp, metrics);
    }

    /**
     * 앱 버전을 반환한다.
     *
     * @param context [in] -
     *
     * @return -
     */
    public static String getVersionName(Context context)
    {
        String strVerInfo = "";

        // Returns "" when the package lookup fails; the same holds for the getters below.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                0);
            strVerInfo = info.versionName; // app version
        } catch(PackageManager.NameNotFoundException e) {
        }

        return strVerInfo;
    }

    /**
     * 앱 버전 코드를 반환한다.
     *
     * @param context [in]
     */
    public static String getVersionCode(Context context)
    {
        String strVerCode = "";

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                0);
            strVerCode = Integer.toString(info.versionCode);
        } catch(PackageManager.NameNotFoundException e) {
        }

        return strVerCode;
    }

    /**
     * important Package Name (ex. 변경이 불가능 항목)
     *
     * @param context [in]
     */
    public static String getPackageName(Context context)
    {
        String strPackageName = "";

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                0);
            strPackageName = info.packageName;
        } catch(PackageManager.NameNotFoundException e) {
        }

        return strPackageName;
    }

    /**
     * 매니패스트상의 애플리케이션이름을 리턴한다.
     *
     * @param context [in]
     */
    public static String getAppName(Context context)
    {
        String strAppName = "";

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);

            strAppName = info.applicationInfo.loadLabel(pm).toString(); // app
        } catch(PackageManager.NameNotFoundException e) {
        }

        return strAppName;
    }

    /**
     * 매니패스트상의 애플리케이션 라벨 리소스 아이디를 리턴한다.
     *
     * @param context [in]
     */
    public static int getAppLabel(Context context)
    {
        int iAppLabel = 0;

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                0);

            // Stays 0 when the label is not a resource.
            iAppLabel = info.applicationInfo.labelRes;
        } catch(PackageManager.NameNotFoundException e) {
        }

        return iAppLabel;
    }

    /**
     * 사용자 기기의 전화 번호를 반환한다.
     *
     * @param context [in] -
     * @return 번호 반환
     */
    public static String getPhoneNumber(Context context)
    {
        // Requires phone-state permission, and may return null or "" when the SIM does not store
        // the number.
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        return tm.getLine1Number();
    }

    /**
     * 사용자 기기의 디바이스 아이디를 반환한다.
     *
     * @param context [in] -
     * @return 번호 반환
     */
    public static String getDeviceId(Context context)
    {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        return tm.getDeviceId();
    }

    /**
     * Point 팩토리함수
     *
     * @param context [in] -
     *
     * @return Point 최대 높이와 길이
     */
    @SuppressLint("NewApi")
    public static Point getSize(Context context)
    {
        Display display = ((WindowManager)context.getSystemService(
            Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point point = new Point();

        // getSize needs API 14. The deprecated getters cover older releases.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) display.getSize(point); // 14이상
        else {
            point.x = display.getWidth(); // deprecated
            point.y = display.getHeight(); // deprecated
        }

        return point;
    }

    /**
     * 패키지 설치 여부 체크.
     *
     * @param context [in]
     * @param packageName [in]
     * @return 패키지 설치 여부.
     */
    public static boolean isInstalledApp(Context context, String packageName)
    {
        boolean isInstalled;

        if(context == null || packageName == null) {
            isInstalled = false;
        } else {
            try {
                // 설치되지 않은 패키지면 예외가 발생한다.
                context.getPackageManager().getInstallerPackageName(packageName);

                isInstalled = true;
            } catch(Exception e) {
                isInstalled = false;
            }
        }

        return isInstalled;
    }

    /**
     * 구글 플레이를 통해 설치된 앱인지 여부를 알려준다.
     *
     * @param packageName [in] -
     *
     * @return -
     */
    public static boolean isInstalledFromGooglePlay(Context context, String packageName)
    {
        boolean isInstalledFromGooglePlay;

        try {
            String installPackageName = context.getPackageManager().getInstallerPackageName(
                packageName);

            // A null installer, as for sideloaded installs, counts as not from Google Play.
            if(installPackageName != null && installPackageName.equals("com.android.vending"))
                isInstalledFromGooglePlay = true;
            else isInstalledFromGooglePlay = false;
        } catch(Exception e) {
            isInstalledFromGooglePlay = false;
        }

        return isInstalledFromGooglePlay;
    }

    /**
     * TStore를 통해 설치된 앱인지 여부를 알려준다.
     *
     * @param context [in]
     * @param packageName [in]
     * @return TStore를 통해 설치된 앱 여부.
     */
    @SuppressWarnings("deprecation")
    public static boolean isInstalledFromTStore(Context context, String packageName)
    {
        boolean isTStoreInstalled = false;

        // 구글 플레이를 통해 설치하지 않았다면 TStore설치 여부 확인.
        if(isInstalledFromGooglePlay(context, packageName) == false) {
            String TSTORE_PACKAGE_NAME = "com.skt.skaf.A000Z00040";

            isTStoreInstalled = isInstalledApp(context, TSTORE_PACKAGE_NAME);
        }

        return isTStoreInstalled;
    }

    public static int getStatusbarHeight(Activity act)
    {
        Rect rect = new Rect();
        Window win = act.getWindow();

        win.getDecorView().getWindowVisibleDisplayFrame(rect);

        // The top of the window's visible display frame is taken as the status bar height.
        return rect.top;
    }

    /**
     * Network Operator Code를 가져온다.
     *
     * @param context [in]
     * @return 국가코드 또는 통신사 코드
     */
    public static String getNetworkOperatorCode(Context context)
    {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // MCC followed by MNC. Empty when the device is not registered on a network.
        return tm.getNetworkOperator();
    }
}
