/*
 * Describes one recording file on a Bluetooth card device and its local download, stored in the
 * CardFileInfo table under a 64-bit key built from the device address and the file id. The local
 * copy is looked up at CardFiles/<address without colons>/<fileId>.wav under the external files
 * directory, independent of cardPath, which only supplies the display name and suffix. Download
 * status and the linked RecordInfo are kept only in memory and derived from whether that file
 * exists. checkRecordInfo also creates or renames the matching RecordInfo row for the current
 * user.
 */
package link.zhidou.free.talk.beans;

import io.reactivex.Single;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.BaseResp;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.utils.SttConvertUtils;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.record.WavHeader;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.string.StringUtil;

import org.xutils.ex.DbException;

import org.xutils.common.util.KeyValue;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import org.xutils.db.sqlite.WhereBuilder;

@Table(name = "CardFileInfo")
public class CardFileInfo extends BaseResp implements IDefaultLogTool {
    /**
     * Status codes spaced by ten; getDownloadStateStr maps any other value to STATUS_UNKNOWN.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_WAIT_DOWNLOAD = 10;
    public static final int STATUS_DOWNLOADING = 20;
    public static final int STATUS_DOWNLOADED = 30;
    public static final int STATUS_DOWNLOAD_ERROR = 40;

    /**
     * autoGen is false, so the database does not assign this key; the constructor sets it through
     * keyFrom before any save.
     */
    @Column(name = "fileKey", isId = true, autoGen = false)
    // 下面三个值合在一起可以确定唯一的一条数据.
    public long fileKey; // 这个值 = (mac << 16) | (fileId & 0xFFFF);
    @Column(name = "address")
    public String address;
    @Column(name = "fileId")
    public int fileId;

    @Column(name = "type")
    public int type;
    @Column(name = "cardPath")
    public String cardPath;
    @Column(name = "name")
    public String name;
    @Column(name = "nameSuffix")
    public String nameSuffix;
    /**
     * Not a column: rebuilt by checkRecordInfo, so instances loaded by findByKey hold null here
     * until that runs.
     */
    public SttConvertUtils.RecordInfo recordInfo;
    public int searchMatchCount = 0;
    /**
     * Not persisted; a database-loaded instance starts at STATUS_IDLE (0) until getDownloadState
     * or setDownloadState checks the local file.
     */
    private int downloadStatus;

    /**
     * The local file checked here comes from address and fileId, not from cardPath, so a new
     * object is marked downloaded whenever that file is already present, even if the object was
     * never saved.
     */
    public CardFileInfo(String address, int fileId, int type, String cardPath) {
        this.fileKey = keyFrom(address, fileId);
        this.address = address;
        this.fileId = fileId;
        this.type = type;
        this.cardPath = cardPath;
        File localeFile = new File(cardPath);
        name = nameFrom(localeFile);
        nameSuffix = nameSuffixFrom(localeFile);

        if (getLocaleFile().exists()) {
            checkRecordInfo();
            this.downloadStatus = STATUS_DOWNLOADED;
        } else this.downloadStatus = STATUS_IDLE;
    }

    public static CardFileInfo find(String address, int fileId) {
        return findByKey(keyFrom(address, fileId));
    }

    public static CardFileInfo findByKey(long fileKey) {
        try {
            return MApp.get().getDbManager().findById(CardFileInfo.class, fileKey);
        } catch (DbException e) {
            LogUtils.e("CardFileInfo", "findByKey mac:" + fileKey + " error ", e);
        }
        return null;
    }

    public CardFileInfo() {
        // for db
    }

    public File cardFileCacheDir() {
        return new File(cardFileRootDir(), address.replaceAll(":", ""));
    }

    public static File cardFileRootDir() {
        return new File(MApp.get().getExternalFilesDir(null), "CardFiles");
    }

    /**
     * Renames in memory and pushes the new name to the RecordInfo row matching the card path and
     * the current user id (0 when logged out). It then saves this row. A failed RecordInfo update
     * is only logged, and the save still runs.
     */
    public CardFileInfo updateCardPath(String cardPath) {
        this.cardPath = cardPath;
        File localeFile = new File(cardPath);
        this.name = nameFrom(localeFile);
        this.nameSuffix = nameSuffixFrom(localeFile);

        if (recordInfo != null) {
            recordInfo.name = name;
            try {
                MApp.get().getDbManager().update(SttConvertUtils.RecordInfo.class,
                        WhereBuilder.b("cardLocalPath", "=", recordInfo.cardLocalPath)
                                .and("conversationId",
                                        "=",
                                        DataManager.from(MApp.get()).isLoggedIn() ?
                                                DataManager.from(MApp.get()).loginCache().userId
                                                : 0),
                        new KeyValue("name", recordInfo.name));
            } catch (DbException e) {
                loge("renameCardPath update recordInfo err: ", e);
            }
        }
        save();
        return this;
    }

