/*
 * Lists offline exams by name and lets the user submit one from its row. examList, rbList and
 * files are parallel. The row at position n shows examList entry n, and its Submit tap passes
 * rbList entry n, files[n] and n to Constant.singleQuizSubmit. All three must therefore stay
 * aligned, and rbList and files must be at least as long as examList.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;

import java.io.File;
import java.util.List;

public class OfflineExamsAdapter extends RecyclerView.Adapter<OfflineExamsAdapter.ViewHolder> {
    private Activity activity;
    private List<String> examList;
    private List<RequestBase> rbList;
    private File[] files;

    public OfflineExamsAdapter(Activity activity, List<String> examList, List<RequestBase> rbList, File[] files) {
        this.activity = activity;
        this.examList = examList;
        this.rbList = rbList;
        this.files = files;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_exam, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_Title.setText(examList.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count follows examList only; rbList and files are not checked against it.
        return examList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_Title, tv_Submit;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_Title = (TextView) itemView.findViewById(R.id.tv_Title);
            tv_Submit = (TextView) itemView.findViewById(R.id.tv_Submit);

            tv_Submit.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the Submit label reacts to taps; the row itself has no listener.
            if (view == tv_Submit) {
                // isExamSubmited is a static field shared through Constant, and it is reset before
                // each submission call starts.
                Constant.isExamSubmited = false;
                Constant.singleQuizSubmit(activity,rbList.get(getAdapterPosition()),files[getAdapterPosition()],getAdapterPosition());
            }
        }
    }

}
