/*
 * Shows choices in a dialog list and reports a tap to the caller. With flag "qtype" the choices
 * come from a string array of question types, and otherwise from a list of quiz sections. The
 * tapped entry goes to ClickListener together with the pos given at construction, and then the
 * dialog closes.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.SelectEomrQuestionsOptionActivity;
import com.telverio.samvidya.rest.pojo.quiz.QuizSectionPojo;

import java.util.List;

public class DialogListItemAdapter extends RecyclerView.Adapter<DialogListItemAdapter.VievHolder> {
	private Activity activity;
	private String[] stringArray;
	private List<QuizSectionPojo> quizSectionPojoList;
	private ClickListener listener;
	/**
	 * pos is the caller's own index and is passed back unchanged on every click. It is not the
	 * tapped row.
	 */
	private int pos;
	private AlertDialog alertDialog;
	private String flag;
	/**
	 * Array constructor, to be paired with flag "qtype". The section list stays null.
	 */
	public DialogListItemAdapter(SelectEomrQuestionsOptionActivity activity, String []items, int pos, AlertDialog alertDialog, String flag,ClickListener listener) {
		this.activity = activity;
		stringArray = items;
		this.listener = listener;
		this.pos = pos;
		this.alertDialog = alertDialog;
		this.flag = flag;
	}

	/**
	 * Section constructor, to be paired with any flag other than "qtype". The array stays null.
	 */
	public DialogListItemAdapter(SelectEomrQuestionsOptionActivity activity, List<QuizSectionPojo> items, int pos, AlertDialog alertDialog, String flag,ClickListener listener) {
		this.activity = activity;
		quizSectionPojoList = items;
		this.listener = listener;
		this.pos = pos;
		this.alertDialog = alertDialog;
		this.flag = flag;
	}

	@NonNull
	@Override
	public DialogListItemAdapter.VievHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false);
		DialogListItemAdapter.VievHolder vHolder = new DialogListItemAdapter.VievHolder(v);
		return vHolder;
	}

	@Override
	public void onBindViewHolder(@NonNull DialogListItemAdapter.VievHolder holder, int position) {

		// The flag is matched exactly and case-sensitively, so only "qtype" selects the array.
		if (flag.equals("qtype")) {
			holder.tv_Title.setText(stringArray[position]);
		} else {
			QuizSectionPojo pojo = quizSectionPojoList.get(position);
			holder.tv_Title.setText(pojo.getTitle());
		}
	}

	@Override
	public int getItemCount() {

		if (flag.equals("qtype")) {
			return stringArray.length;
		} else {
			return quizSectionPojoList.size();
		}
	}

	/**
	 * onQTypeClick receives the chosen type text and onSectionClick the chosen section's id. Both
	 * also receive the caller's pos.
	 */
	public interface ClickListener {
		public void onSectionClick(String item, int pos);
		public void onQTypeClick(String item, int pos);
	}

	public class VievHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView tv_Title;
		private LinearLayout ll_ListItem;

		public VievHolder(View itemView) {
			super(itemView);

			tv_Title = (TextView) itemView.findViewById(R.id.tv_Title);
			ll_ListItem = (LinearLayout) itemView.findViewById(R.id.ll_ListItem);
			ll_ListItem.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {

			// The row position is read at click time so it matches the current binding. The dialog
			// is dismissed after the listener returns.
			if (v == ll_ListItem) {
				if (flag.equals("qtype")) {
					listener.onQTypeClick(stringArray[getAdapterPosition()], pos);
				} else {
					listener.onSectionClick(quizSectionPojoList.get(getAdapterPosition()).get_id(), pos);
				}
				alertDialog.dismiss();
			}
		}
	}
}
