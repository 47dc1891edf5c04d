/*
 * Installs and configures the Higgs engine files on an Android device, keeping all state in static
 * fields shared by every caller. initialize must run first: it fixes the private working directory
 * and the preferences store, and the preference accessors and install check for it. install
 * unpacks the archive found in that directory, checks each unpacked component against the MD5 hash
 * listed in the manifest, records each step's outcome in preferences and reports through the
 * callback. initializeGL captures the GPU driver identity, which updateExceptionPatterns later
 * matches against the exception lists to force a canvas or Android WebView mode.
 */
package labs.naver.higgs.hybrid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.InputMismatchException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.ParserConfigurationException;

import labs.naver.higgs.Configurations;
import labs.naver.higgs.util.DeviceUtils;

import org.chromium.content.app.LibraryLoader;
import org.xml.sax.SAXException;

public class HiggsGameEngine {
    public static final String EXTRA_HIGGS_ABSOLUTE_PATH = "labs.naver.higgs.extra.higgs_absolute_path";
    /**
     * One 32 KiB buffer size serves both unpacking the archive and reading components for their
     * MD5 digest.
     */
    public static final int FILE_IO_BUFFER_SIZE = 32 * 1024;
    public static final String HIGGS_ARCHIVE_NAME = "higgs_game_engine.zip";
    public static final String HIGGS_DIRECTORY_NAME = "higgs";
    public static final String HIGGS_EXCEPTION_PATTERNS_NAME = "higgs_exceptions.xml";
    public static final String HIGGS_MANIFEST_NAME = "higgs_manifest.xml";
    private static final String LOG_TAG = "HiggsGameEngine";

    public interface InstallCallback {
        void onError(InstallState state);

        void onFinish();

        void onStart();
    }

    /**
     * Outcome of an install step: checkState treats only Success as a passed step, and
     * EverythingIsOK marks a completed install, while the other values name the step that failed.
     */
    public enum InstallState {
        EverythingIsOK,
        Success,
        UnknownError,
        ThisIsTheFirstTime,
        ArchiveCannotBeFound,
        ArchiveCannotBeUnzipped,
        ManifestCannotBeFound,
        ManifestCannotBeLoaded,
        ManifestCannotBeParsed,
        MD5DoesNotMatch,
        AndroidWebViewCannotBeInstantiated,
        HiggsWebViewCannotBeInstantiated;

        /**
         * Turns a name back into a value; valueOf throws for null or an unknown name, and both
         * cases yield UnknownError.
         */
        public static InstallState toInstallState(String state) {
            try {
                return valueOf(state);
            } catch (Exception e) {
                return UnknownError;
            }
        }
    }

    /**
     * Set by initialize; checkInitialization guards the preference accessors, install and
     * updateExceptionPatterns with it.
     */
    private static boolean sIsInitialized;
    /**
     * Kept from the latest install call and used by the start, finish and error helpers; null
     * means no notifications.
     */
    private static InstallCallback sInstallCallback;
    private static Preferences sPreferences;
    /**
     * Name and version come from the first GL query and feed the blacklist check in
     * updateExceptionPatterns.
     */
    private static String sGpuDriverName;
    private static String sGpuDriverVersion;
    private static String sHiggsAbsolutePath;

    static {
        // Runs once at class load, so the logging checks below see the Release stage before
        // initialize is called.
        Configurations.setStage(Configurations.Stage.Release);
    }

