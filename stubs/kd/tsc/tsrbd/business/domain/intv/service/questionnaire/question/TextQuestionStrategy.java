// Stand-in for the host platform: a question answered in free text.
package kd.tsc.tsrbd.business.domain.intv.service.questionnaire.question;

public class TextQuestionStrategy implements IQuestionHandlerStrategy {

    @Override
    public String getQuestionType() {
        return "3";
    }

    @Override
    public String getQuestionTypeName() {
        return "text";
    }
}
