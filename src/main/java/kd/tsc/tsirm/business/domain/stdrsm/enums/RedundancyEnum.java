/*
 * The standard-resume entry entities whose rows are copied (made redundant) onto the resume
 * itself. getName is the entry entity number, which RedundancyFactory uses as its key.
 */
package kd.tsc.tsirm.business.domain.stdrsm.enums;

public enum RedundancyEnum {
    /**
     * 教育经历
     */
    STD_RSM_EDU("tsirm_stdeduexp"),
    /**
     * 工作经历
     */
    STD_RSM_WORK("tsirm_stdrsmworkexp"),
    /**
     * 语言能力
     */
    STD_RSM_LANG_ABL("tsirm_stdrsmlangabl");

    private final String name;

    RedundancyEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
