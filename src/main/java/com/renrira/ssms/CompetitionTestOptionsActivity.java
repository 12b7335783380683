/*
 * Offers two choices for one competition test, a score card and a comparison with other students.
 * Each choice opens its activity with the test_pk this screen received, which is 0 when absent.
 * The home button closes the screen.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.renrira.ssms.base.AbstractActivity;

public class CompetitionTestOptionsActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_test_options);

        View scoreCardView = findViewById(R.id.score_card_view);
        View compareYourselfView = findViewById(R.id.compare_yourself_view);
        // Read once and forwarded unchanged by both listeners.
        final long testPk = getIntent().getLongExtra("test_pk", 0);
        scoreCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompetitionTestOptionsActivity.this, CompetitionTestScoreCardActivity.class);
                intent.putExtra("test_pk", testPk);
                startActivity(intent);
            }
        });

        compareYourselfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompetitionTestOptionsActivity.this, CompetitionTestCompareResultActivity.class);
                intent.putExtra("test_pk", testPk);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen and reports the item as handled; anything else goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
