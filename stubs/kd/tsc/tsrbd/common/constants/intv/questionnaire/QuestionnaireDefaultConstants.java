// Stand-in for the host platform: base of the questionnaire helpers (no member is used).
package kd.tsc.tsrbd.common.constants.intv.questionnaire;

public class QuestionnaireDefaultConstants {
}
