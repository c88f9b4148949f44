/*
 * Records the connection type, the platform the SDK reached and how long the connect took, then
 * grades each of the three and reports the worst. report() needs the step's startTime to come from
 * SystemClock.uptimeMillis(), because latency is the difference of two uptimes. networkType()
 * derives the type from the active network and, for mobile data, from the radio subtype. The type
 * is re-read when report() runs, not when the connect began.
 */
package qos.audit.core.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.lanmezo.universal.quality.QualityOfService;

import java.util.regex.Pattern;

import net.rtccloud.sdk.Rtcc;

/**
 * The network: its type (null when there is none), and the platform the SDK connected to with the
 * time the connection took (ms, 0 when it failed).
 */
public class NetworkStep extends AuditStep {

    /** A platform name: a 3-letter site code and a number, as "PAR 1". */
    public static final Pattern PLATFORM_PATTERN = Pattern.compile("([A-Za-z]{3})[ _-]?(\\d+)");

    public QualityOfService.NetworkType type;
    public String platform;
    public long latency;

    /** Wi-Fi and 4G carry a video call well, 3G or an unknown type may not, 2G or none cannot. */
    public Audit.Result typeResult() {
        if (type == null) {
            return Audit.Result.FAILURE;
        }
        switch (type) {
            case WIFI:
            case FOUR_G:
                return Audit.Result.SUCCESS;
            case TWO_G:
                return Audit.Result.FAILURE;
            default:
                return Audit.Result.WARNING;
        }
    }

    /** ITU-T G.114: up to 150 ms is good, up to 400 ms acceptable; none measured fails. */
    public Audit.Result latencyResult() {
        if (latency <= 0L) {
            return Audit.Result.FAILURE;
        }
        return latency <= 150L ? Audit.Result.SUCCESS : latency <= 400L ? Audit.Result.WARNING : Audit.Result.FAILURE;
    }

    @Override
    public Audit.Result result() {
        // A null or empty platform counts as FAILURE, so a failed connect fails the step through
        // both the platform and the latency.
        return worst(typeResult(), latencyResult(), platform == null || platform.isEmpty() ? Audit.Result.FAILURE : Audit.Result.SUCCESS);
    }

    /** Fills the step when the SDK connected (success) or failed to, the step being ACTIVE since the connect began. */
    public static void report(Context context, Rtcc rtcc, boolean success, NetworkStep step) {
        step.type = networkType(context);
        // On failure the platform is set to null instead of taken from the SDK, which makes
        // result() fail.
        step.platform = success ? rtcc.platform : null;
        // Latency is the uptime elapsed since startTime: a start at 10,000 ms and a report at
        // 10,120 ms give 120 ms, which is SUCCESS. A startTime of 0 means the step never turned
        // ACTIVE, so latency stays 0 and fails.
        step.latency = success && step.startTime > 0L ? SystemClock.uptimeMillis() - step.startTime : 0L;
    }

    static QualityOfService.NetworkType networkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // A network that exists but is not connected also counts as none, so the type is null and
        // typeResult() fails.
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return QualityOfService.NetworkType.WIFI;
        }
        // Any transport other than Wi-Fi or mobile, such as Ethernet or Bluetooth, maps to UNKNOWN
        // and is graded WARNING.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return QualityOfService.NetworkType.UNKNOWN;
        }
        int subtype = info.getSubtype();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // From Android N on, the telephony data network type replaces the connection's subtype.
        // That call needs READ_PHONE_STATE; a SecurityException keeps the subtype already read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && telephony != null) {
            try {
                subtype = telephony.getDataNetworkType();
            } catch (SecurityException e) {
                // READ_PHONE_STATE refused: keep the connection's subtype
            }
        }
        // HSPA maps to THREE_G and a WARNING, LTE or NR maps to FOUR_G and SUCCESS, and any
        // subtype not listed becomes UNKNOWN.
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return QualityOfService.NetworkType.TWO_G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return QualityOfService.NetworkType.THREE_G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return QualityOfService.NetworkType.FOUR_G;
            default:
                return QualityOfService.NetworkType.UNKNOWN;
        }
    }
}
