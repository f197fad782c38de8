/*
 * Drives CallLog rows through the app's shared DbManager. The callLog helper saves entities, and
 * the tests read, update, filter, sort and delete them by id, by selector and by WhereBuilder. The
 * database is reset after each test, so each test starts from an empty table.
 */
package link.zhidou.free.talk.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import link.zhidou.app.base.BaseApp;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * Call logs kept the way CallLogManager keeps them, through BaseApp.getDbManager().
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class CallLogDbTest {
    private BaseApp app;
    private DbManager db;

    @Before
    public void open() {
        app = BaseApp.getBaseApp();
        db = app.getDbManager();
    }

    @After
    public void close() {
        app.resetDB();
    }

    /**
     * Saves a voice call log for the device and time. Save fills the generated id into the
     * returned object, and later updates and findById calls rely on that id.
     */
    private CallLog callLog(String deviceId, long createTime) throws Exception {
        CallLog log = new CallLog();
        log.setDeviceId(deviceId);
        log.setCreateTime(createTime);
        log.setCallType(CallLog.TYPE_VOICE);
        db.save(log);
        return log;
    }

    @Test
    public void savedCallLogIsReadBackUpdatedAndUploadedOnce() throws Exception {
        // An empty table reads back as null here, not as an empty list.
        assertNull(db.selector(CallLog.class).findAll());
        // getDbManager hands out the same manager on each call, so db sees what the app sees.
        assertSame(db, app.getDbManager());
        CallLog first = callLog("dev-1", 100);
        CallLog second = callLog("dev-1", 200);
        assertTrue(first.getId() > 0 && second.getId() == first.getId() + 1);

        // the call ends: update by id, as CallLogManager.save(CallLog) does
        first.setEndMs(5000);
        first.setUploaded(true);
        db.update(first);

        CallLog read = db.findById(CallLog.class, first.getId());
        assertEquals(5000, read.getEndMs());
        assertEquals("dev-1", read.getDeviceId());
        assertEquals(CallLog.TYPE_VOICE, read.getCallType());

        // Only the second row is still pending, because the first was marked uploaded before its
        // update.
        List<CallLog> pending = db.selector(CallLog.class).where("uploaded", "=", false).findAll();
        assertEquals(1, pending.size());
        assertEquals(second.getId(), pending.get(0).getId());

        // Passing true to orderBy sorts in descending order, so times 100 and 200 come back as
        // 200, then 100.
        List<CallLog> newestFirst = db.selector(CallLog.class).where("device_id", "=", "dev-1")
                .orderBy("create_time", true).findAll();
        assertEquals(200, newestFirst.get(0).getCreateTime());
        assertEquals(100, newestFirst.get(1).getCreateTime());
    }

    @Test
    public void whereClausesPickTheRowsToRenameAndDelete() throws Exception {
        CallLog mine = callLog("dev-1", 100);
        // The helper has already saved the row, so the new user id must be written with an update.
        mine.setUserId(7);
        db.update(mine);
        CallLog other = callLog("dev-1", 200);
        // The name carries quotes, a semicolon and SQL words, and the read-back below checks that
        // it comes back character for character.
        String name = "x'); DROP TABLE call_log; --";
        // as SttConvertUtils/CardFileInfo rename a record: where path and user, set one column
        assertEquals(1, db.update(CallLog.class, WhereBuilder.b("device_id", "=", "dev-1").and("userId", "=", 7),
                new KeyValue("name", name)));
        assertEquals(name, db.findById(CallLog.class, mine.getId()).getName());
        assertNull(db.findById(CallLog.class, other.getId()).getName());

        // as CallLogManager.deleteCallLog: rows of one id go, the others stay
        assertEquals(0, db.delete(CallLog.class, WhereBuilder.b("device_id", "=", "dev-2")));
        db.deleteById(CallLog.class, mine.getId());
        List<CallLog> left = db.selector(CallLog.class).where("device_id", "=", "dev-1").findAll();
        assertEquals(1, left.size());
        assertEquals(other.getId(), left.get(0).getId());
        // Deleting the entity itself removes the last row, after which findFirst gives null.
        db.delete(other);
        assertNull(db.selector(CallLog.class).findFirst());
    }
}
