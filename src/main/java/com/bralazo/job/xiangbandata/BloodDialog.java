package com.bralazo.job.xiangbandata;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.job_search_scd.R;

public class BloodDialog extends Dialog {
	private final Context context;
	private RadioGroup blood_choose;
	/**
	 * Static, so it outlives any one dialog: it holds the last label picked in any BloodDialog, or
	 * null if none has been picked yet.
	 */
	public  static String I;
	private RadioButton blood_A;
	private RadioButton blood_AB;
	private RadioButton blood_B;
	private RadioButton blood_O;
	private Button done;
	private Button top_back;
	
	public BloodDialog(Context context) {
		super(context);
		this.context = context;
	}
	public BloodDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blood_choose);
		// Must follow setContentView, because init looks its views up in that layout.
		init();
		
		blood_choose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Resets every option to grey first so that only the newly checked one ends up
				// black.
				setColor();// 设置颜色
				
					int radioButtonId = group.getCheckedRadioButtonId();// 获取选中而选中的ID

					// 根据ID获取RadioButton的实例
					RadioButton rb = (RadioButton) findViewById(radioButtonId);

					// 相当于获取选中按钮的文本信息
					I = rb.getText().toString();

					// 选中项的文字设为黑色，并回调选中的血型
					rb.setTextColor(context.getResources().getColor(R.color.black_list));
					bloodchoose.call(I);
					BloodDialog.this.dismiss();

			}

		});
		top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BloodDialog.this.dismiss();
			}
		});
		
		done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bloodchoose.call(I);
				
				BloodDialog.this.dismiss();
			}
		});
		
		
	}
	public void init(){
		blood_choose = (RadioGroup) findViewById(R.id.blood_choose);
		done = (Button) findViewById(R.id.done);
		top_back = (Button) findViewById(R.id.top_back);
		blood_A = (RadioButton) findViewById(R.id.blood_A);
		blood_B = (RadioButton) findViewById(R.id.blood_B);
		blood_AB = (RadioButton) findViewById(R.id.blood_AB);
		blood_O = (RadioButton) findViewById(R.id.blood_O);

		
		
	}
	/**
	 * Set it before showing.
	 */
	private bloodChoose bloodchoose;
	
	public interface bloodChoose {
		public void call(String blood);
	}

	public void setBloodchoose(bloodChoose bloodchoose) {
		this.bloodchoose = bloodchoose;
	}
	public void setColor() {
		blood_A.setTextColor(context.getResources().getColor(R.color.huise));
		blood_B.setTextColor(context.getResources().getColor(R.color.huise));
		blood_AB.setTextColor(context.getResources().getColor(R.color.huise));
		blood_O.setTextColor(context.getResources().getColor(R.color.huise));
	}
	
	
	
	
	
}
