/*
 * Lists four common questions; clicking a row opens QuestionDetailActivity with that row's label
 * text in the "title" extra. onCreate binds the labels, which supply the titles, and their
 * surrounding layouts, which take the clicks, so the whole row is clickable. The four onClick
 * branches differ only in which label they read.
 */
package com.nordaza.beijing.ui.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;

public class QuestionActivity extends BaseActivity implements OnClickListener {
	private TextView tv_service_question_no_score;
	private TextView tv_service_question_score;
	private TextView tv_service_question_commit_score;
	private TextView tv_service_question_more_question;
	/**
	 * Reused by each click branch; a new Intent is built per click.
	 */
	private Intent intent = null;

	private RelativeLayout rl_service_question_no_scorce;
	private RelativeLayout rl_service_question_score;
	private RelativeLayout rl_service_qusetion_commit_score;
	private RelativeLayout rl_service_question_more_question;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_question_activity);
		tv_service_question_no_score = (TextView) this
				.findViewById(R.id.tv_service_question_no_score);
		tv_service_question_score = (TextView) this
				.findViewById(R.id.tv_service_question_score);
		tv_service_question_commit_score = (TextView) this
				.findViewById(R.id.tv_service_question_commit_score);
		tv_service_question_more_question = (TextView) this
				.findViewById(R.id.tv_service_question_more_question);

		rl_service_question_no_scorce = (RelativeLayout) this
				.findViewById(R.id.rl_service_question_no_scorce);
		rl_service_question_no_scorce.setOnClickListener(this);

		rl_service_question_score = (RelativeLayout) this
				.findViewById(R.id.rl_service_question_score);
		rl_service_question_score.setOnClickListener(this);

		rl_service_qusetion_commit_score = (RelativeLayout) this
				.findViewById(R.id.rl_service_qusetion_commit_score);
		rl_service_qusetion_commit_score.setOnClickListener(this);

		rl_service_question_more_question = (RelativeLayout) this
				.findViewById(R.id.rl_service_question_more_question);
		rl_service_question_more_question.setOnClickListener(this);
	}

	@Override
	protected void initHeader() {
		// Header shows the screen title and a back-labelled left button whose click closes this
		// screen.
		showTitle("常见问题");
		showLeftButton("帮助");
		showLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each case builds the same kind of Intent; only the label whose text becomes the title
		// differs.
		switch (v.getId()) {
		case R.id.rl_service_question_no_scorce:
			intent = new Intent(QuestionActivity.this,
					QuestionDetailActivity.class);
			// The label's text is read at click time, so the detail header always matches what the
			// row shows.
			intent.putExtra("title", tv_service_question_no_score.getText()
					.toString());
			startActivity(intent);
			break;
		case R.id.rl_service_question_score:
			intent = new Intent(QuestionActivity.this,
					QuestionDetailActivity.class);
			intent.putExtra("title", tv_service_question_score.getText()
					.toString());
			startActivity(intent);
			break;
		case R.id.rl_service_qusetion_commit_score:
			intent = new Intent(QuestionActivity.this,
					QuestionDetailActivity.class);
			intent.putExtra("title", tv_service_question_commit_score
					.getText().toString());
			startActivity(intent);
			break;
		case R.id.rl_service_question_more_question:
			intent = new Intent(QuestionActivity.this,
					QuestionDetailActivity.class);
			intent.putExtra("title", tv_service_question_more_question
					.getText().toString());
			startActivity(intent);
			break;

		}

	}
}
