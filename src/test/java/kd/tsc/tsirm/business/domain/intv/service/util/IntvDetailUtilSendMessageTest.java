/*
 * Checks which rows IntvDetailUtil.sendMessage writes to tsrbd_cfgmsgsend for one interview
 * arrangement, depending on which template ids it is given. The setup stores template 900 as the
 * default for recruitment type 1030 and scene notice_inte_cancel. It also stores arrangement 70 on
 * file 5, with interview method 1010 and two interviewer users. Each test then reads the written
 * rows back through sentTo.
 */
package kd.tsc.tsirm.business.domain.intv.service.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.tsc.tsirm.StoreTestBase;

class IntvDetailUtilSendMessageTest extends StoreTestBase {

    @BeforeEach
    void cancelledArrangement() {
        // Template 900 is the only template stored, so every row written in these tests must point
        // at it.
        save("tsrbd_msgtemplate", 900, "recrutype", 1030L, "scene", "notice_inte_cancel", "isdefault", true);
        save("tsirm_appfile", 5);
        DynamicObject argintv = new DynamicObject("tsirm_argintv");
        argintv.set("id", 70L);
        argintv.set("appfile", load("tsirm_appfile", 5));
        argintv.set("interviewmethod", save("tsrbd_intvmthd", 1010, "number", "1010"));
        // Two interviewers, users 1 and 2, so the default case expects two interviewer rows.
        for (long id = 1; id <= 2; id++) {
            argintv.getDynamicObjectCollection("intver").addNew()
                    .set("fbasedataid", save("bos_user", id, "name", "I" + id, "phone", "130" + id));
        }
        MemoryStore.insertOrUpdate(argintv);
    }

    /**
     * Each row becomes recvtype:template in stored order, such as 1010:900, so one assertion
     * checks both who received a message and with which template.
     */
    private static List<String> sentTo() {
        return rows("tsrbd_cfgmsgsend").stream().map(r -> r.getString("recvtype") + ":" + r.getLong("template"))
                .collect(Collectors.toList());
    }

    @Test
    void defaultTemplateNotifiesTheCandidateAndEachInterviewer() {
        IntvDetailUtil.sendMessage(Collections.singletonList(load("tsirm_argintv", 70)), null, false);
        // One 1010 row, then one 1020 row per interviewer, all on template 900.
        assertEquals(Arrays.asList("1010:900", "1020:900", "1020:900"), sentTo());
    }

    @Test
    void anInterviewerTemplateThatDoesNotResolveSkipsTheInterviewers() {
        // The trailing ids are 900 and 901; 901 was never saved, so no interviewer row is written
        // and only the 1010 row on 900 remains.
        IntvDetailUtil.sendMessage(Collections.singletonList(load("tsirm_argintv", 70)), null, false, 900L, 901L);
        assertEquals(Collections.singletonList("1010:900"), sentTo());
    }
}
