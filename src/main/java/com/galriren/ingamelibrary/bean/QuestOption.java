package com.galriren.ingamelibrary.bean;

/**
 * An option of a question as JavaQuestActivity parses it; QuestAdapter shows it as the
 * {@link QuestBean.QuestOption} it is, whose text is the name.
 */
public class QuestOption extends QuestBean.QuestOption {
    private String id;
    private String select;

    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setSelect(String select) { this.select = select; }
}
