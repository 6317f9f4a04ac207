/*
 * Follows resume recommendation from the recommend-filter form through workflow tasks and message
 * badges, and also checks the repeat list and the node-id lookup. saveResumeFilterRecommend builds
 * one record per file and presentee without storing them. The test then saves those records, sends
 * tasks for them and completes the tasks, so each step reads what the previous one wrote. Stored
 * rows are read back through rows and compared as sets, because only membership is asserted.
 */
package kd.tsc.tsirm.business.domain.recommend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.StoreTestBase;

class ResumeFilterHelperTest extends StoreTestBase {

    /**
     * Collects one field of each row into a set. Paths such as appfile.id read through a
     * reference.
     */
    private static Set<Long> longs(List<DynamicObject> rows, String field) {
        return rows.stream().map(r -> r.getLong(field)).collect(Collectors.toSet());
    }

    @Test
    void recommendsFilesToPresenteesRaisesToDosAndCompletesThem() {
        // The channel name reaches each recommendation through the file's advert and then the
        // advert's channel.
        save("tsrbd_recruchnlnm", 1, "name", "campus");
        save("tsirm_advertall", 2, "channel", 1L);
        save("tsirm_appfile", 11, "advert", load("tsirm_advertall", 2));
        save("tsirm_appfile", 12, "advert", load("tsirm_advertall", 2));
        DynamicObject form = new DynamicObject("tsirm_recommendfilter");
        form.set("txtfilterremarks", "please look");
        for (long person : new long[]{501, 502, 503}) {
            DynamicObject user = new DynamicObject("bos_user");
            user.set("id", person);
            form.getDynamicObjectCollection("presentee").addNew().set("fbasedataid", user);
        }

        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tsirm_recommendfilter");
        // The file ids travel in the show parameter as an array string.
        parameter.setCustomParam("appFileIds", "[11,12]");

        DynamicObject[] recommends = ResumeFilterHelper.getInstance()
                .saveResumeFilterRecommend(new BaseView(parameter, form));

        // 2 files times 3 presentees gives 6 records, and none of them is stored yet.
        assertEquals(6, recommends.length);
        assertEquals(0, rows("tsirm_recommend").size());
        new HRBaseServiceHelper("tsirm_recommend").save(recommends);
        List<DynamicObject> saved = rows("tsirm_recommend");
        assertEquals(6, saved.size());
        assertEquals(new HashSet<>(Arrays.asList(11L, 12L)), longs(saved, "appfile.id"));
        assertEquals(new HashSet<>(Arrays.asList(501L, 502L, 503L)), longs(saved, "filterhandlepeople"));
        DynamicObject first = saved.get(0);
        assertEquals("campus", first.getString("dlychannel"));
        assertEquals("please look", first.getString("txtfilterremarks"));
        // New records start with feedback status 1 and name the current user as recommender.
        assertEquals("1", first.getString("filterfeedbackstatus"));
        assertEquals(USER, first.getLong("filterrecommender"));

        ResumeFilterHelper.getInstance().sendTaskToPresentee(recommends);

        List<DynamicObject> tasks = rows("wf_task");
        // There is one open task per recommendation, keyed by the recommendation id, on the
        // recommendself entity, with the presentee as participant.
        assertEquals(6, tasks.size());
        Set<Long> recommendIds = longs(saved, "id");
        assertEquals(recommendIds, longs(tasks, "businesskey"));
        assertTrue(tasks.stream().allMatch(t -> "tsirm_recommendself".equals(t.getString("entitynumber"))
                && "open".equals(t.getString("status"))));
        assertEquals(longs(saved, "filterhandlepeople"), longs(tasks, "participants.userid"));

        RecommendBizTaskHelper.completeTasksByRecommendIds(recommendIds.stream().collect(Collectors.toList()));

        // Once all tasks are completed, each presentee has a badge row whose count is 0.
        assertTrue(rows("wf_task").stream().allMatch(t -> "completed".equals(t.getString("status"))));
        List<DynamicObject> badges = rows("msg_badge");
        assertEquals(new HashSet<>(Arrays.asList(501L, 502L, 503L)), longs(badges, "userid"));
        assertTrue(badges.stream().allMatch(b -> b.getInt("count") == 0));
    }

    @Test
    void completingLeavesOtherTasksOpenAndNothingHappensWithoutTasks() {
        save("tsirm_recommend", 31, "filterhandlepeople", 501L);
        save("tsirm_recommend", 32, "filterhandlepeople", 501L);
        ResumeFilterHelper.getInstance().sendTaskToPresentee(
                new DynamicObject[]{load("tsirm_recommend", 31), load("tsirm_recommend", 32)});

        // Only task 31 is completed. Id 99 has no task, and completing it changes nothing.
        RecommendBizTaskHelper.completeTaskByRecommendId(31L);
        RecommendBizTaskHelper.completeTaskByRecommendId(99L);

        List<DynamicObject> tasks = rows("wf_task");
        assertEquals("completed", tasks.stream().filter(t -> t.getLong("businesskey") == 31L).findFirst().get().getString("status"));
        assertEquals("open", tasks.stream().filter(t -> t.getLong("businesskey") == 32L).findFirst().get().getString("status"));
        // Both tasks belong to user 501, who ends up with one badge row counting the still-open
        // task 32.
        assertEquals(1, rows("msg_badge").size());
        assertEquals(1, rows("msg_badge").get(0).getInt("count"));
    }

    @Test
    void repeatListKeepsTheNewestRecordOfEachFileAndPresenteePair() {
        // Records 41 and 42 share file 1 and presentee 23, and 42 is the newer one. Records 43 and
        // 44 share file 12, but presentee 4 is not requested.
        save("tsirm_recommend", 41, "appfile", 1L, "filterhandlepeople", 23L, "createtime", day(-2));
        save("tsirm_recommend", 42, "appfile", 1L, "filterhandlepeople", 23L, "createtime", day(-1));
        save("tsirm_recommend", 43, "appfile", 12L, "filterhandlepeople", 3L, "createtime", day(-3));
        save("tsirm_recommend", 44, "appfile", 12L, "filterhandlepeople", 4L, "createtime", day(-3));

        List<Long> ids = ResumeFilterHelper.getInstance()
                .generateRepeatRecommendList(Arrays.asList(23L, 3L), Arrays.asList(1L, 12L));

        // For each requested file and presentee pair, only the newest record comes back.
        assertEquals(new HashSet<>(Arrays.asList(42L, 43L)), new HashSet<>(ids));
    }

    @Test
    void nodeIdIsTheBusinessKeyOfTheTaskInstance() {
        save("wf_hitaskinst", 7, "businesskey", "8801");

        // The businesskey is stored as the string 8801 and returned as a long.
        assertEquals(8801L, ResumerFilterBiz.init().getNodeIdByBusinesskey(7L));
    }
}