    /**
     * Must run before any preference accessor, install or updateExceptionPatterns, which throw
     * otherwise; calling it again simply rebinds the directory and preferences to the new context.
     */
    public synchronized static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Invalid context argument");
        }
        // getDir creates the directory if needed. The archive, manifest, exception patterns and
        // unpacked files all live here.
        sHiggsAbsolutePath = context.getDir(HIGGS_DIRECTORY_NAME, Context.MODE_PRIVATE).getAbsolutePath();
        sPreferences = new Preferences(context);
        sIsInitialized = true;

        // The unpacked native libraries are looked up in the same directory the archive is
        // unpacked into.
        Configurations.setLibraryPath(sHiggsAbsolutePath);
    }

    /**
     * Needs a live GL context; once a non-empty driver name is stored every later call returns at
     * once, so only the first successful query counts, while an empty result lets a later call
     * retry.
     */
    public synchronized static void initializeGL(GL10 gl) {
        if (!TextUtils.isEmpty(sGpuDriverName)) {
            return;
        }

        sGpuDriverName = DeviceUtils.getGpuDriverName(gl);
        sGpuDriverVersion = DeviceUtils.getGpuDriverVersion(gl);

        if (Configurations.isLogiEnabled()) {
            Log.i(LOG_TAG, "[initializeGL] gpu driver name=" + sGpuDriverName);
            Log.i(LOG_TAG, "[initializeGL] gpu driver version=" + sGpuDriverVersion);
        }
    }

    /**
     * Reports only that initialize ran, not that an install succeeded.
     */
    public static boolean turnedOn() {
        return sIsInitialized;
    }

    public static String getHiggsAbsolutePath() {
        return sHiggsAbsolutePath;
    }

    public static InstallState getLastInstallState() {
        checkInitialization();
        return sPreferences.getLastInstallState();
    }

    public static void setLastInstallState(InstallState installState) {
        checkInitialization();
        sPreferences.setLastInstallState(installState);
    }

    public static boolean useCanvasByForce() {
        checkInitialization();
        return sPreferences.useCanvasByForce();
    }

    public static boolean useAndroidWebViewByForce() {
        checkInitialization();
        return sPreferences.useAndroidWebViewByForce();
    }

    /**
     * Depends only on the native library loader, not on any install state kept here.
     */
    public static boolean isInUse() {
        return LibraryLoader.isInitialized();
    }

    /**
     * Returns false and leaves both preferences unchanged if the patterns file cannot be loaded or
     * checked.
     */
    public synchronized static boolean updateExceptionPatterns() {
        checkInitialization();

        try {
            final ExceptionPatterns exceptionPatterns = ExceptionPatterns.load(sHiggsAbsolutePath, HIGGS_EXCEPTION_PATTERNS_NAME);
            final boolean toUseCanvas = exceptionPatterns.isInCanvasWhitelist(Build.MODEL);
            final boolean isInHiggsBlacklist =
                exceptionPatterns.isInHiggsBlacklist(sGpuDriverName, sGpuDriverVersion) ||
                    exceptionPatterns.isInHiggsBlacklist(Build.MODEL);
            // The canvas whitelist wins: a model found both in the canvas whitelist and in the
            // blacklist gets canvas true and Android WebView false, and the WebView is forced only
            // for a blacklisted driver or model without canvas.
            final boolean toUseAndroidWebView = !toUseCanvas && isInHiggsBlacklist;

            sPreferences.setToUseCanvasByForce(toUseCanvas);
            sPreferences.setToUseAndroidWebViewByForce(toUseAndroidWebView);

            return true;
        } catch (Exception e) {
            if (Configurations.isLogeEnabled()) {
                e.printStackTrace();
            }

            return false;
        }
    }

    /**
     * Runs synchronously under the class lock, so the callbacks fire on the calling thread while
     * the lock is held. Steps run in a fixed order, unzip then verify, and each result is stored
     * by checkState before the next one starts.
     */
    public synchronized static void install(InstallCallback installCallback) {
        if (Configurations.isLogiEnabled()) {
            Log.i(LOG_TAG, "[install] callback=" + installCallback);
        }
        checkInitialization();

        sInstallCallback = installCallback;

        callStartCallbackIfNeeded();

        InstallState currentState = InstallState.UnknownError;

        try {
            currentState = unzip(sHiggsAbsolutePath, HIGGS_ARCHIVE_NAME);
            checkState(currentState);
            currentState = verify(sHiggsAbsolutePath, HIGGS_MANIFEST_NAME);
            checkState(currentState);
            // Replaces the Success that checkState just stored, so EverythingIsOK marks a fully
            // verified install.
            sPreferences.setLastInstallState(InstallState.EverythingIsOK);
            // The archive and this library file are removed only after every component matched its
            // hash.
            deleteFile(sHiggsAbsolutePath, HIGGS_ARCHIVE_NAME);
            deleteFile(sHiggsAbsolutePath, "libcontent_shell_content_view.so");
            callFinishCallbackIfNeeded();
        } catch (Exception e) {
            if (Configurations.isLogeEnabled()) {
                e.printStackTrace();
            }
            // Removes every top-level file in the directory, archive included, so a retry needs
            // the archive to be placed there again.
            deleteAllFiles(sHiggsAbsolutePath);
            // currentState holds the result of the step that failed, which checkState has already
            // stored as the last install state.
            callErrorCallbackIfNeeded(currentState);
        } finally {
            if (Configurations.isLogiEnabled()) {
                Log.i(LOG_TAG, "Current State: " + sPreferences.getLastInstallState());
            }
        }
    }

    /**
     * Throws IllegalArgumentException rather than IllegalStateException when initialize has not
     * run.
     */
    private static void checkInitialization() {
        if (!sIsInitialized) {
            throw new IllegalArgumentException("Need to call Installer.initialize() first!");
        }
    }

    /**
     * Stores every result, failing ones included, before throwing, so getLastInstallState shows
     * the step that stopped the install.
     */
    private static void checkState(InstallState newState) throws IllegalStateException {
        sPreferences.setLastInstallState(newState);

        if (newState != InstallState.Success) {
            throw new IllegalStateException(newState.toString());
        }
    }

    private static void callStartCallbackIfNeeded() {
        if (sInstallCallback != null) {
            sInstallCallback.onStart();
        }
    }

    private static void callFinishCallbackIfNeeded() {
        if (sInstallCallback != null) {
            sInstallCallback.onFinish();
        }
    }

    private static void callErrorCallbackIfNeeded(InstallState error) {
        if (sInstallCallback != null) {
            sInstallCallback.onError(error);
        }
    }

    /**
     * Reports failure as a state instead of throwing. Entries are written straight under path and
     * no directories are created, so a nested entry whose parent directory is missing fails to
     * open and yields ArchiveCannotBeUnzipped.
     */
    private static InstallState unzip(String path, String archiveName) {
        if (Configurations.isLogiEnabled()) {
            Log.i(LOG_TAG, "[unzip] archivePath=" + path + ", archiveName=" + archiveName);
        }

        ZipInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        boolean isExceptionOccurred = false;

        try {
            inputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(path + "/" + archiveName)));
            final byte[] buffer = new byte[FILE_IO_BUFFER_SIZE];
            ZipEntry entry;

            while ((entry = inputStream.getNextEntry()) != null) {
                if (Configurations.isLogiEnabled()) {
                    Log.i(LOG_TAG, "[unzip] " + entry.getName());
                }

                // Each entry's target is checked before any file is opened for it.
                final File outputFile = resolveEntryFile(path, entry.getName());

                try {
                    outputStream = new BufferedOutputStream(
                        new FileOutputStream(outputFile)
                    );

                    // On a ZipInputStream, read returns -1 at the end of the current entry, not of
                    // the whole archive, so this loop copies one entry.
                    while (true) {
                        final int readCount = inputStream.read(buffer);

                        if (readCount == -1) {
                            break;
                        } else if (readCount <= 0) {
                            if (Configurations.isLogdEnabled()) {
                                Log.d(LOG_TAG, "[unzip] " + entry.getName() + " cannot be unzipped.");
                            }
                            // The archive stream is left open in this case
                            isExceptionOccurred = true;
                            throw new IOException();
                        }

                        outputStream.write(buffer, 0, readCount);
                    }

                    outputStream.flush();
                } catch (FileNotFoundException e) {
                    if (Configurations.isLogeEnabled()) {
                        e.printStackTrace();
                    }
                    return InstallState.ArchiveCannotBeUnzipped;
                } finally {
                    if (outputStream != null) {
                        // Each entry's output is closed before the next entry opens; an
                        // IOException from close reaches the outer catch and gives
                        // ArchiveCannotBeUnzipped.
                        outputStream.close();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            if (Configurations.isLogeEnabled()) {
                e.printStackTrace();
            }
            return InstallState.ArchiveCannotBeFound;
        } catch (IOException e) {
            if (Configurations.isLogeEnabled()) {
                e.printStackTrace();
            }
            return InstallState.ArchiveCannotBeUnzipped;
        } catch (Exception e) {
            if (Configurations.isLogeEnabled()) {
                e.printStackTrace();
            }
            return InstallState.UnknownError;
        } finally {
            if (!isExceptionOccurred && inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    if (Configurations.isLogeEnabled()) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return InstallState.Success;
    }

    /**
     * Compares canonical paths so that "..", "." and symbolic links are resolved first. With path
     * "/data/app_higgs", entry "../x.so" resolves to "/data/x.so", which lacks the prefix
     * "/data/app_higgs/" and throws. The trailing separator also keeps a sibling like
     * "/data/app_higgs2/x.so" from passing the prefix test.
     */
    private static File resolveEntryFile(String path, String entryName) throws IOException {
        final String basePath = new File(path).getCanonicalPath();
        final File file = new File(path, entryName);
        final String filePath = file.getCanonicalPath();

        if (!filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            throw new IOException("Entry is outside of the target directory: " + entryName);
        }

        return file;
    }

    /**
     * The manifest is read from the same directory as the components; any component that fails
     * stops the loop, and the engine version is saved only after every listed component has
     * matched.
     */
    private static InstallState verify(String manifestPath, String manifestName) {
        if (Configurations.isLogiEnabled()) {
            Log.i(LOG_TAG, "[verify] manifestPath=" + manifestPath + ", manifestName=" + manifestName);
        }

        try {
            final Manifest manifest = Manifest.load(manifestPath, manifestName);

            for (Map.Entry<String, String> entry : manifest.getComponentSet()) {
                verifyComponent(manifestPath, entry.getKey(), entry.getValue());
            }

            if (Configurations.isLogiEnabled()) {
                Log.i(LOG_TAG,
                    "[verify] last engine version=" + sPreferences.getInstalledEngineVersion() +
                        ", current engine version=" + manifest.getEngineVersion());
            }

            sPreferences.setInstalledEngineVersion(manifest.getEngineVersion());
        } catch (FileNotFoundException e) {
            if (Configurations.isLogeEnabled()) {
                e.printStackTrace();
            }
            return InstallState.ManifestCannotBeFound;
        } catch (IOException e) {
            if (Configurations.isLogeEnabled()) {
                e.printStackTrace();
            }
            return InstallState.ManifestCannotBeLoaded;
        } catch (ParserConfigurationException e) {
            if (Configurations.isLogeEnabled()) {
                e.printStackTrace();
            }
            return InstallState.ManifestCannotBeParsed;
        } catch (SAXException e) {
            if (Configurations.isLogeEnabled()) {
                e.printStackTrace();
            }
            return InstallState.ManifestCannotBeParsed;
        } catch (InputMismatchException e) {
            if (Configurations.isLogeEnabled()) {
                e.printStackTrace();
            }
            // Raised by verifyComponent when a computed digest differs from the manifest entry.
            return InstallState.MD5DoesNotMatch;
        } catch (Exception e) {
            if (Configurations.isLogeEnabled()) {
                e.printStackTrace();
            }
            // Also covers NoSuchAlgorithmException from creating the MD5 digest.
            return InstallState.UnknownError;
        }

        return InstallState.Success;
    }

    /**
     * Reads the component to its end through a DigestInputStream so the digest covers every byte.
     * A missing component surfaces as FileNotFoundException, which verify reports as
     * ManifestCannotBeFound.
     */
    private static void verifyComponent(String componentPath, String componentName, String md5)
        throws InputMismatchException, IOException, NoSuchAlgorithmException {
        if (Configurations.isLogiEnabled()) {
            Log.i(LOG_TAG, "[verifyComponent] componentPath=" + componentPath + ", componentName=" + componentName + ", md5Hash=" + md5);
        }

        final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        DigestInputStream inputStream = null;

        try {
            inputStream = new DigestInputStream(
                new BufferedInputStream(new FileInputStream(componentPath + "/" + componentName)),
                messageDigest
            );

            final byte[] buffer = new byte[FILE_IO_BUFFER_SIZE];

            while (inputStream.read(buffer) != -1) {
                // Reading the whole file feeds the digest
            }

            // toHexString yields lowercase hex, and equalsIgnoreCase lets the manifest list the
            // hash in either case.
            if (!toHexString(messageDigest.digest()).equalsIgnoreCase(md5)) {
                throw new InputMismatchException();
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Two characters per byte, so a 16-byte MD5 digest gives a 32-character string.
     */
    private static String toHexString(byte[] data) {
        final int size = data.length;
        final StringBuffer buffer = new StringBuffer();

        for (int index = 0; index < size; ++index) {
            buffer.append(toHexString(data[index]));
        }

        return buffer.toString();
    }

    /**
     * Masks each nibble after shifting so sign extension of negative bytes is discarded. For
     * (byte) 0xAB, b >> 4 is 0xFFFFFFFA, masked to 0x0A, giving 'a', and b & 0x0f is 0x0B, giving
     * 'b', so the result is "ab".
     */
    private static String toHexString(byte b) {
        return new StringBuffer()
            .append((char) (b >> 4 & 0x0f)
                        > 9 ? (char) ((b >> 4 & 0x0f) - 10 + 'a')
                        : (char) ((b >> 4 & 0x0f) + '0'))
            .append((char) (b & 0x0f)
                        > 9 ? (char) ((b & 0x0f) - 10 + 'a')
                        : (char) ((b & 0x0f) + '0'))
            .toString();
    }

    /**
     * Returns false when the file is absent; the callers here ignore the result.
     */
    private static boolean deleteFile(String path, String name) {
        final File file = new File(path, name);

        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * Only direct entries are removed; File.delete does not remove a subdirectory that still holds
     * files.
     */
    private static void deleteAllFiles(String path) {
        final File directory = new File(path);

        if (!directory.exists() || !directory.isDirectory()) {
            return;
        }

        for (String fileName : directory.list()) {
            deleteFile(path, fileName);
        }
    }
}
