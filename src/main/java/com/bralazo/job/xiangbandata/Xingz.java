/*
 * Lets the user pick a birth date on a wheel picker inside a dialog, shows the resulting age, and
 * passes the chosen month-day to Mydate.xiangz together with a TextView. Tapping the age field
 * opens the dialog, seeded from the date saved in the private "daybyday" preferences, and wheel
 * callbacks update the labels live. Confirm saves the date, updates the screen and reports through
 * the static callback set by setBack; cancel restores the earlier age text.
 */
package com.bralazo.job.xiangbandata;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.job_search_scd.R;

import java.util.Calendar;

public class Xingz extends Activity
{
	/**
	 *选取星座
	 */
	private TextView resume_age;
	private TextView resume_education;
	private TextView top_title;
	private ImageButton top_back;
	/**
	 * Static, so one callback is shared by every instance and outlives recreation of the activity;
	 * setBack must have been called before confirm is pressed, because that handler invokes it
	 * directly.
	 */
	private static xingzcallBack back;
	 String year = new String();
	 String month = new String();
	 String day = new String();
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.xingz );
        resume_age=(TextView) findViewById(R.id.resume_age);
        resume_education=(TextView) findViewById(R.id.resume_education);
        top_title=(TextView) findViewById(R.id.tv_title_bar);
        top_back=(ImageButton) findViewById(R.id.ib_back);
        top_title.setText("选择出生日期");
        // Both labels are set from extras only when an "age" extra is present; otherwise they keep
        // the layout's text.
        if(getIntent().getStringExtra("age")!=null){
        resume_age.setText(getIntent().getStringExtra("age"));
        resume_education.setText(getIntent().getStringExtra("Xingz"));
        }
        resume_age.setOnClickListener(new View.OnClickListener()
        {
			
			
			public void onClick( View v )
            {
				final Dialog dialog = new Dialog(Xingz.this,R.style.MyDialog);
				// Captured before any wheel callback runs, because call() rewrites resume_age
				// while the wheel scrolls and cancel needs the text from before.
				final CharSequence shownAge=resume_age.getText();
	                  dialog.setContentView(R.layout.orders_selecttimedialog2);
	                  dialog.show(); 
	                  Button buttonsure=( Button ) dialog.findViewById(R.id.done);
	                  Button buttoncancle=( Button ) dialog.findViewById(R.id.top_back);
	                  
	                  View timepickerview=dialog.findViewById(R.id.timePicker2);
	    			  final TextView xingz=(TextView) dialog.findViewById(R.id.xingz);
	    			  final TextView age=(TextView) dialog.findViewById(R.id.age11);
	    				final WheelMain2 wheelMain=new WheelMain2(timepickerview);
	    	 		   Calendar calendar=Calendar.getInstance();
	    	 		   final int year_end=calendar.get(Calendar.YEAR);
	    	 		   wheelMain.setCallback(new WheelMain2.callBack()
                    {
	    	 			   
          				public void call( int year_num )
                        {
          					// Age is the plain difference of calendar years, e.g. a year picked 25
          					// before the current one gives 25, whether or not the birthday has
          					// passed this year.
          					int aa=year_end-year_num;
          					age.setText(String.valueOf(aa)+"岁");
          					resume_age.setText(String.valueOf(aa));
          					
                        }
          				public void call2( int month_num, int day_num )
                        {
                           String month_day=month_num+"-"+day_num;
                           Mydate.xiangz(month_day, xingz);
                        }
                    });
	    	 		  wheelMain.setEND_YEAR(year_end-16);
	    	 		 SharedPreferences pref = getSharedPreferences( "daybyday", Context.MODE_PRIVATE );
	    	 		 // Defaults of 1994, 9 and 9 apply until a confirm has saved a date;
	    	 		 // Integer.parseInt below throws if a stored value is not a whole number.
	    	 		 String years=pref.getString( "year", "1994" );
	    	 		 String months=pref.getString( "month", "9" );
	    	 		String days=pref.getString( "day", "9" );
		    	 		   int start_year=Integer.parseInt(years);
	    	 		   int start_month=Integer.parseInt(months);
	    	 		   int start_day=Integer.parseInt(days);
	    	 		   String bb=start_month+"-"+start_day;
	    	 		  Mydate.xiangz(bb, xingz);
	    				// The stored month is the text saved from the wheel (default "9"), and one
	    				// is subtracted before it goes to initDateTimePicker.
	    				wheelMain.initDateTimePicker(start_year,start_month-1,start_day);
	    	 		wheelMain.getTime();
	    	 		age.setText(String.valueOf(calendar.get(Calendar.YEAR)-start_year));
	                 
                  buttonsure.setOnClickListener(new View.OnClickListener()
                  {
                      public void onClick( View paramView )
                      {
           
                       String da= wheelMain.getTime();
                       year=wheelMain.getYear();
                       month=wheelMain.getMonth();
                       day=wheelMain.getDay();
                       int age=year_end-Integer.valueOf(year);
                       resume_age.setText(String.valueOf(age));
               		   // Each key is committed with its own edit, so three synchronous writes
               		   // happen, and the next opening of the dialog starts from this date.
               		   SharedPreferences pref = getSharedPreferences( "daybyday", Context.MODE_PRIVATE );
               		   pref.edit().putString("year",year).commit();
               		   pref.edit().putString("month",month).commit();
               		   pref.edit().putString("day",day).commit();
                       dialog.dismiss();
                       
                         // Skips the first five characters of getTime's text; for a value shaped
                         // like "1994-9-9" that leaves "9-9", the same month-day form call2
                         // builds.
                         int start=5;
                         int end=da.length();
                         String month_day=da.substring(start, end);
                         Mydate.xiangz(month_day, resume_education);
                          back.xingzuo(month_day, da,year);
                       
                      }
                  });
   					
	  
                  buttoncancle.setOnClickListener(new View.OnClickListener()
                  {
                      public void onClick( View paramView )
                      {
                          // Undoes live updates made by call(); nothing is written to preferences
                          // on cancel.
                          resume_age.setText(shownAge);
                          dialog.dismiss();
                       
                      }
                  });
            }
        });
        top_back.setOnClickListener(new View.OnClickListener()
        {
			
			public void onClick( View v )
            {
				finish();
            }
        });
    }
	public interface xingzcallBack
	{
		public void xingzuo( String monthday, String xiangzuo, String year );
	}
	
	public void setBack( xingzcallBack back2 )
	{
		Xingz.back=back2;
	}
}
