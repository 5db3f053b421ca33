package com.galriren.ingamelibrary.bean;

import java.util.List;

/**
 * A question of the questionnaire as JavaQuestActivity parses, validates and submits it. It is the
 * {@link QuestBean.QuestItem} that QuestAdapter shows and answers, so the reason typed in is the
 * remark (the parsed "remark" and "reason" keys fill the same text) and the options picked are the
 * answers.
 */
public class QuestItem extends QuestBean.QuestItem {
    private String target;

    public void setQuestion(String question) { this.question = question; }
    public void setType(String type) { this.type = type; }
    public void setRequired(String required) { this.required = required; }
    public String getRequired() { return required; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getRemark() { return remark; }
    public void setLimit(String limit) { this.limit = limit; }
    public void setTarget(String target) { this.target = target; }
    public void setIsReason(String isReason) { this.isReason = isReason; }
    public void setAnswers(List<String> answers) { this.answers = answers; }
    public List<String> getAnswers() { return answers; }
    public void setOptions(List<QuestOption> options) { this.options = options; }
}
