package kd.tsc.tsirm;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;

/** Empties the store and sets the request context before each test, as the host does. */
public abstract class StoreTestBase {

    protected static final long USER = 9001L;

    /** The permission item of viewing (查询) that the product checks. */
    protected static final String VIEW_PERM = "47150e89000000ac";

    @BeforeEach
    void resetStore() {
        MemoryStore.reset();
        RequestContext ctx = new RequestContext();
        ctx.setCurrUserId(USER);
        ctx.setUserName("tester");
        ctx.setOrgId(1L);
        ctx.setAccountId("acct");
        RequestContext.set(ctx);
    }

    /** Saves a record of the entity with the given id and name/value pairs. */
    protected static DynamicObject save(String entity, long id, Object... pairs) {
        DynamicObject obj = new DynamicObject(entity);
        obj.set("id", id);
        for (int i = 0; i < pairs.length; i += 2) {
            obj.set((String) pairs[i], pairs[i + 1]);
        }
        return MemoryStore.insertOrUpdate(obj);
    }

    /** Recruitment process with one stage and the given statuses of that stage, in order. */
    protected static void recruitmentProcess(long id, long stage, long... statuses) {
        DynamicObject proc = new DynamicObject("tsrbd_rqmtproc");
        DynamicObject stageRow = proc.getDynamicObjectCollection("entryentity").addNew();
        stageRow.set("rqmtstg", stage);
        for (long status : statuses) {
            stageRow.getDynamicObjectCollection("subentryentity").addNew().set("jobstatus", status);
        }
        save("tsrbd_rqmtproc", id, "entryentity", proc.getDynamicObjectCollection("entryentity"));
    }

    /** An unsaved record of the entity holding only its id, as a reference to it. */
    protected static DynamicObject ref(String entity, long id) {
        DynamicObject obj = new DynamicObject(entity);
        obj.set("id", id);
        return obj;
    }

    protected static DynamicObject load(String entity, long id) {
        return MemoryStore.loadSingle(entity, id);
    }

    protected static List<DynamicObject> rows(String entity) {
        return MemoryStore.rows(entity);
    }

    /** Receivers of the kept messages, one list per message. */
    protected static List<List<Long>> messageReceivers() {
        return rows("msg_message").stream()
                .map(m -> m.getDynamicObjectCollection("receivers").stream()
                        .map(r -> r.getLong("userid")).collect(Collectors.toList()))
                .collect(Collectors.toList());
    }

    /** Today plus the given days, at noon. */
    protected static Date day(int plusDays) {
        return Date.from(LocalDate.now().plusDays(plusDays).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant());
    }
}
