package link.zhidou.zdlibrary.file;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    /**
     * Characters that may not stand in a file name.
     */
    private static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

    /**
     * Deletes the file, or the directory with everything in it, except the given files (and the
     * directories that hold them).
     */
    public static void delete(File file, File... except) {
        if (file == null || !file.exists()) return;
        List<File> keep = except == null ? new ArrayList<>() : Arrays.asList(except);
        deleteExcept(file, keep);
    }

    private static boolean deleteExcept(File file, List<File> keep) {
        if (keep.contains(file)) return false;
        boolean all = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    all &= deleteExcept(child, keep);
                }
            }
        }
        return all && file.delete();
    }

    /**
     * Deletes the file (or directory tree) if it exists, ignoring any failure.
     */
    public static void safeDelete(File file) {
        try {
            delete(file);
        } catch (Exception ignored) {
            // nothing to report
        }
    }

    public static void closeClosable(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable == null) continue;
            try {
                closeable.close();
            } catch (Exception ignored) {
                // already closed or broken: nothing more to do
            }
        }
    }

    /**
     * Size of the file, or of everything under a directory; 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFileSize(child);
        }
        return size;
    }

    /**
     * A name is valid when it is not blank, does not start with '.', and has no \ / : * ? " < > |
     * or control characters.
     */
    public static boolean isValidFileName(CharSequence name) {
        if (name == null || TextUtils.isEmpty(name.toString().trim())) return false;
        if (name.charAt(0) == '.') return false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || ILLEGAL_CHARS.indexOf(c) >= 0) return false;
        }
        return true;
    }

    /**
     * The name with every illegal character replaced by '_' and leading dots removed.
     */
    public static String validFileName(String name) {
        if (name == null) return "_";
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            sb.append(c < 0x20 || ILLEGAL_CHARS.indexOf(c) >= 0 ? '_' : c);
        }
        String ret = sb.toString().trim();
        while (ret.startsWith(".")) ret = ret.substring(1);
        return ret.isEmpty() ? "_" : ret;
    }

    /**
     * True when the file exists or can be created (its directories are made, the file is created
     * and removed again).
     */
    public static boolean isFileCreatable(File file) {
        if (file == null) return false;
        if (file.exists()) return file.isFile() && file.canWrite();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        try {
            if (!file.createNewFile()) return false;
            return file.delete();
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    /**
     * Every regular file under the directory, at any depth.
     */
    public static List<File> listAllFiles(File dir) {
        List<File> files = new ArrayList<>();
        collect(dir, null, false, files);
        return files;
    }

    /**
     * Every regular file under the directory whose name ends with the suffix.
     */
    public static List<File> listAllFilesEndWith(File dir, String suffix, boolean ignoreCase) {
        List<File> files = new ArrayList<>();
        collect(dir, suffix, ignoreCase, files);
        return files;
    }

    private static void collect(File file, String suffix, boolean ignoreCase, List<File> out) {
        if (file == null || !file.exists()) return;
        if (file.isFile()) {
            if (suffix == null) {
                out.add(file);
            } else if (ignoreCase) {
                if (file.getName().toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT))) out.add(file);
            } else if (file.getName().endsWith(suffix)) {
                out.add(file);
            }
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) collect(child, suffix, ignoreCase, out);
        }
    }

    /**
     * Zips the given files and directories into zipFile, each under its own name at the top.
     * Sources that do not exist are skipped.
     */
    public static boolean zip(File zipFile, File... sources) {
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            if (sources != null) {
                for (File source : sources) {
                    if (source != null && source.exists()) addToZip(zos, source, source.getName());
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void addToZip(ZipOutputStream zos, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            zos.putNextEntry(new ZipEntry(entryName + "/"));
            zos.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) addToZip(zos, child, entryName + "/" + child.getName());
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(entryName));
        try (InputStream is = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = is.read(buffer)) != -1) zos.write(buffer, 0, length);
        }
        zos.closeEntry();
    }
}