    /**
     * Strips the last extension: "a.b.wav" gives "a.b". A dot at index 0, as in ".wav", is not
     * treated as an extension, so the whole name is returned.
     */
    public static String nameFrom(File localeFile) {
        String name = localeFile.getName();
        int index = name.lastIndexOf('.');
        return index > 0 ? name.substring(0, index) : name;
    }

    /**
     * Returns the extension including its dot, ".wav" for "a.b.wav", and an empty string when no
     * dot lies past index 0.
     */
    public static String nameSuffixFrom(File localeFile) {
        String name = localeFile.getName();
        int index = name.lastIndexOf('.');
        return index > 0 ? name.substring(index) : "";
    }

    /**
     * Strips colons and parses the rest as base 16, so colon and colon-free forms of an address
     * give the same key and a non-hex address throws NumberFormatException. Only the low 16 bits
     * of fileId are kept: for an address reading 0x1 and fileId 6181 the key is 65536 | 6181 =
     * 71717. fileId 71717 gives the same key, because 71717 & 0xFFFF is 6181.
     */
    public static long keyFrom(String address, int fileId) {
        return (Long.parseLong(address.replaceAll(":", ""), 16) << 16)
                | (((long) fileId) & 0xFFFF);
    }

    /**
     * An existing local file wins over the requested status, so asking for STATUS_DOWNLOADING
     * after the file exists still yields STATUS_DOWNLOADED.
     */
    public CardFileInfo setDownloadState(int status) {
        if (getLocaleFile().exists()) this.downloadStatus = STATUS_DOWNLOADED;
        else this.downloadStatus = status;
        return this;
    }

    public String getDownloadStateStr() {
        switch (downloadStatus) {
            case STATUS_IDLE:
                return "STATUS_IDLE";
            case STATUS_WAIT_DOWNLOAD:
                return "STATUS_WAIT_DOWNLOAD";
            case STATUS_DOWNLOADING:
                return "STATUS_DOWNLOADING";
            case STATUS_DOWNLOADED:
                return "STATUS_DOWNLOADED";
            case STATUS_DOWNLOAD_ERROR:
                return "STATUS_DOWNLOAD_ERROR";
            default:
                return "STATUS_UNKNOWN";
        }
    }

    public int getDownloadState() {
        // Moves the status to STATUS_DOWNLOADED when the local file exists; it does not move it
        // back if the file is gone later.
        if (getLocaleFile().exists()) downloadStatus = STATUS_DOWNLOADED;
        return downloadStatus;
    }

    /**
     * The parent directory name becomes the address, which keyFrom accepts without colons. The id
     * is the file name minus its last four characters, so 6181.wav gives 6181. Any parse or lookup
     * failure is logged and returns null.
     */
    public static CardFileInfo findByLocalePath(String localePath) {
        // localePath = /..../.../cardMac/fileId.wav
        try {
            File localeFile = new File(localePath);
            String name = localeFile.getName();
            int fileId = Integer.parseInt(name.substring(0, name.length() - 4)); // 6181.wav
            return CardFileInfo.find(localeFile.getParentFile().getName(), fileId);
        } catch (Exception e) {
            LogUtils.e("findByLocalePath failed: ", e);
        }
        return null;
    }

