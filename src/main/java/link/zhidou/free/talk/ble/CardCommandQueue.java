/*
 * Runs a queue of byte commands sent one at a time, where each command may wait for a response, be
 * resent on timeout, and branch to a follow-up chosen by matching bytes in the response. The head
 * of the list is the command in progress, and ensureStack advances it past finished, retried-out
 * or no-wait commands before each public operation. A caller polls nextCommand for bytes to write,
 * uses nextCommandDelay to know how long to wait, and feeds each received packet to onResponse,
 * which either picks the next command or extends the wait. Queue access goes through methods
 * synchronized on the queue instance.
 */
package link.zhidou.free.talk.ble;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import link.zhidou.zdlibrary.bean.KeyValue;
import link.zhidou.zdlibrary.log.IDefaultLogTool;

public class CardCommandQueue implements IDefaultLogTool {
    /**
     * Milliseconds. It is the starting response timeout of every Command, the minimum
     * responseTimeout accepts, and the fallback when a delay extension computes 0.
     */
    public static final long DEFAULT_RESPONSE_TIMEOUT = 1000;

    /**
     * The head is the command in progress; follow-ups replace the head in place instead of being
     * appended, so a whole chain runs before anything queued behind it.
     */
    private final LinkedList<Command> commandQueue = new LinkedList<>();

