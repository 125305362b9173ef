/*
 * Static helpers used across the app: display scaling, RSA encryption of text, file-size
 * formatting, random ids, JSON parsing, and a lazily built S3 client and TransferUtility. Content,
 * file and document URIs are resolved to filesystem paths by dispatching on scheme and provider
 * authority, and most branches end in a query on the DATA column through getImageRealPath. The S3
 * client takes its credentials from preferences and its endpoint from a system property when it is
 * first built, so both must be in place before the first getS3Client or getTransferUtility call.
 */
package com.fenreza.android.utilities;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.github.f4b6a3.uuid.UuidCreator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pixplicity.easyprefs.library.Prefs;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;

public class Utilities {

    /**
     * Handler whose queued callbacks cancelRunOnUIThread removes; while it is null that call does
     * nothing.
     */
    private static Handler applicationHandler;
    private static final Integer lock = 1;

    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    public static Point displaySize = new Point();
    public static int statusBarHeight = 0;
    /**
     * Built on the first getS3Client call and reused after that; getTransferUtility wraps this
     * same instance.
     */
    private static AmazonS3Client sS3Client;
    private static TransferUtility sTransferUtility;
    public static float density = 1;

    private static BasicAWSCredentials sCredentials;
    static {
        // Runs once when the class is first initialized and binds getKey1 and getKey2 to the
        // native library; if it cannot be loaded, any use of the class fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("keys");
    }

    public static native String getKey1();

    public static native String getKey2();


    public static boolean areBubblesEnabled() {
        return Prefs.getBoolean("NOTIFICATION_BUBBLES", false);
    }

