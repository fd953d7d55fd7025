/*
 * List of four common-question rows; tapping any row opens QuestionDetailActivity, with that row's
 * visible label passed as the "title" extra. onCreate finds each label and its surrounding row and
 * attaches the click listener to the row, so the whole row can be tapped. The detail screen uses
 * the title only for its heading, so all four rows lead to the same page content. The header's
 * left button is labelled for the help screen and simply closes this one.
 */
package com.nordaza.code.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.base.BaseActivity;

public class QuestionActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Labels are kept as fields because onClick reads their text at click time, so the extra
	 * always matches what the layout currently shows.
	 */
	private TextView tv_service_question_no_score;
	private RelativeLayout rl_service_question_no_scorce;
	private TextView tv_service_question_score;
	private RelativeLayout rl_service_question_score;
	private TextView tv_service_question_commit_score;
	private RelativeLayout rl_service_qusetion_commit_score;
	private TextView tv_service_question_more_question;
	private RelativeLayout rl_service_question_more_question;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_question_activity);
		//未到账成绩已上传
		tv_service_question_no_score = (TextView) findViewById(R.id.tv_service_question_no_score);
		rl_service_question_no_scorce = (RelativeLayout) findViewById(R.id.rl_service_question_no_scorce);
		rl_service_question_no_scorce.setOnClickListener(this);
		
		//到账成绩未上传
		tv_service_question_score = (TextView) findViewById(R.id.tv_service_question_score);
		rl_service_question_score = (RelativeLayout) findViewById(R.id.rl_service_question_score);
		rl_service_question_score.setOnClickListener(this);
		
		//成绩已上传
		tv_service_question_commit_score = (TextView) findViewById(R.id.tv_service_question_commit_score);
		rl_service_qusetion_commit_score = (RelativeLayout) findViewById(R.id.rl_service_qusetion_commit_score);
		rl_service_qusetion_commit_score.setOnClickListener(this);
		
		//更多问题
		tv_service_question_more_question = (TextView) findViewById(R.id.tv_service_question_more_question);
		rl_service_question_more_question = (RelativeLayout) findViewById(R.id.rl_service_question_more_question);
		rl_service_question_more_question.setOnClickListener(this);
	}

	@Override
	protected void initHeader() {
		showTitle("常见问题");
		// Set in two calls: first the label, then a handler that only finishes this activity.
		showLeftButton("帮助");
		showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
	}
	/**
	 * Shared intent field, replaced in every click case before it is used.
	 */
	private Intent intent = null;
	@Override
	public void onClick(View v) {
		// Each case builds a fresh Intent with the same target and extra key; only the source
		// label differs. For example, a tap on the last row sends the text of
		// tv_service_question_more_question.
		switch (v.getId()) {
		case R.id.rl_service_question_no_scorce:
			intent = new Intent(QuestionActivity.this,QuestionDetailActivity.class);
			// getText().toString() takes the label as it reads now; an empty label sends an empty
			// title.
			intent.putExtra("title", tv_service_question_no_score.getText().toString());
			this.startActivity(intent);
			break;
		case R.id.rl_service_question_score:
			intent = new Intent(QuestionActivity.this,QuestionDetailActivity.class);
			intent.putExtra("title", tv_service_question_score.getText().toString());
			this.startActivity(intent);
			break;
		case R.id.rl_service_qusetion_commit_score:
			intent = new Intent(QuestionActivity.this,QuestionDetailActivity.class);
			intent.putExtra("title", tv_service_question_commit_score.getText().toString());
			this.startActivity(intent);
			break;
		case R.id.rl_service_question_more_question:
			intent = new Intent(QuestionActivity.this,QuestionDetailActivity.class);
			intent.putExtra("title", tv_service_question_more_question.getText().toString());
			this.startActivity(intent);
			break;
		default:
			break;
		}	
	}
}
