/*
 * Holds two lists of task ids; isEmpty is true only when both are null or empty.
 */
package link.zhidou.free.talk.beans.convert;

import java.util.ArrayList;
import java.util.List;

public class TaskIdsBean {
    /**
     * Starts as an empty list, while deviceTaskIds starts null.
     */
    public List<String> taskIds = new ArrayList<>();
    public List<String> deviceTaskIds;

    public boolean isEmpty() {
        return (taskIds == null || taskIds.isEmpty()) && (deviceTaskIds == null || deviceTaskIds.isEmpty());
    }

}