    public static void cancelRunOnUIThread(Runnable runnable) {
        if (applicationHandler != null) {
            applicationHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Rounds up, so with density 1.5 a size of 3 gives ceil(4.5) = 5, while -3 gives ceil(-4.5) =
     * -4; with the default density of 1 the size comes back unchanged.
     */
    public static int dp(int size) {
        return (int) Math.ceil(density * size);
    }

    /**
     * key must be a Base64 X.509 RSA public key; the UTF-8 bytes of data are encrypted with PKCS#1
     * v1.5 padding and returned as one-line Base64. Any failure, such as a malformed key, null
     * data or input longer than the key size minus 11 bytes, is printed and yields the empty
     * string.
     */
    public static String encryptData(String data, String key) {
        String rv = "";
        try {
            byte[] keyByte = Base64.decode(key, Base64.DEFAULT);
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(keyByte);
            KeyFactory publicKeyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = publicKeyFactory.generatePublic(publicKeySpec);

            // Encrypt the original data with the RSA public key
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
            rsa.init(Cipher.ENCRYPT_MODE, publicKey);

            // With a 2048-bit key the input may be at most 245 bytes, and the 256-byte result
            // encodes to 344 Base64 characters.
            rv = Base64.encodeToString(rsa.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rv;
    }

    /**
     * Thresholds are powers of 1024, and negative sizes fall into the bytes branch; e.g. 1536 is
     * below 1048576, so it prints 1536 / 1024.0 = 1.5 KB. The default locale is used, so the
     * decimal separator may be a comma.
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return String.format("%d B", size);
        } else if (size < 1024 * 1024) {
            return String.format("%.1f KB", size / 1024.0f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format("%.1f MB", size / 1024.0f / 1024.0f);
        }
        return String.format("%.1f GB", size / 1024.0f / 1024.0f / 1024.0f);
    }

    /**
     * A missing entry for the app's own package is turned into an unchecked RuntimeException
     * rather than returned as a default.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Returns sCredentials when it is set; otherwise it builds new credentials from the two
     * preferences on every call, using empty strings when they are absent.
     */
    private static BasicAWSCredentials getCredProvider() {
        return sCredentials == null ? new BasicAWSCredentials(getS3Key(), getS3Secret()) : sCredentials;
    }

    /**
     * Decodes Base64 text and reads the bytes as UTF-8 without hashing anything; invalid Base64
     * makes Base64.decode throw IllegalArgumentException.
     */
    public static String getHash(String hash) {
        byte[] byteArray = Base64.decode(hash, Base64.DEFAULT);
        return new String(byteArray,StandardCharsets.UTF_8);
    }

    /**
     * Queries all columns and returns the DATA column of the first row, or the empty string when
     * the cursor is null or has no rows; the finally block closes the cursor even if reading
     * throws.
     */
    public static String getImageRealPath(ContentResolver contentResolver, Uri uri, String selection) {
        String path = "";
        Cursor cursor = contentResolver.query(uri, null, selection, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI || uri == MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) {
                    }
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * From API 26 a time-ordered UUID is returned, so ids sort roughly by creation time; below
     * that, or if that call throws, a random UUID is returned.
     */
    public static String getRandomId() {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                return UuidCreator.getTimeOrderedWithRandom().toString();
            } else {
                return UUID.randomUUID().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return UUID.randomUUID().toString();
        }
    }

    /**
     * The product of the id's hashCode and a Random seeded with the current millisecond wraps on
     * overflow, so any int, including zero or a negative value, can come back.
     */
    public static int getRandomInt() {
        Random random = new Random(System.currentTimeMillis());
        return getRandomId().hashCode() * random.nextInt();
    }

    public static AmazonS3Client getS3Client() {
        if (sS3Client == null) {
            // Credentials and region are fixed when the client is built; later changes to the
            // s3key preferences do not reach the cached client.
            sS3Client = withS3Endpoint(new AmazonS3Client(getCredProvider(), Region.getRegion("us-west-2")));
        }
        return sS3Client;
    }

    /**
     * Points the client at the endpoint of the "fenreza.s3.endpoint" setting, with path-style
     * access, when it is set; otherwise the client stays on AWS.
     */
    public static AmazonS3Client withS3Endpoint(AmazonS3Client client) {
        // Reads a JVM system property, not a preference; it is applied only while getS3Client
        // first builds its client, so it must be set before that call.
        String endpoint = System.getProperty("fenreza.s3.endpoint");
        if (endpoint != null && !endpoint.isEmpty()) {
            client.setEndpoint(endpoint);
            // Path-style access puts the bucket in the URL path instead of the host name, so a
            // single endpoint host serves every bucket.
            client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).disableChunkedEncoding().build());
            // signature V2: V4 sends uploads in aws-chunked form, which the S3 stand-in stores undecoded
            client.setConfiguration(new com.amazonaws.ClientConfiguration().withSignerOverride("S3SignerType"));
        }
        return client;
    }

    public static String getS3Key() {
        return Prefs.getString("s3key", "");
    }

    public static String getS3Secret() {
        return Prefs.getString("s3keySecret", "");
    }

    public static TimeZone getTimeZoneGMT() {
        return TimeZone.getTimeZone("GMT");
    }

    public static TransferUtility getTransferUtility(Context context) {
        if (sTransferUtility == null) {
            // The context from the first call and the fixed default bucket are kept, and context
            // arguments on later calls are ignored.
            sTransferUtility = TransferUtility.builder().context(context)
                    .defaultBucket("twnelusermedia")
                    .s3Client(getS3Client())
                    .build();
        }
        return sTransferUtility;
    }

    public static int getFenrezaBlueColor() {
        // Packed as an opaque ARGB int with alpha 255.
        return Color.rgb(41, 117, 169);
    }

    public static String getUriRealPath(Context context, Uri uri) {
        // isAboveKitKat returns true, so this always takes the document-aware branch.
        return isAboveKitKat() ? getUriRealPathAboveKitkat(context, uri) : getImageRealPath(context.getContentResolver(), uri, null);
    }

    public static String getUriRealPathAboveKitkat(Context context, Uri uri) {
        String path = "";
        if (context != null && uri != null) {
            if (isContentUri(uri) && !isDocumentUri(context, uri)) {
                // For content URIs outside the document framework, that photos authority gives its
                // last path segment as the path, and any other authority is queried directly.
                path = isGooglePhotoDoc(uri.getAuthority()) ? uri.getLastPathSegment() : getImageRealPath(context.getContentResolver(), uri, null);
            } else if (isFileUri(uri)) {
                path = uri.getPath();
            } else if (isDocumentUri(context, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String uriAuthority = uri.getAuthority();
                if (isMediaDoc(uriAuthority)) {
                    // Media document ids have the form type:id; e.g. image:42 queries the images
                    // table with selection _id = 42, an unknown type falls back to images, and an
                    // id that does not split into exactly two parts leaves the path empty.
                    String[] idArr = docId.split(":");
                    if (idArr.length == 2) {
                        String type = idArr[0];
                        String realDocId = idArr[1];
                        Uri mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        if ("image".equals(type)) {
                            mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(type)) {
                            mediaContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(type)) {
                            mediaContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }
                        path = getImageRealPath(context.getContentResolver(), mediaContentUri, "_id = " + realDocId);
                    }
                } else if (isDownloadDoc(uriAuthority)) {
                    // The download document id must parse as a long; otherwise Long.valueOf throws
                    // NumberFormatException, which is not caught here.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId).longValue());
                    path = getImageRealPath(context.getContentResolver(), contentUri, null);
                } else if (isExternalStoreDoc(uriAuthority)) {
                    String[] idArr = docId.split(":");
                    if (idArr.length == 2) {
                        String fullType = idArr[0];
                        String realDocId = idArr[1];
                        // Only the primary volume is resolved; e.g. primary:DCIM/a.jpg becomes the
                        // external storage directory plus /DCIM/a.jpg, and other volumes leave the
                        // path empty.
                        if ("primary".equalsIgnoreCase(fullType)) {
                            path = Environment.getExternalStorageDirectory() + "/" + realDocId;
                        }
                    }
                }
            }
        }
        return path;
    }

    public static boolean isAboveKitKat() {
        return true;
    }

    public static boolean isContentUri(Uri uri) {
        return uri != null && "content".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isDocumentUri(Context context, Uri uri) {
        // A null context or uri gives false instead of being passed to DocumentsContract.
        return (context == null || uri == null || !DocumentsContract.isDocumentUri(context, uri)) ? false : true;
    }

    public static boolean isDownloadDoc(String authority) {
        return "com.android.providers.downloads.documents".equals(authority);
    }

    public static boolean isExternalStoreDoc(String authority) {
        return "com.android.externalstorage.documents".equals(authority);
    }

    public static boolean isFileUri(Uri uri) {
        return (uri == null || !"file".equalsIgnoreCase(uri.getScheme())) ? false : true;
    }

    public static boolean isGooglePhotoDoc(String authority) {
        return "com.google.android.apps.photos.content".equals(authority);
    }

    public static boolean isMediaDoc(String authority) {
        return "com.android.providers.media.documents".equals(authority);
    }

    public static JsonObject jsonFromString(String json){
        JsonObject jsonObject;
        try {
            // Null input, malformed text, or valid JSON that is not an object such as an array all
            // fall into the catch and yield an empty JsonObject.
            jsonObject = new JsonParser().parse(json).getAsJsonObject();
        } catch (Exception e) {
            jsonObject = new JsonObject();
        }
        return jsonObject;
    }
}
