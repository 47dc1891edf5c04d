/*
 * Keeps log events on disk as encrypted, numbered files that form a first-in, first-out ring, and
 * reads them back later. saveNeloEventToDevice writes basePath.N at highIndex, and
 * pollNeloEventFromDevice reads and deletes basePath.N at lowIndex. Both indexes wrap modulo 1025,
 * and they are rewritten with a running byte total to a ".meta" file after every change. When the
 * ring is full, a save first polls and discards the oldest event. checkExistingLog drains the
 * backlog into NeloLog's queue, a list or nowhere; it locks only while counting, so saves can
 * interleave with it.
 */
package com.navercorp.nelo2.android;

import android.util.Log;

import com.navercorp.nelo2.android.util.JSONUtil;
import com.navercorp.nelo2.android.util.LogUtil;
import com.navercorp.nelo2.android.util.Nelo2Security;
import com.navercorp.nelo2.android.util.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSONLogFilesHandler {

    /**
     * The ring has FILE_COUNT_LIMIT + 1 = 1025 slots with one always left empty, so at most 1024
     * event files exist at once.
     */
    private static final int FILE_COUNT_LIMIT = 1024;
    private static final String FILE_META_SUFFIX = ".meta";
    private static final String TAG = "[NELO2]";
    private static final String CLASS_NAME = "[" + JSONLogFilesHandler.class.getSimpleName() + "] ";
    private static final String FILE_NAME_SEPARATOR = ".";

    private String basePath;
    private FileMeta fileMeta;
    private boolean isInitialized;
    private final boolean debug;
    private String filesDir;
    private String logDir;
    private String hashedID;

    /**
     * Usable only when NeloLog reports the config as initialized and createBasePath yields both a
     * base path and loaded metadata. Otherwise isInitialized stays false, and every save, poll and
     * drain just logs and returns.
     */
    JSONLogFilesHandler(String neloConfigName, boolean debug) {
        this.debug = debug;
        if (NeloLog.isInit(neloConfigName)) {
            try {
                createBasePath(neloConfigName);
                if (this.basePath == null || this.fileMeta == null) {
                    return;
                }
                this.isInitialized = true;
            } catch (Exception e) {
                Log.e(TAG, CLASS_NAME + "init failed : " + e.toString() + " / message : " + e.getMessage());
            }
        }
    }

    /**
     * Opens an existing log directory by path and loads its metadata but leaves isInitialized
     * false, so save, poll and the drain methods return early on such an instance.
     */
    JSONLogFilesHandler(String logDirPath) {
        this.debug = false;
        hashedID = getHashedIDFromPath(logDirPath);
        File logDirFile = new File(logDirPath);
        if (logDirFile.exists()) {
            logDir = logDirPath;
            basePath = logDir + File.separator + "1_0";
            try {
                createBasePath(null);
            } catch (Exception e) {
                Log.e(TAG, CLASS_NAME + "init failed : " + e.toString() + " / message : " + e.getMessage());
            }
        }
    }


    /**
     * A null event is ignored. The path is taken before the full-ring poll, which is fine because
     * polling moves only lowIndex.
     */
    synchronized void saveNeloEventToDevice(NeloEvent neloEvent) throws Exception {
        if (!this.isInitialized) {
            Log.e(TAG, CLASS_NAME + "saveNeloEventToDevice not initialized");
            return;
        }
        if (neloEvent != null) {
            File file = new File(this.basePath + FILE_NAME_SEPARATOR + fileMeta.getHighIndex());
            if (fileMeta.reachFilesCountLimit()) {
                pollNeloEventFromDevice();
            }
            if (file.exists()) {
                file.delete();
            }
            String strEvent = JSONUtil.neloEvent2Json(neloEvent);
            byte[] eventInBytes = strEvent.getBytes("UTF-8");
            int eventLength = eventInBytes.length;
            // The limit applies to one serialized event, not the total. With the default 1048576
            // bytes, a 2 MB event is dropped and nothing is written.
            if (eventLength > fileMeta.getMaxLogFileSize()) {
                Log.w(TAG, "saveNeloEventToDevice fail because log exceed max log file size, / size : " + eventLength + ", enable debug for more info");
                LogUtil.printDebugLog(this.debug, TAG, "saveNeloEventToDevice fail because log exceed max log file size, / size : " + eventLength + ", / log : " + strEvent);
                return;
            }

            LogUtil.printDebugLog(this.debug, TAG, CLASS_NAME + "saveNeloEventToDevice  / file : " + file.getName() +  " / length : " + strEvent.length());

            Nelo2Security.encryptToFile(eventInBytes, file);
            // The total grows by the encrypted file's length, not by eventLength, so it matches
            // what poll later subtracts.
            int writeSize = (int) file.length();
            fileMeta.setTotalLogFileSize(fileMeta.getTotalLogFileSize() + writeSize);
            fileMeta.setHighIndex(fileMeta.getHighIndex() + 1);
            fileMeta.writeMetaToFile();
        }
    }

    /**
     * Returns null when the ring is empty, or when the slot's file is missing or empty; in the
     * latter two cases lowIndex still advances. If decryption or parsing throws, the exception
     * propagates after finally has advanced lowIndex, so the next poll moves on.
     */
    synchronized NeloEvent pollNeloEventFromDevice() throws Exception {
        NeloEvent neloEvent = null;

        int size = 0;
        if (!this.isInitialized) {
            Log.e(TAG, CLASS_NAME + "pollNeloEventFromDevice not initialized");
            return null;
        }
        if (!fileMeta.allFilesConsumed()) {
            try {
                File file = new File(this.basePath + FILE_NAME_SEPARATOR + fileMeta.getLowIndex());
                if (file.exists()) {
                    size = (int) file.length();

                    LogUtil.printDebugLog(this.debug, TAG, CLASS_NAME+"pollNeloEventFromDevice at / index: " + fileMeta.getLowIndex() + " / size: " + size);

                    if (size > 0) {
                        byte[] decryptedEvent = Nelo2Security.decryptFromFile(file);
                        neloEvent = JSONUtil.json2NeloEvent(decryptedEvent);
                    }
                    file.delete();
                }
            } finally {
                fileMeta.setLowIndex(fileMeta.getLowIndex()+1);
                fileMeta.setTotalLogFileSize(fileMeta.getTotalLogFileSize() - size);
                fileMeta.writeMetaToFile();
            }
        } else {
            // 읽을 로그가 없으면 파일 사이즈를 0으로 초기화 (파일 사이즈 동기화)
            if (fileMeta.getTotalLogFileSize() > 0) {
                fileMeta.setTotalLogFileSize(0);
                fileMeta.writeMetaToFile();
            }
        }
        return neloEvent;
    }

    void checkExistingLog(boolean isSend, List<NeloEvent> sendLogs) {
        LogUtil.printDebugLog(this.debug, TAG, CLASS_NAME + "checkExistingLog start check, " + (isSend ? "send, " : "no send, ") + (sendLogs != null ? "read to buffer" : "no read to buffer"));
        if (!this.isInitialized) {
            Log.e(TAG, CLASS_NAME + "checkExistingLog not initialized");
            return;
        }
        int restLogCount;
        synchronized (this) {
            // Counts files across the wrap. With low 1020 and high 3, currentIdx is 3 + 1025 =
            // 1028, giving 8 files (1020 to 1024 and 0 to 2).
            int currentIdx = fileMeta.getHighIndex() >= fileMeta.getLowIndex() ? fileMeta.getHighIndex() : fileMeta.getHighIndex() + (FILE_COUNT_LIMIT + 1);
            restLogCount = currentIdx - fileMeta.getLowIndex();
        }
        // The count is a snapshot and each poll locks separately, so events saved during the loop
        // stay for a later drain, and a missing file still uses up one iteration.
        for (int i = 0; i < restLogCount; i++) {
            try {
                NeloEvent sendLog = pollNeloEventFromDevice();
                if (sendLog != null) {
                    if (isSend) {
                        NeloLog.getLogQueue().put(sendLog);
                    }
                    if (sendLogs != null) {
                        sendLogs.add(sendLog);
                    }
                }
            } catch (Exception e) {
                // A failing file is logged and skipped, so the rest of the backlog is still
                // drained.
                Log.e(TAG, CLASS_NAME + "checkExistingLog error occurs : " + e.toString() + " / message : " + e.getMessage());
            }
        }
        LogUtil.printDebugLog(debug, TAG, CLASS_NAME + "checkExistingLog end");
    }

    //다른 스레드에서 작업
    public Future<Boolean> sendExistingLogAsync() {
        // Each call creates its own single-thread executor. Calling shutdown right after submit
        // lets the queued drain finish and then lets the thread end. The Future yields true when
        // the drain returns.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Boolean> future = executor.submit(() -> {
            checkExistingLog(true, null);
            return true;
        });
        executor.shutdown();
        return future;
    }


    /**
     * Files are deleted as they are read, so the returned events leave the disk without being
     * sent.
     */
    List<NeloEvent> getExistingLog() {
        List<NeloEvent> sendLogs = new ArrayList<>();
        checkExistingLog(false, sendLogs);
        return sendLogs;
    }

    /**
     * Drains and discards the events counted at the start.
     */
    void clearLog() {
        checkExistingLog(false, null);
    }

    synchronized int getFileSize() {
        return fileMeta.getTotalLogFileSize();
    }

    /**
     * Caches filesDir and builds basePath once, but reloads the metadata from disk on every call.
     * Returns null, creating no metadata, when NeloLog gives no files directory.
     */
    private String createBasePath(String neloConfigName) throws Exception {
        if (filesDir == null) {
            filesDir = NeloLog.getFilesDir(neloConfigName);
        }
        if (basePath == null) {

            String id = neloConfigName + "_" + StringUtils.defaultIsNull(NeloLog.getProjectName(neloConfigName), "nelo2");
            if (filesDir != null) {
                // Separators become "_" so the id is a single directory name: config "main" with
                // project "app/x" gives "main_app_x".
                hashedID = id.replace(File.separator, "_");
            } else {
                return null;
            }
            logDir = filesDir + File.separator + "nelolog" + File.separator + hashedID;
            File logfileDir = new File(logDir);
            logfileDir.mkdirs();
            // Event files are named "1_0.N" and the metadata "1_0.meta", inside
            // filesDir/nelolog/<hashedID>.
            basePath = logDir + File.separator + "1_0";
        }
        fileMeta = new FileMeta(this.basePath + FILE_META_SUFFIX, this.debug);
        return this.basePath;
    }

    String getHashedID() {
        return this.hashedID;
    }

    /**
     * Returns everything after the first "nelolog/" up to the end of the path, so
     * "/files/nelolog/main_app" gives "main_app". Returns null when "nelolog/" is absent.
     */
    static String getHashedIDFromPath(String path) {
        Pattern pattern = Pattern.compile(String.format("nelolog\\%s(.+)(\\%s)?", File.separator, File.separator));
        Matcher matcher = pattern.matcher(path);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            Log.e(TAG, CLASS_NAME + "getHashedIDFromPath no match found / pattern : " + pattern.toString() + " / path : " + path);
            return null;
        }
    }

    /**
     * The size is kept only in memory, because writeMetaToFile stores three numbers. A newly
     * loaded FileMeta starts again at 1048576.
     */
    synchronized void setMaxFileSize(int size) {
        if (fileMeta != null) {
            LogUtil.printDebugLog(this.debug, TAG, CLASS_NAME + "setMaxFileSize / size : " + size);
            fileMeta.setMaxLogFileSize(size);
        } else {
            LogUtil.printDebugLog(this.debug, TAG, CLASS_NAME + "setMaxFileSize fileMeta is null, can't set max file size");
        }
    }

    /**
     * -1 signals that no metadata is loaded.
     */
    synchronized int getMaxFileSize() {
        if (fileMeta != null) {
            return fileMeta.getMaxLogFileSize();
        }
        return -1;
    }

    /**
     * Holds the ring indexes and byte total, mirrored in the ".meta" file as "low,high,total",
     * plus the in-memory per-event size limit.
     */
    private static class FileMeta {
        private File file;
        private int lowIndex;
        private int highIndex;
        private int maxLogFileSize = 1048576;
        private int totalLogFileSize = 0;
        private boolean debug;

        FileMeta(String filepath, boolean debug) throws IOException {
            this.debug = debug;
            file = new File(filepath);
            // A missing or empty file, or a token that does not split into exactly three parts,
            // leaves all counters at 0. A non-number throws NumberFormatException out of the
            // constructor.
            if (file.exists()) {
                Scanner s = null;
                try {
                    s = new Scanner(file);
                    if (s.hasNext()) {
                        String[] metaStrs = s.next().split(",");
                        if (3 == metaStrs.length) {
                            this.lowIndex = Integer.parseInt(metaStrs[0].trim());
                            this.highIndex = Integer.parseInt(metaStrs[1].trim());
                            this.totalLogFileSize = Integer.parseInt(metaStrs[2].trim());
                        }
                    }
                } finally {
                    if (s != null) {
                        s.close();
                    }
                }
            }
        }

        /**
         * Overwrites the whole file each time. Failures are only logged, so the disk copy can lag
         * the fields.
         */
        void writeMetaToFile() {
            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(file);
                LogUtil.printDebugLog(this.debug, TAG, CLASS_NAME + "writeMetaToFile / lowIndex : "+lowIndex+ " / highIndex : "+highIndex+ "  / totalLogSize : "+totalLogFileSize);
                fileWriter.write(lowIndex + "," + highIndex + "," + totalLogFileSize);
                fileWriter.flush();
            } catch (Exception e) {
                Log.e(TAG, CLASS_NAME + "writeMetaToFile fail to write : " + e.toString() + " / message : " + e.getMessage());
            } finally {
                if(fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        Log.e(TAG, CLASS_NAME + "writeMetaToFile fail to close stream : " + e.toString() + " / message : " + e.getMessage());
                    }
                }
            }
        }

        boolean allFilesConsumed() {
            return this.getLowIndex() == this.getHighIndex();
        }
        /**
         * Full when one more slot would reach lowIndex: with low 0 and high 1024, 1025 % 1025 = 0,
         * so the next save polls first.
         */
        boolean reachFilesCountLimit() {
            return (this.getHighIndex() + 1) % (FILE_COUNT_LIMIT + 1) == this.getLowIndex();
        }

        int getLowIndex() {
            return lowIndex;
        }

        void setLowIndex(int lowIndex) {
            // Wraps so callers can simply add 1: setLowIndex(1025) stores 0.
            this.lowIndex = lowIndex % (FILE_COUNT_LIMIT + 1);
        }

        int getHighIndex() {
            return highIndex;
        }

        void setHighIndex(int highIndex) {
            this.highIndex = highIndex % (FILE_COUNT_LIMIT + 1);
        }

        int getMaxLogFileSize() {
            return maxLogFileSize;
        }

        void setMaxLogFileSize(int maxLogFileSize) {
            this.maxLogFileSize = maxLogFileSize;
        }

        int getTotalLogFileSize() {
            return totalLogFileSize;
        }

        void setTotalLogFileSize(int totalLogFileSize) {
            this.totalLogFileSize = totalLogFileSize;
        }
    }
}