    /**
     * Walks each directory in the cache root whose name passes isBluetoothAddress and turns every
     * .WAV file with a numeric name into a CardFileInfo, reusing the stored row when one exists.
     * The result is sorted by local-file modification time, newest first. An absent or empty root
     * yields an empty list.
     */
    public static Single<List<CardFileInfo>> loadCachedFiles() {
        return Single.<List<CardFileInfo>>create(emitter -> {
            List<CardFileInfo> infos = new ArrayList<>();
            File[] files = cardFileRootDir().listFiles();
            if (files == null || files.length == 0) {
                emitter.onSuccess(infos);
                return;
            }

            for (File file : files) {
                if (file == null || !file.exists() || !file.isDirectory()) continue;
                String name = file.getName();
                if (!StringUtil.isBluetoothAddress(name)) continue; // 不是蓝牙地址.
                List<File> wavFiles = FileUtils.listAllFilesEndWith(file, ".WAV", true);
                if (wavFiles.isEmpty()) continue;
                for (File logFile : wavFiles) {
                    String logName = logFile.getName();
                    int fileId;
                    try {
                        fileId = Integer.parseInt(logName.substring(0, logName.length() - 4)); // 6181.wav
                    } catch (Exception ignored) {
                        continue;
                    }

                    CardFileInfo cardFile = CardFileInfo.find(name, fileId);
                    if (cardFile == null) {
                        // A file with no stored row gets a fresh, unsaved object of type 2 whose
                        // cardPath is just the file name, so its display name is the file id.
                        cardFile = new CardFileInfo(name, fileId, 2, "/" + fileId + ".WAV");
                    }
                    infos.add(cardFile);
                }
            }

            Collections.sort(infos, (o1, o2) -> Long.compare(o2.getLocaleFile().lastModified(), o1.getLocaleFile().lastModified()));

            emitter.onSuccess(infos);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public void save() {
        try {
            MApp.get().getDbManager().saveOrUpdate(this);
        } catch (DbException e) {
            loge("save err: ", e);
        }
    }

    public void delete() {
        try {
            File localeFile = getLocaleFile();
            File silentFile = new File(localeFile.getParentFile(), "." + localeFile.getName() + ".spx");
            FileUtils.delete(silentFile);
            FileUtils.delete(localeFile);
            if (recordInfo != null) {
                recordInfo.delete(MApp.get());
            }
            MApp.get().getDbManager().delete(this);
        } catch (DbException e) {
            loge("save err: ", e);
        }
    }

    public File getLocaleFile() {
        return new File(cardFileCacheDir(), fileId + ".wav");
    }

    /**
     * Case-insensitive in-order subsequence match: each search character must occur in the name
     * after the position of the previous match. It returns and stores the search length on a full
     * match, else 0. For the name "Meeting", "mtg" matches at 0, 3 and 6 and gives 3. "gm" finds g
     * at 6 and no m after it, so the result is 0. An empty search also gives 0.
     */
    public int searchName(String search) {
        String nameLowerCase = name.toLowerCase();
        String searchLowerCase = search.toLowerCase();

        searchMatchCount = 0;
        int curIndex = -1;
        for (int index = 0; index < searchLowerCase.length(); index++) {
            char searchC = searchLowerCase.charAt(index);
            int startIndex = Math.max(curIndex + 1, 0);
            int foundIndex = nameLowerCase.indexOf(searchC, startIndex);
            // indexOf returns -1 on a miss, which is never above curIndex (at least -1), so a miss
            // resets the count and ends the loop.
            if (curIndex >= foundIndex) {
                searchMatchCount = 0;
                break;
            } else {
                searchMatchCount++;
                curIndex = foundIndex;
            }
        }
        return searchMatchCount;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Two objects are equal when their keys match, and an object also equals a Long holding
        // its key.
        if (obj instanceof CardFileInfo) {
            return fileKey == ((CardFileInfo) obj).fileKey;
        } else if (obj instanceof Long) {
            return obj.equals(fileKey);
        } else {
            return false;
        }
    }

    /**
     * Resolves the RecordInfo for the current conversation id, which is the logged-in user id or
     * 0. When the local file exists and no RecordInfo is held, or the held one has another id, it
     * is looked up by local path. If none is found, a new one is created from the system-locale
     * language, the file's modification time, a random UUID and the wav duration, then saved.
     * Finally the stored name is brought in line with this object's name.
     */
    public void checkRecordInfo() {
        File localePath = getLocaleFile();
        long conversionId = DataManager.from(MApp.get()).isLoggedIn() ?
                DataManager.from(MApp.get()).loginCache().userId
                : 0;

        if (localePath.exists()) {
            if (recordInfo == null || recordInfo.conversationId != conversionId) {
                recordInfo = SttConvertUtils.RecordInfo.findByCardLocalPath(localePath.getPath());
                if (recordInfo == null) {
                    long cardFileCreateTime = localePath.lastModified();
                    recordInfo = new SttConvertUtils.RecordInfo(name, Language.valueOf(SysLocale.from(Locale.getDefault()).languageName), cardFileCreateTime, UUID.randomUUID().toString(), WavHeader.duration(localePath));
                    recordInfo.cardLocalPath = localePath.getPath();
                    try {
                        recordInfo.saveBindingId();
                    } catch (DbException e) {
                        loge(e);
                    }
                }
            }
        }

        if (recordInfo != null) {
            // 确保名字是最新的.
            if (!Objects.equals(recordInfo.name, name)) {
                recordInfo.name = name;
                try {
                    MApp.get().getDbManager().update(SttConvertUtils.RecordInfo.class,
                            WhereBuilder.b("cardLocalPath", "=", recordInfo.cardLocalPath)
                                    .and("conversationId", "=", conversionId),
                            new KeyValue("name", recordInfo.name));
                } catch (DbException e) {
                    loge("update record info failed: ", e);
                }
            }
        }
    }
}
