// Stand-in for the host platform: a question answered by choosing any number of options.
package kd.tsc.tsrbd.business.domain.intv.service.questionnaire.question;

public class MultipleChoiceQuestionStrategy implements IQuestionHandlerStrategy {

    @Override
    public String getQuestionType() {
        return "2";
    }

    @Override
    public String getQuestionTypeName() {
        return "checkbox";
    }
}
