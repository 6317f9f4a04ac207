/*
 * Holds private static entity identifiers for jobs, job levels and job grades, plus two sequence
 * field keys.
 */
package kd.tsc.tsirm.business.domain.position.service;

public class HbssJobAdapter {
    private static String JOB_ENTITY = "hbjm_jobhr";
    private static String JOB_LEVEL_ENTITY = "hbjm_joblevelhr";
    private static String JOB_GRADE_ENTITY = "hbjm_jobgradehr";

    private static String JOB_LEVEL_SEQ = "joblevelseq";
    private static String JOB_GRADE_SEQ = "jobgradeseq";
}
