/*
 * Plays the host's part for the two scheduled advert jobs: sets the request context, saves a
 * recruitment channel, two positions and a few adverts into the stand-in's in-memory store, runs
 * PublishAdvertJobTask and AdvertTopAndUrgentLimitDateTask through execute, and prints each
 * advert's status and top/urgent flags before and after.
 */
package kd.tsc.tsirm.example;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.tsc.tsirm.business.task.AdvertTopAndUrgentLimitDateTask;
import kd.tsc.tsirm.business.task.PublishAdvertJobTask;

public class HostExample {

    /**
     * Every row is saved before the first print, so "before" shows the seeded state. Both tasks
     * then run in turn against the same in-memory rows, so the second task sees whatever the first
     * one wrote.
     */
    public static void main(String[] args) {
        RequestContext ctx = new RequestContext();
        ctx.setCurrUserId(1L);
        ctx.setUserName("scheduler");
        // Makes ctx the current request context before any row is saved or any task runs.
        RequestContext.set(ctx);

        save("tsrbd_recruchnlnm", 1, "name", "Website", "enable", true);
        save("tsirm_position", 11, "name", "Developer", "positionstatus", "A");
        save("tsirm_position", 12, "name", "Designer", "positionstatus", "D");
        // Both parameter rows belong to org 100, the same createorg every seeded advert carries.
        save("tsrbd_appparam", 1, "app", "tsirm", "org", 100L, "paramkey", "advtimechkfield", "paramvalue", false);
        save("tsrbd_appparam", 2, "app", "tsirm", "org", 100L, "paramkey", "topadverttime", "paramvalue", 3);
        // Adverts 101 and 102 match in status "A", approval "C" and yesterday's start date. They
        // differ only in position: 11 has status "A", 12 has status "D".
        save("tsirm_advertall", 101, "fullname", "Developer (due)", "advertstatus", "A", "approvestatus", "C",
                "startdate", day(-1), "channel", 1L, "position", 11L, "creator", 7L, "createorg", 100L);
        save("tsirm_advertall", 102, "fullname", "Designer (position closed)", "advertstatus", "A", "approvestatus", "C",
                "startdate", day(-1), "channel", 1L, "position", 12L, "creator", 7L, "createorg", 100L);
        // Advert 103 has an end date two days ago, while advert 104 has none. Both are topped by
        // user 7, 103 since yesterday and 104 since five days ago, next to the topadverttime value
        // of 3.
        save("tsirm_advertall", 103, "fullname", "Developer (expired)", "advertstatus", "S", "approvestatus", "C",
                "startdate", day(-10), "enddate", day(-2), "channel", 1L, "position", 11L, "creator", 7L,
                "createorg", 100L, "istop", true, "topstarttime", day(-1), "topuser", 7L);
        save("tsirm_advertall", 104, "fullname", "Developer (topped 5 days ago)", "advertstatus", "S", "approvestatus", "C",
                "startdate", day(-10), "channel", 1L, "position", 11L, "creator", 7L, "createorg", 100L,
                "istop", true, "topstarttime", day(-5), "topuser", 7L);

        print("before");
        new PublishAdvertJobTask().execute(ctx, new HashMap<>());
        new AdvertTopAndUrgentLimitDateTask().execute(ctx, new HashMap<>());
        print("after");
        // Prints whatever rows the tasks left under msg_message. If there are none, nothing
        // follows the "after" listing.
        for (DynamicObject message : MemoryStore.rows("msg_message")) {
            System.out.println("message: " + message.getString("title") + " " + message.getString("content"));
        }
    }

    private static void print(String when) {
        System.out.println("-- adverts " + when + " the jobs");
        for (DynamicObject advert : MemoryStore.rows("tsirm_advertall")) {
            // Left-aligns fullname in 32 characters. None of the seeded adverts sets isurgent.
            System.out.printf("%-32s status %s  top %-5s urgent %s%n", advert.getString("fullname"),
                    advert.getString("advertstatus"), advert.getBoolean("istop"), advert.getBoolean("isurgent"));
        }
    }

    /**
     * pairs must alternate a String key and its value. An odd count fails on pairs[i + 1], and a
     * non-String key fails the cast. A pair named "id" would override the id set first.
     */
    private static void save(String entity, long id, Object... pairs) {
        DynamicObject obj = new DynamicObject(entity);
        obj.set("id", id);
        for (int i = 0; i < pairs.length; i += 2) {
            obj.set((String) pairs[i], pairs[i + 1]);
        }
        MemoryStore.insertOrUpdate(obj);
    }

    /**
     * Noon, local time, plusDays from today; for example, day(-5) is noon five days ago.
     */
    private static Date day(int plusDays) {
        return Date.from(LocalDate.now().plusDays(plusDays).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant());
    }
}
