package com.bralazo.job.xiangbandata;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.job_search_scd.R;

/**
 * 对话框
 * 
 */
public class SexDialog extends Dialog {

	Context context;
	private sexChoose sexchoose;
	private Button done, top_back;
	private RadioGroup man_gril;
	private RadioButton man, gril, no_sex;
	/**
	 * Static, so every SexDialog shares it and it keeps the last choice across instances. done
	 * reports 0 only if no choice has been made since the class loaded.
	 */
	public static int I = 0;

	public SexDialog(Context context) {
		super(context);
		this.context = context;

	}

	public SexDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstancedState) {
		super.onCreate(savedInstancedState);
		setContentView(R.layout.sex_choose);
		init();
		man_gril.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkId) {

				// All labels are reset to grey first, so only the newly chosen one ends up dark.
				setColor();

				if (checkId == R.id.man) {
					I = 1;

				}
				if (checkId == R.id.gril) {
					I = 2;

				}
				if (checkId == R.id.no_sex) {
					I = 3;

				}
				if (I == 1) {
					man.setTextColor(context.getResources().getColor(
							R.color.black_list));
					sexchoose.call(I);
					dismiss();
				}
				if (I == 2) {
					gril.setTextColor(context.getResources().getColor(
							R.color.black_list));
					sexchoose.call(I);
					dismiss();
				}
				if (I == 3) {
					no_sex.setTextColor(context.getResources().getColor(
							R.color.black_list));
					sexchoose.call(I);
					dismiss();
				}

			}
		});

		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismiss();
			}
		});
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.i("TAG", "sexchoose===" + sexchoose);

				sexchoose.call(I);

				dismiss();

			}
		});

	}

	public void init() {
		man = (RadioButton) findViewById(R.id.man);
		gril = (RadioButton) findViewById(R.id.gril);
		man_gril = (RadioGroup) findViewById(R.id.man_gril);
		done = (Button) findViewById(R.id.done);
		top_back = (Button) findViewById(R.id.top_back);
		no_sex = (RadioButton) findViewById(R.id.no_sex);

	}

	public interface sexChoose {
		public void call(int id);
	}

	public void setSexchoose(sexChoose sexchoose) {
		this.sexchoose = sexchoose;

	}

	/**
	 * Uses the views found in init, so it can only be called after onCreate has run.
	 */
	public void setColor() {
		gril.setTextColor(context.getResources().getColor(R.color.huise));
		man.setTextColor(context.getResources().getColor(R.color.huise));
		no_sex.setTextColor(context.getResources().getColor(R.color.huise));
	}

}
