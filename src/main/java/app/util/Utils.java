/*
 * Static helpers used across the app. They cover a lazily built SDK dependency component, locale
 * and app-label lookups, JSON request bodies, SharedPreferences edits, Sceneform vertices, Kotlin
 * metadata checks, small arithmetic, and many StringBuilder and concatenation shortcuts. The only
 * state is the cached SDK component. Every other helper works only on its arguments and either
 * returns a value or writes into the map, builder, buffer or preferences it is given.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Vertex;

import app.api.EmptyCallback;
import lib.app.universal.session.json.Json;
import universal.di.AndroidModule;
import universal.di.SdkComponent;
import universal.di.SdkComponentImpl;
import universal.di.UniversalSdk;

import kotlin.reflect.jvm.internal.KPropertyImpl;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags;
import kotlin.reflect.jvm.internal.impl.types.TypeUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;

public class Utils {
    /**
     * Lowercase hex digits indexed by their value, so CHARS[10] is 'a' and CHARS[15] is 'f'.
     */
    public static final char[] CHARS = "0123456789abcdef".toCharArray();
    private static SdkComponent sdk;

    /** The SDK component, built on first use with the SDK's application context. */
    public static synchronized SdkComponent sdk() {
        // The check and the build run under the class lock, so the component is built once.
        // UniversalSdk.instance must already be set before the first call, or dereferencing it
        // throws a NullPointerException.
        if (sdk == null) {
            SdkComponentImpl.AppModule module = new SdkComponentImpl.AppModule();
            module.context = new AndroidModule(UniversalSdk.instance.context);
            sdk = new SdkComponentImpl(module);
        }
        return sdk;
    }

    public static Locale locale(Context context) {
        // Takes the top entry of the configuration's locale priority list; getLocales needs API
        // level 24 or later.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static String appName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The object as a JSON request body. */
    public static RequestBody toJsonBody(Object value) {
        // The Object adapter makes Moshi choose the real adapter from the value's runtime class.
        // The body carries the same JSON:API media type that UploadApi declares.
        String json = Json.MOSHI.adapter(Object.class).toJson(value);
        return RequestBody.create(json, MediaType.get("application/vnd.api+json; charset=UTF-8"));
    }

    public static StringBuilder concatStrings(String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(suffix);
    }

    public static StringBuilder concatWithInterceptor(String prefix, Object interceptor, String suffix) {
        return new StringBuilder().append(prefix).append(interceptor).append(suffix);
    }

    public static StringBuilder concatWithConverter(String prefix, Object converter, String suffix) {
        return new StringBuilder().append(prefix).append(converter).append(suffix);
    }

    public static ProtoBuf.Type mergeDocuments(ProtoBuf.Type base, ProtoBuf.Type more) {
        // newBuilder(base) starts from a copy of base. mergeFrom then overwrites singular fields
        // set in more and appends its repeated fields. buildPartial skips the required-field check
        // that build would perform.
        ProtoBuf.Type.Builder builder = ProtoBuf.Type.newBuilder(base);
        builder.mergeFrom(more);
        return builder.buildPartial();
    }

    /**
     * Values and keys are interleaved, and each value is stored under the key that follows it. For
     * example, (1, map, "a", 2, "b", 3, "c", 4, "d") stores a=1, b=2, c=3, d=4 as boxed Integers.
     */
    public static void putFourEntries(int value0, HashMap map, String key0, int value1, String key1, int value2, String key2, int value3, String key3) {
        map.put(key0, value0);
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
    }

    public static void removePreference(SharedPreferences prefs, String key) {
        // apply changes the in-memory preferences at once and writes to disk asynchronously,
        // without reporting a failure.
        prefs.edit().remove(key).apply();
    }

    public static void putPreference(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void putAndRemovePreference(SharedPreferences prefs, String putKey, String putValue, String removeKey) {
        // The put and the remove share one editor and are applied together. If both keys are equal
        // the put survives, because an editor performs its removals before its puts.
        prefs.edit().putString(putKey, putValue).remove(removeKey).apply();
    }

    public static Vertex buildVertex(Vector3 position, Vector3 normal, Vertex.UvCoordinate uv) {
        return Vertex.builder().setPosition(position).setNormal(normal).setUvCoordinate(uv).build();
    }

    /**
     * The appended text stays in the caller's builder, and the whole builder content, not just the
     * new part, is logged at error level.
     */
    public static void logAppend(StringBuilder builder, char c, String label, String tag) {
        builder.append(c);
        builder.append(label);
        Log.e(tag, builder.toString());
    }

    public static void appendThreeParts(StringBuilder builder, String first, char c, String second) {
        builder.append(first);
        builder.append(c);
        builder.append(second);
    }

    public static void enqueueWithEmptyCallback(Call call) {
        call.enqueue(new EmptyCallback<>());
    }

    public static boolean isNetworkPlain(KPropertyImpl.Accessor<?, ?> requestBuilder) {
        // True when the Kotlin type in the property's descriptor is nullable.
        return TypeUtils.isNullableType(requestBuilder.getProperty().getDescriptor().getType());
    }

    public static boolean checkBoolean(Flags.BooleanFlagField arguments, int index, String message) {
        // The int is passed to the field as the packed flags value it decodes. Intrinsics throws
        // with message if the result is null, and the Boolean is unboxed on return.
        Boolean value = arguments.get(index);
        Intrinsics.checkNotNullExpressionValue(value, message);
        return value;
    }

    public static String appendCharAndString(char c, StringBuilder first, String second, StringBuilder result) {
        // For example, first "ab", c '-', second "cd" and an empty result give "ab-cd". Afterwards
        // first also holds "ab-cd".
        first.append(String.valueOf(c));
        first.append(second);
        result.append(first.toString());
        return result.toString();
    }

    public static String buildIntString(int length, String prefix, int value) {
        // In this and the other length-taking builders, length only presizes the builder; the
        // output is neither cut nor padded to it.
        return new StringBuilder(length).append(prefix).append(value).toString();
    }

    public static String buildMixedString(int length, String prefix, int value0, String infix, int value1) {
        return new StringBuilder(length).append(prefix).append(value0).append(infix).append(value1).toString();
    }

    public static String buildTwoStrings(int length, String prefix, String suffix) {
        return new StringBuilder(length).append(prefix).append(suffix).toString();
    }

    public static String buildThreeStrings(int length, String first, String second, String third) {
        return new StringBuilder(length).append(first).append(second).append(third).toString();
    }

    public static float lerpScaled(float value, float min, float scale, float max) {
        // Computes (value - min) * scale + max, for example (5 - 1) * 2 + 10 = 18. Nothing clamps
        // the result to max.
        return (value - min) * scale + max;
    }

    public static int scaleInt(int value, int num, int denom, int offset) {
        // Multiplies before dividing, so value * num can overflow int. Division truncates toward
        // zero: 7, 2, 3, 1 gives 14 / 3 = 4, plus 1 = 5. A denom of 0 throws ArithmeticException.
        return value * num / denom + offset;
    }

    public static String buildFourStrings(int length, String a, String b, String c, String d) {
        return new StringBuilder(length).append(a).append(b).append(c).append(d).toString();
    }

    public static String appendViewName(RecyclerView view, StringBuilder sb) {
        // Each part goes through string concatenation, so a missing adapter or layout manager
        // appears as "null".
        sb.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext());
        return sb.toString();
    }

    public static String appendCanonicalName(Class cls, StringBuilder sb, String prefix) {
        sb.append(cls.getCanonicalName());
        sb.append(prefix);
        return sb.toString();
    }

    public static String appendSimpleNames(Class cls, StringBuilder sb, String separator, String suffix) {
        // The simple name appears twice, with separator between them. For example, String, ", "
        // and ")" appends "String, String)".
        sb.append(cls.getSimpleName());
        sb.append(separator);
        sb.append(cls.getSimpleName());
        sb.append(suffix);
        return sb.toString();
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatIntAndString(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    public static String concatFragment(String tag, Fragment fragment, String suffix) {
        return tag + fragment + suffix;
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static int lengthPlus(String value, int lengthDelta) {
        // String.valueOf turns a null value into "null", which counts as length 4. For example,
        // "abc" with 2 gives 5.
        return String.valueOf(value).length() + lengthDelta;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatType(String prefix, Type type) {
        return prefix + type;
    }

    public static String appendIntChar(StringBuilder sb, int value, char c) {
        sb.append(value);
        sb.append(c);
        return sb.toString();
    }

    public static String appendIntString(StringBuilder sb, int value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendTwoStrings(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static String appendInterceptorName(Object interceptor, StringBuilder sb) {
        // Appends the Kotlin class object for the runtime class rather than the Java Class. A null
        // interceptor throws on getClass.
        sb.append(Reflection.getOrCreateKotlinClass(interceptor.getClass()));
        return sb.toString();
    }

    public static String appendConverterName(Object converter, StringBuilder sb) {
        sb.append(Reflection.getOrCreateKotlinClass(converter.getClass()));
        return sb.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String suffix) {
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }

    public static StringBuilder newBuilderChar(char c) {
        return new StringBuilder().append(c);
    }

    public static StringBuilder newBuilderFour(int length, String a, String b, String c, String d) {
        return new StringBuilder(length).append(a).append(b).append(c).append(d);
    }

    public static int readIntAt(ByteBuffer buffer, ByteOrder order) {
        // The byte order change stays on the caller's buffer after return. The absolute getInt
        // reads four bytes at the current position without moving it, and throws
        // IndexOutOfBoundsException when fewer than four bytes remain before the limit.
        buffer.order(order);
        return buffer.getInt(buffer.position());
    }

    public static StringBuilder newBuilderOf(String label) {
        return new StringBuilder().append(label);
    }

    public static StringBuilder newBuilderWithInt(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }
}
