/*
 * Basic details of one interviewer in the common free time request and response: user id, name,
 * job number and the full URL of the head image, all as text.
 */
package kd.tsc.tsirm.common.entity.intv.ableintvtime;

/**
 * 面试官信息
 */
public class Interviewers {
    /**
     * 面试官id
     */
    private String id;
    /**
     * 面试官姓名
     */
    private String name;
    /**
     * 工号
     */
    private String jobnumber;
    /**
     * 头像
     */
    private String headImg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobnumber() {
        return jobnumber;
    }

    public void setJobnumber(String jobnumber) {
        this.jobnumber = jobnumber;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
