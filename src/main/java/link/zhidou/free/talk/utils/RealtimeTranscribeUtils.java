/*
 * Stores and finds transcription recordings in a single "transcribe" folder under the app's
 * external files directory, each as a .wav audio file plus a .txt transcript sharing one
 * hyphen-joined name. That name encodes the record's name, both languages, two times, a unique id,
 * a user id and a type, and parseRecordInfo reads the fields back by position, so the builder and
 * the parser must keep the same order. loadRecordInfo lists one user's recordings newest first off
 * the main thread and attaches each one's first transcript line, while loadLineInfo returns a
 * record's full transcript. RecordInfo rebuilds its own paths from its fields.
 */
package link.zhidou.free.talk.utils;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.record.WavHeader;
import link.zhidou.zdlibrary.bean.BaseBean;
import link.zhidou.zdlibrary.file.FileUtils;

public class RealtimeTranscribeUtils {
    public static final String RECORD_TAIL = ".wav";
    public static final String RECORD_TRANS_TAIL = ".txt";

    /**
     * Removes every null entry and every entry with an empty name from the list in place; a null
     * or empty list is returned from at once.
     */
    public static void clearInvalidItems(List<RecordInfo> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            return;
        }
        infoList.removeIf(recordInfo -> recordInfo == null || TextUtils.isEmpty(recordInfo.name));
    }

    public static File getRecordFile(Context context, String name, Language origL, Language transL, long timeStamp, long elapsedRealtime, String unique, int userId, int type) {
        return new File(getRecordRoot(context), getRecordResultFileNamePrefix(name, origL, transL, timeStamp, elapsedRealtime, unique, userId, type) + RECORD_TAIL);
    }

    /**
     * parseRecordInfo splits on "-", so hyphens inside name and unique become underscores. For
     * example, name "x-y", timeStamp 500, elapsedRealtime 20, unique "k-9", userId 3 and type 1
     * give "x_y-X-Y-500-20-k_9-3-1", where X and Y are the Language constant names.
     */
    private static String getRecordResultFileNamePrefix(String name, Language origL, Language transL, long timeStamp, long elapsedRealtime, String unique, int userId, int type) {
        return name.replaceAll("-", "_") + "-" + origL.name() + "-" + transL.name() + "-" + timeStamp + "-" + elapsedRealtime + "-" + unique.replaceAll("-", "_") + "-" + userId + "-" + type;
    }

    /**
     * Every type shares this one folder, and type shows up only inside the file name. The folder
     * is created on demand.
     */
    public static File getRecordRoot(Context context) {
        File root = new File(context.getExternalFilesDir(null), "transcribe");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }

    /**
     * Uses the same prefix as the audio file but a .txt tail, so each transcript pairs with its
     * recording by name.
     */
    public static File getRecordTransFile(Context context, String name, Language origL, Language transL, long timeStamp, long elapsedRealtime, String unique, int userId, int type) {
        return new File(getRecordRoot(context), getRecordResultFileNamePrefix(name, origL, transL, timeStamp, elapsedRealtime, unique, userId, type) + RECORD_TRANS_TAIL);
    }

    /**
     * Lives in the external cache directory; a null or empty name gives a file named "transcribe"
     * with no .txt tail.
     */
    public static File getRecordTransShareFile(Context context, String name) {
        return new File(context.getExternalCacheDir(), TextUtils.isEmpty(name) ? "transcribe" : name + RECORD_TRANS_TAIL);
    }

    /**
     * Reads on the IO scheduler and delivers on the Android main thread. A missing transcript
     * gives an empty list, and lines that fail to parse are skipped, so the readable lines keep
     * their file order.
     */
    public static Single<List<LineInfo>> loadLineInfo(Context context, RecordInfo info) {
        return Single.<List<LineInfo>>create(emitter -> {
            List<LineInfo> lines = new ArrayList<>();
            File transFile = info.getRecordTransFile(context);
            if (transFile.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(transFile));
                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        lines.add(LineInfo.fromJson(line));
                    } catch (Exception e) {
                        // ignore
                    }
                }
                reader.close();
            }
            emitter.onSuccess(lines);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only .wav names are parsed; records from other users or with unparsable names are left out.
     */
    public static Single<List<RecordInfo>> loadRecordInfo(Context context, int userId) {
        return Single.<List<RecordInfo>>create(emitter -> {
            List<RecordInfo> list = new ArrayList<>();
            File[] files = null;
            if (getRecordRoot(context).exists()) {
                files = getRecordRoot(context).listFiles();
            }
            if (files != null && files.length != 0) {
                for (File file : files) {
                    if (file.getName().endsWith(RECORD_TAIL)) {
                        RecordInfo recordInfo = parseRecordInfo(context, file);
                        if (recordInfo != null && recordInfo.userId == userId) {
                            list.add(recordInfo);
                            //parse trans file
                            File transFile = recordInfo.getRecordTransFile(context);
                            if (transFile != null && transFile.exists()) {
                                BufferedReader reader = null;
                                try {
                                    reader = new BufferedReader(new FileReader(transFile));
                                    recordInfo.firstLine = LineInfo.fromJson(reader.readLine());
                                } catch (Exception e) {
                                    // ignore
                                } finally {
                                    // The reader is closed in finally whether or not parsing
                                    // succeeded, and a failing close is ignored.
                                    if (reader != null) {
                                        try {
                                            reader.close();
                                        } catch (Exception e) {
                                            // ignore
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Sorts newest first by timeStamp: records stamped 100 and 200 come out as 200, then
            // 100.
            Collections.sort(list, (i1, i2) -> Long.compare(i2.timeStamp, i1.timeStamp));
            emitter.onSuccess(list);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Undoes the name builder: strips the tail, splits on "-" and reads the fields by position.
     * Any failure, such as an unknown Language name, a bad number or a missing field, is swallowed
     * and returns null.
     */
    private static RecordInfo parseRecordInfo(Context context, File file) {
        String fileName = file.getName();
        // remove tail
        if (fileName.endsWith(RECORD_TAIL)) {
            fileName = fileName.substring(0, fileName.length() - RECORD_TAIL.length());
        } else if (fileName.endsWith(RECORD_TRANS_TAIL)) {
            fileName = fileName.substring(0, fileName.length() - RECORD_TRANS_TAIL.length());
        }
        String[] items = fileName.split("-");
        if (items.length < 5) {
            return null;
        }
        try {
            String name = items[0];
            Language origL = Language.valueOf(items[1]);
            Language transL = Language.valueOf(items[2]);
            long timeStamp = Long.parseLong(items[3]);
            long elapsedRealtime = Long.parseLong(items[4]);
            String unique = items[5];
            int userId = Integer.parseInt(items[6]);
            // A name without a trailing type field falls back to type 0.
            int type = items.length > 7 ? Integer.parseInt(items[7]) : 0;
            // The duration comes from the WAV header of the path rebuilt from the parsed fields.
            long duration = WavHeader.duration(getRecordFile(context, name, origL, transL, timeStamp, elapsedRealtime, unique, userId, type));
            return new RecordInfo(name, origL, transL, timeStamp, elapsedRealtime, unique, duration, userId, type);
        } catch (Exception e) {
            // ignore
        }

        return null;
    }

    /**
     * Holds the fields encoded in a recording's file name, plus its duration and a preview line.
     * The paths are derived from these fields, so changing them after creation points at other
     * files.
     */
    public static class RecordInfo extends BaseBean implements Serializable {
        public String name;
        public Language origL;
        public Language transL;
        public long timeStamp;
        public long elapsedRealtime;
        public long duration;
        public String unique;
        public int userId;
        public int type;
        /**
         * Set only by loadRecordInfo from the transcript's first line; stays null otherwise.
         */
        public LineInfo firstLine;

        public RecordInfo(String name, Language origL, Language transL, long timeStamp, long elapsedRealtime, String unique, long duration, int userId, int type) {
            this.name = name;
            this.origL = origL;
            this.transL = transL;
            this.timeStamp = timeStamp;
            this.duration = duration;
            this.unique = unique;
            this.elapsedRealtime = elapsedRealtime;
            this.userId = userId;
            this.type = type;
        }

        public File getRecordFile(Context context) {
            return RealtimeTranscribeUtils.getRecordFile(context, name, origL, transL, timeStamp, elapsedRealtime, unique, userId, type);
        }

        public File getRecordShareFile(Context context) {
            return getRecordTransShareFile(context, name);
        }

        public File getRecordTransFile(Context context) {
            return RealtimeTranscribeUtils.getRecordTransFile(context, name, origL, transL, timeStamp, elapsedRealtime, unique, userId, type);
        }

        /**
         * Reads the WAV header again, stores the duration in the field and returns it.
         */
        public long updateDuration(Context context) {
            return duration = WavHeader.duration(getRecordFile(context));
        }

        /**
         * Deletes the transcript first, then the audio.
         */
        public void delete(Context context) {
            FileUtils.delete(getRecordTransFile(context));
            FileUtils.delete(getRecordFile(context));
        }

        /**
         * Equality goes by unique alone, with two nulls counting as equal, so list lookups and
         * removals match any record with the same unique.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            return obj instanceof RecordInfo && Objects.equals(unique, ((RecordInfo) obj).unique);
        }
    }

    /**
     * One transcript entry, stored as a single JSON line in the .txt file: original text,
     * translation, both languages and a timestamp.
     */
    public static class LineInfo extends BaseBean {
        public long timeStamp;
        public String orig;
        public String trans;
        public Language origL;
        public Language transL;

        public LineInfo(long timeStamp, String orig, String trans, Language origL, Language transL) {
            this.timeStamp = timeStamp;
            this.orig = orig;
            this.trans = trans;
            this.origL = origL;
            this.transL = transL;
        }

        public static LineInfo fromJson(String json) {
            return getGson().fromJson(json, LineInfo.class);
        }
    }
}
