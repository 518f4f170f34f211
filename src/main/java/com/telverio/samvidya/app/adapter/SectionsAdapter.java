/*
 * Lists the sections of a quiz being created. Each row has a numbered label and an editable title,
 * and every edit is written straight back into the matching QuizSectionPojo in the list passed in.
 * The caller's list therefore holds the current titles without any extra callback.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.EomrQuizCreationActivity;
import com.telverio.samvidya.rest.pojo.quiz.QuizSectionPojo;

import java.util.List;

public class SectionsAdapter extends RecyclerView.Adapter<SectionsAdapter.ViewHolder> {

    private Activity activity;
    private List<QuizSectionPojo> mQuizSectionPojo;

    public SectionsAdapter(EomrQuizCreationActivity eomrQuizCreationActivity,
                           List<QuizSectionPojo> mQuizSectionPojo) {
        this.activity = eomrQuizCreationActivity;
        this.mQuizSectionPojo = mQuizSectionPojo;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_Section;
        private EditText et_SectionName;
        /**
         * The watcher currently attached to et_SectionName, kept so the next bind can detach it.
         */
        private TextWatcher textWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_Section = itemView.findViewById(R.id.tv_Section);
            et_SectionName = itemView.findViewById(R.id.et_SectionName);
        }
    }

    @NonNull
    @Override
    public SectionsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eomr_exam_sections, parent, false);
        return new SectionsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SectionsAdapter.ViewHolder holder, final int position) {

        final QuizSectionPojo quizSectionPojo = mQuizSectionPojo.get(position);
        // Labels count from 1, so position 0 shows "Section 1 Name".
        holder.tv_Section.setText("Section " + (position + 1) + " Name");
        // The old watcher must be removed before the setText below. Otherwise setting this
        // section's title would fire it and write the text into the section the row showed before.
        if (holder.textWatcher != null) {
            holder.et_SectionName.removeTextChangedListener(holder.textWatcher);
        }
        holder.et_SectionName.setText(quizSectionPojo.getTitle());
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Titles are stored trimmed, so "  Part A " is saved as "Part A". A blank or
                // whitespace-only entry is stored as an empty string.
                if(!(holder.et_SectionName.getText().toString().trim().isEmpty())) {
                    mQuizSectionPojo.get(position).setTitle(holder.et_SectionName.getText().toString().trim());
                }
                else{
                    mQuizSectionPojo.get(position).setTitle("");
                }
            }
        };
        holder.et_SectionName.addTextChangedListener(holder.textWatcher);
    }

    @Override
    public int getItemCount() {
        return mQuizSectionPojo.size();
    }
}
