/*
 * Holds the conversion snapshots the backend returns, one per task, each pairing the backend task
 * id with the device's task id and an integer status.
 */
package link.zhidou.appdata.bean.convert;

import java.util.List;

import link.zhidou.appdata.bean.BaseResp;

/**
 * Conversion state of the asked tasks, one snapshot per task.
 */
public class ConvertStatusBean extends BaseResp {

    /**
     * Stays null when nothing fills it, so check before iterating.
     */
    private List<SnapshotsBean> snapshots;

    public List<SnapshotsBean> getSnapshots() {
        return snapshots;
    }

    public static class SnapshotsBean extends BaseResp {

        /**
         * The fields are public as well as behind getters; both read the same value.
         */
        public String taskId;

        public String deviceTaskId;

        public int status;

        public String getTaskId() {
            return taskId;
        }

        public String getDeviceTaskId() {
            return deviceTaskId;
        }

        public int getStatus() {
            return status;
        }
    }
}
