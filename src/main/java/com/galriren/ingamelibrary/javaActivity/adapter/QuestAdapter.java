/*
 * Renders a questionnaire: one header row with the quest's title and content, then one row per
 * question. A type "0" question builds a radio group, type "1" builds a set of checkboxes capped
 * by maxSelect, and any other type shows a free-text box. Answers are written straight back into
 * each QuestItem, as selectedIds for choices and as reason for text, so the QuestBean given to
 * setQuest always holds the current answers. setQuest must run before binding, and the option
 * views are rebuilt on every bind at child index 1 of the row's container.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.bean.QuestBean;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private QuestSubmitListener questSubmitListener;
    private QuestStateListener questStateListener;
    private QuestEventListener questEventListener;
    /**
     * The whole questionnaire; its title and content fill the header row.
     */
    private QuestBean quest;
    /**
     * The question list taken from quest; adapter position p maps to question p - headerCount.
     */
    private List<QuestBean.QuestItem> questItems;
    private List<String> selectIds = new ArrayList<>();
    /**
     * Number of header rows ahead of the questions; both getItemViewType and the index arithmetic
     * in onBindViewHolder depend on it.
     */
    private int headerCount = 1;


    public QuestAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The header is counted only when questions exist: 3 questions give 4 rows, while no
        // questions give 0 rows and the header disappears too.
        return (quest == null || quest.getQuestItems() == null || quest.getQuestItems().size() == 0) ? 0 :
                quest.getQuestItems().size() + headerCount;
    }


    @Override
    public int getItemViewType(int position) {
        int type = 1;
        // Example with headerCount 1: position 0 is type 0 (header), and positions 1 and up are
        // type 1 (question).
        if (headerCount != 0 && headerCount > position) {
            type = 0;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder is kept out of the recycled pool, so the option views and text watchers added
        // for this question are not reused for another one.
        viewHolder.setIsRecyclable(false);

        if (viewHolder instanceof QuestAdapter.QuestHeaderHolder) {
            QuestAdapter.QuestHeaderHolder headerViewHolder = (QuestAdapter.QuestHeaderHolder) viewHolder;
            headerViewHolder.titleView.setText(quest.getTitle());
            headerViewHolder.contentView.setText(quest.getContent());
        } else if (viewHolder instanceof QuestAdapter.QuestItemHolder) {
            QuestBean.QuestItem questItem = questItems.get(position - headerCount);

            QuestAdapter.QuestItemHolder itemViewHolder = (QuestAdapter.QuestItemHolder) viewHolder;

            // Index 1 of the container is where the previous bind inserted the radio group or the
            // checkbox layout; removing it first keeps a rebind from stacking a second set of
            // options.
            if (itemViewHolder.container.getChildAt(1) instanceof RadioGroup || itemViewHolder.container.getChildAt(1) instanceof LinearLayout) {
                itemViewHolder.container.removeViewAt(1);
            }


            // The text box shows for type "2", or whenever inputType is not "0". The saved reason
            // is put back, or the box is cleared to "" so no stale text remains.
            if (questItem.getType().equals("2") || !questItem.getInputType().equals("0")) {
                itemViewHolder.reasonEdit.setVisibility(View.VISIBLE);

                LogUtils.d("votetext.getReason()" + questItem.getReason());
                if (StringUtils.isNotEmpty(questItem.getReason())) {
                    itemViewHolder.reasonEdit.setText(questItem.getReason());
                } else {
                    itemViewHolder.reasonEdit.setText("");
                }
            } else {
                itemViewHolder.reasonEdit.setVisibility(View.GONE);
            }


            /**
             * 单选框
             */
            if (questItem.getType().equals("0")) {
                itemViewHolder.titleView.setText(buildTitle(position, questItem.getTitle(), questItem.getMark()));


                // For a radio question the typed text is saved only when inputType is "1".
                itemViewHolder.reasonEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (questItem.getInputType().equals("1")) {
                            questItem.setReason(s.toString());
                        }
                    }
                });


                List<QuestBean.QuestOption> options = questItem.getOptions();
                if (options != null && options.size() > 0) {


                    // Stored selections are option indices written as decimal strings; only the
                    // first entry is used to preselect a radio button.
                    List<String> polls = questItem.getSelectedIds();

                    RadioGroup itemRadioGroup = new RadioGroup(context);
                    itemRadioGroup.setOrientation(RadioGroup.VERTICAL);
                    for (int i = 0; i < options.size(); i++) {
                        RadioButton radioButton = new RadioButton(context);
                        radioButton.setText(options.get(i).getText());
                        radioButton.setTextColor(context.getResources().getColor(R.color.item_name));
                        radioButton.setTextSize(13.0F);
                        // The button id is its option index, so the checked id reported below is
                        // the index itself.
                        radioButton.setId(i);

                        if (polls != null && polls.size() > 0) {
                            if (StringUtils.isNotEmpty(polls.get(0))) {
                                if (i == Integer.parseInt(polls.get(0))) {
                                    // The button is checked before the group's listener is
                                    // attached, so preselecting does not rewrite selectedIds.
                                    radioButton.setChecked(true);
                                }
                            }
                        }

                        itemRadioGroup.addView(radioButton, i);
                    }
                    // Inserted at index 1, the slot that the top of the next bind clears.
                    itemViewHolder.container.addView(itemRadioGroup, 1);

                    itemRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                            // A radio pick replaces the whole selection with a one-entry list; for
                            // example, choosing the third option stores ["2"].
                            List<String> selectedIds = new ArrayList<>();
                            selectedIds.add(String.valueOf(checkId));
                            questItem.setSelectedIds(selectedIds);
                        }
                    });
                }


            } else if (questItem.getType().equals("1")) {
                itemViewHolder.titleView.setText(buildTitle(position, questItem.getTitle(), questItem.getMark()));

                itemViewHolder.reasonEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Same inputType "1" rule as for radio questions.
                        if (questItem.getInputType().equals("1")) {
                            questItem.setReason(s.toString());
                        }
                    }
                });


                List<QuestBean.QuestOption> options = questItem.getOptions();

                if (options != null && options.size() > 0) {
                    LinearLayout checkGroup = new LinearLayout(context);
                    checkGroup.setOrientation(LinearLayout.VERTICAL);
                    checkGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    // Each box is checked when its index, as a string, appears anywhere in
                    // selectedIds; for example, ["0","2"] checks the first and third boxes.
                    List<String> polls = questItem.getSelectedIds();

                    for (int i = 0; i < options.size(); i++) {
                        CheckBox checkBox = new CheckBox(context);
                        checkBox.setId(i);
                        checkBox.setTextColor(context.getResources().getColor(R.color.item_name));
                        checkBox.setTextSize(13.0F);
                        checkBox.setText(options.get(i).getText());

                        if (polls != null && polls.size() > 0) {
                            for (int j = 0; j < polls.size(); j++) {
                                String id = String.valueOf(i);
                                if (id.equals(polls.get(j))) {
                                    checkBox.setChecked(true);
                                }
                            }
                        }


                        // The listener is attached after the restored check state is set, so
                        // restoring does not call updateSelection.
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                                if (!updateSelection(questItem, String.valueOf(compoundButton.getId()), isCheck)) {
                                    // A refused check is undone here. That fires this listener
                                    // again with false, and updateSelection then finds no matching
                                    // id to remove, since none was added.
                                    compoundButton.setChecked(false);
                                }
                            }
                        });

                        checkGroup.addView(checkBox);
                    }
                    itemViewHolder.container.addView(checkGroup, 1);
                }


            } else {
                itemViewHolder.titleView.setText(buildTitle(position, questItem.getTitle(), questItem.getMark()));

                itemViewHolder.reasonEdit.setVisibility(View.VISIBLE);
                itemViewHolder.reasonEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Free-text questions save every edit, whatever their inputType.
                        questItem.setReason(s.toString());


                    }
                });


            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View headView = LayoutInflater.from(context).inflate(R.layout.item_quest_header_layout, viewGroup, false);
            return new QuestAdapter.QuestHeaderHolder(headView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_quest_layout, viewGroup, false);
            return new QuestAdapter.QuestItemHolder(itemView);
        }
        // getItemViewType only produces view types 0 and 1.
        return null;
    }


    public void setQuest(QuestBean quest) {
        this.quest = quest;
        // quest must not be null. Its question list is shared by reference, so answers entered
        // through the rows land in the same objects.
        this.questItems = quest.getQuestItems();
        super.notifyDataSetChanged();
    }


    /**
     * Adds or removes one option id, and returns false only when a new check would exceed
     * maxSelect. Example: with maxSelect "2" and ["0","1"] stored, checking a third box shows the
     * tip and returns false without adding. A null list starts a fresh one without any cap check,
     * and an uncheck removes the first matching id.
     */
    private boolean updateSelection(QuestBean.QuestItem questItem, String id, boolean checked) {
        if (checked) {
            if (questItem.getSelectedIds() != null) {
                List<String> selectedIds = questItem.getSelectedIds();
                if (StringUtils.isNotEmpty(questItem.getMaxSelect())) {
                    int max = Integer.parseInt(questItem.getMaxSelect());
                    if (selectedIds.size() >= max) {
                        ToastUtil.showToast(context, replacePlaceholder(GlobalState.loginInfo.getMaxSelectTip(), questItem.getMaxSelect()));
                        return false;
                    }
                }
                selectedIds.add(id);
                questItem.setSelectedIds(selectedIds);
            } else {
                List<String> selectedIds = new ArrayList<>();
                selectedIds.add(id);
                questItem.setSelectedIds(selectedIds);
            }
        } else {
            if (questItem.getSelectedIds() != null) {
                List<String> selectedIds = questItem.getSelectedIds();
                for (String selectedId : selectedIds) {
                    if (selectedId.equals(id)) {
                        selectedIds.remove(selectedId);
                        // Breaking right after the removal stops the for-each before it steps over
                        // the changed list again.
                        break;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Puts the limit into the tip by replacing every capital "N"; for example, "Up to N" with "3"
     * gives "Up to 3". An empty tip yields an empty string.
     */
    private String replacePlaceholder(String tip, String number) {
        if (StringUtils.isEmpty(tip)) {
            return "";
        }
        if (tip.contains("N")) {
            return tip.replace("N", number);
        }

        return tip;
    }


    /**
     * The raw adapter position is used as the number, so with one header the first question reads
     * "Q1：". For example, position 2 with title "Age" and mark "1" gives "Q2：Age※". mark must not
     * be null.
     */
    private String buildTitle(int position, String title, String mark) {
        String titleStr = "Q" + (position) + "：" + title;
        if (mark.equals("1")) {
            titleStr = titleStr + "※";
        }

        LogUtils.d("titleStr:" + titleStr);

        return titleStr;
    }


    public void setOnQuestSubmitListener(QuestSubmitListener listener) {
        questSubmitListener = listener;
    }

    public void setOnQuestEventListener(QuestEventListener listener) {
        questEventListener = listener;
    }

    public void setOnQuestStateListener(QuestStateListener listener) {
        questStateListener = listener;
    }

    public interface QuestSubmitListener {
    }

    public interface QuestEventListener {
    }

    public interface QuestStateListener {
    }


    /**
     * Header row views for the quest's title and content.
     */
    static class QuestHeaderHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView titleView;
        TextView contentView;

        public QuestHeaderHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.item_quest_header_rl);
            titleView = itemView.findViewById(R.id.item_quest_header_title_tv);
            contentView = itemView.findViewById(R.id.item_quest_header_content_tv);
        }
    }


    /**
     * Question row: its container receives the option group at child index 1, and reasonEdit is
     * the free-text box.
     */
    static class QuestItemHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView titleView;
        EditText reasonEdit;


        public QuestItemHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_quest_rl);
            titleView = itemView.findViewById(R.id.item_quest_title_tv);
            reasonEdit = itemView.findViewById(R.id.item_quest_reason_edt);
        }
    }
}
