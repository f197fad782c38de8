/*
 * Decides whether the current process is the app's main one by comparing its name with the package
 * name. The name comes from Application.getProcessName on API 28 and later, otherwise from
 * matching this process's pid among the running app processes.
 */
package link.zhidou.zdlibrary.process;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class ProcessUtil {

    /**
     * True in the app's main process (the one named after the package), false in its other
     * processes.
     */
    public static boolean isHostProcess(Context context) {
        String name = currentProcessName(context);
        // When no name can be found, the process is treated as the host.
        return name == null || name.equals(context.getPackageName());
    }

    private static String currentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            // An empty name falls through to the ActivityManager lookup.
            if (name != null && !name.isEmpty()) return name;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
        if (infos != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                // The first entry with this process's pid gives the name.
                if (info.pid == pid) return info.processName;
            }
        }
        return null;
    }
}
