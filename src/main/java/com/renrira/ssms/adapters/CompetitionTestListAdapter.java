/*
 * Lists competition test results in a RecyclerView backed directly by the supplied list, one row
 * per test. Binding writes the name, date, batch and overall rank, percentage, and marks out of
 * the maximum into labelled text views. Clicking a row opens CompetitionTestOptionsActivity with
 * that test's pk as the "test_pk" extra.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrira.ssms.CompetitionTestOptionsActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.CompetitionTest;

import java.util.List;

public class CompetitionTestListAdapter extends RecyclerView.Adapter<CompetitionTestListAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so changes to the caller's list show up once the adapter is
     * notified of them.
     */
    private List<CompetitionTest> competitionTestList;

    private Context mContext;


    /**
     * Looks up the seven result views once per row and handles clicks on the whole row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView testNameView;
        private final TextView dateView;
        private final TextView rankView;
        private final TextView perView;
        private final TextView batchRankView;
        private final TextView marksView;
        private final TextView maxMarksView;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            testNameView = itemView.findViewById(R.id.test_name);
            dateView = itemView.findViewById(R.id.test_date);
            rankView = itemView.findViewById(R.id.rank);
            perView = itemView.findViewById(R.id.percentage);
            batchRankView = itemView.findViewById(R.id.batch_rank);
            marksView = itemView.findViewById(R.id.marks);
            maxMarksView = itemView.findViewById(R.id.marks_out_of);
        }

        @Override
        public void onClick(View view) {
            // Resolved when the click happens, so the test matches the row's current place in the
            // list.
            int adapterPosition = getAdapterPosition();
            CompetitionTest competitionTest = competitionTestList.get(adapterPosition);
            Intent intent = new Intent(mContext, CompetitionTestOptionsActivity.class);
            intent.putExtra("test_pk", competitionTest.getPk());
            mContext.startActivity(intent);
        }
    }

    public CompetitionTestListAdapter(Context context, List<CompetitionTest> competitionTestList) {
        this.mContext = context;
        this.competitionTestList = competitionTestList;
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.competition_test_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CompetitionTest competitionTest = competitionTestList.get(position);

        holder.testNameView.setText(competitionTest.getName());
        holder.dateView.setText(competitionTest.getDate());
        // Ranks go through %s, so whatever getBatch_rank and getRank return is printed as is; a
        // batch rank of 3 shows as "Batch Rank: 3".
        holder.batchRankView.setText(String.format("Batch Rank: %s", competitionTest.getBatch_rank()));
        holder.rankView.setText(String.format("Overall Rank: %s", competitionTest.getRank()));
        // The percent sign is appended by concatenation, so a value of 72.5 shows as "72.5%".
        holder.perView.setText(competitionTest.getPer() + "%");
        holder.marksView.setText(competitionTest.getMarks());
        // Max marks get a leading slash so they read as a denominator beside the marks view; 100
        // shows as "/100".
        holder.maxMarksView.setText(String.format("/%s", competitionTest.getMax_marks()));

    }

    @Override
    public int getItemCount() {
        // The item count is the live size of the shared list.
        return competitionTestList.size();
    }

}
