// Stand-in for the host platform: how one kind of questionnaire question is handled.
package kd.tsc.tsrbd.business.domain.intv.service.questionnaire.question;

public interface IQuestionHandlerStrategy {

    /** The questiontype code stored on a question row. */
    String getQuestionType();

    /** The type name written into an evaluation form. */
    String getQuestionTypeName();
}