    /**
     * Must be called with the lock held. Advances the head until it is unsent or still awaiting a
     * response within its timeout or sends, returning false only when the queue empties. Finished
     * and no-wait commands are replaced by nextCommand or dropped. A timed-out command with
     * sendCount at 0 reports onRetryOut and is replaced by defaultNext or dropped, while one with
     * sends left stays at the head so nextCommand resends it.
     */
    private boolean ensureStack() {
        while (!commandQueue.isEmpty()) {
            Command top = commandQueue.get(0);
            // activeTime marks when a command was first examined at the head; sendDelay is counted
            // from it.
            top.activeTime = top.activeTime > 0 ? top.activeTime : System.currentTimeMillis();
            if (top.sendTime == 0) {
                return true;
            } else if (top.needWaitResponse && !top.finished) {
                if ((System.currentTimeMillis() - top.sendTime) > top.respTimeout) {
                    if (top.sendCount <= 0) {
                        if (top.callback != null) {
                            top.callback.onRetryOut(top);
                        }
                        if (top.defaultNext == null) {
                            commandQueue.remove(top);
                        } else {
                            top.nextCommand = top.defaultNext;
                            top.defaultNext.prevCommand = top;
                            commandQueue.set(0, top.defaultNext);
                        }
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            } else if (top.nextCommand == null) {
                commandQueue.remove(top);
            } else {
                commandQueue.set(0, top.nextCommand);
            }
        }
        return false;
    }

    /**
     * Null is ignored; the command waits behind the current head and its chain.
     */
    public void addCommand(Command cmd) {
        if (cmd == null) {
            return;
        }
        synchronized (this) {
            commandQueue.add(cmd);
        }
    }

    /**
     * Iterates a copy so removal does not disturb the loop. It matches only commands listed in the
     * queue, including a head that is awaiting a response, and not follow-ups reachable only
     * through links.
     */
    public void clearCommandOfName(String name) {
        synchronized (this) {
            if (!ensureStack()) {
                return;
            }
            for (Command c : new LinkedList<>(commandQueue)) {
                if (c.name.equals(name)) {
                    commandQueue.remove(c);
                }
            }
        }
    }

    @Override
    public String getLogTag() {
        return "CardCommandStack";
    }

    /**
     * Advances the head first, so finished or retried-out commands no longer count.
     */
    public boolean hasCommandOfName(String name) {
        synchronized (this) {
            if (!ensureStack()) {
                return false;
            }
            for (Command c : new LinkedList<>(commandQueue)) {
                if (c.name.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null when the queue is empty or the head must still wait. Otherwise it sends the
     * head and returns its name with the bytes to write, which onSend may replace. A command that
     * needs no response is marked finished at once and is either removed or, with a defaultNext,
     * linked so the next ensureStack moves to it.
     */
    public KeyValue<String, byte[]> nextCommand() {
        synchronized (this) {
            if (!ensureStack()) {
                return null;
            }
            Command top = commandQueue.get(0);
            // For a sent head this is 0 only after its timeout, so a waiting command is resent
            // only once it has timed out with sends left.
            long nextDelay = nextCommandDelay();
            if (nextDelay > 0) {
                return null;
            }
            byte[] data = top.send();
            if (!top.needWaitResponse) {
                top.finished = true;
                if (top.defaultNext == null) {
                    commandQueue.remove(top);
                } else {
                    top.defaultNext.prevCommand = top;
                    top.nextCommand = top.defaultNext;
                }
            }
            return new KeyValue<>(top.name, data);
        }
    }

    /**
     * Returns -1 for an empty queue, else the milliseconds until the head may be sent. An unsent
     * head activated at 5000 with sendDelay 300 gives 200 at 5100. A head sent at 10000 with
     * respTimeout 1000 gives 600 at 10400. An unsent head without a delay has sendTime 0, so the
     * result is 0.
     */
    public long nextCommandDelay() {
        synchronized (this) {
            if (!ensureStack()) {
                return -1L;
            }
            Command top = commandQueue.get(0);
            if (top.sendTime == 0 && top.sendDelay > 0) {
                return Math.max(0, top.activeTime + top.sendDelay - System.currentTimeMillis());
            }
            return Math.max(0, top.sendTime + top.respTimeout - System.currentTimeMillis());
        }
    }

    /**
     * Returns true only when the response matches one of the head's conditions; a head not yet
     * sent ignores all responses. A sent head always has a condition list here, since ensureStack
     * only stops on a sent command awaiting a response, and only addConditionNext turns that wait
     * on.
     */
    public boolean onResponse(byte[] response) {
        synchronized (this) {
            if (!ensureStack()) {
                return false;
            }
            Command top = commandQueue.get(0);
            if (top.sendTime == 0) {
                return false;
            }
            int idx = top.indexOfResponse(response);
            if (idx == -1) {
                // A delay-condition match moves the deadline to now plus the timeout. Sent at 1000
                // and arriving at 1800 with timeout 1000, respTimeout becomes 1800, so the
                // deadline is 2800.
                if (top.needDelayTimeout(response)) {
                    long timeout = top.origRespTimeout;
                    if (top.callback != null) {
                        timeout = top.callback.onResponseDelayMatched(top);
                    }
                    if (timeout == 0) {
                        timeout = DEFAULT_RESPONSE_TIMEOUT;
                    }
                    top.respTimeout = System.currentTimeMillis() - top.sendTime + timeout;
                }
                return false;
            }
            top.finished = true;
            top.responseData = response;
            if (top.callback != null) {
                top.callback.onResponseMatched(top);
            }
            // Entries are tried in insertion order, so the first match picks the follow-up; a null
            // follow-up ends the chain and drops the head.
            KeyValue<byte[][], Command> nextEntry = top.conditionNextList.get(idx);
            if (nextEntry.value == null) {
                commandQueue.remove(top);
                return true;
            }
            top.nextCommand = nextEntry.value;
            nextEntry.value.prevCommand = top;
            commandQueue.set(0, nextEntry.value);
            return true;
        }
    }

    /**
     * Used by changeConditionNext to find an entry with the same conditions. Only the first two
     * bytes of each pair are compared, and pairs shorter than two in left are skipped, so the
     * check is not symmetric.
     */
    public static boolean conditionEquals(byte[][] left, byte[][] right) {
        if (left.length != right.length) {
            return false;
        }
        for (int i = 0; i < left.length; i++) {
            if (left[i].length < 2) {
                continue;
            }
            if (right[i].length < 2) {
                return false;
            }
            if (!((right[i][0] == left[i][0]) && (right[i][1] == left[i][1]))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hooks into a Command's life; each default leaves behavior unchanged, and
     * onResponseDelayMatched defaults to the command's original timeout.
     */
    public interface CommandStatusChangedCallback {
        /**
         * A non-null result replaces the command bytes for this send only.
         */
        default byte[] onSend(Command command) {
            return null;
        }

        default void onResponseMatched(Command command) {

        }

        default long onResponseDelayMatched(Command command) {
            return command.origRespTimeout;
        }

        default void onRetryOut(Command command) {

        }
    }

    /**
     * Configured through chained setters that return this; the queue reads and updates its send
     * state under the queue lock.
     */
    public static class Command {
        public final String name;
        public final byte[] cmd;
        private boolean needWaitResponse = false;
        private long sendTime = 0;
        private boolean finished = false;
        private byte[] responseData;
        private Command prevCommand;
        private Command nextCommand;
        private Command defaultNext;
        private List<KeyValue<byte[][], Command>> conditionNextList;
        private List<byte[][]> conditionDelayList;
        private CommandStatusChangedCallback callback;
        private long sendDelay;
        private long respTimeout;
        private long origRespTimeout;
        private long activeTime;
        /**
         * Counts total sends left, not retries: retryCount(2) makes it 3.
         */
        private int sendCount;

        public Command(String name, byte[] cmd) {
            this.cmd = cmd;
            this.name = name;
            this.sendDelay = 0;
            this.respTimeout = DEFAULT_RESPONSE_TIMEOUT;
            this.origRespTimeout = DEFAULT_RESPONSE_TIMEOUT;
            this.sendCount = 1;
        }

        /**
         * Adding any condition makes the command wait for a response; next may be null to end the
         * chain on that match.
         */
        public Command addConditionNext(byte[][] cmds, Command next) {
            List<KeyValue<byte[][], Command>> nextList = this.conditionNextList == null ? new LinkedList<>() : this.conditionNextList;
            this.conditionNextList = nextList;
            this.conditionNextList.add(new KeyValue<>(cmds, next));
            this.needWaitResponse = true;
            return this;
        }

        /**
         * Matches here do not finish the command; onResponse uses them only to extend the wait.
         */
        public Command addConditionTimeoutDelay(byte[][] cmds) {
            List<byte[][]> delayList = this.conditionDelayList == null ? new LinkedList<>() : this.conditionDelayList;
            this.conditionDelayList = delayList;
            this.conditionDelayList.add(cmds);
            return this;
        }

        /**
         * Replaces the follow-up of the first entry whose conditions equal cmds by
         * conditionEquals; with no list or no match nothing changes.
         */
        public Command changeConditionNext(byte[][] cmds, Command next) {
            if (conditionNextList == null || conditionNextList.isEmpty()) {
                return this;
            }
            for (KeyValue<byte[][], Command> v : conditionNextList) {
                if (conditionEquals(v.key, cmds)) {
                    v.value = next;
                    break;
                }
            }
            return this;
        }

        // Each condition is {index, expected byte}; all conditions of an entry must match the response.
        private int indexOfResponse(byte[] resp) {
            // Conditions shorter than two bytes are ignored, so an entry with none left matches
            // any response, and a response too short for an index fails that entry. For example,
            // {{0, x},{3, y}} matches only when resp[0] is x and resp[3] is y.
            for (int i = 0; i < conditionNextList.size(); i++) {
                KeyValue<byte[][], Command> v = conditionNextList.get(i);
                boolean matched = true;
                for (byte[] d : v.key) {
                    if (d.length < 2) {
                        continue;
                    }
                    if (!((resp.length > d[0]) && (resp[d[0]] == d[1]))) {
                        matched = false;
                        break;
                    }
                }
                if (matched) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Applies the same matching rule as indexOfResponse to the delay conditions, returning
         * true on the first full match.
         */
        private boolean needDelayTimeout(byte[] resp) {
            if (conditionDelayList == null || conditionDelayList.isEmpty()) {
                return false;
            }
            for (byte[][] cs : conditionDelayList) {
                boolean matched = true;
                for (byte[] d : cs) {
                    if (d.length < 2) {
                        continue;
                    }
                    if (!((resp.length > d[0]) && (resp[d[0]] == d[1]))) {
                        matched = false;
                        break;
                    }
                }
                if (matched) {
                    return true;
                }
            }
            return false;
        }

        public Command responseTimeout(long timeout) {
            // Values below the default are raised to it, so responseTimeout(500) yields 1000. The
            // original timeout is also set, since delay extensions restart from it.
            timeout = Math.max(timeout, DEFAULT_RESPONSE_TIMEOUT);
            this.respTimeout = timeout;
            this.origRespTimeout = timeout;
            return this;
        }

        public Command sendDelay(long delay) {
            // Zero or negative means no wait before sending.
            this.sendDelay = delay <= 0 ? 0 : delay;
            return this;
        }

        public Command retryCount(int sc) {
            // Zero or negative means a single send.
            sendCount = sc > 0 ? sc + 1 : 1;
            return this;
        }

        public Command setCallback(CommandStatusChangedCallback callback) {
            this.callback = callback;
            return this;
        }

        public Command setDefaultNext(Command defaultNext) {
            this.defaultNext = defaultNext;
            return this;
        }

        /**
         * Stamps sendTime and uses one send; the response timeout is measured from this moment.
         */
        private byte[] send() {
            sendTime = System.currentTimeMillis();
            sendCount--;
            byte[] newCmd = null;
            if (callback != null) {
                newCmd = callback.onSend(this);
            }
            return newCmd != null ? newCmd : cmd;
        }
    }
}
