// Stand-in for the host platform: the registered question strategies, by questiontype code.
package kd.tsc.tsrbd.business.domain.intv.service.questionnaire;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.tsc.tsrbd.business.domain.intv.service.questionnaire.question.IQuestionHandlerStrategy;
import kd.tsc.tsrbd.business.domain.intv.service.questionnaire.question.MultipleChoiceQuestionStrategy;
import kd.tsc.tsrbd.business.domain.intv.service.questionnaire.question.SingleChoiceQuestionStrategy;
import kd.tsc.tsrbd.business.domain.intv.service.questionnaire.question.TextQuestionStrategy;

/**
 * questiontype codes (not inferable, chosen here): "1" single choice ("radio"), "2" multiple
 * choice ("checkbox"), "3" free text ("text").
 */
public class QuestionContext {

    private static final Map<String, IQuestionHandlerStrategy> STRATEGY_MAP;

    static {
        Map<String, IQuestionHandlerStrategy> map = new LinkedHashMap<>();
        for (IQuestionHandlerStrategy strategy : new IQuestionHandlerStrategy[]{
                new SingleChoiceQuestionStrategy(), new MultipleChoiceQuestionStrategy(), new TextQuestionStrategy()}) {
            map.put(strategy.getQuestionType(), strategy);
        }
        STRATEGY_MAP = Collections.unmodifiableMap(map);
    }

    public static Map<String, IQuestionHandlerStrategy> getStrategyMap() {
        return STRATEGY_MAP;
    }
}
