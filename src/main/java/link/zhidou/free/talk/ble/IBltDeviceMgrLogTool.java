/*
 * Gives every implementer the fixed log tag "BltDeviceMgr" by default.
 */
package link.zhidou.free.talk.ble;

import link.zhidou.zdlibrary.log.IDefaultLogTool;

public interface IBltDeviceMgrLogTool extends IDefaultLogTool {

    @Override
    default String getLogTag() {
        return "BltDeviceMgr";
    }

}
