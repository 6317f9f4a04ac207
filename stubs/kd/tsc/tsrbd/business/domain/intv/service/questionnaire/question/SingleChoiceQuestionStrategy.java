// Stand-in for the host platform: a question answered by choosing one option.
package kd.tsc.tsrbd.business.domain.intv.service.questionnaire.question;

public class SingleChoiceQuestionStrategy implements IQuestionHandlerStrategy {

    @Override
    public String getQuestionType() {
        return "1";
    }

    @Override
    public String getQuestionTypeName() {
        return "radio";
    }
}
